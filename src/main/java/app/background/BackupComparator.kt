/*
 * A single descending comparison on timeMillis serves every call site.
 */
package app.background

/**
 * Orders backups newest first. The kind only tells the call sites apart (0: the cleaner,
 * 1: the SAF listing, 2: the Documents listing); all kinds order the same way.
 */
class BackupComparator(@JvmField val kind: Int) : Comparator<DbBackup> {
    /**
     * Comparing b to a reverses the natural order, so a backup at 200 sorts before one at 100.
     */
    override fun compare(a: DbBackup, b: DbBackup): Int = b.timeMillis.compareTo(a.timeMillis)
}
