package app.core.bridge

import A.ContentInfoApi31

import A4.ZipDataException

import H1.CompletionListener

import H2.MediaPickerPresenter

import J2.CallbackHolder

import K4.ConfigReader

import L.ViewCommand
import L.ViewCommandArguments

import M2.SelectorFragment

import O0.ProductQuery

import S0.ResourceKey
import S0.ResourceResolver

import T2.MediaSource
import T2.PreviewCallback

import U1.CalendarFragment

import V4.ContentWrapper

import X2.PermissionConfig

import Y2.GestureCallback
import Y2.ZoomAttacher

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.util.SparseArray
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.j0_2
import androidx.drawerlayout.widget.DrawerLayout

import c1.DigestUpdater
import c1.EncodeOptions
import c1.FileEncoder

import c2.ItemSelectedListener

import com.android.billingclient.api.ProxyBillingActivityV2
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.google.android.gms.internal.play_billing.zzbt
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzie
import com.hjq.toast.Toaster
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import d2.WheelItemAdapter

import e.ToolbarMenuHost

import f1.ArrayPool

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.SoftReference
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedList
import java.util.regex.Pattern

import k2.AccountDeleteConsumer
import k2.CalendarScheme

import k3.StateListener

import n5.PoolKey

import q3.RefreshFooter

import r2.KeyDecoder

import r3.RefreshState
import r3.SpinnerStyle

import u3.SimpleComponent

import x4.Decryptor

import z4.CryptoEngine

/**
 * One object serves many callback interfaces. Each method casts target to the one type it needs,
 * so calling a method on an instance built for another kind throws ClassCastException.
 */
class MultiDispatcher constructor(instance: Any?, @JvmField val kind: Int) :
    PreviewCallback, ActivityResultCallback<Any?>, GestureCallback, MediaSource, ItemSelectedListener,
    WheelItemAdapter, CompletionListener, ResourceResolver, ViewCommand, AccountDeleteConsumer,
    androidx.core.view.e_2, j0_2, MenuBuilder.Callback, FileEncoder, StateListener, DigestUpdater,
    Decryptor {

    @JvmField
    var target: Any? = instance

    /**
     * target stays null until a caller assigns it.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    override fun setScoreFromItem(value: Int) {
        // Entries look like "+5". All plus signs are removed before parsing. A non-numeric entry
        // throws NumberFormatException.
        val s = (target as GuideCreateBehaviorActivity).scoreDescs[value]
        val k: Int = Integer.parseInt(s.replace("+", ""))
        (target as GuideCreateBehaviorActivity).getBehavior().setScore(k)
    }

    override fun resolve(index: Int): ResourceKey? {
        val map = target as SparseArray<ResourceKey>
        // Falls back to key 1 and can still return null if that key is absent too.
        return map.get(index) ?: map.get(1)
    }

    override fun build(): androidx.core.view.h_2 {
        return androidx.core.view.h_2(
            ContentWrapper(
                (target as ContentInfo.Builder).build()
            )
        )
    }

    override fun onDataReady(calendar: CalendarScheme) {}

    override fun d(value: Uri) {
        ContentInfoApi31.setLinkUri(target as ContentInfo.Builder, value)
    }

    override fun flushPendingCallback() {
        (target as CallbackHolder).pendingCallback?.run()
    }

    /**
     * Copies the stream into file using a pooled 64 KiB buffer. An IOException returns false and
     * is logged only at DEBUG. The input stream is left open.
     */
    override fun writeStreamToFile(data: Any?, file: File, options: EncodeOptions): Boolean {
        var ret = true
        val `is` = data as InputStream
        val arrayPool = target as ArrayPool
        val buffer =
            arrayPool.obtain(ByteArray::class.java, 64 * 1024) as ByteArray
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            while (true) {
                val count = `is`.read(buffer)
                if (count == -1) {
                    break
                }
                fos.write(buffer, 0, count)
            }
            // Closing here makes a failing close count as failure. The close in finally covers a
            // copy that threw earlier.
            fos.close()
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            ret = false
        } finally {
            try {
                fos?.close()
            } catch (ignored: IOException) {
            }
            // The buffer goes back to the pool on every path.
            arrayPool.release(buffer)
        }
        return ret
    }

    override fun applyCalendarSelection(calendar: CalendarScheme) {
        // binding must still exist. Views are updated and the listener is told before dismissing.
        // Allowing state loss avoids an exception after the state has been saved.
        val f = target as CalendarFragment
        (f.binding!!.yearText as TextView).setVisibility(0)
        (f.binding!!.dateText as TextView).setText(
            f.getString(R.string.calendar_day, calendar.month, calendar.day)
        )
        (f.binding!!.yearText as TextView).setText(calendar.year.toString())
        f.selectedYear = calendar.year
        f.calendarHelper?.onDateSelected(calendar.getTimeInMillis())
        f.dismissAllowingStateLoss()
    }

    override fun getItem(value: Int): String? {
        return (target as EditSingleBehaviorActivity).scoreDescs[value]
    }

    override fun onActivityResult(value: Any?) {
        // Kind 3 expects a list of Uris. Every other kind treats the value as a billing
        // ActivityResult.
        when (kind) {
            3 -> {
                val list = value as List<Uri?>?
                val model = target as MediaPickerPresenter
                // A null or empty list is treated as a cancel, and no result is dispatched.
                if (list == null || list.size == 0) {
                    model.onSelectionCancelled()
                    return
                }
                for (datum in list.indices) {
                    val localMedia = model.buildMedia(list.get(datum).toString())
                    localMedia.path =
                        if (com.bumptech.glide.e_2.E()) localMedia.path else localMedia.realPath

                    model.config.selectedResult.add(localMedia)
                }
                // The result is dispatched once, after all items are added.
                model.dispatchResult()
            }
            else -> {
                val response = value as ActivityResult
                val activityV2 = target as ProxyBillingActivityV2
                val intent = response.data
                var extras = intent?.getExtras()
                val resultCode = response.resultCode
                // A non-OK result always gets a bundle so the error reason can be attached. An OK
                // result without extras sends null.
                if (resultCode != Activity.RESULT_OK) {
                    if (extras == null) {
                        extras = Bundle()
                    }
                    zzc.zzn("ProxyBillingActivityV2", "External offer flow finished with resultCode: $resultCode")
                    extras.putInt("INTERNAL_LOG_ERROR_REASON", zzie.ERROR_IN_ACTIVITY_RESULT.zza())
                    extras.putString(
                        "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                        "External offer flow finished with error resultCode: $resultCode"
                    )
                }
                val responseCode: Int = zzc.zzh(intent, "ProxyBillingActivityV2").a
                val resultReceiver: ResultReceiver? = activityV2.f
                if (resultReceiver != null) {
                    // With no receiver the result is only logged, but the activity still finishes.
                    resultReceiver.send(responseCode, extras)
                } else {
                    zzc.zzn("ProxyBillingActivityV2", "External offer flow result receiver is null")
                }

                if (responseCode != 0) {
                    zzc.zzn("ProxyBillingActivityV2", "External offer flow finished with billing responseCode: $responseCode")
                }
                activityV2.finish()
            }
        }
    }

    override fun updateDigest(
        value: ByteArray,
        key: Any?,
        messageDigest: MessageDigest
    ) {
        // A null key leaves the digest untouched, including value.
        val number = key as Int?
        if (number != null) {
            messageDigest.update(value)
            // The 4-byte buffer from kind 25 is shared, so access is locked. Without the position
            // reset, the second putInt would overflow it. ByteBuffer is big-endian by default, so
            // key 1 feeds 00 00 00 01.
            synchronized(target as ByteBuffer) {
                (target as Buffer).position(0)
                messageDigest.update((target as ByteBuffer).putInt(number).array())
            }
        }
    }

    override fun getItemCount(): Int {
        return (target as EditSingleBehaviorActivity).scoreDescs.size
    }

    @Throws(ZipDataException::class)
    override fun decryptBytes(array: ByteArray?, offset: Int, length: Int): Int {
        // Only negative offset or length are rejected. A null array passes when length is 0 and
        // returns 0. Past the end of the array the loop throws ArrayIndexOutOfBoundsException.
        if (offset < 0 || length < 0) {
            throw ZipDataException("one of the input parameters were null in standard decrypt data")
        }

        for (pointer in offset until offset + length) {
            // Key order matters: the key byte is taken from the current state before updateKeys
            // sees the recovered byte, and the output overwrites the input in place.
            val bIn = 0x00FF and array!![pointer].toInt()
            val mask = 0xff and (bIn xor (target as CryptoEngine).nextKeyByte())
            val gen: Byte = mask.toByte()
            (target as CryptoEngine).updateKeys(gen)
            array[pointer] = gen
        }
        return length
    }

    override fun m(value: Int) {
        ContentInfoApi31.setFlags(target as ContentInfo.Builder, value)
    }

    fun animator(position: Int): ValueAnimator? {
        val d = target as SmartRefreshLayout
        return d.g(position, 0, d.z, d.f)
    }

    override fun onRefreshResult(bool: Boolean) {
        val d = target as ShareDailyToDoActivity
        if (bool) {
            d.loadData(false)
        } else {
            val msg = d.getString(R.string.network_error)
            // An empty message shows no toast.
            if (msg.length != 0) {
                Toaster.show(msg)
            }
        }
    }

    override fun onMenuItemSelected(builder: MenuBuilder?, item: MenuItem?): Boolean {
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder?) {
        val d = target as ToolbarMenuHost
        val showingOverflowMenu = d.toolbarWrapper.toolbar.isOverflowMenuShowing()
        val wrapped = d.windowCallback
        // With the overflow menu showing, the panel is closed. Otherwise it opens only if
        // onPreparePanel agrees.
        if (showingOverflowMenu) {
            wrapped.onPanelClosed(108, menu)
        } else if (wrapped.onPreparePanel(0, null, menu)) {
            wrapped.onMenuOpened(108, menu)
        }
    }

    override fun perform(child: View, absInfo: ViewCommandArguments?): Boolean {
        val d = target as DrawerLayout
        // Only a drawer child whose d.g value is not 2 is closed, and only then is true returned.
        val viewIsDrawer = DrawerLayout.l(child) && d.g(child) != 2
        if (viewIsDrawer) {
            d.b(child)
            return true
        }
        return false
    }

    fun obtainFromPool(type: Class<*>?, size: Int): PoolKey {
        // Reuses a pooled key when one is available. Both fields are always overwritten so stale
        // values from earlier use do not carry over.
        val key = (target as ArrayDeque<PoolKey>).poll() ?: PoolKey(this)
        key.size = size
        key.arrayClass = type
        return key
    }

    override fun onBooleanResult(result: Any?) {
        if (result as Boolean) {
            (target as SelectorFragment).checkPermissions(PermissionConfig.DEFAULT)
        }
    }

    override fun setExtras(value: Bundle?) {
        ContentInfoApi31.setExtras(target as ContentInfo.Builder, value)
    }

    /**
     * On an empty list the new entry is returned without being added.
     */
    fun peekLastOrCreate(): StackEntry {
        val cur = target as LinkedList<StackEntry>
        if (cur.size > 0) {
            return cur.last
        } else {
            return StackEntry()
        }
    }

    // Moves the spinner; header, footer and content follow the new offset.
    fun moveContent(it: Int, odd: Boolean) {
        val d = target as SmartRefreshLayout
        // An unchanged offset returns early unless the header or footer g() is true, in which case
        // it is passed on again.
        if (d.b == it) {
            val header = d.s0
            if (header == null || !(header as SimpleComponent).g()) {
                val footer = d.t0
                if (footer == null || !(footer as SimpleComponent).g()) {
                    return
                }
            }
        }
        val old: Int = d.b
        d.b = it
        if (odd) {
            val viceState = d.z0
            if (viceState.d || viceState.e) {
                val p0 = d.p0
                // A p0 below 10 is a multiple of the header height d.h0, otherwise pixels. With p0
                // 1.5 and h0 100 the threshold is 150. With p0 200 it is 200.
                if (it > (if (p0 < 10.0f) p0 * d.h0 else p0)) {
                    if (d.y0 != RefreshState.ReleaseToTwoLevel) {
                        d.x0.applyStateChange(RefreshState.ReleaseToRefresh)
                    }
                } else {
                    val q0 = d.q0
                    // Same rule for the footer with q0 and d.j0. While d.T is set, no load state
                    // is entered.
                    if (-it > (if (q0 < 10.0f) q0 * d.j0 else q0) && !d.T) {
                        d.x0.applyStateChange(RefreshState.ReleaseToLoad)
                    } else if (it < 0 && !d.T) {
                        d.x0.applyStateChange(RefreshState.PullUpToLoad)
                    } else if (it > 0) {
                        d.x0.applyStateChange(RefreshState.PullDownToRefresh)
                    }
                }
            }
        }
        val translate = SpinnerStyle.d
        if (d.u0 != null) {
            var top: Int
            var requestFlag: Boolean
            // The header pass runs first. When it is at or below 0, the footer pass can override
            // top. A side that is being left still requests a move so the content returns to 0.
            if (it >= 0) {
                if (d.l(d.F, d.s0)) {
                    top = it
                    requestFlag = true
                } else if (old >= 0) {
                    top = 0
                    requestFlag = false
                } else {
                    top = 0
                    requestFlag = true
                }
            } else {
                top = 0
                requestFlag = false
            }
            if (it <= 0) {
                if (d.l(d.G, d.t0)) {
                    top = it
                    requestFlag = true
                } else if (old > 0) {
                    top = 0
                    requestFlag = true
                }
            }
            if (requestFlag) {
                d.u0.d(top, d.s, d.t)
                if (d.T && d.U && d.H) {
                    val footer = d.t0
                    if (footer is RefreshFooter && footer.getSpinnerStyle() == translate && d.k(d.C)) {
                        d.t0.getView().setTranslationY(Math.max(0, top).toFloat())
                    }
                }
                val fixedBehind = SpinnerStyle.e
                val htop = d.D && d.s0 != null &&
                    (d.s0 as SimpleComponent).getSpinnerStyle() == fixedBehind || d.B0 != 0
                val hbottom = d.E && d.t0 != null &&
                    d.t0.getSpinnerStyle() == fixedBehind || d.C0 != 0
                // Redraw is needed only when a fixed-behind component or a nonzero B0/C0 offset is
                // on the side that moved.
                if (htop && (top >= 0 || old > 0) || hbottom && (top <= 0 || old < 0)) {
                    d.invalidate()
                }
            }
        }
        if ((it >= 0 || old > 0) && d.s0 != null) {
            val pull = Math.max(it, 0)
            val headerHeight = d.h0
            val n0 = d.n0
            // Same ratio-or-pixels rule. With pull 75, p0 1.5 and header 100, percent is 0.5.
            val targetTotal = (if (n0 < 10.0f) n0 * headerHeight else n0).toInt()
            val p0 = d.p0
            val percent: Float = pull * 1.0f / (if (p0 < 10.0f) p0 * headerHeight else p0)
            if (d.k(d.B) || d.y0 == RefreshState.RefreshFinish && !odd) {
                if (old != d.b) {
                    if ((d.s0 as SimpleComponent).getSpinnerStyle() == translate) {
                        (d.s0 as SimpleComponent).getView().setTranslationY(d.b.toFloat())
                        if (d.B0 != 0 && d.v0 != null && !d.l(d.F, d.s0)) {
                            d.invalidate()
                        }
                    } else if ((d.s0 as SimpleComponent).getSpinnerStyle().c) {
                        val headerView = (d.s0 as SimpleComponent).getView()
                        val layoutParams = headerView.layoutParams
                        val lp: ViewGroup.MarginLayoutParams =
                            if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else SmartRefreshLayout.I0

                        // The header is sized to the visible pull minus its margins and never goes
                        // below 0.
                        headerView.measure(View.MeasureSpec.makeMeasureSpec(headerView.measuredWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(Math.max(d.b - lp.bottomMargin - lp.topMargin,
                                0), View.MeasureSpec.EXACTLY))

                        val left = lp.leftMargin
                        val layoutTop = lp.topMargin + d.l0
                        headerView.layout(left, layoutTop, left + headerView.measuredWidth, layoutTop + headerView.measuredHeight)
                    }

                    (d.s0 as SimpleComponent).i(odd, pull, headerHeight, targetTotal, percent)
                }
                if (odd && (d.s0 as SimpleComponent).g()) {
                    val offsetX = d.j.toInt()
                    val width = d.getWidth()
                    // A zero width is replaced by 1 so the division cannot fail before layout.
                    val percentX = d.j / (if (width == 0) 1 else width)
                    (d.s0 as SimpleComponent).h(percentX, offsetX, width)
                }
            }
        }
        if ((it <= 0 || old < 0) && d.t0 != null) {
            // arc is the upward pull as a positive value.
            val arc = -Math.min(it, 0)
            val footerHeight = d.j0
            val o0 = d.o0
            val targetTotal = (if (o0 < 10.0f) o0 * footerHeight else o0).toInt()
            val q0 = d.q0
            val part: Float = arc * 1.0f / (if (q0 < 10.0f) q0 * footerHeight else q0)
            if (d.k(d.C) || d.y0 == RefreshState.LoadFinish && !odd) {
                if (old != d.b) {
                    if (d.t0.getSpinnerStyle() == translate) {
                        d.t0.getView().setTranslationY(d.b.toFloat())
                        if (d.C0 != 0 && d.v0 != null && !d.l(d.G, d.t0)) {
                            d.invalidate()
                        }
                    } else if (d.t0.getSpinnerStyle().c) {
                        val footerView = d.t0.getView()
                        val layoutParams = footerView.layoutParams
                        val lp: ViewGroup.MarginLayoutParams =
                            if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else SmartRefreshLayout.I0

                        footerView.measure(View.MeasureSpec.makeMeasureSpec(footerView.measuredWidth,
                            View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(Math.max(-d.b - lp.bottomMargin - lp.topMargin,
                                0), View.MeasureSpec.EXACTLY))

                        val left = lp.leftMargin
                        // The footer's bottom edge sits d.m0 above the layout's bottom.
                        val bottom = lp.topMargin + d.measuredHeight - d.m0
                        footerView.layout(left, bottom - footerView.measuredHeight, left + footerView.measuredWidth, bottom)
                    }

                    (d.t0 as SimpleComponent).i(odd, arc, footerHeight, targetTotal, part)
                }
                if (odd && (d.t0 as SimpleComponent).g()) {
                    val offsetX = d.j.toInt()
                    val width = d.getWidth()
                    val percentX = d.j / (if (width == 0) 1 else width)
                    (d.t0 as SimpleComponent).h(percentX, offsetX, width)
                }
            }
        }
    }

    fun setIndicatorOffset(style: SimpleComponent, offset: Int) {
        val d = target as SmartRefreshLayout
        // The Paint is created once, the first time a nonzero offset arrives.
        if (d.v0 == null && offset != 0) {
            d.v0 = Paint()
        }
        // Components other than header and footer are ignored.
        if (style == d.s0) {
            d.B0 = offset
        } else if (style == d.t0) {
            d.C0 = offset
        }
    }

    fun applyZoom(scaleFactor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float) {
        val f = target as ZoomAttacher
        // Zooming in stops at maxScale. Zooming out is always allowed. The translation is applied
        // after the scale.
        if (f.currentScale() < f.maxScale || scaleFactor < 1.0f) {
            f.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
            f.matrix.postTranslate(dx, dy)
            f.applyMatrix()
        }
    }

    fun applyStateChange(value: RefreshState) {
        val d = target as SmartRefreshLayout
        // This switch matches on the RefreshState enum order, so reordering that enum changes
        // behaviour. Ordinal 8 and anything past 12 fall through to d.n(value).
        when (value.ordinal) {
            // An offset already at zero sets None directly. Otherwise the content is animated back
            // to 0 first.
            0 -> if (d.y0 != RefreshState.None && d.b == 0) {
                d.n(RefreshState.None)
            } else if (d.b != 0) {
                animator(0)
            }
            // Pull-down states become the main state only when refresh is enabled and y0.e is
            // false. Otherwise they are kept as the vice state.
            1 -> if (!d.y0.e && d.k(d.B)) {
                d.n(RefreshState.PullDownToRefresh)
            } else {
                d.setViceState(RefreshState.PullDownToRefresh)
            }
            2 -> if (!d.k(d.C) || d.y0.e || d.y0.f || d.T && d.H && d.U) {
                d.setViceState(RefreshState.PullUpToLoad)
            } else {
                d.n(RefreshState.PullUpToLoad)
            }
            3 -> if (!d.y0.e && d.k(d.B)) {
                // A cancelled pull passes through PullDownCanceled and is then reset to None
                // immediately.
                d.n(RefreshState.PullDownCanceled)
                applyStateChange(RefreshState.None)
            } else {
                d.setViceState(RefreshState.PullDownCanceled)
            }
            4 -> if (!d.k(d.C) || d.y0.e || d.T && d.H && d.U) {
                d.setViceState(RefreshState.PullUpCanceled)
            } else {
                d.n(RefreshState.PullUpCanceled)
                applyStateChange(RefreshState.None)
            }
            5 -> if (!d.y0.e && d.k(d.B)) {
                d.n(RefreshState.ReleaseToRefresh)
            } else {
                d.setViceState(RefreshState.ReleaseToRefresh)
            }
            6 -> if (!d.k(d.C) || d.y0.e || d.y0.f || d.T && d.H && d.U) {
                d.setViceState(RefreshState.ReleaseToLoad)
            } else {
                d.n(RefreshState.ReleaseToLoad)
            }
            7 -> if (!d.y0.e && d.k(d.B)) {
                d.n(RefreshState.ReleaseToTwoLevel)
            } else {
                d.setViceState(RefreshState.ReleaseToTwoLevel)
            }
            9 -> if (!d.y0.e && d.k(d.B)) {
                d.n(RefreshState.RefreshReleased)
            } else {
                d.setViceState(RefreshState.RefreshReleased)
            }
            10 -> if (!d.y0.e && d.k(d.C)) {
                d.n(RefreshState.LoadReleased)
            } else {
                d.setViceState(RefreshState.LoadReleased)
            }
            11 -> d.setStateRefreshing(true)
            12 -> d.setStateLoading(true)
            else -> d.n(value)
        }
    }

    fun setProductDetails(list: List<*>) {
        // An empty list is rejected. play_pass_subs is left out of the type check, so it may be
        // mixed with one other type. A null productType counts as its own type.
        if (list.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }

        val productTypes = HashSet<String?>()
        for (product in list as List<ProductQuery>) {
            if ("play_pass_subs" == product.productType) {
            } else {
                productTypes.add(product.productType)
            }
        }

        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }

        // Replaces target with the query built from the list.
        this.target = zzbt.zzj(list)
    }

    companion object {
        @JvmField
        @Volatile
        var instanceB: MultiDispatcher? = null

        @JvmStatic
        fun getInstance(): MultiDispatcher {
            // Double-checked locking on a volatile field. The instance uses kind 0, so its target
            // is a LinkedList.
            if (instanceB == null) {
                synchronized(MultiDispatcher::class.java) {
                    if (instanceB == null) {
                        instanceB = MultiDispatcher(0)
                    }
                }
            }
            return instanceB!!
        }

        @JvmStatic
        fun extractRawHex(source: String): String? {
            try {
                // Only a prefix counts. "[!1F]abc" gives "1F", while "[!]" or no match gives "".
                // This method never returns null.
                val pattern = Pattern.compile("^\\[!([A-Fa-f0-9]*)]")
                val matcher = pattern.matcher(source)
                return if (matcher.find()) matcher.group(1) else ""
            } catch (e: IllegalStateException) {
                Log.e("ExclamationMark", "getRawString exception")
            } catch (e: IndexOutOfBoundsException) {
                Log.e("ExclamationMark", "getRawString exception")
            }
            return ""
        }
    }

    /**
     * Kind 7. The activity is held only softly, so it can be collected while this object lives.
     */
    constructor(bld: Activity) : this(SoftReference<Activity?>(bld), 7) {
        SoftReference<Activity?>(null)
    }

    /**
     * Built with kind 28. If any of the four config entries is missing, or decoding or key
     * building fails with one of the caught exceptions, target becomes null instead of the
     * constructor failing. A null kf still throws NullPointerException because that is not caught.
     */
    constructor(kf: ConfigReader?) : this(null, 28) {
        try {
            val raw1: String? = kf!!.getString("/code/code1", null)
            val raw2: String? = kf.getString("/code/code2", null)
            val raw3: String? = kf.getString("/code/code3", null)
            val raw4: String? = kf.getString("/code/code4", null)
            if (raw1 == null || raw2 == null || raw3 == null || raw4 == null) {
                target = null
            } else {
                target = androidx.transition.H_2.c(
                    KeyDecoder.decode(raw1),
                    KeyDecoder.decode(raw2),
                    KeyDecoder.decode(raw3),
                    KeyDecoder.decode(raw4),
                    10000
                )
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("ExclamationMark", "Exception when reading the 'K&I' for 'Config'.")
            target = null
        } catch (e: InvalidKeySpecException) {
            Log.e("ExclamationMark", "Exception when reading the 'K&I' for 'Config'.")
            target = null
        } catch (e: IllegalArgumentException) {
            Log.e("ExclamationMark", "Exception when reading the 'K&I' for 'Config'.")
            target = null
        }
    }


    /**
     * Kind picks the container: 1 an ArrayList, 25 the 4-byte buffer for updateDigest, 26 an
     * ArrayDeque sized 20 for obtainFromPool, anything else a LinkedList.
     */
    constructor(a: Int) : this(
        when (a) {
            1 -> ArrayList<Any?>()
            25 -> ByteBuffer.allocate(4)
            26 -> ArrayDeque<Any?>(20)
            else -> LinkedList<Any?>()
        },
        a
    )

    /**
     * Kind 0x12. The Int parameter is the content source passed to the builder, not this object's
     * target.
     */
    constructor(data: ClipData, target: Int) : this(null, 0x12) {
        this.target = ContentInfoApi31.createBuilder(data, target)
    }
}
