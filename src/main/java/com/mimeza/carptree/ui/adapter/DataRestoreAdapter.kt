/*
 * Lists DbBackup files with their origin, size and time, plus a single-choice checkbox. The
 * selection is kept as the chosen item rather than an index. selectedPosition maps that item to
 * and from rows, so a reload that still holds the item keeps its check.
 */
package com.mimeza.carptree.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.App
import app.background.DbBackup
import app.billing.AppInitTime
import com.mimeza.carptree.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Date

class DataRestoreAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_data_backup) {

    /** The backup chosen; its row is found again after the list reloads. */
    var checkedDataItem: Any? = null

    /**
     * Reads as -1 when the chosen item is absent from data; setting a position outside data clears
     * the choice.
     */
    var selectedPosition: Int
        get() = data.indexOf(checkedDataItem)
        set(position) { checkedDataItem = data.getOrNull(position) }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val backup = item as DbBackup
        // A file name that starts with this install's init time plus an underscore counts as local
        // and gets no label; any other name shows the other-user text.
        val prefix = AppInitTime.getAppInitTime() + "_"
        val customText = if (backup.fileName.startsWith(prefix, false)) {
            ""
        } else {
            App.instance.getString(R.string.backup_data_from_other_user)
        }
        helper.setText(R.id.item_data_backup_custom, customText)
        // Units step by 1024, so gigabyte is 1024³. Sizes keep two decimals rounded half-down:
        // 1536 bytes gives "1.50KB" and 500 bytes gives "500.00B".
        val kilobyte = 1024L
        val megabyte = kilobyte * 1024L
        val gigabyte = kilobyte * megabyte
        val size = backup.size
        val sizeStr = when {
            size >= gigabyte -> BigDecimal(size.toString()).divide(BigDecimal(gigabyte.toString()), 2, BigDecimal.ROUND_HALF_DOWN).toString() + "GB"
            size >= megabyte -> BigDecimal(size.toString()).divide(BigDecimal(megabyte.toString()), 2, BigDecimal.ROUND_HALF_DOWN).toString() + "MB"
            size >= kilobyte -> BigDecimal(size.toString()).divide(BigDecimal(kilobyte.toString()), 2, BigDecimal.ROUND_HALF_DOWN).toString() + "KB"
            else -> BigDecimal(size.toString()).divide(BigDecimal(1.toString()), 2, BigDecimal.ROUND_HALF_DOWN).toString() + "B"
        }
        helper.setText(R.id.item_data_backup_size, sizeStr)
        val time = backup.timeMillis
        val isAuto = backup.isAutoBackup
        val context: Context = App.instance
        // Auto backups get a hint-coloured title and manual ones the error colour; both show a
        // short date and a medium time in the default locale.
        val timeStr = if (isAuto)
            context.getString(R.string.auto_backup_at, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(time)))
        else
            context.getString(R.string.manual_backup_at, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(Date(time)))
        helper.setText(R.id.tv_title, timeStr)
        helper.setTextColor(R.id.tv_title, if (isAuto)
            App.instance.resources.getColor(R.color.text_hint)
        else
            App.instance.resources.getColor(R.color.error)
        )
        helper.setChecked(R.id.checkbox, selectedPosition == helper.bindingAdapterPosition)
    }

}
