/*
 * Builds a shareable poster for one behaviour. loadData fills in its content, its completed-day
 * count and today's date. bindViews sets up the horizontal template strip, a random quote and the
 * QR code visibility. shareScreenshot draws the capture container into a bitmap, stores it in
 * MediaStore and opens a share chooser. If that store fails, shareScreenshot may call itself once
 * more with false after a permission check. Template taps go to ShareDailyToDoHandler, and
 * pictures picked from the menu go to MultiActionConsumer(this, 8).
 */
package com.mimeza.carptree.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.callbacks.MultiActionConsumer
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.ShareDailyToDoClickListener
import app.ui.callbacks.ShareDailyToDoHandler
import app.ui.callbacks.ShareDailyToDoViewFinder
import util.PermissionChecker
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.ShareImageBean
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.adapter.ShareDailyToDoAdapter
import com.gyf.immersionbar.ImmersionBar
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import guard.IntegrityGuard
import guard.onPackageMismatch
import me.jessyan.autosize.utils.AutoSizeUtils
import permission.PermissionCallback
import permission.PermissionRequester
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator

class ShareDailyToDoActivity : BaseActivity(1) {

    init {
        ServiceLocator.getInstance()
    }

    /**
     * 28 templates in display order, which is not the numeric order of the drawables. The first
     * three are built with false and the other 25 with true.
     */
    private val shareImageList = arrayListOf(
        ShareImageBean(R.drawable.share_daily_todo_card_bg_01, false),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_02, false),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_00, false),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_03, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_14, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_21, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_22, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_23, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_24, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_25, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_26, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_27, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_04, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_05, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_06, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_07, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_08, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_09, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_10, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_11, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_12, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_13, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_15, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_16, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_17, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_18, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_19, true),
        ShareImageBean(R.drawable.share_daily_todo_card_bg_20, true)
    )

    /**
     * Read once, when the activity object is built, from the application's resources. The array
     * must not be empty, because random() on an empty range throws.
     */
    private val quotes: Array<String> = App.instance.resources.getStringArray(R.array.share_daily_todo_quotes)
    val shareAdapter = ShareDailyToDoAdapter()

    private val confirmButton: Button by lazy { findViewById<Button>(R.id.share_behavior_tree_btn_confirm) }

    private val cancelButton: Button by lazy { findViewById<Button>(R.id.share_behavior_tree_btn_cancel) }

    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_share_template) }

    private val topContainer: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.layout_top_bar) }

    private val shareCard: View by lazy { findViewById<View>(R.id.layout_share_card) }

    private val captureContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.layout_share_capture) }

    private val qrCodeImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_share_qrcode) }

    val quoteText: TextView by lazy { findViewById<TextView>(R.id.tv_share_quote) }

    private val dateText: TextView by lazy { findViewById<TextView>(R.id.tv_share_date) }

    private val countText: TextView by lazy { findViewById<TextView>(R.id.tv_share_count) }

    private val contentText: TextView by lazy { findViewById<TextView>(R.id.tv_share_content) }

    val posterImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_share_background) }

    /** Opens the poster menu (ShareDailyToDoClickListener mode 1). */
    val menuButton = lazy(ShareDailyToDoViewFinder(this, 1))

    /** The system picture picker of the menu's "own picture"; the picture replaces the template. */
    val pictureLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) MultiActionConsumer(this, 8).accept(uri)
    }

    /**
     * Gives other classes the QR image as a plain View while the field stays private.
     */
    fun getQrCodeView(): View = qrCodeImage

    override fun getLayoutId() = R.layout.activity_share_daily_todo

    /**
     * titleBar(topContainer) lets the top bar fit under the transparent status bar. init() applies
     * the settings, so it must come last.
     */
    override fun setupStatusBar() {
        val bar = ImmersionBar.with(this)
        bar.transparentStatusBar()
        bar.titleBar(topContainer)
        bar.init()
    }

    override fun loadData() {
        // A missing "behavior" extra leaves the three texts as the layout sets them. An extra of
        // any other type throws ClassCastException at this cast.
        val behavior = intent.getSerializableExtra("behavior") as Behavior?
        if (behavior != null) {
            contentText.text = behavior.content
            countText.text = behavior.completeDayCount.toString()
            // The date is the current day, not one taken from the behaviour.
            dateText.text = DateUtils.formatDate(System.currentTimeMillis())
        }
    }

    override fun bindViews() {
        // Starts on the same background as the first entry of shareImageList.
        posterImage.setImageResource(R.drawable.share_daily_todo_card_bg_01)
        confirmButton.setOnClickListener(ShareDailyToDoClickListener(this, 0))
        (menuButton.value as Button).setOnClickListener(ShareDailyToDoClickListener(this, 1))

        shareAdapter.setNewData(shareImageList)
        recyclerView.layoutManager = LinearLayoutManager(App.instance, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacingItemDecoration(AutoSizeUtils.dp2px(App.instance, 10.0f), 0))
        recyclerView.adapter = shareAdapter
        shareAdapter.setOnItemClickListener(ShareDailyToDoHandler(this))

        // indices.random() chooses one quote index with equal chance for each.
        val quote = quotes[quotes.indices.random()]
        // Integrity checks run at random on screen setup
        try {
            // The roll is one of 21 values from 0 to 20. Multiples of 3 (0, 3, …, 18) run
            // IntegrityGuard.check(). Only 7 and 14 reach the package comparison. Any exception
            // from either branch is caught, so setup goes on.
            val roll = (0..20).random()
            if (roll % 3 == 0) {
                IntegrityGuard.check()
            } else if (roll % 7 == 0 && "com.mimeza.carptree" != App.instance.packageName) {
                App.instance.onPackageMismatch()
            }
        } catch (e: Exception) {
        }
        // Wraps the quote in typographic opening and closing double quotes.
        quoteText.text = "\u201c" + quote + "\u201d"
        updateQrCodeVisibility()

        cancelButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Reads the "SHARE_DAILY_TODO_SHOW_QRCODE" preference, which defaults to true, so the QR code
     * shows when the preference was never set.
     */
    fun updateQrCodeVisibility() {
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        ServiceLocator.getInstance()
        if (PreferenceStore.prefs.getBoolean("SHARE_DAILY_TODO_SHOW_QRCODE", true)) {
            qrCodeImage.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the QR code's space, so the card layout does not
            // shift when it is hidden.
            qrCodeImage.visibility = View.INVISIBLE
        }
    }

    fun shareScreenshot(fromSettings: Boolean) {
        val adapter = shareAdapter
        // A selectedPosition of -1 means no template has been tapped; that case is handled as
        // onlyVipUse true.
        val onlyVipUse = if (adapter.selectedPosition != -1) {
            adapter.data[adapter.selectedPosition].onlyVipUse
        } else {
            true
        }
        if (onlyVipUse) {
            ServiceLocator.getInstance()
            PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        }

        val container: View = captureContainer
        // A container that has not been laid out yet has zero width or height and yields a null
        // bitmap. Otherwise the container is drawn at full size in ARGB_8888, the QR code included
        // when it is visible.
        val screenshotBitmap: Bitmap? = if (container.width != 0 && container.height != 0) {
            Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888).also {
                container.draw(Canvas(it))
            }
        } else {
            null
        }

        // insertImage returns null when the image cannot be stored. In this branch Uri.parse(null)
        // then throws into the catch; the retry branch below returns without sharing.
        val shareUri: Uri = if (fromSettings) {
            try {
                Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        contentResolver, screenshotBitmap, "share_" + System.currentTimeMillis(), null
                    )
                )
            } catch (e: Exception) {
                // Runs shareScreenshot(false) only when the permission is granted; a denial ends
                // the share.
                val callback = object : PermissionCallback {
                    override fun onPermissionResult(granted: Boolean) {
                        if (granted) {
                            shareScreenshot(false)
                        }
                    }
                }
                val rationale = PermissionRequester.saveImageReason
                // When the permission is already held, the retry runs at once. The retry passes
                // false, so a second failure does not ask again.
                if (PermissionChecker.hasPermissions(this, PermissionRequester.getPermissions(1))) {
                    callback.onPermissionResult(true)
                } else {
                    // Permission group 1, with PermissionRequester.saveImageReason as the
                    // rationale.
                    PermissionRequester.request(this, 1, callback, rationale)
                }
                // Leaves without sharing; any share now comes from the callback's retry.
                return
            }
        } else {
            // Only the permission retry takes this path.
            Uri.parse(
                MediaStore.Images.Media.insertImage(
                    contentResolver, screenshotBitmap, "share_" + System.currentTimeMillis(), null
                ) ?: return
            )
        }

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, shareUri)
        }

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)))
    }
}
