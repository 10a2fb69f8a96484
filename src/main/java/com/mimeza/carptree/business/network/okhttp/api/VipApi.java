/*
 * Retrofit GET endpoint whose Observable emits a BaseResponse wrapping the list of VipGoods
 * returned by the server.
 */
package com.mimeza.carptree.business.network.okhttp.api;

import com.mimeza.carptree.business.network.okhttp.BaseResponse;
import com.mimeza.carptree.business.network.okhttp.response.VipGoods;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface VipApi {

    @GET("/vip/getGoods")
    Observable<BaseResponse<List<VipGoods>>> getVipGoods();

}
