/*
 * Supplies the transfer screen's dependencies on demand, one per index: views, the connectivity
 * service, a network callback, the BackupStream view model and observers.
 */
package app.ui.callbacks

import android.net.ConnectivityManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.getSystemService
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import app.socket.BackupStream

/**
 * Builds one object per index. Indexes 7 and above both give a TransferToPhoneObserver, with mode 0
 * for 7 and 1 otherwise.
 */
class TransferToPhoneViewFactory(val activity: TransferToPhoneActivity, val index: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<Button>(R.id.buttonQR)
            1 -> activity.findViewById<Button>(R.id.stop)
            // getSystemService may return null, so this entry can be null.
            2 -> activity.getSystemService<ConnectivityManager>()
            3 -> TransferToPhoneNetworkCallback(activity)
            4 -> activity.findViewById<RecyclerView>(R.id.recyclerView)
            5 -> activity.findViewById<TextView>(R.id.hotspotText)
            // ViewModelProvider scoped to the activity returns the same BackupStream for the
            // activity's lifetime, across configuration changes.
            6 -> ViewModelProvider(activity).get(BackupStream::class.java)
            7 -> TransferToPhoneObserver(activity, 0)
            else -> TransferToPhoneObserver(activity, 1)
        }
    }
}
