/*
 * Serves the transfer screen as a permission callback and a list click handler. A granted
 * permission starts a QR-only scan with request code 1. Tapping a row makes that row's address
 * both the activity's local address and the adapter's highlighted one.
 */
package app.ui.callbacks

import android.view.View
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import app.picker.PermissionListener
import java.net.InetAddress

class TransferToPhoneListener(val activity: TransferToPhoneActivity) :
            // trigger scanning QR code when permission is granted
    PermissionListener,
    // switch to another network
    BaseQuickAdapter.OnItemClickListener {

    override fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            ScanUtil.startScan(activity, 1, HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE).setViewType(1).setErrorCheck(true).create())
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val item = activity.adapter.getItem(position) as InetAddress?
        activity.localAddress = item
        activity.adapter.selectedAddress = item
        // Redraws every row so the old selection loses its highlight as well.
        activity.adapter.notifyDataSetChanged()
    }
}
