/*
 * Envelope of a server reply: status code, message and the payload ResponseHandler unwraps.
 */
package com.mimeza.carptree.business.network.okhttp

data class BaseResponse<T>(val code: Long, val msg: String, val result: T)
