// Stand-in for Huawei Scan Kit (not served here): the scan options, kept but not acted on.
package com.huawei.hms.ml.scan

/** Which code types to look for and how the scan screen looks. */
class HmsScanAnalyzerOptions private constructor(
    @JvmField val scanTypes: IntArray,
    @JvmField val viewType: Int,
    @JvmField val errorCheck: Boolean
) {
    class Creator {
        private var scanTypes = IntArray(0)
        private var viewType = 0
        private var errorCheck = false

        fun setHmsScanTypes(vararg types: Int): Creator = apply { scanTypes = types }
        fun setViewType(type: Int): Creator = apply { viewType = type }
        fun setErrorCheck(check: Boolean): Creator = apply { errorCheck = check }
        fun create(): HmsScanAnalyzerOptions = HmsScanAnalyzerOptions(scanTypes, viewType, errorCheck)
    }
}
