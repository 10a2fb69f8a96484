// Stand-in for Huawei Scan Kit (not served here): the scan options; the scan screen acts on none of them.
package com.huawei.hms.ml.scan

/** Which code types to look for and how the scan screen looks. */
class HmsScanAnalyzerOptions private constructor() {
    class Creator {
        fun setHmsScanTypes(vararg types: Int): Creator = this
        fun setViewType(type: Int): Creator = this
        fun setErrorCheck(check: Boolean): Creator = this
        fun create(): HmsScanAnalyzerOptions = HmsScanAnalyzerOptions()
    }
}
