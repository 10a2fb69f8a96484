// Stand-in for Huawei Scan Kit (not served here): QR drawing over ZXing; "scanning" is typing the code's text into ScanKitActivity.
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

object ScanUtil {
    /** Extra of the result intent that holds the HmsScan. */
    const val RESULT: String = "SCAN_RESULT"

    /** Opens the scan screen; its result comes to the activity's onActivityResult with requestCode. */
    @JvmStatic
    fun startScan(activity: Activity, requestCode: Int, options: HmsScanAnalyzerOptions?): Int {
        activity.startActivityForResult(Intent(activity, ScanKitActivity::class.java), requestCode)
        return 0
    }

    /** Draws content as a black-on-white QR code of width × height pixels. */
    @JvmStatic
    @Throws(WriterException::class)
    fun buildBitmap(content: String, type: Int, width: Int, height: Int, option: HmsBuildBitmapOption?): Bitmap {
        // Ignores type and option and always draws a black-on-white QR code; Scan Kit draws the
        // format that type names, in option's colours and margin.
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height)
        } catch (e: com.google.zxing.WriterException) {
            throw WriterException(e.message, e)
        }
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
