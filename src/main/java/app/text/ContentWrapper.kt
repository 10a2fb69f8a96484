package app.text

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.ContentInfo
import android.widget.RadioButton
import app.action.ActivityAction
import app.action.ActivityConsumer
import app.action.StaticConsumers
import app.billing.BillingResponse
import app.billing.PurchasesCallback
import app.core.bridge.MultiDispatcher
import app.dispose.DisposeScopes
import app.error.UnreachableBranchException
import app.holder.ValueHolder
import app.hook.HookCallback
import app.image.cache.CacheDirProvider
import app.image.header.ByteReader
import app.image.header.EndOfDataException
import app.image.loader.AssetStreamFactory
import app.image.loader.DataLoader
import app.image.loader.LoaderFactory
import app.image.loader.LoaderRegistry
import app.image.loader.ResourceDataLoader
import app.image.loader.UriDataLoader
import app.image.loader.UriStreamFactory
import app.input.InputContentImpl
import app.media.MediaPanel
import app.media.MediaPickerPresenter
import app.photo.ZoomController
import app.picker.ActionListener
import app.picker.MediaResultListener
import app.picker.PermissionListener
import app.resource.ResourceResolver
import app.result.ResultSource
import app.rx.AppSchedulers
import app.rx.RxFunctions
import app.schedule.DateUtils
import app.sheet.ActionSheet
import app.task.TaskCallback
import editor.gesture.ToolbarHolder
import app.ui.DateSelectedListener
import app.ui.PlanSettingFragment
import app.widget.ValuesListener
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.google.android.gms.internal.play_billing.zzbt
import com.hjq.toast.Toaster
import com.sun.mail.util.LineInputStream
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlin.jvm.internal.Ref
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.StringTokenizer
import java.util.logging.Level

// 多用途包装类：type 决定 wrapped 的实际类型以及各回调的含义
class ContentWrapper : PurchasesCallback, MediaResultListener, PermissionListener, androidx.activity.result.b_2<Any?>,
    ValuesListener, TaskCallback, HookCallback, ActionListener,
    DateSelectedListener, androidx.core.view.g_2, androidx.emoji2.text.m_2, ResultSource, CacheDirProvider, LoaderFactory,
    AssetStreamFactory, UriStreamFactory, jakarta.mail.G, ByteReader {
    /**
     * The constructor fixes type, and each override casts wrapped to the class that type holds. An
     * override called on another type's wrapper throws ClassCastException.
     */
    val type: Int
    var wrapped: Any? = null

    constructor(param: Any?, type: Int) {
        this.wrapped = param
        this.type = type
    }

    constructor(type: Int) {
        this.type = type
        // Type 19 starts with an empty HashMap; other types start with null until set.
        this.wrapped = if (type == 19) HashMap<Any, Any>() else null
    }

    constructor(dispatcher: MultiDispatcher) : this(dispatcher.delegate as zzbt, 10)

    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) {
        this.type = 9
        // SDK 25 and later use InputContentImpl; older versions keep the same three values in a
        // ValueHolder.
        this.wrapped = if (Build.VERSION.SDK_INT >= 25) {
            InputContentImpl(uri, description, linkUri)
        } else {
            ValueHolder(uri, 7, description, linkUri)
        }
    }

    constructor(info: ContentInfo) {
        this.type = 17
        this.wrapped = info
    }

    constructor(buffer: ByteBuffer) {
        this.type = 27
        this.wrapped = buffer
        // This changes the byte order of the caller's buffer object itself.
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    override fun a(): ClipData? {
        return (wrapped as ContentInfo).clip
    }


    override fun onPurchasesResult(billingResult: BillingResponse, purchases: List<*>) {
        billingResult.toString()
        purchases.toString()

        com.bumptech.glide.d_2.z()

        // Only response code 0 is success. Any other code ends the stream through tryOnError,
        // which does not throw if the emitter is already disposed.
        val isRequestSuccessful = billingResult.responseCode == 0

        val emitter = wrapped as ObservableEmitter<Any>
        if (isRequestSuccessful) {
            // 当请求成功时，执行 onNext
            emitter.onNext(purchases)
        } else {
            emitter.tryOnError(UnreachableBranchException("loadInAppPurchase billingResult==$billingResult purchases == $purchases"))
        }
    }

    @Throws(EndOfDataException::class)
    override fun readUnsignedByte(): Short {
        val data = wrapped as ByteBuffer
        // Reading past the end raises EndOfDataException instead of BufferUnderflowException.
        if (data.remaining() < 1) {
            throw EndOfDataException()
        }
        // Masking with 0xFF maps signed bytes to 0..255; the byte -1 becomes 255.
        return (data.get().toInt() and 0xFF).toShort()
    }

    override fun onResult(result: ArrayList<*>) {
        val activity = wrapped as ShareDailyToDoActivity
        // An empty result does nothing. A null path is stored as an empty string, so the ObjectRef
        // never holds null.
        if (result.isNotEmpty()) {
            val action = result[0] as ActionSheet
            val path = Ref.ObjectRef<String>()
            path.element = ResourceResolver.getPath(action) ?: ""
            // The mapping runs on the background scheduler, and the subscription is bound through
            // DisposeScopes to the activity.
            Observable.just(1).observeOn(AppSchedulers.background).map(RxFunctions(path, 4))
                .to(DisposeScopes.bind(autodispose2.androidx.lifecycle.d_2.a(activity)))
                .subscribe(ActivityConsumer(activity, 8), StaticConsumers.shareErrorHandler)
        }
    }

    override fun onAction() {
        val click = (wrapped as ToolbarHolder).clickAction
        click?.perform()
    }

    override fun onDateSelected(date: Long) {
        val planCompleteDate = DateUtils.toDateInt(date)
        val fragment = wrapped as PlanSettingFragment
        // A completion date before the start date is rejected, and the aspiration is left
        // unchanged.
        if (planCompleteDate < fragment.aspiration.startDate) {
            // 显示一个提示，说明计划完成日期不能早于计划开始日期
            val tip = fragment.getString(2132017782)
            // An empty string shows no toast.
            if (tip.isNotEmpty()) {
                Toaster.showLong(tip)
            }
        } else {
            fragment.aspiration.planCompleteDate = planCompleteDate

            // This throws if the fragment's binding is null.
            val binding = fragment.binding!!
            val dateFormat = DateUtils.formatDate(planCompleteDate)
            (binding.dateButton as RadioButton).text = dateFormat
        }
    }

    override fun cacheDirectory(): File? {
        // If the context has no cache directory, no disk cache directory is returned.
        val dir = (wrapped as Context).cacheDir
            ?: return null
        return File(dir, "image_manager_disk_cache")
    }
    override fun getResult(): Any {
        return this
    }

    override fun h(o: Any?) {
        val uri = o as Uri?

        val presenter = wrapped as MediaPickerPresenter
         if (uri == null) {
             presenter.onPickFailed()
        }else {
            val info = presenter.createMedia(uri.toString())
            info.path = if (com.bumptech.glide.e_2.E()) info.path else info.fallbackPath
            val state = presenter.applyMedia(info, false)
            // Only state 0 counts as success; any other state reports failure.
            if (state == 0)
                presenter.onPickSucceeded()
            else
                presenter.onPickFailed()
        }
    }

    override fun i(sequence: CharSequence, i: Int, i2: Int, t: androidx.emoji2.text.t_2): Boolean {
        if (TextUtils.equals(sequence.subSequence(i, i2), wrapped as String)) {
            // On a match, the low two bits of c are kept and the value 4 is set; c = 9 becomes 5.
            // Returning false stops further processing.
            t.c = (t.c and 3) or 4
            return false
        }
        return true
    }
    override fun openUri(uri: Uri): com.bumptech.glide.load.data.e_2  {
        return com.bumptech.glide.load.data.a_2(wrapped as ContentResolver, uri, 0)
    }

    override fun openAsset(manager: AssetManager, s: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(manager, s, 0)
    }

    @Throws(EndOfDataException::class)
    override fun readUnsignedShort(): Int {
        // The first byte read is the high byte, so 0x01 followed by 0x02 gives 258.
        return (readUnsignedByte().toInt() shl 8) or readUnsignedByte().toInt()
    }

    @Throws(IOException::class)
    override fun m(stream: InputStream) {
        val providers = wrapped as jakarta.mail.E_2
        val lr = LineInputStream(stream)

        // Process each line from the input stream.
        while (true) {
            // A null readLine marks the end of the stream and ends parsing.
            val line = lr.readLine() ?: return
            // Skip comment and blank lines.
            if (line.startsWith("#") || line.trim { it <= ' ' }.isEmpty()) continue

            // Parse a line.
            val tk = StringTokenizer(line, ";")
            var type: jakarta.mail.y_2? = null
            var protocol: String? = null
            var className: String? = null
            var vendor: String? = null
            var version: String? = null

            // Collect the various bits of information from this line of the
            // configuration file.
            while (tk.hasMoreTokens()) {
                // Tokens are split on ';' and trimmed. Unknown keys are ignored, and a repeated
                // key keeps its last value.
                val attr = tk.nextToken().trim { it <= ' ' }
                var i: Int

                // NOTE: There's no error checking here, so if the file has
                // an error it won't be caught until someone tries to
                // use the impacted protocol.
                if (attr.startsWith("protocol=")) {
                    // indexOf finds the first '=', so a value may itself contain '='. For example,
                    // "class=a=b" gives "a=b".
                    i = attr.indexOf("=")
                    protocol = attr.substring(i + 1)
                } else if (attr.startsWith("type=")) {
                    i = attr.indexOf("=")
                    val sv = attr.substring(i + 1)
                    // The type is matched case-insensitively. Any other value leaves type null,
                    // and the line is logged as a bad entry.
                    if ((sv.equals("store", ignoreCase = true))) {
                        type = jakarta.mail.y_2.b
                    } else if ((sv.equals("transport", ignoreCase = true))) {
                        type = jakarta.mail.y_2.c
                    }
                } else if (attr.startsWith("class=")) {
                    i = attr.indexOf("=")
                    className = attr.substring(i + 1)
                } else if ((attr.startsWith("vendor="))) {
                    i = attr.indexOf("=")
                    vendor = attr.substring(i + 1)
                } else if (attr.startsWith("version=")) {
                    i = attr.indexOf("=")
                    version = attr.substring(i + 1)
                }
            }

            // Now register the protocol.
            if (type != null && protocol != null && className != null && protocol.isNotEmpty() && className.isNotEmpty()) {
                providers.a(
                    jakarta.mail.z_2(
                        type,
                        protocol,
                        className,
                        vendor,
                        version
                    )
                )
            } else {
                providers.e
                    .log(
                        Level.CONFIG,
                        "Bad provider entry: {0}",
                        line
                    )
            }
        }
    }

    override fun n(): Int {
        return (wrapped as ContentInfo).flags
    }

    override fun onPermissionResult(granted: Boolean) {
        val activity = wrapped as BackupAndRestoreActivity
        if (granted) {
            activity.showActions(
                ActivityAction(activity, 0),
                ActivityAction(activity, 1)
            )
        } else {
            val tip = activity.getString(2132017938)
            if (tip.isNotEmpty()) {
                Toaster.show(tip)
            }
        }

    }

    override fun p(): ContentInfo {
        return wrapped as ContentInfo
    }

    override fun q(): Int {
        return (wrapped as ContentInfo).source
    }

    override fun onValues(o: Any?) {
        val values = o as IntArray?
        MediaPanel.applyValues(wrapped as MediaPanel, values)
    }

    override fun build(u: LoaderRegistry): DataLoader {
        // Type 23 expects an AssetManager and type 24 expects Resources. Every other type builds a
        // UriDataLoader backed by this wrapper.
        return when (type) {
            23 -> ResourceDataLoader(wrapped as AssetManager, this, 0)
            24 -> ResourceDataLoader(wrapped as Resources, u.loaderFor(Uri::class.java, AssetFileDescriptor::class.java))
            else -> UriDataLoader(this)
        }
    }
    override fun skip(l: Long): Long {
        val buffer = wrapped as ByteBuffer
        // The skip is clamped to the bytes remaining. With 10 bytes remaining and l = 25, the
        // position advances 10 and 10 is returned.
        val skipped = Math.min(buffer.remaining().toLong(), l).toInt()
        (buffer as Buffer).position(buffer.position() + skipped)
        return skipped.toLong()
    }

    override fun toString(): String {
        return when (type) {
            // Only type 17 has a custom string form.
            17 -> "ContentInfoCompat{" + wrapped +"}"
            else -> super.toString()
        }
    }

    fun applyZoom(f: Float, f2: Float, f3: Float) {
        val wrapper = wrapped as ZoomController
        // Zooming in stops once currentScale reaches maxScale, but zooming out (f < 1) always
        // applies. At max scale, f = 1.2 is ignored and f = 0.8 is applied.
        if (wrapper.currentScale() < wrapper.maxScale || f < 1.0f) {
            wrapper.matrix.postScale(f, f, f2, f3)
            wrapper.applyMatrix()
        }
    }
}
