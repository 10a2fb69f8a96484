/*
 * The habit's score is seeded from the good/bad flag, and the wheel can then change it. The wheel
 * reads its items through TaggedHolder mode 0, and each selection goes to MultiDispatcher's
 * setScoreFromItem. The finish button (GuideCreateBehaviorClickListener mode 0) and the input's
 * end icon (mode 1) both act on the shared behavior and the content field.
 */
package com.mimeza.carptree.ui.activity

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.common.TaggedHolder
import app.core.bridge.MultiDispatcher
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.GuideCreateBehaviorClickListener
import app.ui.callbacks.GuideCreateBehaviorViewFinder
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.google.android.material.textfield.TextInputLayout
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior

/**
 * Creates one habit during the guide: its text (with an emoji picker on the input's end icon) and
 * its score on a wheel. Extra "KEY_IS_POSITIVE" asks for a good (true) or bad habit. The finish
 * button returns result code 5 with the habit as JSON in extra "behavior".
 */
class GuideCreateBehaviorActivity : BaseActivity() {

    var isPositive = true

    /**
     * One Behavior per screen, changed in place; it is a val, so the object is never replaced.
     */
    val behavior = Behavior()

    /** Score choices shown on the wheel, as "+5" ... "-5". */
    val scoreDescs = arrayOf("+5", "+4", "+3", "+2", "+1", "0", "-1", "-2", "-3", "-4", "-5")

    /** The wheel's items (read by TaggedHolder): the same list as [scoreDescs]. */
    val items: List<String> get() = scoreDescs.asList()

    val finishButton = lazy(GuideCreateBehaviorViewFinder(this, 0))
    val emojiText = lazy(GuideCreateBehaviorViewFinder(this, 1))
    val textInputLayout = lazy(GuideCreateBehaviorViewFinder(this, 2))
    val titleView = lazy(GuideCreateBehaviorViewFinder(this, 4))
    val wheelView = lazy(GuideCreateBehaviorViewFinder(this, 5))

    /**
     * The content field comes from finder index 1, named emojiText, and must be an EditText.
     */
    val contentEditText: EditText get() = emojiText.value as EditText

    /** The text the habit's content is taken from; the same field as [contentEditText]. */
    val originalBehaviorContent: EditText get() = contentEditText

    override fun getLayoutId(): Int = R.layout.activity_guide_create_behavior

    override val pageTitle: String
        get() = getString(R.string.guide_create_behavior_title)

    override fun bindViews() {
        // Without the extra, the screen asks for a good habit.
        isPositive = intent.getBooleanExtra("KEY_IS_POSITIVE", true)
        // The starting score matches the wheel's starting item, +1 or -1, so finishing without
        // turning the wheel still gives the chosen sign.
        behavior.score = if (isPositive) 1 else -1
        (titleView.value as TextView).setText(
            if (isPositive) R.string.guide_create_good_habit else R.string.guide_create_bad_habit
        )
        (wheelView.value as WheelView).run {
            setAdapter(TaggedHolder(this@GuideCreateBehaviorActivity, 0))
            // indexOf finds "+1" at index 4 and "-1" at index 6, so the wheel opens on the
            // smallest score of the chosen sign; this list has 0 at index 5.
            setCurrentItem(scoreDescs.indexOf(if (isPositive) "+1" else "-1"))
            // A new MultiDispatcher bound to this activity is passed by method reference, and each
            // selection hands it the selected index.
            setOnItemSelectedListener(OnItemSelectedListener(MultiDispatcher(this@GuideCreateBehaviorActivity, 0)::setScoreFromItem))
        }
        (finishButton.value as Button).setOnClickListener(GuideCreateBehaviorClickListener(this, 0))
        (textInputLayout.value as TextInputLayout).setEndIconOnClickListener(GuideCreateBehaviorClickListener(this, 1))
    }

    override fun loadData() {
    }
}
