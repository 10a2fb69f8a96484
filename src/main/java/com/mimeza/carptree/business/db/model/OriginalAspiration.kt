/*
 * LitePal entity for a named goal with integer creation and planned-completion dates, plus display
 * text that is not stored.
 */
package com.mimeza.carptree.business.db.model

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

class OriginalAspiration : LitePalSupport() {
    var id = 0//主键
    var name = ""  //愿景名字
    var planCompleteDate = 0 // 目标完成时间
    @Column(defaultValue = "0", nullable = false)
    var startDate = 0 // 目标创建时间
    @Column(ignore = true)
    @Transient
    var todayPerformance: CharSequence = ""
}
