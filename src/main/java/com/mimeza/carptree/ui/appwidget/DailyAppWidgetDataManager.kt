/*
 * Holds widget state shared across the process: loadData fetches or creates today's Record and
 * builds behaviorList from the active daily behaviors, marking those already in the record as
 * selected, while randomNumber is rerolled on each refresh tap.
 */
package com.mimeza.carptree.ui.appwidget

import app.bundle.toRecordBehavior
import app.schedule.DateUtils
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import kotlin.random.Random
import kotlin.random.nextInt
import org.litepal.LitePal

object DailyAppWidgetDataManager {

    var randomNumber: Int = 0

    var behaviorList = listOf<RecordBehavior>()

    var record = Record()

    fun generateRandomNumber(): Int {
        // IntRange is inclusive, so values run from 0 to 10000000.
        randomNumber = Random.nextInt(IntRange(0, 10000000))
        return randomNumber
    }

    fun loadData() {
        val startOfDay = DateUtils.startOfDaySeconds(System.currentTimeMillis())
        // Records are keyed by the start of the day in seconds; findLast with eager loading takes
        // the newest match together with its associations.
        val item = LitePal.where("time = ?", startOfDay.toString())
            .findLast(Record::class.java, true)
        if (item != null) {//如果找到就是想找的
            record = item
            item.setupBehaviors()
        } else {//没有当天的Record，新建一条
            record = Record()
            record.time = startOfDay
            record.save()
        }
        var recordBehaviorList = record.behaviors
        if (recordBehaviorList == null) {
            recordBehaviorList = ArrayList()
            record.behaviors = recordBehaviorList
        }

        val behaviorItems = LitePal
            .where("score > 0 and isDaily = 1 and state == ?", "0")
            .order("sort asc, id desc")
            .find(Behavior::class.java)

        val recordBehaviors = mutableListOf<RecordBehavior>()
        behaviorItems.forEach {
            recordBehaviors.add(it.toRecordBehavior(record))
        }

        if (recordBehaviorList.isNotEmpty()) {
            recordBehaviors.forEach {
                if (recordBehaviorList.contains(it)) {
                    it.isSelected = true
                }
            }
        }
        // sortedBy is stable and false sorts first, so unselected behaviors keep their query order
        // at the top and completed ones follow.
        behaviorList = recordBehaviors.sortedBy { it.isSelected }
    }
}
