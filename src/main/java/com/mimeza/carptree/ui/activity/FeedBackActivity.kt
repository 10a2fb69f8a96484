/*
 * A form screen with three lazily found views. Only the send button gets a listener; it is
 * DispatchingClickListener mode 5, given the activity so it can reach the contact and content
 * views. The page loads nothing.
 */
package com.mimeza.carptree.ui.activity

import android.widget.Button
import app.schedule.DispatchingClickListener
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.FeedBackViewFinder
import com.mimeza.carptree.R

/** Feedback page: the contact and the message are sent by mail (DispatchingClickListener kind 5). */
class FeedBackActivity : BaseActivity() {
    val sendButton = lazy(FeedBackViewFinder(this, 0))
    val contactView = lazy(FeedBackViewFinder(this, 1))
    val contentView = lazy(FeedBackViewFinder(this, 2))

    override fun getLayoutId() = R.layout.activity_feed_back

    override val pageTitle: String
        get() = getString(R.string.feed_back)

    override fun bindViews() {
        (sendButton.value as Button).setOnClickListener(DispatchingClickListener(this, 5))
    }

    override fun loadData() {
    }
}
