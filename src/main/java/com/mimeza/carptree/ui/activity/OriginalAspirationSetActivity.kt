package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.ui.callbacks.BaseActivity
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.ui.adapter.CheckBehaviorAdapter
import decoration.SpacingItemDecoration
import executor.AppExecutors
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import org.litepal.LitePal
import app.schedule.DateUtils
import util.SpHelper
import util.SpUtils

class OriginalAspirationSetActivity : BaseActivity(1) {

    var behaviors: List<Behavior> = emptyList()
    var aspiration = OriginalAspiration()
    private val behaviorAdapter = CheckBehaviorAdapter()

    private val dayStartSeconds = DateUtils.startOfDaySeconds(System.currentTimeMillis())

    private val confirmButton: Button by lazy { findViewById<Button>(R.id.aspiration_set_btn_confirm) }

    private val modeRadioButton: RadioButton by lazy { findViewById<RadioButton>(R.id.aspiration_set_cb_mode) }

    private val titleView: View by lazy { findViewById<View>(R.id.layout_aspiration_set_title) }

    private val imageView25: View by lazy { findViewById<View>(R.id.iv_25) }

    private val imageView27: View by lazy { findViewById<View>(R.id.iv_27) }

    private val vipBadge: ImageView by lazy { findViewById<ImageView>(R.id.aspiration_set_iv_forever_vip) }

    private val behaviorList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.aspiration_set_recycler_view) }

    private val hintText: TextView by lazy { findViewById<TextView>(R.id.aspiration_set_tv_add_hint) }

    private val backButton: View by lazy { findViewById<View>(R.id.aspiration_set_iv_back) }

    private val summaryText: TextView by lazy { findViewById<TextView>(R.id.aspiration_set_tv_summary) }

    private val scoreText: View by lazy { findViewById<View>(R.id.aspiration_set_tv_score) }

    private val contentText: View by lazy { findViewById<View>(R.id.aspiration_set_tv_content) }

    override fun getLayoutId(): Int {
        return R.layout.activity_original_aspiration_set
    }

    override fun getPageTitle(): String {
        return getString(R.string.set_original_aspiration)
    }

    override fun loadData() {
        // The emitted 1 is only a trigger. The query result travels through the behaviors field,
        // and subscribe reads that field after the map has run.
        Observable.just(1)
            .observeOn(Schedulers.from(AppExecutors.dbExecutor))
            .map { result ->
                loadBehaviors()
                result
            }
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ behaviorAdapter.setNewData(behaviors) }, { throwable -> throwable.printStackTrace() })
    }

    override fun bindViews() {
        // Clicking the radio button or the summary text only ever checks the mode. Neither click
        // unchecks it.
        modeRadioButton.setOnClickListener { modeRadioButton.isChecked = true }
        summaryText.setOnClickListener { modeRadioButton.isChecked = true }
        confirmButton.setOnClickListener {
            // Nothing is saved while no behavior is checked. The selected list is used here only
            // to decide whether to save.
            if (selectConfirmedBehaviors().isEmpty()) return@setOnClickListener
            aspiration.save()
            finish()
        }
        val chipsBuilder = ChipsLayoutManager.newBuilder(this)
        chipsBuilder.p()
        behaviorList.layoutManager = chipsBuilder.build()
        behaviorList.addItemDecoration(
            SpacingItemDecoration(
                AutoSizeUtils.dp2px(App.instance, 6.0f),
                AutoSizeUtils.dp2px(App.instance, 6.0f)
            )
        )
        behaviorList.adapter = behaviorAdapter
        // The checked state lives on the Behavior objects in the adapter. Reloading through
        // setNewData replaces them, so any earlier ticks are lost.
        behaviorAdapter.setOnItemClickListener { _, _, position ->
            val behavior = behaviorAdapter.data[position]
            behavior.isChecked = !behavior.isChecked
            behaviorAdapter.notifyItemChanged(position)
        }
        hintText.setOnClickListener {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(Intent(this, OriginalAspirationModeActivity::class.java), 1)
        }
        vipBadge.setOnClickListener { vipBadge.visibility = View.GONE }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any return from the mode screen reloads the list, a cancel
        // included.
        if (requestCode == 1) {
            Observable.just(1)
                .observeOn(Schedulers.from(AppExecutors.dbExecutor))
                .doOnNext { loadBehaviors() }
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({ behaviorAdapter.setNewData(behaviors) }, { throwable -> throwable.printStackTrace() })
        }
    }

    override fun onResume() {
        super.onResume()
        // The VIP flag is read, but the badge is hidden either way
        SpHelper.getInstance()
        SpUtils.getBoolean("USER_IS_FOREVER_VIP")
        vipBadge.visibility = View.GONE
    }

    fun selectConfirmedBehaviors(): ArrayList<Behavior> {
        // The result keeps adapter order, which is id ascending from loadBehaviors. It is an empty
        // list when nothing is checked.
        return behaviorAdapter.data.filterTo(ArrayList()) { it.isChecked }
    }

    fun loadBehaviors() {
        // Only behaviors with a positive score, isDaily = 1 and state "0" are listed. SQLite
        // treats == as =, and the "0" argument is bound as text.
        val behaviorList = LitePal.where(
            "score > 0 and isDaily = 1 and state == ?",
            "0"
        ).order("id asc").find(Behavior::class.java)
        behaviors = behaviorList
    }
}
