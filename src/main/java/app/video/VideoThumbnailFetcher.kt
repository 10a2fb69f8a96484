/*
 * Glide data fetcher that turns a video source into a JPEG thumbnail stream. f opens the source
 * with MediaMetadataRetriever, takes a frame, compresses it at quality 90 and passes a
 * ByteArrayInputStream to the callback. cancel sets a volatile flag that f checks between steps,
 * and b closes the stream that f kept.
 */
package app.video

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.readonly.RequestHeaders
import com.bumptech.glide.g_2
import com.bumptech.glide.load.data.d_2
import com.bumptech.glide.load.data.e_2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 视频封面图片获取器
 */
class VideoThumbnailFetcher(
    private val context: Context,
    private val source : String
) : e_2<InputStream> {

    /**
     * Stays null until f finishes, so b has nothing to close after a cancelled or failed fetch.
     */
    private var inputStream: ByteArrayInputStream? = null
    @Volatile
    private var isCancelled: Boolean = false

    override fun b() {
        try {
            inputStream?.close()
        } catch (e: IOException) {
            // 关闭失败时忽略
        }
    }

    override fun cancel() {
        isCancelled = true
    }

    override fun a(): Class<InputStream> = InputStream::class.java

    override fun d(): Int = 2
    override fun f(
        priority: g_2,
        callback: d_2<in InputStream>
    ) {
        val retriever = MediaMetadataRetriever()
        try {
            // 兼容 content://, file://, http/https
            val uri = Uri.parse(source)
            // Schemes starting with http, such as https, go through the URL overload with the
            // shared request headers. Content, file and scheme-less strings use the Context
            // overload.
            if (uri?.scheme?.startsWith("http", ignoreCase = true) == true) {
                retriever.setDataSource(source, RequestHeaders.headers)
            } else {
                retriever.setDataSource(context, uri)
            }
            // 若请求被取消则提前返回
            if (isCancelled) return
            // If no frame can be extracted, the callback gets null, which Glide takes as a failed
            // load.
            val bitmap = retriever.frameAtTime ?: return callback.e(null)
            if (isCancelled) return
            val stream = ByteArrayOutputStream()
            val bytes = stream.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                it.toByteArray()
            }
            if (isCancelled) return
            inputStream = ByteArrayInputStream(bytes)
            callback.e(inputStream)
        } finally {
            // Release runs on every path, including the cancelled returns and any exception thrown
            // by setDataSource.
            retriever.release()
        }
    }
}
