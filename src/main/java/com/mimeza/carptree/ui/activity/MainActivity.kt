/*
 * Runs the main menu screen. Every view is found lazily through MainViewFinder by index, except
 * the score view, which uses findViewById directly. loadData loads the latest stored User, shows
 * its nickname, and starts an async query for all Behavior rows that reports to
 * RecordQueryCallback(this, 0). Each onResume starts an async eager query for Record rows that
 * reports to RecordQueryCallback(this, 1). bindViews gives each menu entry a MainMenuClickListener
 * with its own index.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.MainMenuClickListener
import app.ui.callbacks.MainViewFinder
import app.ui.callbacks.RecordQueryCallback
import callbacks.SimpleClickListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.User
import io.reactivex.rxjava3.disposables.Disposable
import org.litepal.LitePal
import app.schedule.PreferenceStore

class MainActivity : BaseActivity(1) {

    /**
     * Holds LitePal's last User row, or null when the table is empty; in that case the nickname
     * view is given null text.
     */
    var user: User? = null
    var fishDisposable: Disposable? = null
    var lastScore = Int.MAX_VALUE
    var treeScale = 1.0f
    val drawerLayout = lazy(MainViewFinder(this, 0))
    val loggedOutView = lazy(MainViewFinder(this, 5))
    val scoreTextView = lazy { findViewById<TextView>(R.id.tv_score) }

    val feedBackMenuButton = lazy(MainViewFinder(this, 11))
    val aboutAppMenuButton = lazy(MainViewFinder(this, 8))
    val setBehaviorMenuButton = lazy(MainViewFinder(this, 10))
    val behaviorHistoryMenuButton = lazy(MainViewFinder(this, 13))
    val nicknameLazy = lazy(MainViewFinder(this, 16))
    val logoutMenuButton = lazy(MainViewFinder(this, 15))
    val loginMenuButton = lazy(MainViewFinder(this, 14))

    init {
        lazy(MainViewFinder(this, 6))
    }

    /**
     * Unlike the Lazy fields around it, this one is a delegated property, so reading fishView
     * resolves and casts the result directly. It throws ClassCastException if that result is not a
     * View.
     */
    val fishView: View by lazy { MainViewFinder(this, 1).invoke() as View }
    val loggedUserIdLayout = lazy(MainViewFinder(this, 4))

    init {
        lazy(MainViewFinder(this, 12))
    }

    val loggedInView = lazy(MainViewFinder(this, 3))

    init {
        lazy(MainViewFinder(this, 9))
    }

    val treeView = lazy(MainViewFinder(this, 7))
    val menuButton = lazy(MainViewFinder(this, 17))
    val headPortraitView = lazy(MainViewFinder(this, 2))

    override fun getLayoutId(): Int {
        return R.layout.sturdy_main_menu_container
    }

    override fun loadData() {
        // PreferenceStore is initialised with this activity before the database reads that follow.
        PreferenceStore.init(this)
        val user: User? = LitePal.findLast(User::class.java)
        this.user = user
        nicknameView().setText(user?.nickName)
        // The query is asynchronous, so the callback runs after loadData has returned.
        LitePal.findAllAsync(Behavior::class.java).listen(RecordQueryCallback(this, 0))
    }

    /**
     * loggedUserIdLayout and loggedInView share the same SimpleClickListener(1) behaviour.
     */
    override fun bindViews() {
        (loggedUserIdLayout.value as RelativeLayout).setOnClickListener(SimpleClickListener(1))

        (loggedInView.value as RelativeLayout).setOnClickListener(SimpleClickListener(1))

        (behaviorHistoryMenuButton.value as TextView).setOnClickListener(MainMenuClickListener(this, 0))
        (setBehaviorMenuButton.value as TextView).setOnClickListener(MainMenuClickListener(this, 1))
        (feedBackMenuButton.value as TextView).setOnClickListener(MainMenuClickListener(this, 2))
        (loginMenuButton.value as TextView).setOnClickListener(MainMenuClickListener(this, 3))
        (logoutMenuButton.value as TextView).setOnClickListener(MainMenuClickListener(this, 4))
        // The nickname view is reached through nicknameView, which casts to TextView. The other
        // entries cast their own lazy values at each use.
        nicknameView().setOnClickListener(MainMenuClickListener(this, 5))
        (headPortraitView.value as ImageView).setOnClickListener(MainMenuClickListener(this, 6))
        (aboutAppMenuButton.value as TextView).setOnClickListener(MainMenuClickListener(this, 7))
    }

    /**
     * The query runs again on every resume, and true asks LitePal to load associated data eagerly.
     */
    override fun onResume() {
        super.onResume()
        LitePal.findAllAsync(Record::class.java, true).listen(RecordQueryCallback(this, 1))
    }

    /**
     * Casts on every call and throws ClassCastException if the looked-up view is not a TextView.
     */
    fun nicknameView(): TextView {
        return nicknameLazy.value as TextView

    }
}
