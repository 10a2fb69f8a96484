/*
 * Looks up every view of the reminder screen once, when the binding is constructed, and keeps each
 * one in a read-only field; inflate() creates the layout and wraps it. Every id must exist in the
 * layout, because a null from findViewById fails the non-null property type as soon as the binding
 * is built.
 */
package com.mimeza.carptree.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R

/**
 * Hand-written view binding of layout activity_behavior_reminder.
 */
class ActivityBehaviorReminderBinding(val root: View) {
    val titleInput: EditText = root.findViewById(R.id.title_input)
    val startTimeText: TextView = root.findViewById(R.id.start_time_text)
    /**
     * One box per weekday, Monday first, each read on its own.
     */
    val mondayCheck: CheckBox = root.findViewById(R.id.monday_check)
    val tuesdayCheck: CheckBox = root.findViewById(R.id.tuesday_check)
    val wednesdayCheck: CheckBox = root.findViewById(R.id.wednesday_check)
    val thursdayCheck: CheckBox = root.findViewById(R.id.thursday_check)
    val fridayCheck: CheckBox = root.findViewById(R.id.friday_check)
    val saturdayCheck: CheckBox = root.findViewById(R.id.saturday_check)
    val sundayCheck: CheckBox = root.findViewById(R.id.sunday_check)
    val addButton: Button = root.findViewById(R.id.add_button)
    /**
     * The list view keeps its layout id recyclerView, unlike the snake_case ids above.
     */
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        // With a null parent, the root's layout attributes from XML are not applied, and the
        // caller must attach root to the window itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBehaviorReminderBinding =
            ActivityBehaviorReminderBinding(inflater.inflate(R.layout.activity_behavior_reminder, null, false))
    }
}
