// Stand-in for Huawei Scan Kit (not served here): the code type constants.
package com.huawei.hms.ml.scan

/** Kinds of code; only QR codes are used. */
open class HmsScanBase {
    companion object {
        const val QRCODE_SCAN_TYPE: Int = 1
    }
}
