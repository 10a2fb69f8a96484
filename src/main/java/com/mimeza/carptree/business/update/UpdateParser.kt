/*
 * Converts a JSON update response into an UpdateEntity for XUpdate. Gson reads it into
 * UpdateParseResult and its fields are copied over one by one. isAsyncParser returns false, so
 * parsing runs synchronously and the callback overload does nothing.
 */
package com.mimeza.carptree.business.update

import com.google.gson.Gson
import com.xuexiang.xupdate.entity.UpdateEntity
import com.xuexiang.xupdate.listener.IUpdateParseCallback
import com.xuexiang.xupdate.proxy.IUpdateParser

class UpdateParser : IUpdateParser {
    override fun parseJson(json: String): UpdateEntity? {
        val result = Gson().fromJson(json, UpdateParseResult::class.java)
        return UpdateEntity()
            .setHasUpdate(result.versionCode > 45)
            .setIsIgnorable(result.isIsIgnorable)
            .setVersionCode(result.versionCode)
            .setVersionName(result.versionName)
            .setUpdateContent(result.updateContent)
            .setDownloadUrl(result.downloadUrl)
            .setSize(result.size)
    }

    override fun parseJson(json: String?, callback: IUpdateParseCallback?) {
        //No op
    }

    override fun isAsyncParser(): Boolean {
        return false;
    }
}
