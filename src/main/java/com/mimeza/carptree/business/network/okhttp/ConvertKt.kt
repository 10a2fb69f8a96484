/*
 * Extension functions that turn Retrofit observables into streams ready for the UI. convert
 * unwraps a BaseResponse through ResponseHandler, request also subscribes on the IO scheduler and
 * delivers on the Android main thread, and the NoConvert variants skip unwrapping for replies that
 * are not a BaseResponse. The LifecycleOwner overloads wrap the stream with AutoDispose so the
 * subscription ends with the owner's lifecycle.
 */
@file:JvmName("ConvertKt")

package com.mimeza.carptree.business.network.okhttp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import autodispose2.AutoDispose
import autodispose2.ObservableSubscribeProxy

/**
 * With no event given, AutoDispose disposes at the event matching the one the subscription began
 * in, e.g. subscribed in ON_START means disposed at ON_STOP.
 */
fun <T> Observable<T>.bindToLifecycle(provider: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(provider)))
}

fun <T> Observable<T>.bindUntilDestroy(provider: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(provider, Lifecycle.Event.ON_DESTROY)))
}

fun <T> Observable<BaseResponse<T>>.convert(): Observable<T> {
    return this.flatMap(ResponseHandler())
}

fun <T> Observable<BaseResponse<T>>.request(): Observable<T> {
    return this.convert().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.requestNoConvert(): Observable<T> {
    return this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}


/**
 * Unlike requestNoConvert below, this stays subscribed until ON_DESTROY whatever state the owner
 * was in.
 */
fun <T> Observable<BaseResponse<T>>.request(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.request().to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
}

fun <T> Observable<T>.requestNoConvert(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T> {
    return this.requestNoConvert().to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
}
