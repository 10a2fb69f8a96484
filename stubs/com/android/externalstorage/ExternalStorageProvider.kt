// Stand-in for the system's external-storage documents provider, which hands out the folders of
// the system folder picker (ACTION_OPEN_DOCUMENT_TREE); Robolectric has none. It serves the files
// below the external storage directory of this machine through the documents protocol (tree and
// document URIs, child listing, create and delete calls, file streams). It is a plain
// ContentProvider because Robolectric's resolver asks in the query form that DocumentsProvider
// refuses. The start command and the tests register it.
package com.android.externalstorage

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import java.io.File
import java.io.FileNotFoundException

/** Document ids are "primary:" and the path below the storage directory. */
class ExternalStorageProvider : ContentProvider() {
    private val root: File get() = Environment.getExternalStorageDirectory()

    private fun file(uri: Uri) = File(root, DocumentsContract.getDocumentId(uri).removePrefix(PRIMARY))

    private fun id(file: File) = PRIMARY + file.relativeTo(root).path

    override fun onCreate() = true

    /** A document, or the children of a document when the URI ends in "children". */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val files = if (uri.lastPathSegment == "children") file(uri).listFiles()?.sortedBy { it.name }.orEmpty() else listOf(file(uri))
        return MatrixCursor(projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME)).apply {
            files.filter { it.exists() }.forEach { f ->
                addRow(columnNames.map {
                    when (it) {
                        Document.COLUMN_DOCUMENT_ID -> id(f)
                        Document.COLUMN_DISPLAY_NAME -> f.name
                        // Every file is application/octet-stream here, where the system provider
                        // derives the MIME type from the file's extension.
                        Document.COLUMN_MIME_TYPE -> if (f.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream"
                        Document.COLUMN_SIZE -> f.length()
                        Document.COLUMN_LAST_MODIFIED -> f.lastModified()
                        Document.COLUMN_FLAGS -> Document.FLAG_SUPPORTS_WRITE or Document.FLAG_SUPPORTS_DELETE or
                            (if (f.isDirectory) Document.FLAG_DIR_SUPPORTS_CREATE else 0)
                        else -> null
                    }
                })
            }
        }
    }

    /** DocumentsContract.createDocument and deleteDocument; a taken name gets " (1)", " (2)"... */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val uri = extras!!.getParcelable<Uri>("uri")!!
        when (method) {
            "android:createDocument" -> {
                val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
                var f = File(file(uri), name)
                var n = 1
                while (f.exists()) f = File(file(uri), "$name (${n++})")
                val made = if (extras.getString(Document.COLUMN_MIME_TYPE) == Document.MIME_TYPE_DIR) f.mkdirs() else f.createNewFile()
                if (!made) throw FileNotFoundException(name)
                return Bundle().apply { putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, id(f))) }
            }
            "android:deleteDocument" -> if (!file(uri).deleteRecursively()) throw FileNotFoundException(uri.toString())
            else -> return super.call(method, arg, extras)
        }
        return Bundle()
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    /**
     * getType gives null, while the system provider answers with the document's MIME type. insert,
     * update and delete below do nothing and report no rows, where DocumentsProvider throws
     * UnsupportedOperationException.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.android.externalstorage.documents"
        private const val PRIMARY = "primary:"
    }
}
