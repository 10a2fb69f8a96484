/*
 * Holds two lateinit fields; reading either one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package app.wechat

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The WeChat API that App.initSdks registers.
 */
object WeChatHolder {
    lateinit var context: Context
    lateinit var api: IWXAPI
}
