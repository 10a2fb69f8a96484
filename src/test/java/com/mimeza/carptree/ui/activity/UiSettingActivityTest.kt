/*
 * Checks the UI settings screen against PreferenceStore: each switch click must write its boolean
 * under its key, and a freshly started activity must show the stored values. The second test taps
 * the follow-system row and compares the message of the AlertDialog it opens.
 */
package com.mimeza.carptree.ui.activity

import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import app.schedule.PreferenceStore
import com.google.android.material.materialswitch.MaterialSwitch
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UiSettingActivityTest {
    @Before
    fun setUp() = Screens.freshInstall()

    private fun start() = Robolectric.buildActivity(UiSettingActivity::class.java).setup().get()

    @Test
    fun eachSwitchStoresItsSettingAndShowsItAgain() {
        // Each triple is the switch view, its preference key and the state the switch shows on a
        // fresh install.
        val switches = listOf(
            Triple(R.id.use_system_color, "USE_DYNAMIC_COLORS", false),
            Triple(R.id.default_open_extra, "SHOW_DIARY_SNACK_BAR", true),
            Triple(R.id.sap_keyboard, "HIDE_EDIT_TOOLBAR_WHEN_KEYBOARD_HIDE", true),
            Triple(R.id.show_go_fish_when_complete, "SHOW_FISH_WHEN_RECORD_BEHAVIOR", false),
            Triple(R.id.show_record_bubble, "SHOW_TREE_BUBBLE", true),
            Triple(R.id.play_tone_when_record_complete, "PLAY_TONE_WHEN_RECORD", true),
        )
        val first = start()
        val shown = switches.map { (id, key, _) ->
            val switch = first.findViewById<MaterialSwitch>(id)
            val before = switch.isChecked
            switch.performClick()
            // The stored value is read with the old state as fallback, so a key that was never
            // written reads unchanged and fails the flipped expectation.
            before to PreferenceStore.prefs.getBoolean(key, before)
        }
        assertEquals(switches.map { it.third to !it.third }, shown)

        // A second activity loads the stored values anew, and every switch must show the flipped
        // state.
        val again = start()
        assertEquals(switches.map { !it.third }, switches.map { again.findViewById<MaterialSwitch>(it.first).isChecked })
    }

    @Test
    fun followSystemShowsItsInfo() {
        start().findViewById<android.view.View>(R.id.ll_follow_system).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            dialog.context.getString(R.string.ui_setting_follow_system_content),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString(),
        )
    }
}
