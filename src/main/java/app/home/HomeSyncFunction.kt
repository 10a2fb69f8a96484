/*
 * An RxJava mapping step that loads the last stored User. If that user has a token, it queries
 * Behavior objects by user name, blocks for the first result, and bulk-saves the converted list
 * locally.
 */
package app.home

import app.ui.callbacks.BehaviorSyncFunction
import cn.leancloud.AVObject
import cn.leancloud.AVQuery
import com.mimeza.carptree.business.db.model.User
import io.reactivex.rxjava3.functions.Function
import org.litepal.LitePal

/**
 * Run when no local behaviours exist: pulls the signed-in user's (the stored User with a token)
 * behaviours from the account service and saves them, as BehaviorSyncFunction kind 1 does. The
 * result says whether that worked; with no user signed in there is nothing to pull, and the list
 * stays as stored (empty).
 */
class HomeSyncFunction : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean {
        val user = LitePal.findLast(User::class.java)
        // Returning true here means the caller sees success even though nothing was fetched.
        if (user == null || user.token.isEmpty()) return true
        // Any exception in the query, the wait or the save turns into false.
        return runCatching {
            val query = AVQuery<AVObject>("Behavior").whereEqualTo("userName", user.userName)
            val found = query.findInBackground().blockingFirst()
            LitePal.saveAll(BehaviorSyncFunction.behaviorsOf(found))
        }.getOrDefault(false)
    }

    companion object {
        @JvmField
        val SYNC = HomeSyncFunction()
    }
}
