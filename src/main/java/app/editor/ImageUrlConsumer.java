/*
 * Loads the image at the stored URL as a Bitmap through Glide whenever the consumer receives a
 * value, using the Context held by the image loader. The result goes to an AztecImageTarget built
 * from the stored callbacks, width limits and loader. All inputs are fixed at construction, so
 * each instance serves exactly one URL.
 */
package app.editor;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mimeza.carptree.ui.view.aztec.GlideImageLoader;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

import org.wordpress.aztec.Html;

public final class ImageUrlConsumer implements Consumer {

    public final String url;

    public final GlideImageLoader imageLoader;

    public final Html.ImageGetter.Callbacks callbacks;

    public final int maxWidth;

    public final int minWidth;

    public ImageUrlConsumer(String url, GlideImageLoader imageLoader, Html.ImageGetter.Callbacks callbacks, int maxWidth, int minWidth) {
        this.url = url;
        this.imageLoader = imageLoader;
        this.callbacks = callbacks;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    @Override
    public final void accept(Object obj) {
        ((Number) obj).intValue();
        // A null URL throws NullPointerException here, before any Glide request is built.
        Objects.requireNonNull(this.url);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this.imageLoader.context).asBitmap().load(this.url);
        // Glide loads at maxWidth; pictures narrower than minWidth are scaled up.
        requestBuilder.into(new AztecImageTarget(this.callbacks, this.minWidth, this.imageLoader, this.maxWidth));
    }
}
