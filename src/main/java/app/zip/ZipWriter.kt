/*
 * Creates and unpacks a zip archive at one fixed file. add overwrites the archive with a flat list
 * of entries. extract writes every entry under a destination directory after checking where it
 * resolves.
 */
package app.zip

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * A plain zip archive at [file] (no password), written and read with java.util.zip.
 */
class ZipWriter(@JvmField val file: File) {

    /**
     * A secondary constructor for callers that hold a path string.
     */
    constructor(path: String) : this(File(path))

    /** Writes the archive anew with each file at its root, under its own name. */
    @Throws(IOException::class)
    fun add(files: List<File>) {
        // Creates missing parent directories so FileOutputStream can open the archive.
        file.parentFile?.mkdirs()
        // FileOutputStream empties the old archive, so earlier entries are lost. Entries use the
        // bare file name, so two same-named files from different folders make ZipOutputStream
        // throw a ZipException for the duplicate entry.
        ZipOutputStream(FileOutputStream(file)).use { out ->
            files.forEach { f ->
                if (f.isDirectory) {
                    // A directory becomes a single empty entry ending in "/". Its contents are not
                    // added.
                    out.putNextEntry(ZipEntry(f.name + "/"))
                } else {
                    // The entry keeps the source file's modification time.
                    out.putNextEntry(ZipEntry(f.name).apply { time = f.lastModified() })
                    FileInputStream(f).use { it.copyTo(out) }
                }
                out.closeEntry()
            }
        }
    }

    /** Unpacks every entry below [destDir]; an entry that would land outside it is refused. */
    @Throws(IOException::class)
    fun extract(destDir: String) {
        // canonicalFile resolves ".." and links, so the check below compares real paths.
        val base = File(destDir).canonicalFile
        ZipFile(file).use { zip ->
            zip.entries().asSequence().forEach { entry ->
                val out = File(base, entry.name).canonicalFile
                // With base /data/x, the entry "../y" resolves to /data/y, which is outside base,
                // so it throws. The separator suffix also stops /data/xy from passing as a prefix
                // match.
                if (!out.path.startsWith(base.path + File.separator)) {
                    throw IOException("Illegal zip entry: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or have none.
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(out).use { input.copyTo(it) }
                    }
                }
            }
        }
    }
}
