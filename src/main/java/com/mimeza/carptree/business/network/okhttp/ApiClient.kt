/*
 * Exposes one Retrofit service per API interface, each created from HttpNetwork's shared Retrofit
 * instance on first access and then reused for the rest of the process.
 */
package com.mimeza.carptree.business.network.okhttp

import com.mimeza.carptree.business.network.okhttp.api.OrderApi
import com.mimeza.carptree.business.network.okhttp.api.UserApi
import com.mimeza.carptree.business.network.okhttp.api.VipApi

object ApiClient {
    val userApi: UserApi by lazy {
        HttpNetwork.retrofit.create(UserApi::class.java)
    }
    val vipApi: VipApi by lazy {
        HttpNetwork.retrofit.create(VipApi::class.java)
    }
    val orderApi: OrderApi by lazy {
        HttpNetwork.retrofit.create(OrderApi::class.java)
    }
}
