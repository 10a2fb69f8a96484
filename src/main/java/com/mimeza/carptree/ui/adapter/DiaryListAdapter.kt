/*
 * Renders a diary timeline of RecordBehavior rows: a state icon chosen by score sign, a date
 * header when the time changes, the diary HTML as text with image tags removed, and up to three
 * thumbnails. Image sources are pulled from the same HTML by a hand-written attribute scanner.
 * They are then loaded through loadImage, which does its work on a background executor before
 * binding on the main thread.
 */
package com.mimeza.carptree.ui.adapter

import android.os.Build
import android.text.Html
import android.widget.ImageView
import app.listeners.IgnoringErrorConsumer
import app.regex.RegexUtils
import app.schedule.DateUtils
import app.behavior.SchedulerHolder
import app.ui.callbacks.ImageLoadConsumer
import app.ui.callbacks.MultiActionConsumer
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.regex.Pattern

class DiaryListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_diary_list) {

    init {
        AutoSizeUtils.dp2px(App.instance, 101f)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val behavior = item as RecordBehavior
        helper.setImageResource(R.id.item_diary_list_state, if (behavior.score > 0) R.drawable.ic_diary_selected else R.drawable.ic_diary_gray)
        helper.setText(R.id.tv_title, behavior.content)
        // The header appears only where this row's time differs from the previous row's, so data
        // must keep equal times adjacent. The first row compares with 0 and so shows its date
        // unless its time is 0.
        val previousTime: Int = if (helper.layoutPosition <= 0) {
            0
        } else {
            (data[helper.layoutPosition - 1] as RecordBehavior).time
        }
        val nowTime = behavior.time
        if (previousTime != nowTime) {
            helper.setGone(R.id.tv_date, true)
            helper.setText(R.id.tv_date, DateUtils.formatDateSeconds(nowTime))
        } else {
            helper.setGone(R.id.tv_date, false)
        }
        helper.setText(R.id.tv_title, behavior.content)
        // Strips img tags before rendering so pictures appear only in the thumbnail views; the API
        // check picks the non-deprecated fromHtml overload on N and later.
        val noHtmlStr = Pattern.compile("<img.+?>").matcher(behavior.diaryText).replaceAll("")
        helper.setText(R.id.tv_content, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(noHtmlStr, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(noHtmlStr)
        })

        // 解析 img 标签的 src
        val htmlStr: String = behavior.diaryText
        val picList = ArrayList<String>()
        val tags = ArrayList<String>()
        val imgPattern = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE)
        val imgMatcher = imgPattern.matcher(htmlStr)
        while (imgMatcher.find()) {
            tags.add(imgMatcher.group())
        }
        tags.trimToSize()
        for (tag in tags) {
            // Dropping the closing bracket and adding a space lets an unquoted last src end at
            // whitespace; replacing "<img" with a space keeps the anchored patterns off the tag
            // name.
            var imgTag = tag
            if (imgTag.endsWith("/>")) {
                imgTag = imgTag.substring(0, imgTag.length - 2) + " "
            } else if (imgTag.endsWith(">")) {
                imgTag = imgTag.substring(0, imgTag.length - 1) + " "
            }
            imgTag = " " + imgTag.substring(4)
            val len = imgTag.length
            var i = 0
            // Walks the tag one index at a time and treats each returned match as the prefix
            // consumed. Single-quoted, double-quoted and unquoted src values are collected. Other
            // quoted attributes are skipped whole, so the src=x inside alt="a src=x" is not taken.
            // For example, ' alt="a src=x" src='p.png' ' yields only p.png.
            while (i <= len) {
                val text = imgTag.substring(i)
                val matchSingleQuote = RegexUtils.matchPrefix(text, "^src='[^']*'")
                if (matchSingleQuote != null) {
                    val matchLen = matchSingleQuote.length
                    i += matchLen
                    // Drops "src=" and both quotes, so "src='p.png'" becomes "p.png".
                    val target = matchSingleQuote.trim().substring(4).substring(1)
                    picList.add(target.substring(0, target.length - 1))
                    continue
                }
                val matchDoubleQuote = RegexUtils.matchPrefix(text, "^src=\"[^\"]*\"")
                if (matchDoubleQuote != null) {
                    val matchLen = matchDoubleQuote.length
                    i += matchLen
                    val target = matchDoubleQuote.trim().substring(4).substring(1)
                    picList.add(target.substring(0, target.length - 1))
                    continue
                }
                // The unquoted form consumes its trailing whitespace, which trim then removes.
                val matchNoQuote = RegexUtils.matchPrefix(text, "^src=[^\\s]*\\s")
                if (matchNoQuote != null) {
                    val matchLen = matchNoQuote.length
                    i += matchLen
                    picList.add(matchNoQuote.trim().substring(4))
                    continue
                }
                val singleQuoteAttr = RegexUtils.matchPrefix(text, "^[\\w|-]+='[^']*'")
                val singleOrDoubleQuoteAttr = singleQuoteAttr ?: RegexUtils.matchPrefix(text, "^[\\w|-]+=\"[^\"]*\"")
                if (singleOrDoubleQuoteAttr != null) {
                    val matchLen = singleOrDoubleQuoteAttr.length
                    i += matchLen
                    continue
                }
                i++
            }
        }
        picList.trimToSize()
        // One picture uses the single view; two or more use the grid. Two pictures fill slots 1
        // and 3 with slot 2 hidden, three or more fill all slots and ignore the rest, and none
        // hides both views.
        helper.setGone(R.id.item_diary_list_single_pic, picList.size == 1)
        helper.setGone(R.id.item_diary_list_three_pic, picList.size > 1)
        if (picList.isNotEmpty()) {
            if (picList.size == 1) {
                loadImage(picList[0], helper.getView(R.id.item_diary_list_single_pic))
            } else {
                loadImage(picList[0], helper.getView(R.id.item_diary_list_pic_1))
                if (picList.size == 2) {
                    helper.setGone(R.id.item_diary_list_pic_2, false)
                    loadImage(picList[1], helper.getView(R.id.item_diary_list_pic_3))
                } else if (picList.size > 2) {
                    helper.setGone(R.id.item_diary_list_pic_2, true)
                    loadImage(picList[1], helper.getView(R.id.item_diary_list_pic_2))
                    loadImage(picList[2], helper.getView(R.id.item_diary_list_pic_3))
                }
            }
        }
    }

    companion object {
        /**
         * Static, so Java callers can invoke it on the class.
         */
        @JvmStatic
        fun loadImage(source: String, view: ImageView) {
            // Restores a missing picture from its backup on the DB executor, then loads into the view on
            // the main thread; errors go to IgnoringErrorConsumer.
            Observable.just(1)
                    .observeOn(Schedulers.from(SchedulerHolder.executor))
                    .doOnNext(MultiActionConsumer(source, 9))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ImageLoadConsumer(view, source, 1), IgnoringErrorConsumer.INSTANCE)
        }
    }
}
