/*
 * An ActivityResultContract that adds nothing of its own: createIntent returns the caller's Intent
 * unchanged, and parseResult wraps the result code and data back into an ActivityResult.
 */
package app.common

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Launches the given Intent and hands back the raw ActivityResult (code and data), like
 * StartActivityForResult. Callers pass kind 6, the only kind in use.
 */
class ResultContract(val kind: Int) : ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
}
