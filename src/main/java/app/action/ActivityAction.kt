package app.action

/** The backup screen's actions 0 (toast that backups are saved) and 1 (refresh the save path). */
typealias ActivityAction = app.ui.callbacks.BackupViewLookup
