/*
 * Shows the result of a backup on BackupAndRestoreActivity as a toast. Kind 0 shows the success
 * string, and any other kind reads the value as a Throwable.
 */
package app.background

import app.delegate.TypedDelegate
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.Consumer

class BackupToastConsumer(@JvmField val delegate: TypedDelegate, @JvmField val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                (value as Number).toInt()
                val source = (delegate.target as BackupAndRestoreActivity).getString(R.string.backup_successful)

                if (source.isNotEmpty()) {
                    Toaster.show(source)
                }
            }

            else -> {
                val error = value as Throwable

                val activity = delegate.target as BackupAndRestoreActivity

                // The failure string and the error's message are joined by a full-width colon; a
                // null message shows as "null".
                val message = "${activity.getString(R.string.backup_failure)}：${error.message}"

                if (message.isNotEmpty()) {
                    Toaster.show(message)
                }
            }
        }
    }
}
