/*
 * Acts as three kinds of callback, each bound to one activity type through target. It is a wheel
 * adapter over a GuideCreateBehaviorActivity's items list, a date listener that sets an
 * OriginalAspirationSetActivity's start date, and a handler that copies a picked picture and
 * inserts it into a BehaviorDiaryActivity's editor. Every member casts target to the type it
 * needs, so each holder works only with the activity it was built for.
 */
package app.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.DisplayMetrics
import app.schedule.PictureFolder
import app.behavior.SchedulerHolder
import app.schedule.DateUtils
import app.ui.callbacks.ErrorHandlers
import app.ui.callbacks.MultiActionConsumer
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.contrarywind.adapter.WheelAdapter
import datepicker.DateSelectedListener
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Random
import kotlin.jvm.internal.Ref
import org.wordpress.aztec.AztecAttributes

/**
 * Multi-purpose callback holder; [tag] selects the behaviour of the switching members
 * and [target] is the object they work on.
 */
class TaggedHolder : DateSelectedListener, WheelAdapter<String> {

    @JvmField
    val tag: Int

    /**
     * Because each member casts this value, a target of another type makes that member throw
     * ClassCastException.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, tag: Int) {
        this.tag = tag
        this.target = target
    }

    override fun getItemsCount(): Int {
        // Read live from the activity, so later changes to items show on the next call.
        return (target as GuideCreateBehaviorActivity).items.size
    }

    /**
     * Position must lie within 0 until items.size, or the list access throws.
     */
    override fun getItem(position: Int): String {
        val activity = target as GuideCreateBehaviorActivity
        return activity.items[position]
    }

    /**
     * Gives the first match for duplicates and -1 when the string is absent.
     */
    override fun indexOf(o: String): Int = (target as GuideCreateBehaviorActivity).items.indexOf(o)

    override fun onDateSelected(date: Long) {
        // The rounded value is both compared with maxDate and stored, so both must be in the same
        // unit.
        val roundedDate = DateUtils.startOfDaySeconds(date)
        val activity = target as OriginalAspirationSetActivity
        // Strictly greater, so a date equal to maxDate is accepted.
        if (roundedDate > activity.maxDate) {
            val msg = activity.getString(R.string.start_date_after_limit)
            // With an empty message no toast is shown, and the date is still rejected.
            if (msg.isNotEmpty()) {
                Toaster.show(msg)
            }
        } else {
            activity.aspiration.startDate = roundedDate
            activity.getStartDateText().text = DateUtils.formatDateSeconds(roundedDate)
        }
    }

    /** Tag 8: the picture picked for the diary (a content Uri) goes into the editor at the cursor. */
    fun insertImages(result: ArrayList<*>) {
        val behaviorDiaryActivity = target as BehaviorDiaryActivity
        if (!result.isEmpty()) {
            // A shared holder, so MultiActionConsumer can read the same path.
            val imagePath = Ref.ObjectRef<String>()
            // The picked picture is copied into the app's pictures folder; the diary keeps that path.
            val file = File(PictureFolder.backupPath, "IMG_${System.currentTimeMillis()}.jpg").apply { parentFile?.mkdirs() }
            // Only the first result is used; if openInputStream returns null, the !! throws. Both
            // streams are closed by use.
            behaviorDiaryActivity.contentResolver.openInputStream(result[0] as Uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            imagePath.element = file.path
            // The backup copy is written on the io executor while the picture is inserted.
            Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.ioExecutor))
                .doOnNext(MultiActionConsumer(imagePath, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ErrorHandlers.logNext, ErrorHandlers.LOG_ERROR)
            val options = BitmapFactory.Options()
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT
            // Returns null if the file cannot be decoded, which skips the scaling below.
            var bitmap = BitmapFactory.decodeFile(imagePath.element, options)
            val width = behaviorDiaryActivity.getEditor().maxImagesWidth
            if (bitmap != null && bitmap.width > width) {
                // Keeps the aspect ratio: a 800x600 picture with a 400 limit gives scale 0.5 and
                // 400x300.
                val scale = width.toFloat() / bitmap.width
                bitmap = Bitmap.createScaledBitmap(bitmap, width, (bitmap.height * scale).toInt(), true)
            }
            val attributes = AztecAttributes()
            attributes.setValue("src", imagePath.element)
            // The id is a non-negative int below Int.MAX_VALUE, and two images can get the same
            // one.
            attributes.setValue("id", Random().nextInt(Int.MAX_VALUE).toString())
            behaviorDiaryActivity.getEditor().insertImage(BitmapDrawable(behaviorDiaryActivity.resources, bitmap), attributes)
        }
    }
}
