// Stand-in for Huawei Scan Kit (not served here): instead of the camera, the code's text is typed or pasted.
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.huawei.hms.ml.scan.HmsScan

/** Returns RESULT_OK with the text as an HmsScan under [ScanUtil.RESULT] and code 0. */
class ScanKitActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this)
        val ok = Button(this).apply { text = getString(android.R.string.ok) }
        ok.setOnClickListener {
            setResult(
                RESULT_OK,
                Intent().putExtra(ScanUtil.RESULT, HmsScan(input.text.toString()))
                    .putExtra("SCAN_RESULT_CODE", 0)
            )
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(ok)
        })
    }
}
