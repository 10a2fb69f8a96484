// Stand-in for Huawei Scan Kit (not served here): one scan result, the code's text.
package com.huawei.hms.ml.scan

import android.os.Parcel
import android.os.Parcelable

/** A read code; [originalValue] is the text it holds. */
class HmsScan(@JvmField val originalValue: String) : HmsScanBase(), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcels only the text; Scan Kit's HmsScan also carries format and corner points.
        dest.writeString(originalValue)
    }

    companion object {
        const val QRCODE_SCAN_TYPE: Int = HmsScanBase.QRCODE_SCAN_TYPE

        @JvmField
        val CREATOR: Parcelable.Creator<HmsScan> = object : Parcelable.Creator<HmsScan> {
            override fun createFromParcel(source: Parcel): HmsScan = HmsScan(source.readString() ?: "")
            override fun newArray(size: Int): Array<HmsScan?> = arrayOfNulls(size)
        }
    }
}
