/*
 * Shows a QR code and the text form of an IPv4 address for another device to read. initViews packs
 * the address bytes into one Int, wraps it in a NetworkAddressBean, serializes that with the
 * shared Gson and renders the JSON as a 400 by 400 QR bitmap. address must be set before
 * setupDialog runs.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.schedule.ErrorReporter
import app.schedule.DispatchingClickListener
import app.schedule.GsonHolder
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.NetworkAddressBean
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsScanBase
import java.net.InetAddress

class QrCodeDialog(activity: Activity) : BaseDialog(activity) {
    lateinit var address: InetAddress

    lateinit var imgView: ImageView
    lateinit var tvAddress: TextView
    lateinit var btnExit: Button
    lateinit var tvProgress: TextView

    override fun initViews(view: View) {
        val byteArray = address.address
        // A 16-byte IPv6 address throws here, before any view is looked up.
        if (byteArray.size != 4) {
            throw Exception("The length of the byte array must be at least 4 bytes long.")
        }
        // Int shifts only use the lowest 5 bits of the shift count
        val ipAddress = ((byteArray[0].toInt() and 0xFF) shl 56) or
                ((byteArray[1].toInt() and 0xFF) shl 48) or
                ((byteArray[2].toInt() and 0xFF) shl 40) or
                ((byteArray[3].toInt() and 0xFF) shl 32)
        val bean = NetworkAddressBean(ipAddress)
        imgView = view.findViewById(R.id.ivQRCode)
        tvAddress = view.findViewById(R.id.tvAddress)
        btnExit = view.findViewById(R.id.btnExit)
        tvProgress = view.findViewById(R.id.tvProgress)
        tvAddress.text = address.hostAddress

        try {
            val bitmap = ScanUtil.buildBitmap(GsonHolder.gson.toJson(bean), HmsScanBase.QRCODE_SCAN_TYPE, 400, 400, null)
            imgView.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            ErrorReporter.log(e)
        }

        btnExit.setOnClickListener(DispatchingClickListener(this, 13))
    }
}
