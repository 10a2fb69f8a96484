// Stand-in for Huawei Scan Kit (not served here): options for drawing a code; none are used.
package com.huawei.hms.ml.scan

/** Drawing options for ScanUtil.buildBitmap (the callers pass null). */
class HmsBuildBitmapOption
