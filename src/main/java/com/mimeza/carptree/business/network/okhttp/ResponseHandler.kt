/*
 * Serves as the flatMap function in convert. A reply whose code equals ResultCode.SUCCESS becomes
 * its payload. Any other reply first passes its code to handleApiError and then becomes an
 * ApiException carrying the code and message.
 */
package com.mimeza.carptree.business.network.okhttp

import app.schedule.ServiceLocator
import com.mimeza.carptree.business.network.okhttp.response.ResultCode

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class ResponseHandler<T> : Function<BaseResponse<out T>, Observable<T>> {

    override fun apply(t: BaseResponse<out T>): Observable<T> {
        return if (t.code == ResultCode.SUCCESS) {
            Observable.just(t.result)
        } else {
            handleApiError(t.code)
            Observable.error(ApiException(t.code, t.msg))
        }
    }

    private  fun handleApiError(code: Long) {
        // Only code 1000 clears the three VIP entries held in ServiceLocator; every other failure
        // code leaves them untouched before the error is emitted.
        if (code == 1000L) {
            ServiceLocator.getInstance().remove("USER_IS_FOREVER_VIP")
            ServiceLocator.getInstance().remove("USER_IS_TEMP_VIP")
            ServiceLocator.getInstance().remove("USER_VIP_TYPE")
        }
    }
}
