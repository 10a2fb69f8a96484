/*
 * A single static entry point, callable from Java as a plain static method, that lists the backups
 * using the app-wide context.
 */
package com.mimeza.carptree.ui.activity

import com.mimeza.carptree.App
import app.background.DbBackup
import app.backup.AppUtils

/**
 * Loads the restore list: every database backup in the save folder, of this install or not.
 */
object BehaviorBackupApi {
    @JvmStatic
    fun getBehaviorBackup(value: Int): List<DbBackup> = AppUtils.listBackupFiles(App.instance, "")
}
