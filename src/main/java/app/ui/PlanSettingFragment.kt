/*
 * Shows the guide's aspiration step, where the user names an aspiration, can set a completion date
 * and can use a tag cloud. The aspiration object lives on this fragment, and its startDate is
 * computed once from the current time when the fragment is created. AspirationClickListener fills
 * in the rest and hands the aspiration to GuideActivity. onCreateView builds the binding that
 * initViews and the listeners read with !!, so it must run first.
 */
package app.ui

import com.mimeza.carptree.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.adapter.AspirationTagsAdapter
import app.editor.EditorBinding
import app.popup.listener.ActionDispatcher
import app.schedule.DateUtils
import app.views.ViewLookup
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.moxun.tagcloudlib.view.TagCloudView

class PlanSettingFragment : BaseFragment() {

    /**
     * AspirationClickListener multiplies this by 1000 to get the picker's start value in
     * milliseconds, so it is held in seconds.
     */
    val startDate = DateUtils.startOfDaySeconds(System.currentTimeMillis())
    val aspiration = OriginalAspiration().apply {
        this.startDate = this@PlanSettingFragment.startDate
    }
    /**
     * lazy defers building the tags adapter until initViews first reads it.
     */
    private val tagAdapter by lazy {
        AspirationTagsAdapter(this)
    }
    var binding: EditorBinding? = null


    override fun loadData() {

    }

    override fun initViews() {
        binding!!.run {
            // Type 0 on the date radio opens the date picker, and type 1 on the next button
            // validates the input and moves on.
            dateRadio.setOnClickListener(AspirationClickListener(this@PlanSettingFragment, 0))
            nextButton.setOnClickListener(AspirationClickListener(this@PlanSettingFragment, 1))
            // The name field starts with a default string, so the empty-name check fires only
            // after the user clears it.
            nameEdit.setText(R.string.guide_aspiration_default)
            tagAdapter.itemClickListener = ActionDispatcher(this@PlanSettingFragment, 13)
            tagCloud.setAdapter(tagAdapter)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_plan_setting, container, false)
        // Remembers which required child view is being looked up, for the error message
        var missingId = R.id.guide_next_button
        val button = ViewLookup.findView(R.id.guide_next_button, view) as Button?
        if (button != null) {
            missingId = R.id.aspiration_name_edit
            val nameText = ViewLookup.findView(R.id.aspiration_name_edit, view) as TextInputEditText?
            if (nameText != null) {
                missingId = R.id.rb_plan_date
                val dateRadio = ViewLookup.findView(R.id.rb_plan_date, view) as RadioButton?
                if (dateRadio != null) {
                    missingId = R.id.radio_group_plan
                    // The radio group, the no-date radio and the input layout are only checked for
                    // presence and are not stored in the binding.
                    if (ViewLookup.findView(R.id.radio_group_plan, view) as RadioGroup? != null) {
                        missingId = R.id.radio_no_date
                        if (ViewLookup.findView(R.id.radio_no_date, view) as RadioButton? != null) {
                            missingId = R.id.tag_cloud
                            val tagCloud = ViewLookup.findView(R.id.tag_cloud, view) as TagCloudView?
                            if (tagCloud != null) {
                                missingId = R.id.text_input_aspiration
                                if (ViewLookup.findView(R.id.text_input_aspiration, view) as TextInputLayout? != null) {
                                    // This cast assumes the layout's root is a LinearLayout, and
                                    // any other root type throws ClassCastException.
                                    val root = view as LinearLayout
                                    binding = EditorBinding(root, button, nameText, dateRadio, tagCloud)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
