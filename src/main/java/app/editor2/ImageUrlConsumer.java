package app.editor2;

import app.backup2.AppUtils;

import com.bumptech.glide.k_2;
import com.mimeza.carptree.ui.view.aztec.GlideImageLoader;

import io.reactivex.rxjava3.functions.Consumer;

import parser.ParserConfig;

/**
 * Each emission starts a Glide load of url into an AztecImageTarget bounded by maxWidth and
 * minWidth.
 */
public final class ImageUrlConsumer implements Consumer {

    public final String url;

    public final GlideImageLoader imageLoader;

    public final ParserConfig parserConfig;

    public final int maxWidth;

    public final int minWidth;

    public ImageUrlConsumer(String str, GlideImageLoader glideImageLoader, ParserConfig parserConfig, int maxWidth, int minWidth) {
        this.url = str;
        this.imageLoader = glideImageLoader;
        this.parserConfig = parserConfig;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    @Override
    public final void accept(Object obj) {
        ((Number) obj).intValue();
        String str = this.url;
        AppUtils.checkNotNull(str);
        GlideImageLoader glideImageLoader = this.imageLoader;
        k_2 requestBuilder = com.bumptech.glide.b_2.e(glideImageLoader.context).i().z(str);
        requestBuilder.y(new AztecImageTarget(this.parserConfig, this.maxWidth, glideImageLoader, this.minWidth), requestBuilder);
    }
}
