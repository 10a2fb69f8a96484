/*
 * Immutable calendar event values; id stays null until one is assigned.
 */
package com.mimeza.carptree.business.bean

data class CalendarEvent(
        val id: Long? = null,
        val title: String = "",
        val description: String = "",
        val startTime: Long = 0,
        val rRule: String = ""
)
