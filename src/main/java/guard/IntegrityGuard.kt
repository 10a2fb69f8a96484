package guard

import com.mimeza.carptree.App
import com.mimeza.carptree.business.util.SignCheck

/**
 * The app's tamper check: the signing certificate must be the publisher's (SignCheck), otherwise
 * the app closes.
 */
object IntegrityGuard {
    @JvmStatic
    fun check() {
        val signCheck = SignCheck(App.instance)
        if (signCheck.certificateSha1 != signCheck.expectedSha1) {
            App.instance.onPackageMismatch()
        }
    }
}

/** Reaction to a repackaged or re-signed app: every activity is closed and the process ends. */
fun App.onPackageMismatch() = exitApp()
