/*
 * Runs one small task on whichever thread executes it, chosen by kind, with target and payload
 * cast to the types that kind needs. Kind 1 renders an emoji into the view's bitmap. The other
 * kinds deliver a typeface, forward a job to JobInfoSchedulerService, schedule a GreetingTask on
 * the main thread, or set tags on views for a BillingResult.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.Spanned
import android.text.StaticLayout
import android.view.View
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.emoji2.emojipicker.EmojiView
import androidx.emoji2.text.h_2
import androidx.profileinstaller.ProfileInstallerInitializer
import app.billing.BillingResult
import app.compat.GreetingTask
import app.compat.MainHandlers
import app.emoji.EmojiLayoutUtils
import app.emoji.EmojiVariantCache
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import java.util.Random

/**
 * Runs one of several small tasks chosen by [kind], using [target] and [payload] as its inputs.
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            // The typeface may be null and is passed on as it is.
            0 -> (target as FontResultCallback).onFontRetrieved(payload as Typeface?)
            1 -> {
                val view = payload as EmojiView
                val emoji = target as CharSequence?
                val bitmap = view.c
                // A null emoji only clears the bitmap to transparent and does not invalidate the
                // view. An emoji that differs from view.d skips drawing but still invalidates.
                if (emoji != null) {
                    // Only draw if the view still shows this emoji
                    if (emoji == view.d) {
                        val processed: CharSequence = if (EmojiPickerView.l) {
                            h_2.a().f(emoji, 0, emoji.length) ?: emoji
                        } else {
                            emoji
                        }
                        // When view.a is set, the variant cache must already be loaded, or this
                        // throws IllegalStateException.
                        val hasVariants = if (view.a) {
                            val variants = EmojiVariantCache.variants
                                ?: throw IllegalStateException("BundledEmojiListLoader.load is not called or complete")
                            variants.containsKey(emoji)
                        } else {
                            false
                        }
                        bitmap.eraseColor(0)
                        val canvas = Canvas(bitmap)
                        val paint = view.b
                        // Spanned text goes through a centered layout as wide as the canvas, while
                        // plain text is centered by hand.
                        if (processed is Spanned) {
                            val width = canvas.width
                            (if (Build.VERSION.SDK_INT >= 23) EmojiLayoutUtils.createLayout(processed, paint, width)
                            else StaticLayout(
                                processed, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
                            )).draw(canvas)
                        } else {
                            // Example: a 100 px canvas with 60 px of text starts the text at x =
                            // 20. Placing the baseline at minus fontMetrics.top puts the top of
                            // the tallest glyphs at y = 0.
                            val textWidth = paint.measureText(processed, 0, processed.length)
                            canvas.drawText(
                                processed, 0, processed.length, (canvas.width - textWidth) / 2,
                                -paint.fontMetrics.top, paint
                            )
                        }
                        if (hasVariants) {
                            // Indicator in the bottom-right corner
                            var indicator: Drawable? = null
                            val drawable = view.context.getDrawable(2131231403)
                            if (drawable != null) {
                                val width = canvas.width
                                val height = canvas.height
                                val indicatorWidth = view.context.resources.getDimensionPixelSize(2131166055)
                                val indicatorHeight = view.context.resources.getDimensionPixelSize(2131166054)
                                // Example: on a 100 by 100 canvas with a 24 by 24 indicator, the
                                // bounds are Rect(76, 76, 100, 100).
                                drawable.setBounds(
                                    Rect(width - indicatorWidth, height - indicatorHeight, width, height)
                                )
                                indicator = drawable
                            }
                            indicator!!.draw(canvas)
                        }
                        // The content description is set only when this emoji was drawn.
                        view.contentDescription = emoji
                    }
                    view.invalidate()
                } else {
                    bitmap.eraseColor(0)
                }
            }
            2 -> JobInfoSchedulerService.a(target as JobInfoSchedulerService, payload as JobParameters)
            3 -> {
                // From API 28 an async main-thread handler is used; below that, a plain handler on
                // the main looper.
                val handler = if (Build.VERSION.SDK_INT >= 28) MainHandlers.createAsync(Looper.getMainLooper())
                else Handler(Looper.getMainLooper())
                // The delay is 0 to 999 ms, so the greeting runs 5000 to 5999 ms after this.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(GreetingTask(payload as Context, 0), (delay + 5000).toLong())
            }
            else -> {
                val owner = target as BillingResult
                val views = payload as Array<View>
                // A key of -1 turns off that step. With both keys set, each view gets the current
                // nanoTime under one key and null under the other.
                if (owner.timestampTagKey != -1) {
                    for (view in views) {
                        view.setTag(owner.timestampTagKey, System.nanoTime())
                    }
                }
                if (owner.clearTagKey != -1) {
                    for (view in views) {
                        view.setTag(owner.clearTagKey, null)
                    }
                }
            }
        }
    }
}
