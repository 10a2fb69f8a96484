/*
 * Shows the interface settings screen, where each switch is loaded from a boolean in
 * PreferenceStore.prefs with its own default and writes its new value back as soon as it is
 * toggled. All wiring happens in bindViews, and loadData does nothing. The keyboard-toolbar row
 * appears only on Android 11 and later, the follow-system row opens an alert, and the add-widget
 * row hands its click to DispatchingClickListener.
 */
package com.mimeza.carptree.ui.activity

import app.schedule.DispatchingClickListener
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.ui.callbacks.BaseActivity
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import com.mimeza.carptree.R
import com.google.android.material.materialswitch.MaterialSwitch

class UiSettingActivity : BaseActivity() {

    // 使用系统动态取色的开关
    private val dynamicColorSwitch by lazy { findViewById<MaterialSwitch>(R.id.use_system_color) }

    // 跟随系统设置的点击事件
    private val followSystemLayout: LinearLayout by lazy { findViewById(R.id.ll_follow_system) }

    // 添加桌面小组件
    private val addWidgetLayout: LinearLayout by lazy { findViewById(R.id.ll_add_widget) }

    // 是否显示日记 SnackBar
    private val diarySnackBarSwitch by lazy { findViewById<MaterialSwitch>(R.id.default_open_extra) }

    // 是否在完成记录的时候播放行为声音
    private val playToneSwitch: MaterialSwitch by lazy { findViewById(R.id.play_tone_when_record_complete) }

    // 是否显示树的气泡
    private val treeBubbleSwitch: MaterialSwitch by lazy { findViewById(R.id.show_record_bubble) }

    // 记录行为时是否显示小鱼
    private val fishSwitch: MaterialSwitch by lazy { findViewById(R.id.show_go_fish_when_complete) }

    // 键盘收起时隐藏编辑工具栏的设置项，Android 11 以下隐藏
    private val keyboardToolbarLayout: LinearLayout by lazy { findViewById(R.id.ll_sap_keyboard) }

    // 键盘收起时是否隐藏编辑工具栏
    private val keyboardToolbarSwitch: MaterialSwitch by lazy { findViewById(R.id.sap_keyboard) }

    override fun getLayoutId(): Int {
        return R.layout.activity_ui_settings
    }

    override val pageTitle: String
        get() = getString(R.string.UI_setting)

    override fun loadData() {
    }

    override fun bindViews() {
        // 使用系统动态取色的开关
        ServiceLocator.getInstance()
        // Defaults to off when USE_DYNAMIC_COLORS has never been stored. The checked state is set
        // before the listener is attached, so this initial load does not write the value back.
        dynamicColorSwitch.isChecked = PreferenceStore.prefs
            .getBoolean("USE_DYNAMIC_COLORS", false)

        // Each toggle saves only its own key; nothing else on the screen is refreshed.
        dynamicColorSwitch.setOnCheckedChangeListener { _, value ->
            PreferenceStore.prefs.edit()
                .putBoolean("USE_DYNAMIC_COLORS", value).apply()
        }
        // 跟随系统设置的点击事件
        followSystemLayout.setOnClickListener {
            // Only informs the user; no preference is changed by this row.
            showAlert(
                this@UiSettingActivity,
                R.string.ui_setting_follow_system_title,
                getString(R.string.ui_setting_follow_system_content)
            )
        }
        // Click handling is delegated, and this screen stores nothing for this row.
        addWidgetLayout.setOnClickListener(DispatchingClickListener(this, 8))
        // 是否显示日记 SnackBar
        ServiceLocator.getInstance()
        // Defaults to on when SHOW_DIARY_SNACK_BAR is unset.
        diarySnackBarSwitch.isChecked = PreferenceStore.prefs
            .getBoolean("SHOW_DIARY_SNACK_BAR", true)

        diarySnackBarSwitch.setOnCheckedChangeListener { _, value ->
            PreferenceStore.prefs.edit()
                .putBoolean("SHOW_DIARY_SNACK_BAR", value).apply()
        }
        // 键盘收起时是否隐藏编辑工具栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 (API 30) and later the row is shown and bound like the others,
            // defaulting to on.
            keyboardToolbarLayout.visibility = View.VISIBLE
            ServiceLocator.getInstance()
            keyboardToolbarSwitch.isChecked = PreferenceStore.prefs
                .getBoolean("HIDE_EDIT_TOOLBAR_WHEN_KEYBOARD_HIDE", true)
            keyboardToolbarSwitch.setOnCheckedChangeListener { _, value ->
                PreferenceStore.prefs.edit()
                    .putBoolean("HIDE_EDIT_TOOLBAR_WHEN_KEYBOARD_HIDE", value).apply()
            }
        } else {
            // Below API 30 the row is hidden, and this screen neither reads nor writes
            // HIDE_EDIT_TOOLBAR_WHEN_KEYBOARD_HIDE.
            keyboardToolbarLayout.visibility = View.GONE
        }
        // 记录行为时是否显示小鱼
        ServiceLocator.getInstance()
        // Defaults to off. Together with dynamic colors, it is one of the two switches here that
        // start unchecked when unset.
        fishSwitch.isChecked = PreferenceStore.prefs
            .getBoolean("SHOW_FISH_WHEN_RECORD_BEHAVIOR", false)

        fishSwitch.setOnCheckedChangeListener { _, value ->
            PreferenceStore.prefs.edit()
                .putBoolean("SHOW_FISH_WHEN_RECORD_BEHAVIOR", value).apply()
        }
        // 是否显示树的气泡
        ServiceLocator.getInstance()
        // Defaults to on, as do the diary, keyboard-toolbar and tone switches.
        treeBubbleSwitch.isChecked = PreferenceStore.prefs
            .getBoolean("SHOW_TREE_BUBBLE", true)

        treeBubbleSwitch.setOnCheckedChangeListener { _, value ->
            PreferenceStore.prefs.edit()
                .putBoolean("SHOW_TREE_BUBBLE", value).apply()
        }
        // 是否在完成记录的时候播放行为声音
        ServiceLocator.getInstance()
        // Defaults to on. As with each switch, the listener is attached after the initial state is
        // set, so loading does not save.
        playToneSwitch.isChecked = PreferenceStore.prefs
            .getBoolean("PLAY_TONE_WHEN_RECORD", true)

        playToneSwitch.setOnCheckedChangeListener { _, value ->
            PreferenceStore.prefs.edit()
                .putBoolean("PLAY_TONE_WHEN_RECORD", value).apply()
        }
    }
}
