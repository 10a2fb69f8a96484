// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal.extension

import org.litepal.LitePal

/** Runs [block] in one transaction, committed only when it returns true. */
fun LitePal.runInTransaction(block: () -> Boolean): Boolean {
    val db = getDatabase()
    db.beginTransaction()
    try {
        val success = block()
        if (success) db.setTransactionSuccessful()
        return success
    } finally {
        db.endTransaction()
    }
}
