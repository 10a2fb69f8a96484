// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import org.litepal.crud.LitePalSupport
import org.litepal.crud.async.FindMultiExecutor
import org.litepal.crud.async.SaveExecutor
import org.litepal.tablemanager.callback.DatabaseListener

/** A Kotlin object so extensions such as runInTransaction apply; @JvmStatic keeps LitePal.x() working from Java. */
object LitePal {
    @JvmStatic
    fun initialize(context: Context) = LitePalDb.initialize(context)

    @JvmStatic
    fun registerDatabaseListener(listener: DatabaseListener) = LitePalDb.registerDatabaseListener(listener)

    @JvmStatic
    fun getDatabase(): SQLiteDatabase = LitePalDb.getDatabase()

    @JvmStatic
    fun where(vararg conditions: String?): FluentQuery = FluentQuery().where(*conditions)

    @JvmStatic
    fun order(column: String?): FluentQuery = FluentQuery().order(column)

    @JvmStatic
    fun count(modelClass: Class<*>): Int = LitePalDb.count(modelClass, null)

    @JvmStatic
    fun <T> sum(modelClass: Class<*>, columnName: String, columnType: Class<T>): T =
        LitePalDb.sum(modelClass, columnName, columnType, null)

    /**
     * isEager is ignored by this and the following finders, while LitePal uses it to also load the
     * models associated with each result.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> find(modelClass: Class<T>, id: Long, isEager: Boolean = false): T? = LitePalDb.find(modelClass, id)

    @JvmStatic
    @JvmOverloads
    fun <T> findLast(modelClass: Class<T>, isEager: Boolean = false): T? = FluentQuery().findLast(modelClass)

    @JvmStatic
    @JvmOverloads
    fun <T> findAll(modelClass: Class<T>, isEager: Boolean = false): List<T> = FluentQuery().find(modelClass)

    @JvmStatic
    @JvmOverloads
    fun <T> findAllAsync(modelClass: Class<T>, isEager: Boolean = false): FindMultiExecutor<T> =
        FindMultiExecutor { findAll(modelClass) }

    @JvmStatic
    fun findBySQL(vararg sqlAndArgs: String): Cursor? = LitePalDb.findBySQL(*sqlAndArgs)

    @JvmStatic
    fun saveAll(collection: Collection<LitePalSupport?>): Boolean = LitePalDb.saveAll(collection)

    @JvmStatic
    fun saveAllAsync(collection: Collection<LitePalSupport?>): SaveExecutor = SaveExecutor { saveAll(collection) }

    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String?): Int = LitePalDb.deleteAll(modelClass, *conditions)
}
