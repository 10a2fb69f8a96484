/*
 * Named Long result codes that network responses are compared against: one for success and one for
 * the not-logged-in state.
 */
package com.mimeza.carptree.business.network.okhttp.response

class ResultCode {
    companion object {
        const val SUCCESS = 200L
        const val NOT_LOGIN = 1000L
    }
}
