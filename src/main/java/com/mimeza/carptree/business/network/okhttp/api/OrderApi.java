/*
 * Retrofit endpoint that posts an OrderRequest as the request body to the create-order path. Its
 * Observable emits the server's BaseResponse wrapping a WxPayAppOrderResult, and the call runs
 * once that Observable is subscribed.
 */
package com.mimeza.carptree.business.network.okhttp.api;

import com.mimeza.carptree.business.network.okhttp.BaseResponse;
import com.mimeza.carptree.business.network.okhttp.request.OrderRequest;
import com.mimeza.carptree.business.network.okhttp.response.WxPayAppOrderResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OrderApi {

    @POST("/order/createOrder")
    Observable<BaseResponse<WxPayAppOrderResult>> buyGoods(@Body OrderRequest orderRequest);

}
