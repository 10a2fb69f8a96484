/*
 * Adapts LiveData changes to the function form by passing each new value to a
 * TransferToPhoneFunction.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity

/**
 * Observer form of [TransferToPhoneFunction]: mode 0 takes the session's ProgressState, mode 1
 * a Boolean that closes the connections when true.
 */
class TransferToPhoneObserver(val activity: TransferToPhoneActivity, val mode: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A fresh function is built for every change, so this observer keeps no state between
        // updates.
        TransferToPhoneFunction(activity, mode).invoke(value)
    }
}
