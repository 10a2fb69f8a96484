package com.mimeza.carptree.ui.view.aztec

import android.content.Context
import app.behavior.SchedulerHolder
import app.editor.ErrorConsumer
import app.editor.ImageUrlConsumer
import app.ui.callbacks.MultiActionConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.wordpress.aztec.Html

/**
 * The diary editor's image getter: a picture file that is gone is first restored from its
 * `.imgbackup` copy (off the main thread), then Glide loads it into the editor.
 */
class GlideImageLoader(@JvmField val context: Context) : Html.ImageGetter {
    override fun loadImage(source: String, callbacks: Html.ImageGetter.Callbacks, maxWidth: Int, minWidth: Int) {
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.ioExecutor))
            .doOnNext(MultiActionConsumer(source, 9))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ImageUrlConsumer(source, this, callbacks, maxWidth, minWidth), ErrorConsumer)
    }
}
