package config

import app.events.EventSource
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Told when a background save has finished. Kind 11: a home check-in (first = the RecordBehavior,
 * second = its day Record) was saved, so the home screen's total score and tree are reloaded.
 */
class SaveCompleteCallback(val host: Any, val kind: Int, val first: Any?, val second: Any?) : EventSource {

    fun onComplete(success: Boolean) {
        if (kind == 11 && success) {
            val fragment = host as HomeFragment
            AndroidSchedulers.mainThread().scheduleDirect {
                // The view may be gone by the time the save ends.
                if (fragment.view != null) fragment.loadRecords()
            }
        }
    }
}
