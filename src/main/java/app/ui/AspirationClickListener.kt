package app.ui

import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatTextView
import app.util.BundleFactory
import com.airbnb.lottie.LottieAnimationView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.GuideActivity
import com.google.android.material.textfield.TextInputEditText
import com.hjq.toast.Toaster

/**
 * Click handler for the plan screen. clickType 0 opens the completion-date picker; any other value
 * validates the form and moves the guide to the next step.
 */
class AspirationClickListener(fragment: PlanSettingFragment, clickType: Int) :
    View.OnClickListener {
    val clickType: Int
    val fragment: PlanSettingFragment

    init {
        this.clickType = clickType
        this.fragment = fragment
    }

    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                // The stored date is in seconds and the picker takes milliseconds, so
                // 1,700,000,000 becomes 1,700,000,000,000. Zero means no date has been picked yet,
                // so the picker opens on the start of today.
                val dateDetail: Long = fragment.aspiration.planCompleteDate * 1000L
                val date = if (dateDetail == 0L) {
                    fragment.startDate * 1000L
                } else {
                    dateDetail
                }
                val bundle = BundleFactory.newBundle()
                DatePickerDialogFragment().run {
                    bundle.putLong("selectTime", date)
                    arguments = bundle
                    // The picked time is converted back to seconds, dropping the milliseconds. The
                    // radio is checked, so picking a date also selects the dated option.
                    selectedDateCallback = { time: Long ->
                        fragment.aspiration.planCompleteDate = (time / 1000).toInt()
                        (fragment.binding!!.viewC as RadioButton).isChecked = true
                    }
                    show(fragment.childFragmentManager, "endDate")
                    return
                }
            }

            else -> {
                (fragment.binding!!.viewB as TextInputEditText).getText().toString().run {
                    // An empty name stops here with a toast and leaves the aspiration unchanged.
                    if (isEmpty()) {
                        fragment.getString(2132017821).takeIf {
                            it.isNotEmpty()
                        }?.let { Toaster.show(it) }
                        return
                    }
                    val checked = (fragment.binding!!.viewC as RadioButton).isChecked
                    // Only the dated option needs a date, and that date must not be earlier than
                    // the start date.
                    if (checked) {
                        if (fragment.aspiration.planCompleteDate == 0) {
                            fragment.getString(2132017832)
                                .takeIf { it.isNotEmpty() }?.let { Toaster.show(it) }
                            return
                        } else if (fragment.aspiration.planCompleteDate < fragment.aspiration.startDate) {
                            fragment.getString(2132017782)
                                .takeIf { it.isNotEmpty() }?.let { Toaster.show(it) }
                            return
                        }
                    }
                    // When the radio is unchecked, any date picked earlier is cleared, so it is
                    // not saved.
                    fragment.aspiration.planCompleteDate = if (checked) fragment.aspiration.planCompleteDate else 0
                    fragment.aspiration.name = this
                }
                (fragment.requireActivity() as GuideActivity).originalAspiration = fragment.aspiration
                (fragment.requireActivity() as GuideActivity).run {
                    startTextAnimation()
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.fragment, BehaviorSelectFragment())
                    transaction.commitAllowingStateLoss()
                    (binding.viewA as LottieAnimationView).let {
                        // The animation range starts at the current progress and ends at 0.66, so
                        // this step continues from where the last one stopped.
                        it.setMinProgress(it.progress)
                        it.setMaxProgress(0.66f)
                        it.playAnimation()
                    }
                    (binding.captionView as AppCompatTextView).text = getString(2132017524)
                }
            }
        }
    }
}
