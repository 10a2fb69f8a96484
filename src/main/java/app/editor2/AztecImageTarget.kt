package app.editor2

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import app.callback.MultiCallback

import media.DrawableUtils

import org.wordpress.aztec.AztecText
import org.wordpress.aztec.glideloader.GlideImageLoader
import org.wordpress.aztec.glideloader.GlideVideoThumbnailLoader

import parser.ParserConfig

import request.LoadRequest
import request.SizeCallback

import target.LoadTarget

/**
 * The constructor fixes kind: 0 for the app's own loader, 1 for the Aztec Glide loader, 2 for
 * video thumbnails. Kind 2 keeps the callback in holder and the loader in obj, the reverse of the
 * image kinds.
 */
public class AztecImageTarget : LoadTarget {
    val kind: Int
    val obj: Any
    val width: Int
    val size: Int
    val holder: Any

    constructor(loader: GlideImageLoader, text: ParserConfig, maxImageWidth: Int, imageWidth: Int) {
        kind = 1
        obj = text
        width = maxImageWidth
        size = imageWidth
        holder = loader
    }

    constructor(text: ParserConfig, maxImageWidth: Int, aztecText: com.mimeza.carptree.ui.view.aztec.GlideImageLoader, imageWidth: Int) {
        kind = 0
        size = imageWidth
        holder = aztecText
        width = maxImageWidth
        obj = text
    }

    constructor(target: GlideVideoThumbnailLoader, callback: MultiCallback, maxImageWidth: Int, imageWidth: Int) {
        kind = 2
        width = maxImageWidth
        size = imageWidth
        holder = callback
        obj = target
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

    private fun removeImageCallback(cb: SizeCallback) {
        // no-op
    }

    private fun removeAztecImageCallback(cb: SizeCallback) {
        // no-op
    }

    private fun removeVideoCallback(cb: SizeCallback) {
        // no-op
    }

    private fun setImageRequest(request: LoadRequest) {
        // no-op
    }

    private fun setAztecImageRequest(request: LoadRequest) {
        // no-op
    }

    private fun setVideoRequest(request: LoadRequest) {
        // no-op
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        when (kind) {
            0 -> {
                val conf = obj as ParserConfig
                // editor must be an AztecText; the failed drawable is scaled to its
                // maxImagesWidth.
                val text = conf.editor as AztecText
                conf.applyDrawable(DrawableUtils.scaleToWidth(text.context, text.drawableFailed, text.maxImagesWidth))
            }
            1 -> {
                val conf = obj as ParserConfig
                val text = conf.editor as AztecText
                conf.applyDrawable(DrawableUtils.scaleToWidth(text.context, text.drawableFailed, text.maxImagesWidth))
            }
            else -> {
                val mc = holder as MultiCallback
                val text = mc.action as AztecText
                DrawableUtils.scaleToWidth(text.context, text.drawableFailed, mc.mode)
            }
        }
    }

    override fun getSize(cb: SizeCallback) {
        when (kind) {
            // Image kinds pass Int.MIN_VALUE as height; video asks for a size-by-size square.
            0 -> cb.onSizeReady(size, Int.MIN_VALUE)
            1 -> cb.onSizeReady(size, Int.MIN_VALUE)
            else -> cb.onSizeReady(size, size)
        }
    }

    override fun setRequest(cb: LoadRequest?) {
        // Nothing is stored, so getRequest always returns null.
        when (kind) {
            0, 1 -> {}
            else -> {}
        }
    }

    override fun removeCallback(cb: SizeCallback) {
        // no-op
    }

    override fun onLoadStarted(f: Drawable?) {
        when (kind) {
            0 -> {
                val conf = obj as ParserConfig
                // With no drawable given, placeholder is used and must be a BitmapDrawable or the
                // cast throws.
                conf.applyDrawable(f ?: conf.placeholder as BitmapDrawable)
            }
            1 -> {
                val conf = obj as ParserConfig
                conf.applyDrawable(f ?: conf.placeholder as BitmapDrawable)
            }
            else -> {
                val callback = holder as MultiCallback
                callback.onDrawableLoaded(f ?: callback.owner as BitmapDrawable)
            }
        }
    }

    override fun getRequest(): LoadRequest? {
        return null
    }

    override fun onLoadCleared(ex: Drawable?) {
        // no-op
    }

    override fun onResourceReady(res: Any?) {
        when (kind) {
            0 -> {
                val origWidth = (res as Bitmap).width
                val text = obj as ParserConfig
                val glideImageLoader = holder as com.mimeza.carptree.ui.view.aztec.GlideImageLoader
                // Only bitmaps narrower than width are scaled up, with height kept in ratio and
                // rounded. A 200x100 bitmap with width 600 becomes 600x300.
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
                    text.applyDrawable(scaledDrawable)
                } else {
                    // BitmapDrawable scales by display density over bitmap density, so at display
                    // density 320 a 480-px bitmap reports 960 px.
                    res.setDensity(160)
                    val drawable = BitmapDrawable(glideImageLoader.context.getResources(), res)
                    text.applyDrawable(drawable)
                }
            }
            1 -> {
                val origWidth = (res as Bitmap).width
                val text = obj as ParserConfig
                val glideImageLoader = holder as GlideImageLoader
                if (origWidth < width) {
                    val scaledDrawable = BitmapDrawable(
                        glideImageLoader.a.getResources(),
                        com.bumptech.glide.e_2.a0(res, width)
                    )
                    text.applyDrawable(scaledDrawable)
                } else {
                    res.setDensity(160)
                    val drawable = BitmapDrawable(glideImageLoader.a.getResources(), res)
                    text.applyDrawable(drawable)
                }
            }
            else -> {
                // Video thumbnails go to the callback instead of a ParserConfig, under the same
                // width rule as images.
                val origWidth = (res as Bitmap).width
                val callback = holder as MultiCallback
                val loader = obj as GlideVideoThumbnailLoader
                if (origWidth < width) {
                    callback.onDrawableLoaded(
                        BitmapDrawable(
                            loader.a.getResources(),
                            com.bumptech.glide.e_2.a0(res, width)
                        )
                    )
                } else {
                    res.setDensity(160)
                    callback.onDrawableLoaded(
                        BitmapDrawable(loader.a.getResources(), res)
                    )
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
