package app.delegate

import accessibility.CommandArgs
import accessibility.ViewCommand
import action.ActionListener
import anchor.AnchorState
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.GestureDetector
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import appcompat.DelegateImpl
import billing.BillingResult
import billing.PurchasesListener
import cache.MemoryCache
import calendar.CalendarDate
import calendar.OnCalendarSelectListener
import chips.ChipsFactory
import chips.FactoryProvider
import chips.RowStrategy
import chipslayout.LayoutHelper
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.a_2
import com.bumptech.glide.load.data.k_2
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.DiaryListActivity
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.hjq.toast.Toaster
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import common.MultiHandler
import config.DefaultConfig
import dialog.CalendarDialog
import errors.BillingException
import gallery.GalleryCallback
import host.ActionHost
import io.reactivex.rxjava3.core.ObservableEmitter
import jakarta.mail.E_2
import jakarta.mail.G
import mapsource.MapBuilder
import mapsource.MapSource
import margin.MarginRectProvider
import modelloader.AssetFetcherFactory
import modelloader.Loader
import modelloader.LoaderFactory
import modelloader.LocalLoader
import modelloader.MultiLoaderFactory
import modelloader.UriFetcherFactory
import modelloader.UriModelLoader
import network.CacheProvider
import offset.PaddingRectProvider
import pager.PageAccessibilityProvider
import permission.PermissionHelper
import picker.OnScoreSelectedListener
import record.RecordChecks
import result.PermissionsResultListener
import spacing.Spacing
import strategy.SingleRowStrategy
import app.schedule.DateUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.AbstractCollection
import java.util.Collections
import java.util.HashMap

/**
 * One class serves many roles chosen by kind. Each constructor stores the target type for its
 * role, and each method casts target to the type it expects, so calling a method meant for another
 * kind throws ClassCastException.
 */
class TypedDelegate : PurchasesListener, OnScoreSelectedListener, ActionListener, PermissionsResultListener,
    PaddingRectProvider, MarginRectProvider, FactoryProvider, OnCalendarSelectListener, MenuPresenter.Callback,
    MapSource, LoaderFactory, UriFetcherFactory, AssetFetcherFactory, G, ViewCommand {
    @JvmField
    var target: Any? = null
    @JvmField
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            // Kind 19 holds the flag map used by mergeFlags. Every other kind gets a
            // GalleryCallback with an empty Bundle.
            19 -> HashMap<String?, Int>()
            else -> GalleryCallback().apply { extras = Bundle() }
        }
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * target stays null here; getMemoryCache fills it on first use.
     */
    constructor(kind: Int, enabled: Boolean) {
        this.kind = kind
    }

    constructor(list: List<*>, otherList: List<*>) {
        this.kind = 10
        target = list as AbstractCollection<*>
    }

    constructor(builder: MapBuilder) {
        this.kind = 20
        // The entries are copied before wrapping, so later changes to the builder's map do not
        // show through.
        target = Collections.unmodifiableMap(HashMap(builder.entries as HashMap<Any?, Any?>))
    }

    constructor(view: SwipeRecyclerView, recyclerView: SwipeRecyclerView) {
        this.kind = 9
        target = recyclerView
    }

    constructor(text: EditText) {
        this.kind = 16
        target = MultiHandler(text)
    }

    constructor(context: Context, listener: GestureDetector.OnGestureListener) {
        this.kind = 18
        target = GestureDetector(context, listener, null)
    }

    override fun onScoreSelected(index: Int) {
        val activity = target as EditSingleBehaviorActivity
        val behavior = activity.currentBehavior()
        val raw = activity.scoreOptions[index] as String
        // A leading "+" is stripped, so "+5" gives 5 and "-3" gives -3. A non-numeric option
        // throws NumberFormatException.
        behavior.setScore(Integer.parseInt(raw.replace("+", "")))
        activity.refreshScore()
    }

    /**
     * Kind 25 loads from an AssetManager target. Kind 26 loads from a Resources target and needs a
     * non-null factory, because it delegates to the Uri to ParcelFileDescriptor loader.
     */
    override fun createModelLoader(multiModelLoaderFactory: MultiLoaderFactory?): Loader = when (kind) {
        25 -> LocalLoader(target as AssetManager?, this, 0)
        26 -> LocalLoader(target as Resources?,
            multiModelLoaderFactory!!.build(
                Uri::class.java,
                ParcelFileDescriptor::class.java
            ))
        else -> UriModelLoader(this)
    }

    override fun onDayRemoved(day: CalendarDate?) {
        // Not handled.
    }

    override fun createUriLoader(uri: Uri?): DataFetcher<*> =
        a_2(target as ContentResolver?, uri, 1)

    override fun createAssetLoader(assets: AssetManager?, cacheKey: String?): DataFetcher<*> =
        k_2(assets, cacheKey, 1)

    @Throws(IOException::class)
    fun writeToCache(cacheKey: String, inputStream: InputStream, extension: CacheFileType): File {
        // The file is written under a name that carries ".temp" before the suffix.
        val cacheFileName = buildCacheFileName(cacheKey, extension, true)
        val cacheFile = File(getNetworkCacheDir(), cacheFileName)
        // use closes both streams, even when read or write throws, so the caller's input stream is
        // closed on return.
        inputStream.use { networkStream ->
            cacheFile.outputStream().use { fileStream ->
                val buffer = ByteArray(1024)
                while (true) {
                    val read = networkStream.read(buffer)
                    if (read == -1) break
                    fileStream.write(buffer, 0, read)
                }
                fileStream.flush()
            }
        }
        return cacheFile
    }

    // Left edge and the top/bottom paddings of the layout manager unless the anchor has its own rect
    override fun getPaddingRect(plan: AnchorState): Rect {
        val plan2 = plan.rect
        val column = target as RecyclerView.LayoutManager
        return Rect(
            plan2?.left ?: column.paddingLeft,
            if (plan2 == null) {
                // Only the anchor at position 0 gets the top padding; later anchors start at 0.
                if (plan.position.toInt() == 0) column.paddingTop else 0
            } else {
                plan2.top
            },
            0,
            if (plan2 == null) {
                if (plan.position.toInt() == 0) column.paddingBottom else 0
            } else {
                plan2.bottom
            }
        )
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<*>) {
        billingResult.toString()
        purchases.toString()
        com.bumptech.glide.d_2.z()
        // Only response code 0 emits the purchases. Any other code ends the stream with an error,
        // and tryOnError does not throw if the emitter is already disposed.
        val isOk = billingResult.responseCode == 0
        val emitter = target as ObservableEmitter<Any>
        if (isOk) {
            emitter.onNext(purchases)
        } else {
            emitter.tryOnError(BillingException("loadSubsPurchase billingResult==$billingResult purchases == $purchases"))
        }
    }

    // Stores the bits for the key; returns true if none of them were stored before.
    fun mergeFlags(bitsToStore: Int, key: String?): Boolean {
        val flagMap = target as HashMap<String?, Int>
        val existingBits = flagMap[key] ?: 0
        // Example: existing bits 0b0110 and new bits 0b0011 overlap in 0b0010, so this returns
        // false and the stored value becomes 0b0111.
        val alreadyStored = (existingBits and bitsToStore) != 0
        flagMap[key] = bitsToStore or existingBits
        return !alreadyStored
    }

    override fun onAction() {
        (target as ActionHost).pendingRequest?.proceed()
    }

    @Throws(IOException::class)
    override fun m(stream: InputStream?) {
        (target as E_2).i.load(stream)
    }

    fun enableSingleRow() {
        (target as ChipsLayoutManager).h = 1
    }

    companion object {
        @JvmStatic
        fun buildCacheFileName(key: String, extension: CacheFileType, forTemp: Boolean): String {
            var extension2 = extension.suffix
            if (forTemp) {
              extension2 = ".temp$extension2"
            }
            val raw = key.replace(Regex("\\W+"), "")
            // The "lottie_cache_" prefix is 13 characters, and 13 + 242 = 255, so the whole name
            // fits a 255-character file-name limit. With ".temp.json" (10 characters) the key part
            // may be up to 232 characters.
            val baseLen = 242 - extension2.length
            val keyPart = if (raw.length > baseLen) {
              try {
                  // A key that is too long is replaced by its 32-character hex MD5. It is cut to
                  // baseLen only if MD5 is unavailable.
                  val digest = java.security.MessageDigest.getInstance("MD5").digest(raw.toByteArray())
                  val hex = java.lang.StringBuilder()
                  for (byte in digest) hex.append(String.format("%02x", byte))
                  hex.toString()
              } catch (e: java.security.NoSuchAlgorithmException) {
                  raw.substring(0, baseLen)
              }
            } else {
              raw
            }
            return "lottie_cache_$keyPart$extension2"
        }
    }

    fun getNetworkCacheDir(): File {
        val networkCacheDir = File(((target as CacheProvider).context as Context).cacheDir, "lottie_network_cache")
        // A plain file with the directory's name is removed so that mkdirs can create the
        // directory.
        if (networkCacheDir.isFile) {
            networkCacheDir.delete()
        }
        if (!networkCacheDir.exists()) {
            networkCacheDir.mkdirs()
        }
        return networkCacheDir
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        (target as DelegateImpl).closeMenu(menu)
    }

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        (target as DelegateImpl).window.callback?.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, subMenu)
        // Returning true reports the sub-menu as handled even when the window has no callback.
        return true
    }

    override fun onPermissionsResult(permissions: Array<String?>?, allGranted: Boolean) {
        if (allGranted) (target as PermissionHelper).onAllGranted()
        else (target as PermissionHelper).onDenied(permissions)
    }

    fun getMemoryCache(): MemoryCache {
        if (target == null) target = MemoryCache()
        return target as MemoryCache
    }

    override fun perform(v: View, result: CommandArgs?): Boolean {
        // The target is one page after the passed view's current item. The method returns true
        // whether or not the page changes.
        val nextPage = (v as ViewPager2).currentItem + 1
        val pager = ((target as PageAccessibilityProvider).owner as ViewPager2)
        if (pager.r) pager.d(nextPage, true)
        return true
    }

    override fun onDateSelected(day: CalendarDate) {
        val dialog = target as CalendarDialog
        (dialog.binding!!.dayView as TextView).visibility = View.VISIBLE
        val binding = dialog.binding!!
        val yearMonth = dialog.getString(R.string.year_month_param, day.year, day.month)
        (binding.yearMonthView as TextView).text = yearMonth
        (dialog.binding!!.dayView as TextView).text = day.day.toString()

        dialog.selectedDay = day.day
        // Records are looked up by the string form of the selected day.
        dialog.selectedRecord = dialog.records[day.toString()] as Record?

        val callback = dialog.callback ?: return
        val date = day.toMillis()
        val record = dialog.selectedRecord
        // The callback's kind picks the screen. When no matching record exists, the dialog stays
        // open and a toast is shown, unless the message is empty.
        when (callback.kind) {
            18 -> {
                if (record == null) {
                    val msgNoRec = App.instance.getString(R.string.no_rec)
                    if (msgNoRec.isEmpty()) return
                    Toaster.show(msgNoRec)
                    return
                }
                (callback.first as BehaviorDiaryActivity).showRecord(record, null)
                (callback.second as CalendarDialog).dismissAllowingStateLoss()
            }
            19 -> {
                val activity = callback.first as DiaryListActivity
                if (record != null && RecordChecks.hasDiary(record)) {
                    activity.reload(true, DateUtils.toDayKey(date), activity.listMode)
                    (callback.second as CalendarDialog).dismissAllowingStateLoss()
                    return
                }
                val msgNoRec = activity.getString(2132017760)
                if (msgNoRec.isEmpty()) return
                Toaster.show(msgNoRec)
            }
            else -> {
                (callback.first as CalendarDialog).dismissAllowingStateLoss()
                (callback.second as HomeFragment).selectedDay = DateUtils.toDayKey(date)
                val homeFragment = callback.second as HomeFragment
                homeFragment.binding!!.dateText.text = DateUtils.formatDay(homeFragment.selectedDay)
                (callback.second as HomeFragment).refresh()
            }
        }
    }

    override fun getMarginRect(plan: AnchorState): Rect {
        val df = plan.rect
        val markRect = Rect(0, df?.top ?: 0, df?.left ?: 0, df?.bottom ?: 0)
        return markRect
    }

    override fun createFirstFactory() = ChipsFactory(0)

    override fun createSecondFactory() = ChipsFactory(1)

    fun initLayoutManager(): ChipsLayoutManager {
        val manager = target as ChipsLayoutManager
        // A default config is installed only when none is set.
        if (manager.e == null) manager.e = DefaultConfig(12)
        // h is 1 after enableSingleRow, which selects the single-row strategy; otherwise rows use
        // MultiHandler with Spacing(15).
        val rowStrategy: RowStrategy = if (manager.h == 1) SingleRowStrategy(12, false).apply { layoutManager = manager } else MultiHandler(24)
            .apply {
                first = manager
                second = Spacing(15)
            }
        // The strategy is stored first because the canvas, anchor factory and scroller are created
        // from it. The helper is built last because it reads a, c and r.
        manager.r = rowStrategy
        manager.a = rowStrategy.createCanvas()
        manager.t = rowStrategy.createAnchorFactory()
        manager.u = rowStrategy.createScroller()
        manager.q = AnchorState.empty()
        val rect = manager.a
        val itemsFinder = manager.c
        val layoutRowStrategy = manager.r
        val helper = LayoutHelper()
        helper.canvas = rect
        helper.finder = itemsFinder
        helper.strategy = layoutRowStrategy
        manager.b = helper
        return manager
    }
}
