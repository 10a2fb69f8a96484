package app.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WxRegisterReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Register the app with WeChat
        val appId = "YOUR_WECHAT_APP_ID" // 替换为你的 AppID
        WeChatHolder.api.registerApp(appId)
    }
}
