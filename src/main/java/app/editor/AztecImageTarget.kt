/*
 * Adapts a Glide bitmap load to the Aztec editor's image callbacks. Glide asks getSize for the
 * target size, reports the start and any failure, and hands the decoded bitmap to onResourceReady,
 * which wraps it in a BitmapDrawable and passes it to the callbacks. Behaviour is chosen by kind,
 * and the only constructor sets it to 0; every when has work only for 0, so other kinds do
 * nothing. Lifecycle, request and callback-removal hooks are empty, so the target holds no state
 * beyond its constructor arguments.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics

import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import org.wordpress.aztec.Html

/**
 * The Glide target of the app's own loader (kind 0): it loads at maxWidth and scales pictures
 * narrower than minWidth up, then hands them to the editor's callbacks.
 */
public class AztecImageTarget : Target<Bitmap> {
    /**
     * Selects the branch in each when; 0 is the only value the constructor assigns.
     */
    val kind: Int
    /**
     * Holds the Html.ImageGetter.Callbacks as Any, cast back in each kind-0 branch.
     */
    val obj: Any
    /**
     * Holds the minimum width in pixels; narrower bitmaps are scaled up to it.
     */
    val width: Int
    /**
     * Holds the maxWidth handed to Glide as the requested width.
     */
    val size: Int
    /**
     * Holds the GlideImageLoader, used only for its context's resources.
     */
    val holder: Any

    constructor(callbacks: Html.ImageGetter.Callbacks, minWidth: Int, imageLoader: com.mimeza.carptree.ui.view.aztec.GlideImageLoader, maxWidth: Int) {
        kind = 0
        size = maxWidth
        holder = imageLoader
        width = minWidth
        obj = callbacks
    }

    private fun startImage() {
        // no-op
    }

    private fun startAztecImage() {
        // no-op
    }

    private fun startVideo() {
        // no-op
    }

    private fun loadStartedImage(placeholder: Drawable) {
        // no-op
    }

    private fun loadStartedAztecImage(placeholder: Drawable) {
        // no-op
    }

    private fun loadStartedVideo(placeholder: Drawable) {
        // no-op
    }

    private fun stopImage() {
        // no-op
    }

    private fun stopAztecImage() {
        // no-op
    }

    private fun stopVideo() {
        // no-op
    }

    private fun destroyImage() {
        // no-op
    }

    private fun destroyAztecImage() {
        // no-op
    }

    private fun destroyVideo() {
        // no-op
    }

    private fun removeImageCallback(cb: SizeReadyCallback) {
        // no-op
    }

    private fun removeAztecImageCallback(cb: SizeReadyCallback) {
        // no-op
    }

    private fun removeVideoCallback(cb: SizeReadyCallback) {
        // no-op
    }

    private fun setImageRequest(request: Request) {
        // no-op
    }

    private fun setAztecImageRequest(request: Request) {
        // no-op
    }

    private fun setVideoRequest(request: Request) {
        // no-op
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        when (kind) {
            0 -> {
                val callbacks = obj as Html.ImageGetter.Callbacks
                // The editor shows its failed drawable, scaled to its maxImagesWidth.
                callbacks.onImageFailed()
            }
        }
    }

    override fun getSize(cb: SizeReadyCallback) {
        when (kind) {
            // SIZE_ORIGINAL as height keeps the aspect ratio.
            0 -> cb.onSizeReady(size, Target.SIZE_ORIGINAL)
        }
    }

    /**
     * Both branches are empty, so the request Glide passes is not kept.
     */
    override fun setRequest(request: Request?) {
        when (kind) {
            0, 1 -> {}
            else -> {}
        }
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        // no-op
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        when (kind) {
            0 -> {
                val callbacks = obj as Html.ImageGetter.Callbacks
                // With no drawable given, the editor shows its loading drawable.
                callbacks.onImageLoading(placeholder)
            }
        }
    }

    override fun getRequest(): Request? {
        return null
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // no-op
    }

    override fun onResourceReady(res: Bitmap, transition: Transition<in Bitmap>?) {
        when (kind) {
            0 -> {
                val origWidth = res.width
                val callbacks = obj as Html.ImageGetter.Callbacks
                val glideImageLoader = holder as com.mimeza.carptree.ui.view.aztec.GlideImageLoader
                // Scales up keeping the aspect ratio and rounds the height: a 200x150 bitmap with
                // width 400 gives rint(150 / 200 * 400) = 300, so the drawable is 400x300.
                if (origWidth < width) {
                    val scaledDrawable = BitmapDrawable(
                        glideImageLoader.context.getResources(),
                        Bitmap.createScaledBitmap(
                            res,
                            width,
                            Math.rint((res.height.toFloat() / res.width * width).toDouble()).toInt(),
                            true
                        )
                    )
                    callbacks.onImageLoaded(scaledDrawable)
                } else {
                    // Marks the bitmap as 160 dpi, so the BitmapDrawable, which takes the screen
                    // density from the resources, reports an intrinsic size scaled to that screen:
                    // 600 px wide at 480 dpi becomes 1800.
                    res.setDensity(DisplayMetrics.DENSITY_DEFAULT)
                    val drawable = BitmapDrawable(glideImageLoader.context.getResources(), res)
                    callbacks.onImageLoaded(drawable)
                }
            }
        }
    }

    override fun onDestroy() {
        // no-op
    }

    override fun onStart() {
        // no-op
    }

    override fun onStop() {
        // no-op
    }

}
