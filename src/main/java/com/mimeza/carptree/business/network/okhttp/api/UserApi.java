/*
 * Retrofit endpoints for the user account, each returning an RxJava Observable of a BaseResponse.
 * wxLogin sends a LoginRequest body, while refreshToken, getUserInfo and deleteAccount take no
 * arguments, so nothing that identifies the user passes through these methods. deleteAccount's
 * payload is a Boolean rather than a UserResult.
 */
package com.mimeza.carptree.business.network.okhttp.api;

import com.mimeza.carptree.business.network.okhttp.BaseResponse;
import com.mimeza.carptree.business.network.okhttp.request.LoginRequest;
import com.mimeza.carptree.business.network.okhttp.response.UserResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserApi {

    @POST("/user/wxLogin")
    Observable<BaseResponse<UserResult>> wxLogin(@Body LoginRequest loginRequest);

    @POST("/user/refreshToken")
    Observable<BaseResponse<UserResult>> refreshToken();

    @GET("/user/getUserInfo")
    Observable<BaseResponse<UserResult>> getUserInfo();

    @POST("/user/deleteAccount")
    Observable<BaseResponse<Boolean>> deleteAccount();

}
