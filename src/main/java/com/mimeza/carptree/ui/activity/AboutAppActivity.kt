package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.callbacks.AboutAppClickListener
import app.ui.callbacks.AboutAppViewFinder
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R
import java.util.Calendar

class AboutAppActivity : BaseActivity(1) {

    override fun getLayoutId(): Int = R.layout.a_about

    private val aboutFirstItem: TextView by lazy(AboutAppViewFinder(this, 1))

    private val aboutSecondItem: TextView by lazy(AboutAppViewFinder(this, 8))

    private val aboutTextItem: TextView by lazy(AboutAppViewFinder(this, 9))

    private val copyrightText: TextView by lazy(AboutAppViewFinder(this, 7))

    private val hiddenNoticeView: TextView by lazy(AboutAppViewFinder(this, 6))

    private val aboutThirdItem: LinearLayout by lazy(AboutAppViewFinder(this, 2))

    private val aboutFourthItem: LinearLayout by lazy(AboutAppViewFinder(this, 0))

    private val aboutFifthItem: LinearLayout by lazy(AboutAppViewFinder(this, 4))

    private val aboutSeventhItem: LinearLayout by lazy(AboutAppViewFinder(this, 3))

    private val aboutSixthItem: View by lazy(AboutAppViewFinder(this, 5))

    override val pageTitle: String
        get() = getString(R.string.common_text_about)

    override fun loadData() {
    }

    override fun bindViews() {
        // Each row gets its own listener instance, and the integer is the only thing that tells
        // the instances apart, so changing a number changes the action a row triggers.
        aboutSecondItem.setOnClickListener(AboutAppClickListener(this, 0))
        aboutTextItem.setOnClickListener(AboutAppClickListener(this, 1))
        aboutFourthItem.setOnClickListener(AboutAppClickListener(this, 2))
        aboutFifthItem.setOnClickListener(AboutAppClickListener(this, 3))
        aboutSeventhItem.setOnClickListener(AboutAppClickListener(this, 4))
        aboutThirdItem.setOnClickListener(AboutAppClickListener(this, 5))
        // The year is read from the device clock each time the page is bound and passed as the
        // format argument of app_copyright, so the text follows the current year.
        copyrightText.text = getString(R.string.app_copyright, Calendar.getInstance().get(Calendar.YEAR))
        // The view is set to GONE rather than INVISIBLE, so an empty about_signature leaves no
        // blank gap in the layout.
        hiddenNoticeView.visibility = if (getString(R.string.about_signature).isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
