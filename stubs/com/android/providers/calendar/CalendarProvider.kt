// Stand-in for the device's calendar provider (CalendarContract.AUTHORITY), which Robolectric lacks:
// the calendars, events and reminders tables kept in an in-memory SQLite database, with the
// device's own visible local calendar. As on the device, deleting an event deletes its reminders and
// an event id is never given twice. Tests and the start command register it.
package com.android.providers.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class CalendarProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT, visible INTEGER)")
        // Events has only these columns, so values for others such as allDay or hasAlarm make
        // insertOrThrow throw. Nothing here requires dtstart or eventTimezone, both of which the
        // device's provider checks on insert.
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT, " +
                "eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, rrule TEXT)"
        )
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)")
        db.execSQL("CREATE TRIGGER events_delete DELETE ON events BEGIN DELETE FROM reminders WHERE event_id = old._id; END")
        db.execSQL("INSERT INTO calendars (account_name, calendar_displayName, visible) VALUES ('local', 'Calendar', 1)")
        return true
    }

    /** The table is the first path segment; a second numeric segment selects that row (as an argument). */
    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> {
        val id = uri.pathSegments.getOrNull(1) ?: return selection to args
        val byId = "_id = ?"
        val where = if (selection.isNullOrEmpty()) byId else "($selection) AND $byId"
        return where to ((args ?: emptyArray()) + id.toLong().toString())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        where(uri, selection, selectionArgs).let { (w, a) -> db.query(uri.pathSegments[0], projection, w, a, null, null, sortOrder) }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insertOrThrow(uri.pathSegments[0], null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        where(uri, selection, selectionArgs).let { (w, a) -> db.update(uri.pathSegments[0], values, w, a) }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        where(uri, selection, selectionArgs).let { (w, a) -> db.delete(uri.pathSegments[0], w, a) }

    override fun getType(uri: Uri): String? = null
}
