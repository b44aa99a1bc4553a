/*
 * Copies a zip from the app's assets into app storage, extracts it into an emoticon folder, and
 * records the extracted root path and an init flag in the private "wdb_emoji" preferences. doInit
 * drives the sequence: it skips all work when the flag is set and the stored path still exists;
 * otherwise moveZipToFile writes a temporary zip, unZip extracts it, and only then is the
 * temporary file deleted and the flag saved. getEmoticonAbsolutePath hands callers the stored
 * root, which stays empty until an extraction succeeds. convertStreamToByte is a separate helper
 * that reads a whole stream into memory.
 */
package com.jalnelix.lib.emojimanager.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

class EmoticonUtil {
    companion object Emoticon {
        private const val EMOTICON_FILE_PATH = "wdbEmoticon"
        private const val ZIP_TMP_NAME = "tmp.zip"
        private const val EMOTICON_PATH_KEY = "emojiPath"
        /**
         * Matched as a substring of each entry name, so any entry anywhere under a macOS
         * "__MACOSX/" metadata folder is skipped during extraction.
         */
        private const val MAC_IGNORE = "__MACOSX/"

        /**
         * Uses the app-specific external files dir when external storage is mounted or not
         * removable, falling back to cacheDir if that dir is null; otherwise uses cacheDir.
         * Returns "" after an exception, so callers must check for emptiness.
         */
        fun getBaseFilePath(context: Context): String {
            var baseFilePath = ""
            try {
                baseFilePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                    val externalDir = context.getExternalFilesDir(null) ?: context.cacheDir
                    // This return leaves the whole function with "", skipping the log below.
                    externalDir?.absolutePath ?: return ""
                } else {
                    context.cacheDir.absolutePath
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(baseFilePath)) {
                return ""
            }
            EmoticonLog.log("getBaseFilePath $baseFilePath")
            return baseFilePath
        }

        /**
         * An empty base path yields "", which unZip rejects at its first check, so doInit then
         * returns false.
         */
        private fun getEmoticonFilePath(context: Context): String {
            EmoticonLog.log("getEmoticonFilePath start")

            val basePath =  getBaseFilePath(context)
            if (TextUtils.isEmpty(basePath)) return ""

            val wdbEmoticon = basePath + File.separator + EMOTICON_FILE_PATH
            EmoticonLog.log("getEmoticonFilePath result $wdbEmoticon")

            return wdbEmoticon
        }

        /**
         * Holds the root written by unZip: the first directory entry's path, or the target folder
         * itself when the archive has no directory entries.
         */
        fun getEmoticonAbsolutePath(context: Context): String {
            return getSharedPreferences(context).getString(EMOTICON_PATH_KEY, "") ?: ""
        }

        private fun checkUpdate() {

        }

        private fun downZip() {

        }

        private fun update() {

        }

        /**
         * With forceUpdate false and a valid earlier init, returns true without touching files.
         * Returns false on a copy failure, an extraction failure or any exception.
         */
        fun doInit(zipName: String, context: Context, forceUpdate: Boolean): Boolean {
            EmoticonLog.log("init start")

            try {
                if (!forceUpdate) {
                    if (checkHasInit(context)) {
                        return true
                    }
                }

                val tmpFileName = getBaseFilePath(context) + File.separator + ZIP_TMP_NAME
                if (moveZipToFile(zipName, tmpFileName, context)) {
                    if (unZip(getBaseFilePath(context) + File.separator + ZIP_TMP_NAME,
                                    getEmoticonFilePath(context), context)) {
                        // The flag is saved only after extraction succeeds, so a failed run is
                        // retried on the next call.
                        delFileRecursive(File(tmpFileName))
                        saveInitResult(context)
                        EmoticonLog.log("init success")
                        return true
                    } else {
                        EmoticonLog.log("init fail")
                    }
                } else {
                    EmoticonLog.log("init fail")
                }
            } catch (ex: Exception) {
                return false
            }
            return false
        }

        /**
         * Both the flag and the existence of the stored path are required, so if the extracted
         * folder has been removed, init runs again even though the flag is still true.
         */
        private fun checkHasInit(context: Context): Boolean {
            val hasInitResult = getSharedPreferences(context).getBoolean("initResult", false)

            val path = getEmoticonAbsolutePath(context)
            if (TextUtils.isEmpty(path)) {
                return false
            }

            val emoticonFile = File(path)
            val hasInit = hasInitResult && emoticonFile.exists()
            EmoticonLog.log("hasInit $hasInit")
            return hasInit
        }

        private fun saveInitResult(context: Context) {
            getSharedPreferences(context).edit().putBoolean("initResult", true).apply()
        }

        private fun getSharedPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("wdb_emoji", Context.MODE_PRIVATE)
        }

        /**
         * Copies in 1 KB chunks. FileOutputStream truncates any existing file, so a leftover
         * temporary zip is overwritten. Both streams are closed by use, and any exception yields
         * false.
         */
        private fun moveZipToFile(assetsZipName: String, fileZipName: String, context: Context): Boolean {
            EmoticonLog.log("moveZipToFile start")
            if (TextUtils.isEmpty(assetsZipName) || TextUtils.isEmpty(fileZipName)) return false

            try {
                context.assets.open(assetsZipName).use { inputStream ->
                    val tmpZip = File(fileZipName)
                    FileOutputStream(tmpZip).use { outputStream ->
                        val bytes = ByteArray(1024)
                        var len = inputStream.read(bytes)
                        while (len != -1) {
                            outputStream.write(bytes, 0, len)
                            len = inputStream.read(bytes)
                        }
                        outputStream.flush()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                EmoticonLog.log("moveZipToFile end")
                return false
            }
            return true
        }

        /**
         * Children are deleted before their directory because File.delete does not remove a
         * non-empty directory. A path that does not exist is ignored.
         */
        fun delFileRecursive(file: File) {
            if (!file.exists()) {
                return
            }
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                val fileArr = file.listFiles()
                for (f in fileArr) {
                    delFileRecursive(f)
                }
                file.delete()
            }
        }

        /**
         * Entries are enumerated with a ZipInputStream over the file, but each entry's bytes are
         * read through the ZipFile; both are closed in their own finally blocks. A null or missing
         * source returns false.
         */
        fun unZip(source: String?, target: String, context: Context): Boolean {
            if (TextUtils.isEmpty(target)) {
                return false
            }
            try {
                val zipFile = File(source)
                if (!zipFile.exists()) {
                    EmoticonLog.log("unZip fail")
                    return false
                }
                var count: Int
                val bufferSize = 1024
                val buffer = ByteArray(bufferSize)
                val archive = ZipFile(zipFile)
                try {

                // Stays equal to target if no directory entry is found.
                var emojiRootPath = target
                var isGetRoot = false

                val zipIs = ZipInputStream(FileInputStream(zipFile))
                try {
                var zipEntry: ZipEntry? = null
                var entryName: String
                while (zipIs.nextEntry.also { zipEntry = it } != null) {

                    /**
                     * 针对mac压缩文件做的判断
                     */
                    entryName = zipEntry?.name  ?: ""
                    if (entryName.contains(MAC_IGNORE)) {
                        continue
                    }

                    // May throw IOException for an entry that escapes target. The outer catch then
                    // aborts the extraction and returns false.
                    val file = resolveEntryFile(target, entryName)
                    if (zipEntry!!.isDirectory) {
                        /**
                         * 找出根路径
                         */
                        if (!isGetRoot) {
                            // The first directory entry in stream order becomes the root. For
                            // example, if the first entry is "faces/" under target
                            // "/x/wdbEmoticon", the root is "/x/wdbEmoticon/faces".
                            emojiRootPath = file.absolutePath
                            isGetRoot = true
                        }
                        file.mkdirs()
                        continue
                    }

                    // Creates parent folders for file entries whose directory entries are absent
                    // or appear later in the archive.
                    if (file.parentFile != null && !file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }

                    // Existing files at the same path are overwritten.
                    FileOutputStream(file).use { fOut ->
                        archive.getInputStream(zipEntry).use { entryInput ->
                            count = entryInput.read(buffer)
                            while (count != -1) {
                                fOut.write(buffer, 0, count)
                                count = entryInput.read(buffer)
                            }
                        }
                    }

                }

                } finally {
                    zipIs.close()
                }
                EmoticonLog.log("unZip success")
                // commit writes synchronously, so the path is stored before doInit saves the init
                // flag.
                getSharedPreferences(context).edit().putString(EMOTICON_PATH_KEY, emojiRootPath).commit()

                EmoticonLog.log("emojiRootPath  is  $emojiRootPath")
                return true
                } finally {
                    archive.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                EmoticonLog.log("unZip fail")
            }

            return false

        }

        /**
         * canonicalPath resolves ".." and symlinks. For example, entry "../a.png" under target
         * "/d/e" resolves to "/d/a.png", which fails the prefix test and throws. Appending the
         * separator keeps a sibling such as "/d/ex" from matching "/d/e".
         */
        private fun resolveEntryFile(target: String, entryName: String): File {
            val file = File(target + File.separator + entryName)
            val targetPath = File(target).canonicalPath
            val entryPath = file.canonicalPath
            if (entryPath != targetPath && !entryPath.startsWith(targetPath + File.separator)) {
                throw IOException("Zip entry outside target directory: $entryName")
            }
            return file
        }

        /**
         * Returns null for null input or on a read error, which is logged. The input stream is
         * left open for the caller, and only the in-memory output stream is closed here.
         */
        fun convertStreamToByte(inputStream: InputStream?): ByteArray? {
            if (inputStream == null) {
                return null
            }
            val outputStream = ByteArrayOutputStream()
            try {
                val buff = ByteArray(2048)
                var readSize = inputStream.read(buff)
                while (readSize != -1) {
                    outputStream.write(buff, 0, readSize)
                    readSize = inputStream.read(buff)
                }
                return outputStream.toByteArray()
            } catch (e: Exception) {
                Log.e("error:", e.toString())
            } finally {
                try {
                    outputStream.close()
                } catch (e: Exception) {

                }

            }
            return null
        }
    }
}
