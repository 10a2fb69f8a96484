package com.mimeza.carptree.ui.activity

import androidx.transition.H_2
import app.background.DbBackup
import app.backup.AppUtils

/**
 * Loads the restore list: every database backup in the save folder, of this install or not.
 */
object BehaviorBackupApi {
    @JvmStatic
    fun getBehaviorBackup(value: Int): List<DbBackup> = AppUtils.listBackupFiles(H_2.v(), "")
}
