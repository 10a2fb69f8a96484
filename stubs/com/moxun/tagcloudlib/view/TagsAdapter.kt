// Stand-in for tagcloudlib's TagsAdapter (not served here): supplies the tag views of a TagCloudView.
package com.moxun.tagcloudlib.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class TagsAdapter {
    abstract fun getCount(): Int

    abstract fun getView(context: Context, position: Int, parent: ViewGroup): View
}
