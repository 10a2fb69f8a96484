/*
 * Reads a summary type, year and month from the intent and computes the summary on a background
 * scheduler. It renders the result into a capturable layout made of stat rows, a line chart and
 * three ranked lists. The user picks one of three themes from a horizontal list. A theme change
 * recolours the views and binds the loaded summary again, so every colour comes from currentTheme.
 * Both buttons draw captureLayout into a bitmap and insert it into MediaStore. Both then open a
 * share chooser; the save and share paths differ only in how a failed insert is handled.
 * summaryData, currentTheme and customText are shared state: bindViews and the background result
 * may finish in either order, and each one binds whatever the other has already set.
 */
package com.mimeza.carptree.ui.activity

import account.ProStatus

import summary.RankItem
import summary.SummaryCalculator
import summary.SummaryData
import summary.SummaryKey
import summary.SummaryType

import app.schedule.PreferenceStore
import app.schedule.DateUtils
import app.schedule.ServiceLocator

import app.ui.callbacks.BaseActivity
import ui.SummaryAxisFormatter
import ui.SummaryShareTheme

import app.behavior.SchedulerHolder
import decoration.SpaceItemDecoration
import app.ui.chart.IntegerValueFormatter

import autodispose2.AutoDispose

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OpenVipActivity as ProVersionActivity
import com.mimeza.carptree.business.bean.ShareImageBean
import com.mimeza.carptree.ui.adapter.ShareDailyToDoAdapter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.divider.MaterialDivider
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Locale

import me.jessyan.autosize.utils.AutoSizeUtils

import permission.PermissionCallback
import permission.PermissionRequester

/**
 * Everything here runs on the main thread except SummaryCalculator.calculate, which loadData moves
 * to a background scheduler.
 */
class SummaryExportActivity : BaseActivity(1) {
    
    /**
     * Each view is looked up on first access and then cached, so no property may be read before
     * the layout from getLayoutId is in place.
     */
    val headerLayout by lazy { findViewById<LinearLayout>(R.id.headerLayout) }
    val rootLayout by lazy { findViewById<RelativeLayout>(R.id.rootLayout) }
    val captureLayout by lazy { findViewById<LinearLayout>(R.id.captureLayout) }
    val titleLayout by lazy { findViewById<LinearLayout>(R.id.titleLayout) }
    val statLayout1 by lazy { findViewById<LinearLayout>(R.id.statLayout1) }
    val statLayout2 by lazy { findViewById<LinearLayout>(R.id.statLayout2) }
    val statLayout3 by lazy { findViewById<LinearLayout>(R.id.statLayout3) }
    val statLayout4 by lazy { findViewById<LinearLayout>(R.id.statLayout4) }
    val footerLayout by lazy { findViewById<LinearLayout>(R.id.footerLayout) }
    val qrCodeFrame by lazy { findViewById<FrameLayout>(R.id.qrCodeFrame) }
    val lineChart by lazy { findViewById<LineChart>(R.id.lineChart) }
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    val shareButton by lazy { findViewById<Button>(R.id.shareButton) }
    val exportButton by lazy { findViewById<Button>(R.id.exportButton) }
    val titleText by lazy { findViewById<TextView>(R.id.titleText) }
    val summaryTitleText by lazy { findViewById<TextView>(R.id.summaryTitleText) }
    val dateRangeText by lazy { findViewById<TextView>(R.id.dateRangeText) }
    val countText by lazy { findViewById<TextView>(R.id.countText) }
    val rateText by lazy { findViewById<TextView>(R.id.rateText) }
    val amountText by lazy { findViewById<TextView>(R.id.amountText) }
    val valueText by lazy { findViewById<TextView>(R.id.valueText) }
    val totalText by lazy { findViewById<TextView>(R.id.totalText) }
    val row1Text1 by lazy { findViewById<TextView>(R.id.row1Text1) }
    val row1Text2 by lazy { findViewById<TextView>(R.id.row1Text2) }
    val row1Text3 by lazy { findViewById<TextView>(R.id.row1Text3) }
    val row1Text4 by lazy { findViewById<TextView>(R.id.row1Text4) }
    val row2Text1 by lazy { findViewById<TextView>(R.id.row2Text1) }
    val row2Text2 by lazy { findViewById<TextView>(R.id.row2Text2) }
    val row2Text3 by lazy { findViewById<TextView>(R.id.row2Text3) }
    val row2Text4 by lazy { findViewById<TextView>(R.id.row2Text4) }
    val row3Text1 by lazy { findViewById<TextView>(R.id.row3Text1) }
    val row3Text2 by lazy { findViewById<TextView>(R.id.row3Text2) }
    val row3Text3 by lazy { findViewById<TextView>(R.id.row3Text3) }
    val row3Text4 by lazy { findViewById<TextView>(R.id.row3Text4) }
    /**
     * bindSummary passes these six views to fillRankList as empty and overflow labels:
     * rankTitleText1/rankTitleText2 for the daily list, rankValueText2/rankTitleText3 for the
     * positive list, and rankValueText1/rankValueText3 for the negative list.
     */
    val rankTitleText1 by lazy { findViewById<TextView>(R.id.rankTitleText1) }
    val rankTitleText2 by lazy { findViewById<TextView>(R.id.rankTitleText2) }
    val rankValueText1 by lazy { findViewById<TextView>(R.id.rankValueText1) }
    val rankValueText2 by lazy { findViewById<TextView>(R.id.rankValueText2) }
    val rankTitleText3 by lazy { findViewById<TextView>(R.id.rankTitleText3) }
    val rankValueText3 by lazy { findViewById<TextView>(R.id.rankValueText3) }
    val hintText by lazy { findViewById<TextView>(R.id.hintText) }
    val customTextView by lazy { findViewById<TextView>(R.id.customTextView) }
    val sumTextView by lazy { findViewById<TextView>(R.id.sumTextView) }
    val qrImageView by lazy { findViewById<ImageView>(R.id.qrImageView) }
    val rankLayout1 by lazy { findViewById<LinearLayout>(R.id.rankLayout1) }
    val rankLayout2 by lazy { findViewById<LinearLayout>(R.id.rankLayout2) }
    val rankLayout3 by lazy { findViewById<LinearLayout>(R.id.rankLayout3) }

    /**
     * Shows the theme previews; its selectedPosition is the index into themes that shareImage
     * checks for the pro requirement.
     */
    val adapter = ShareDailyToDoAdapter(R.layout.item_summary_share_theme, 0)
    /**
     * Read once on first access and cached, so later changes to ProStatus.isPro() are not seen
     * here, while shareImage asks ProStatus on every call.
     */
    val customTextEnabled: Boolean by lazy { ProStatus.isPro() }
    /**
     * List order is the adapter order, because bindViews maps this list in sequence. Only the
     * first theme has requiresPro set to false.
     */
    val themes = listOf(
        SummaryShareTheme(R.drawable.ic_summary_share_theme_1_preview, false, R.drawable.ic_summary_share_theme_1_preview, R.color.column_1_title_color, R.drawable.shape_summary_title_panel_theme_1, R.drawable.shape_summary_stat_panel_theme_1, R.drawable.shape_summary_rank_panel_theme_1, R.color.summary_share_default_text_color, R.color.proColor, R.color.column_1_text_color_1, R.color.column_1_text_color_4, R.color.column_1_text_color_3, R.color.column_1_rank_color, R.drawable.shape_summary_chart_fill_theme_1),
        SummaryShareTheme(R.drawable.ic_summary_share_theme_2_preview, true, R.drawable.ic_summary_share_theme_2_preview, R.color.column_2_title_color, R.drawable.shape_summary_title_panel_theme_2, R.drawable.shape_summary_stat_panel_theme_2, R.drawable.shape_summary_rank_panel_theme_2, R.color.summary_share_dark_text_color, R.color.column_2_accent_color, R.color.column_2_text_color_1, R.color.column_2_text_color_4, R.color.column_2_text_color_3, R.color.column_2_rank_color, R.drawable.shape_summary_chart_fill_theme_2),
        SummaryShareTheme(R.drawable.ic_summary_share_theme_3_preview, true, R.drawable.ic_summary_share_theme_3_preview, R.color.column_3_title_color, R.drawable.shape_summary_title_panel_theme_3, R.drawable.shape_summary_stat_panel_theme_3, R.drawable.shape_summary_rank_panel_theme_3, R.color.column_3_subtitle_color, R.color.column_3_accent_color, R.color.column_3_text_color_1, R.color.column_3_text_color_4, R.color.column_3_text_color_3, R.color.column_3_rank_color, R.drawable.shape_summary_chart_fill_theme_3)
    )
    /**
     * Read by applyTheme's callers, fillRankList and bindSummary, so it must be assigned before
     * any of them run for a new theme.
     */
    var currentTheme = themes.first()
    /**
     * Filled from preferences in bindViews; blank text makes updateCustomText fall back to a tip
     * string.
     */
    var customText: String = ""
    /**
     * Stays null until the background calculation succeeds; a non-null value lets a theme change
     * bind the summary again.
     */
    var summaryData: SummaryData? = null

    override fun setupStatusBar() {
        val statusBarConfig = ImmersionBar.with(this)
        statusBarConfig.transparentStatusBar()
        // Use the root layout as the title bar so it is laid out below the status bar
        statusBarConfig.titleBar(rootLayout)
        statusBarConfig.init()
    }

    override fun getLayoutId() = R.layout.activity_summary_export

    /**
     * A key is built only from a known SummaryType name and a valid year, plus a month in 1..12
     * for MONTH. For example, a missing year extra defaults to 0 and month 13 fails the range
     * check; both give null and the screen closes.
     */
    override fun loadData() {
        val summaryId = intent.getStringExtra("summary_type")
        val key = summaryId?.let {
            val year = intent.getIntExtra("summary_year", 0)
            val month = intent.getIntExtra("summary_month", 0)
            // An unknown type name makes valueOf throw; runCatching turns that into null, which
            // takes the null branch.
            when (val summaryType = runCatching { SummaryType.valueOf(it) }.getOrNull()) {
                SummaryType.MONTH -> if (year > 0 && month in 1..12) SummaryKey(summaryType, year, month) else null
                // A YEAR key always carries month 0.
                SummaryType.YEAR -> if (year > 0) SummaryKey(summaryType, year, 0) else null
                null -> null
            }
        }
        if (key == null) {
            finish()
            return
        }
        // The calculation runs on SchedulerHolder.background, not the main thread. Loading is hidden
        // on both outcomes, and any error closes the screen instead of showing a partly filled
        // image.
        showLoadingDialog()
        // Any exception thrown by calculate reaches the error callback. AutoDispose ties the
        // subscription to this activity's lifecycle, so neither callback runs once that scope has
        // ended.
        Observable.fromCallable { SummaryCalculator.calculate(key) }
            .subscribeOn(Schedulers.from(SchedulerHolder.background))
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe({ summary ->
                dismissLoadingDialog()
                bindSummary(summary)
            }, {
                dismissLoadingDialog()
                finish()
            })
    }

    /**
     * Configures the chart as a static, non-interactive picture: no legend, description, zoom,
     * scaling, touch or grid.
     */
    override fun bindViews() {
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setPinchZoom(false)
        lineChart.setScaleEnabled(false)
        lineChart.setTouchEnabled(false)
        lineChart.setDrawGridBackground(false)
        lineChart.axisRight.isEnabled = false
        lineChart.axisLeft.setDrawGridLines(false)
        // A granularity of 1 keeps axis steps on whole numbers.
        lineChart.axisLeft.granularity = 1f
        // This is only the starting value; bindSummary lowers it when the data holds negative
        // points.
        lineChart.axisLeft.axisMinimum = 0f
        lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        lineChart.xAxis.setDrawGridLines(false)
        lineChart.xAxis.granularity = 1f
        lineChart.xAxis.labelRotationAngle = 0f

        // Previews are built from themes in order, so a click position indexes straight into
        // themes.
        adapter.setNewData(ArrayList(themes.map { ShareImageBean(it.previewRes, it.requiresPro) }))
        adapter.selectedPosition = 0
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpaceItemDecoration(AutoSizeUtils.dp2px(App.instance, 8f), 0, 0))
        recyclerView.adapter = adapter
        // notifyDataSetChanged redraws every item, which clears the highlight on the previously
        // selected preview.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
            currentTheme = themes[position]
            applyTheme(currentTheme)
            // Chart and rank colors are set in bindSummary, so a loaded summary is bound again in
            // the new theme.
            summaryData?.let { bindSummary(it) }
            updateQrVisibility()
        }

        ServiceLocator.getInstance()
        // Falls back to an empty string when the key is missing.
        customText = PreferenceStore.preferences.getString("SHARE_STATISTICS_SUMMARY_CUSTOM_TEXT", "")
        exportButton.setOnClickListener { shareImage(true) }
        shareButton.setOnClickListener { shareImage(false) }
        recyclerView.visibility = View.VISIBLE
        // getOrNull guards an out-of-range DEFAULT_INDEX. adapter.selectedPosition above is set to
        // 0 rather than to DEFAULT_INDEX, so the two must be changed together.
        currentTheme = themes.getOrNull(DEFAULT_INDEX) ?: themes.first()
        applyTheme(currentTheme)
        // Covers the case where the background result arrived before this method ran.
        summaryData?.let { bindSummary(it) }
        updateQrVisibility()
    }

    /**
     * Sets only colours and backgrounds, never content. Rank rows and chart colours are applied in
     * fillRankList and bindSummary instead, which is why a theme change binds the summary again.
     */
    fun applyTheme(theme: SummaryShareTheme) {
        val containerColor = ContextCompat.getColor(this, theme.backgroundColorRes)
        val textPrimary = ContextCompat.getColor(this, R.color.white)
        val text1Color = ContextCompat.getColor(this, theme.subtitleColorRes)
        val text2Color = ContextCompat.getColor(this, theme.primaryTextColorRes)
        val text3Color = ContextCompat.getColor(this, theme.secondaryTextColorRes)
        val mutedColor = ContextCompat.getColor(this, theme.mutedColorRes)
        val accentColor = ContextCompat.getColor(this, theme.accentColorRes)
        headerLayout.setBackgroundColor(containerColor)
        captureLayout.setBackgroundColor(containerColor)
        titleLayout.setBackgroundResource(theme.titleBackgroundRes)
        listOf(statLayout1, statLayout2, statLayout3, statLayout4).forEach {
            it.setBackgroundResource(theme.statBackgroundRes)
        }
        footerLayout.setBackgroundResource(R.drawable.shape_summary_footer_panel)
        qrCodeFrame.setBackgroundResource(theme.frameBackgroundRes)
        titleText.setBackgroundResource(theme.badgeBackgroundRes)
        hintText.setBackgroundResource(theme.badgeBackgroundRes)
        // Each call colours one group of texts alike; the first row and the summary title are
        // always white, whatever the theme.
        setTextColors(textPrimary, summaryTitleText, row1Text1, row1Text2, row1Text3, row1Text4)
        setTextColors(text1Color, dateRangeText, countText, rateText, amountText, valueText, totalText)
        setTextColors(text2Color, row2Text1, row2Text2, row2Text3, row2Text4, customTextView)
        setTextColors(text3Color, row3Text1, row3Text2, row3Text3, row3Text4)
        setTextColors(mutedColor, rankTitleText1, rankValueText2, rankValueText1, rankTitleText2, rankTitleText3, rankValueText3, sumTextView)
        // The export button is filled with the accent colour and has white text; the share button
        // is the inverse, white with accent text.
        exportButton.backgroundTintList = ColorStateList.valueOf(accentColor)
        exportButton.setTextColor(ContextCompat.getColor(this, R.color.white))
        shareButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        shareButton.setTextColor(accentColor)
        lineChart.setNoDataTextColor(mutedColor)
    }

    /**
     * Rebuilds one ranked list from scratch. removeAllViews means repeated binds never stack rows.
     * Bar lengths are relative to the largest count among the rows shown; for example, counts 10,
     * 5 and 2 fill 100%, 50% and 20% of the bar.
     */
    fun fillRankList(layout: LinearLayout, emptyView: TextView, moreView: TextView, items: ArrayList<RankItem>, progressColor: Int, rankBadge: Int, countRes: Int) {
        layout.removeAllViews()
        val accentColor = ContextCompat.getColor(this, currentTheme.mutedColorRes)
        val textColor = ContextCompat.getColor(this, currentTheme.primaryTextColorRes)
        val muteColor = ContextCompat.getColor(this, currentTheme.secondaryTextColorRes)
        // The empty label appears only when there are no items at all.
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        emptyView.setTextColor(accentColor)
        moreView.setTextColor(accentColor)
        if (items.isEmpty()) {
            moreView.visibility = View.GONE
            return
        }
        // At most 8 entries are drawn; the rest are summarized in moreView
        val displayItems = items.take(8)
        // An empty result gives 0, which the progress max below turns into 1, so max is never
        // zero.
        val maxValue = displayItems.mapNotNull { it.count }.maxOrNull() ?: 0
        val progressTint = ContextCompat.getColor(this, progressColor)
        displayItems.forEachIndexed { index, item ->
            val itemView = layoutInflater.inflate(R.layout.item_summary_share_rank, layout, false)
            itemView.findViewById<TextView>(R.id.rankText).text = (index + 1).toString()
            itemView.findViewById<TextView>(R.id.rankText).setBackgroundResource(rankBadge)
            itemView.findViewById<TextView>(R.id.nameText).text = item.name
            itemView.findViewById<TextView>(R.id.nameText).setTextColor(textColor)
            val countTextView = itemView.findViewById<TextView>(R.id.countTextView)
            countTextView.text = getString(countRes, item.count)
            countTextView.setTextColor(muteColor)
            val progressBarView = itemView.findViewById<ProgressBar>(R.id.progressBar)
            progressBarView.max = if (maxValue > 0) maxValue else 1
            progressBarView.progress = item.count
            progressBarView.progressTintList = ColorStateList.valueOf(progressTint)
            layout.addView(itemView)
            // Dividers go only between rows. For example, 11 items draw 8 rows and 7 dividers, and
            // moreView reports the remaining 3.
            if (index != displayItems.lastIndex) {
                val divider = MaterialDivider(this).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(App.instance, 1f))
                    setDividerColor(accentColor)
                }
                layout.addView(divider)
            }
        }
        if (items.size > displayItems.size) {
            moreView.visibility = View.VISIBLE
            moreView.text = getString(R.string.summary_share_rank_more, items.size - displayItems.size)
        } else {
            moreView.visibility = View.GONE
        }
    }

    /**
     * Stores the data before anything else so that a later theme click can bind it again. It also
     * reapplies the theme, so the colours are right whichever way it is reached.
     */
    fun bindSummary(summary: SummaryData) {
        summaryData = summary
        applyTheme(currentTheme)

        summaryTitleText.text = when (summary.key.type) {
            // %02d pads the month to two digits, so month 3 prints as 03.
            SummaryType.MONTH -> String.format(Locale.getDefault(), "%d年%02d月总结", summary.key.year, summary.key.month)
            SummaryType.YEAR -> String.format(Locale.getDefault(), "%d年度总结", summary.key.year)
        }
        dateRangeText.text = when (summary.key.type) {
            SummaryType.MONTH -> getString(R.string.summary_share_date_month_range, DateUtils.formatDate(summary.startTime), DateUtils.formatDate(summary.endTime))
            SummaryType.YEAR -> summary.key.displayName()
        }

        // The empty message is chosen only when done, daily, positive and negative totals are all
        // zero or below; totalCount is not part of the test.
        countText.text = if (summary.doneCount <= 0 && summary.dailyTotal <= 0 && summary.positiveTotal <= 0 && summary.negativeTotal <= 0) {
            getString(R.string.summary_share_empty_summary)
        } else {
            getString(R.string.summary_share_count_template, summary.bestName, summary.bestValue)
        }

        row1Text1.text = summary.totalCount.toString()
        row1Text2.text = summary.doneCount.toString()
        row1Text3.text = summary.positiveTotal.toString()
        row1Text4.text = summary.negativeTotal.toString()

        // Each line pairs the number of entries in a rank list with that list's total.
        row3Text1.text = getString(R.string.summary_share_consume_template, summary.totalCount, summary.doneCount)
        row3Text2.text = getString(R.string.summary_share_food_template, summary.dailyRanks.size, summary.dailyTotal)
        row3Text3.text = getString(R.string.summary_share_count_total_template, summary.positiveRanks.size, summary.positiveTotal)
        row3Text4.text = getString(R.string.summary_share_count_total_template, summary.negativeRanks.size, summary.negativeTotal)

        // The timestamp is taken at bind time, so every theme switch refreshes it.
        sumTextView.text = getString(R.string.summary_share_created_at, DateUtils.formatDateTime(System.currentTimeMillis()))

        // X values are point indices, not timestamps; SummaryAxisFormatter maps each index back to
        // its point for the label.
        val entries = ArrayList<Entry>(summary.points.size)
        summary.points.forEachIndexed { index, point -> entries.add(Entry(index.toFloat(), point.value)) }
        // The axis drops below zero only for negative data. For example, values -2 and 5 start the
        // axis at -2; all non-negative values, or no points at all, start it at 0.
        val minValue = entries.minOfOrNull { it.getY() } ?: 0f
        lineChart.axisLeft.axisMinimum = if (minValue >= 0f) 0f else minValue
        // Caps the label count at 6; for example, 31 points get 6 labels and 4 points get 4.
        lineChart.xAxis.labelCount = minOf(6, summary.points.size)
        lineChart.xAxis.valueFormatter = SummaryAxisFormatter(summary.points)
        val chartColor = ContextCompat.getColor(this, currentTheme.accentColorRes)
        val axisTextColor = ContextCompat.getColor(this, currentTheme.mutedColorRes)
        val axisLineColor = ContextCompat.getColor(this, currentTheme.primaryTextColorRes)
        lineChart.xAxis.textColor = axisTextColor
        lineChart.axisLeft.textColor = axisTextColor
        lineChart.xAxis.axisLineColor = axisLineColor
        lineChart.axisLeft.axisLineColor = axisLineColor
        lineChart.setNoDataTextColor(axisTextColor)
        val dataSet = LineDataSet(entries, null as String?).apply {
            // Point circles are drawn only on yearly charts. Values are printed only when there
            // are 12 points or fewer, so 12 points show values and 31 do not.
            setDrawCircles(summary.key.type == SummaryType.YEAR)
            setCircleColor(chartColor)
            setColor(chartColor)
            lineWidth = 2f
            setDrawFilled(true)
            fillDrawable = ContextCompat.getDrawable(this@SummaryExportActivity, currentTheme.fillDrawableRes)
            setDrawValues(entries.size <= 12)
            valueTextColor = axisLineColor
        }
        lineChart.data = LineData(dataSet).apply {
            setValueFormatter(IntegerValueFormatter(1))
            setValueTextSize(9f)
        }
        // Forces a redraw, because changing data and axes alone does not repaint the chart.
        lineChart.invalidate()

        fillRankList(rankLayout1, rankTitleText1, rankTitleText2, summary.dailyRanks, currentTheme.accentColorRes, currentTheme.badgeBackgroundRes, R.string.summary_share_rank_count)
        fillRankList(rankLayout2, rankValueText2, rankTitleText3, summary.positiveRanks, currentTheme.accentColorRes, currentTheme.badgeBackgroundRes, R.string.summary_share_rank_count_simple)
        // The negative list uses the theme's alternate accent and a fixed badge drawable in place
        // of the theme badge.
        fillRankList(rankLayout3, rankValueText1, rankValueText3, summary.negativeRanks, currentTheme.alternateAccentColorRes, R.drawable.shape_summary_other_badge, R.string.summary_share_rank_count_simple)
        // Runs last because the text depends on the QR visibility, which bindSummary itself never
        // changes.
        updateCustomText()
    }

    /**
     * Captures captureLayout as it currently looks, so a summary that has not loaded yet produces
     * an image with unfilled fields.
     */
    fun shareImage(isSaveAlbum: Boolean) {
        val selectedTheme = themes.getOrNull(adapter.selectedPosition)
        // Pro themes (or an unknown selection) need the pro version
        if ((selectedTheme?.requiresPro ?: true) && !ProStatus.isPro()) {
            val builder = AlertDialog.Builder(this).apply {
                setTitle(R.string.explain)
                setMessage(R.string.pro_theme)
                setNegativeButton(R.string.cancel, null)
                setPositiveButton(App.instance.getString(R.string.pro_version)) { _, _ ->
                    startActivity(Intent(this@SummaryExportActivity, ProVersionActivity::class.java))
                }
            }
            builder.show()
            return
        }
        // A view that has not been laid out has zero width or height; in that case no bitmap is
        // made and the failure path below is taken.
        val bitmap = captureLayout.takeIf { it.width != 0 && it.height != 0 }?.let {
            Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).also { b ->
                it.draw(Canvas(b))
            }
        }
        if (bitmap == null) {
            val msg = getString(R.string.failure)
            if (msg.isNotEmpty()) Toaster.show(msg)
            return
        }
        val shareImageUri = if (isSaveAlbum) {
            try {
                Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, buildFileName(), null))
            } catch (e: Exception) {
                // When the insert throws, request code 1 asks for storage permission. Only a grant
                // re-enters shareImage(true), which repeats the pro check and the capture from the
                // start.
                PermissionRequester.request(this, 1, PermissionCallback { if (it) shareImage(true) }, PermissionRequester.saveImageReason)
                return
            }
        } else {
            // Unlike the save path, a failed insert asks for no permission; it shows the failure.
            try {
                Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, buildFileName(), null))
            } catch (e: Exception) {
                Toaster.show(getString(R.string.failure))
                return
            }
        }
        // Both modes end here, so saving to the album also offers the share chooser with the
        // inserted image.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, shareImageUri)
        }, getString(R.string.share)))
    }

    /**
     * Removes spaces from the summary's display name and appends the current millisecond time, so
     * repeated exports get distinct names. It uses "summary" when no data has loaded.
     */
    fun buildFileName(): String {
        val namePrefix = summaryData?.key?.displayName()?.replace(" ", "") ?: "summary"
        return "${namePrefix}_${System.currentTimeMillis()}"
    }

    /**
     * Only pro users can see their own text. A pro user with blank text and a hidden QR code gets
     * the no-text-and-no-QR tip. Everyone else gets the plain no-text tip, including a non-pro
     * user who has saved text.
     */
    fun updateCustomText() {
        customTextView.text = when {
            customTextEnabled && !customText.isBlank() -> customText
            customTextEnabled && qrImageView.visibility != View.VISIBLE -> getString(R.string.tips_share_no_text_and_no_qr)
            else -> getString(R.string.tips_share_no_text)
        }
    }

    /**
     * Non-pro users always see the QR code. For pro users a stored preference decides, and it
     * defaults to shown when the key is missing.
     */
    fun updateQrVisibility() {
        var shouldShowQr = true
        if (customTextEnabled) {
            ServiceLocator.getInstance()
            if (!PreferenceStore.preferences.getBoolean("SHARE_STATISTICS_SUMMARY_SHOW_QRCODE", true)) {
                shouldShowQr = false
            }
        }
        qrImageView.visibility = if (shouldShowQr) View.VISIBLE else View.GONE
        // The frame and the image are toggled together so that no empty frame is left in the
        // capture.
        qrCodeFrame.visibility = if (shouldShowQr) View.VISIBLE else View.GONE
        // Refreshed here because one of the custom-text cases depends on the QR visibility that
        // was just set.
        updateCustomText()
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Applies one colour to any number of views; applyTheme calls it once per colour group.
         */
        fun setTextColors(color: Int, vararg textViews: TextView) {
            textViews.forEach { it.setTextColor(color) }
        }
    }
}
