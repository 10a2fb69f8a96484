package app.common

import anchor.ChildViewFinder
import anchor.PositionFinder
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.C1_2
import androidx.appcompat.widget.r1_2
import androidx.appcompat.widget.z1_2
import androidx.core.view.A_2
import androidx.core.view.K_2
import androidx.core.view.L0_2
import androidx.core.view.d0_2
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.H_2
import androidx.transition.v_2
import attrs.EditorAttributes
import bounds.BoundsSource
import bounds.LayoutBounds
import cachekey.KeyUpdater
import callbacks.ResultHandler
import capture.CameraDelegate
import capture.StateController
import chart.AxisLabelFormatter
import colors.ContextColors
import com.android.billingclient.api.ProxyBillingActivityV2
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.bumptech.glide.e_2
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.internal.play_billing.zzc
import com.hjq.toast.Toaster
import criteria.CriteriaFactory
import datepicker.DateSelectedListener
import dates.DateHelper
import delegate.WindowDelegate
import diary.DiaryCallbacks
import diary.ImagePathConsumer
import diskcache.CacheDirGetter
import engine.JobListener
import engine.LoadJob
import executors.TaskExecutor
import factory.PoolFactory
import fragments.FragmentCallback
import gravity.GravityModifier
import gravity.GravityModifiers
import helper.LayoutHelper
import helper.ViewRect
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.Random
import kotlin.jvm.internal.Ref
import layouter.DirectionFactory
import layouter.Layouter
import layouter.LayouterFactory
import layouter.PlacementAlgorithm
import loaders.DefaultLoader
import loaders.Loader
import loaders.LoaderCache
import loaders.LoaderFactory
import loaders.MultiLoaderFactory
import loaders.ResourceLoader
import ltr.LtrFactory
import measure.MeasureMode
import media.MediaItem
import mediapath.ImagePaths
import org.wordpress.aztec.AztecText
import picker.ImagesPickedListener
import picker.PickerCallback
import pooled.PooledEntry
import pools.Pool
import rtl.RtlFactory
import schedulers.AppSchedulers
import spans.AttributedSpan
import spans.EditorImageSpan
import spans.ImageVisualSpan
import spans.Nesting
import wheel.WheelAdapter
import work.Cancellable
import wrappers.WrappingLoader

/**
 * Multi-purpose callback holder; [tag] selects the behaviour of the switching members
 * and [target] is the object they work on.
 */
class TaggedHolder : ImagesPickedListener, ActivityResultCallback<Any?>, PickerCallback, DateSelectedListener,
    WheelAdapter, OnChartValueSelectedListener, LayouterFactory, BoundsSource, KeyUpdater, A_2, r1_2,
    CacheDirGetter, PoolFactory, LoaderFactory, Cancellable, ResultHandler, FragmentCallback {

    /**
     * Fixed at construction; the switching members branch on it.
     */
    @JvmField
    val tag: Int

    @JvmField
    var target: Any? = null

    /**
     * target stays null here until it is assigned.
     */
    constructor(tag: Int, flag: Boolean) {
        this.tag = tag
    }

    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    /**
     * The default target depends on tag. 27 gets an 8-byte buffer, one Long wide, for
     * updateCacheKey. 28 gets an empty deque for release. 25 nests a tag-23 holder, which itself
     * gets LoaderCache(500L).
     */
    constructor(tag: Int) {
        this.tag = tag
        target = when (tag) {
            25 -> TaggedHolder(23)
            27 -> ByteBuffer.allocate(8)
            28 -> ArrayDeque<PooledEntry>(0)
            else -> LoaderCache(500L)
        }
    }

    companion object {
        @JvmStatic
        fun obtainCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
            heading: Boolean,
            selected: Boolean
        ): TaggedHolder {
            return TaggedHolder(
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected),
                6
            )
        }
    }

    override fun create(): Any {
        // Each field must hold the cast type, or a ClassCastException follows.
        val format = target as z1_2
        val firstExecutor = format.a as TaskExecutor
        val firstListener = format.e as JobListener
        val secondListener = format.f as JobListener
        val secondExecutor = format.b as TaskExecutor
        val thirdExecutor = format.c as TaskExecutor
        val fourthExecutor = format.d as TaskExecutor
        val pool = format.g as Pool
        return LoadJob(firstExecutor, secondExecutor, thirdExecutor, fourthExecutor, firstListener, secondListener, pool)
    }

    override fun insertImages(result: ArrayList<*>) {
        val behaviorDiaryActivity = target as BehaviorDiaryActivity
        // An empty result does nothing; only the first picked item is inserted.
        if (!result.isEmpty()) {
            val imageItem = result[0] as MediaItem
            val imagePath = Ref.ObjectRef<String>()
            imagePath.element = ImagePaths.getPath(imageItem) ?: ""
            // This stream runs asynchronously; the decode below reads imagePath.element right away
            // on the calling thread.
            Observable.just(1)
                .observeOn(AppSchedulers.BACKGROUND)
                .doOnNext(ImagePathConsumer(imagePath, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DiaryCallbacks.ON_NEXT, DiaryCallbacks.ON_ERROR)
            val options = BitmapFactory.Options()
            // Marks the decoded bitmap as 160 dpi, so BitmapDrawable(res, ...) scales its size by
            // the screen density.
            options.inDensity = 160
            var bitmap = BitmapFactory.decodeFile(imagePath.element, options)
            val width = behaviorDiaryActivity.getEditor().maxImagesWidth
            // A null bitmap (unreadable file) skips scaling. Otherwise the aspect ratio is kept,
            // e.g. 1080x1920 with max 720 gives scale 0.667 and 720x1280.
            if (bitmap != null && bitmap.width > width) {
                val scale = width.toFloat() / bitmap.width
                bitmap = Bitmap.createScaledBitmap(bitmap, width, (bitmap.height * scale).toInt(), true)
            }
            val path = imagePath.element
            // The id is non-negative and below Int.MAX_VALUE; it is the only key used to find the
            // inserted span again.
            val id = Random().nextInt(Int.MAX_VALUE).toString()
            val start = EditorAttributes()
            start.setValue("src", path)
            start.setValue("id", id)
            val text = behaviorDiaryActivity.getEditor()

            val res = behaviorDiaryActivity.resources
            val drawable = BitmapDrawable(res, bitmap)

            val formatter = text.lineBlockFormatter

            val listFormationRequired = text.v
            val editorEditText = formatter.editor as AztecText

            val cursorPosition: Int
            if (listFormationRequired) {
                val s = formatter.editableText()
                val selectionStart = editorEditText.selectionStart
                cursorPosition = Nesting.levelAt(s, selectionStart, selectionStart)
            } else {
                cursorPosition = 0
            }

            val span = EditorImageSpan(
                editorEditText.context,
                drawable,
                cursorPosition,
                EditorAttributes(start, 0),
                formatter.editor as AztecText
            )
            span.nestingLevel = if (listFormationRequired) Nesting.levelAt(
                formatter.editableText(),
                editorEditText.selectionStart,
                editorEditText.selectionStart
            ) else 0
            val imgString = H_2.g

            if (listFormationRequired) {
                editorEditText.p(editorEditText.selectionStart, editorEditText.selectionEnd)
                val temp = SpannableStringBuilder(imgString)
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Both spans cover only the first character of
                // imgString.
                temp.setSpan(span, 0, 1, 33)
                temp.setSpan(ImageVisualSpan(span), 0, 1, 33)

                val end = if (editorEditText.length() == 0) 0
                else if (editorEditText.text[editorEditText.length() - 1] == H_2.j) editorEditText.length() - 1
                else editorEditText.length()
                // Computed before replace, because replacing the selection moves selectionEnd. A
                // trailing H_2.j character is excluded from the end position.
                val atEnd = editorEditText.selectionEnd == end

                formatter.editableText().replace(editorEditText.selectionStart, editorEditText.selectionEnd, temp)
                formatter.afterInsert(editorEditText.selectionEnd, atEnd)
            } else {
                val sb = SpannableStringBuilder(imgString)
                sb.setSpan(span, 0, 1, 33)
                sb.setSpan(ImageVisualSpan(span), 0, 1, 33)
                formatter.insertAtCursor(sb)
            }

            // the inserted span gets the full attributes, found again by its random id
            val editor = behaviorDiaryActivity.getEditor()
            val spans = editor.text.getSpans(0, editor.text.length, AttributedSpan::class.java)
            val imageSpan = spans.firstOrNull { it.attributes.getValue("id") == id }
            imageSpan?.applyAttributes(start)

            behaviorDiaryActivity.getEditor().o(true)
        }
    }

    override fun cancelWork() {
        (target as v_2).cancel()
    }

    override fun createAlgorithm(): PlacementAlgorithm {
        return PlacementAlgorithm(target as ChipsLayoutManager, 1)
    }

    override fun createAnchorProvider(): LayoutBounds {
        return LayoutBounds(target as RecyclerView.LayoutManager, 0)
    }

    override fun createBuilder(heightMode: MeasureMode, rectProvider: BoundsSource): Layouter {
        val manager = target as ChipsLayoutManager
        // 1 is View.LAYOUT_DIRECTION_RTL.
        val factory: DirectionFactory = if (manager.layoutDirection == 1) RtlFactory(21) else LtrFactory(21)
        val placer = factory.createPlacer(manager)
        val criteria = CriteriaFactory(manager.j, manager.g, factory.createBreaker())
        val modifiers = GravityModifiers()
        val array = SparseArray<GravityModifier>()
        modifiers.modifiers = array
        val center = GravityModifier(2)
        val top = GravityModifier(5)
        val bottom = GravityModifier(0)
        // Keys are Gravity constants: TOP 48, BOTTOM 80, CENTER 17 and CENTER_VERTICAL 16. The
        // last two share one modifier.
        array.put(48, top)
        array.put(80, bottom)
        array.put(17, center)
        array.put(16, center)
        val gravityResolver = factory.gravityFactory().create(manager.i)
        return Layouter(manager, placer, criteria, heightMode, rectProvider, modifiers, gravityResolver)
    }

    override fun createFinder(): PositionFinder {
        val layoutManager = target as ChipsLayoutManager
        val finder = PositionFinder(layoutManager, layoutManager.r, layoutManager, 1)
        finder.owner = layoutManager
        return finder
    }

    override fun createLayoutHelper(): LayoutHelper {
        val c = target as ChipsLayoutManager
        val helper = LayoutHelper(c, c.a, 1)
        helper.finder = ChildViewFinder(c, 0)
        return helper
    }

    override fun createRangeProvider(): LayoutBounds {
        return LayoutBounds(target as RecyclerView.LayoutManager, 1)
    }

    override fun createHeightMode(): MeasureMode {
        val c = target as ChipsLayoutManager
        // Mode 0 is MeasureSpec.UNSPECIFIED; together with a zero height it selects
        // MeasureMode(1).
        return if (c.heightMode == 0 && c.height == 0) {
            MeasureMode(1)
        } else {
            MeasureMode(2)
        }
    }

    override fun getAnchorTop(): Int {
        val c = target as ChipsLayoutManager
        return c.getDecoratedTop(c.a.c)
    }

    override fun getAnchorBottom(): Int {
        val c = target as ChipsLayoutManager
        return c.getDecoratedBottom(c.a.d)
    }

    override fun getAvailableHeight(): Int {
        val v = target as ChipsLayoutManager
        // Only the bottom padding is subtracted; callers start from the top via getPaddingTop.
        return v.height - v.paddingBottom
    }

    override fun getPaddingTop(): Int {
        return (target as ChipsLayoutManager).paddingTop
    }

    override fun getItemCount(): Int {
        return (target as GuideCreateBehaviorActivity).items.size
    }

    override fun getItem(position: Int): String {
        val activity = target as GuideCreateBehaviorActivity
        // Out-of-range positions throw IndexOutOfBoundsException.
        return activity.items[position]
    }

    override fun getRectTop(voter: ViewRect): Int {
        return voter.rect.top
    }

    override fun getViewBottom(view: View): Int {
        return (target as ChipsLayoutManager).getDecoratedBottom(view)
    }

    override fun getViewTop(view: View): Int {
        return (target as ChipsLayoutManager).getDecoratedTop(view)
    }

    override fun onDateSelected(date: Long) {
        // The date is rounded to the start of its day in seconds before the comparison. Dates past
        // maxDate leave the aspiration unchanged.
        val roundedDate = DateHelper.startOfDaySeconds(date)
        val activity = target as OriginalAspirationSetActivity
        if (roundedDate > activity.maxDate) {
            val msg = activity.getString(2132017785)
            if (msg.isNotEmpty()) {
                Toaster.show(msg)
            }
        } else {
            activity.aspiration.setStartDate(roundedDate)
            activity.getSummaryText().text = DateHelper.formatDateSeconds(roundedDate)
        }
    }

    override fun getDiskCacheDir(): File? {
        // externalCacheDir is null when external storage is unavailable, so there is no disk cache
        // then.
        val cacheDir = (target as Context).externalCacheDir ?: return null
        return File(cacheDir, "image_manager_disk_cache")
    }

    override fun updateCacheKey(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
        val number = value as Long
        digest.update(keyBytes)
        val buffer = target as ByteBuffer
        // The buffer is shared by every call on this holder, so the reset, write and read happen
        // under one lock. Without it, two threads could mix their bytes.
        synchronized(buffer) {
            (buffer as Buffer).position(0)
            // Default big-endian order, so value 1L feeds the digest 00 00 00 00 00 00 00 01 after
            // keyBytes.
            digest.update(buffer.putLong(number).array())
        }
    }

    override fun createLoader(bucketInfo: MultiLoaderFactory): Loader {
        // Tag 24 needs a Resources target; every other tag needs a TaggedHolder target.
        return when (tag) {
            24 -> ResourceLoader(target as Resources, DefaultLoader.INSTANCE)
            else -> WrappingLoader(target as TaggedHolder)
        }
    }

    /**
     * Clearing both fields stops a pooled entry from holding references. The lock guards the
     * ArrayDeque, which is not thread-safe.
     */
    @Synchronized
    fun release(entry: PooledEntry) {
        entry.first = null
        entry.second = null
        @Suppress("UNCHECKED_CAST")
        (target as ArrayDeque<PooledEntry>).offer(entry)
    }

    override fun toString(): String {
        return when (tag) {
            29 -> super.toString() + "{fragment=" + target + "}"
            else -> super.toString()
        }
    }

    override fun r(state: Any?) {
        val savedState = state as IntArray
        StateController.restore(target as StateController, savedState)
    }

    override fun onApplyWindowInsets(v: View, insets: L0_2): L0_2 {
        var layoutChanged = true
        val top = insets.d()
        val delegate = target as WindowDelegate
        var top2 = insets.d()
        val showStatusGuard: Boolean

        val marginView = delegate.marginView
        if (marginView != null && marginView.layoutParams is ViewGroup.MarginLayoutParams) {
            val lp = delegate.marginView.layoutParams as ViewGroup.MarginLayoutParams

            if (delegate.marginView.isShown) {
                // Both rects are allocated on the first visible pass and reused after that.
                if (delegate.insetRect == null) {
                    delegate.insetRect = Rect()
                    delegate.outRect = Rect()
                }
                val tmpRect = delegate.insetRect
                val tmpRect2 = delegate.outRect
                tmpRect.set(insets.b(), insets.d(), insets.c(), insets.a())
                val contentRoot = delegate.contentRoot
                val method = C1_2.a
                // The reflective call may be unavailable or fail. The failure is only logged, and
                // tmpRect keeps the values copied from the insets.
                if (method != null) {
                    try {
                        method.invoke(contentRoot, tmpRect, tmpRect2)
                    } catch (e: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                    }
                }

                val y = tmpRect.top
                val x = tmpRect.left
                val z = tmpRect.right
                val insetsShown = d0_2.i(delegate.contentRoot)
                val leftInset = insetsShown?.b() ?: 0
                val rightInset = insetsShown?.c() ?: 0
                val marginsChanged: Boolean
                // The layout params are reassigned only when a margin really changed, which avoids
                // a layout request on every insets pass.
                if (lp.topMargin == y && lp.leftMargin == x && lp.rightMargin == z) {
                    marginsChanged = false
                } else {
                    lp.topMargin = y
                    lp.leftMargin = x
                    lp.rightMargin = z
                    marginsChanged = true
                }

                val context = delegate.context
                // The guard view is created once, hidden (8 is View.GONE), with MATCH_PARENT
                // width, the top margin as height and gravity 51 (TOP | LEFT).
                if (y > 0 && delegate.statusGuard == null) {
                    val guard = View(context)
                    delegate.statusGuard = guard
                    guard.visibility = 8
                    val lpx = FrameLayout.LayoutParams(-1, lp.topMargin, 51)
                    lpx.leftMargin = leftInset
                    lpx.rightMargin = rightInset
                    delegate.contentRoot.addView(delegate.statusGuard, -1, lpx)
                } else {
                    val guard = delegate.statusGuard
                    if (guard != null) {
                        val guardParams = guard.layoutParams as ViewGroup.MarginLayoutParams
                        val height = guardParams.height
                        val topMargin = lp.topMargin
                        if (height != topMargin || guardParams.leftMargin != leftInset || guardParams.rightMargin != rightInset) {
                            guardParams.height = topMargin
                            guardParams.leftMargin = leftInset
                            guardParams.rightMargin = rightInset
                            delegate.statusGuard.layoutParams = guardParams
                        }
                    }
                }

                val guard = delegate.statusGuard
                showStatusGuard = guard != null
                // The colour is set only while the guard is not yet VISIBLE (0); 0x2000 is
                // View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
                if (guard != null && guard.visibility != 0) {
                    // light status bar flag picks the guard colour
                    val statusGuard = delegate.statusGuard
                    statusGuard.setBackgroundColor(
                        if ((K_2.g(statusGuard) and 0x2000) != 0) ContextColors.getColor(context, 2131099661)
                        else ContextColors.getColor(context, 2131099660)
                    )
                }

                // When the guard is shown and content is not overlaid, the top inset is consumed
                // (0), so children do not pad for it a second time.
                if (!delegate.overlaysContent && showStatusGuard) {
                    top2 = 0
                }
                layoutChanged = marginsChanged
            } else if (lp.topMargin != 0) {
                lp.topMargin = 0
                showStatusGuard = false
            } else {
                showStatusGuard = false
                layoutChanged = false
            }

            if (layoutChanged) {
                delegate.marginView.layoutParams = lp
            }
        } else {
            showStatusGuard = false
        }

        delegate.statusGuard?.visibility = if (showStatusGuard) 0 else 8

        // A new insets object is built only when the top value was consumed; otherwise the
        // incoming insets pass through unchanged.
        return d0_2.n(v, if (top != top2) insets.f(insets.b(), top2, insets.c(), insets.a()) else insets)
    }

    override fun onNothingSelected() {
    }

    override fun onActivityResult(o: Any?) {
        when (tag) {
            3 -> {
                val imageUri = o as Uri?
                val cameraDelegate = target as CameraDelegate
                // A null Uri is treated as a failed pick.
                if (imageUri == null) {
                    cameraDelegate.onPickFailed()
                } else {
                    val image = cameraDelegate.createMediaItem(imageUri.toString())
                    image.path = if (e_2.E()) image.path else image.alternatePath
                    // Only an addSelection result of 0 counts as finished.
                    if (cameraDelegate.addSelection(image, false) == 0) {
                        cameraDelegate.onPickFinished()
                    } else {
                        cameraDelegate.onPickFailed()
                    }
                }
            }
            else -> {
                val result = o as ActivityResult
                val proxyBillingActivityV2 = target as ProxyBillingActivityV2

                val data = result.data
                val responseCode = zzc.zzh(data, "ProxyBillingActivityV2").a
                val resultReceiver = proxyBillingActivityV2.e
                // The receiver gets the response code even on failure.
                resultReceiver?.send(responseCode, data?.extras)

                val resultCode = result.resultCode
                // -1 is Activity.RESULT_OK. Anything else, or a non-zero response code, is logged,
                // but the activity still finishes.
                if (resultCode != -1 || responseCode != 0) {
                    zzc.zzn(
                        "ProxyBillingActivityV2",
                        "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode
                    )
                }

                proxyBillingActivityV2.finish()
            }
        }
    }

    override fun onValueSelected(e: Entry, h: Highlight) {
        val barChart = target as HorizontalBarChart
        val formatter = barChart.xAxis.valueFormatter
        // AxisLabelFormatter labels are preferred over the generic formatter.
        val formattedValueX = if (formatter is AxisLabelFormatter) {
            formatter.formatLabel(e.x)
        } else {
            formatter.getFormattedValue(e.x)
        }
        val message = formattedValueX + " : " + barChart.axisLeft.valueFormatter.getFormattedValue(e.y)
        if (message.isNotEmpty()) {
            Toaster.show(message)
        }
    }
}
