/*
 * Reads config.json from the emoticon directory, parses it into beans, gives each theme its
 * directory and wraps each bracketed value in U+2006 markers, then keeps the result in a volatile
 * companion field. parseConfigBean returns that cached bean unless forceUpdate is set, and
 * parseConfigMap flattens whatever it returns. The single instance is created lazily under a lock.
 */
package com.jalnelix.lib.emojimanager.util

import android.text.TextUtils
import com.jalnelix.lib.emojimanager.bean.EmoticonThemeMapBean
import com.jalnelix.lib.emojimanager.bean.EmoticonZipBean
import java.io.File
import java.io.FileInputStream

class EmoticonParseUtil private constructor(){

    /**
     * Returns "" when the file is missing, cannot be read or its bytes come back null, so callers
     * only test for emptiness.
     */
    private fun loadConfigFile(filePath: String): String{
        try {
            val configFile = File(filePath + File.separator + CONFIG_JSON_NAME)
            if (configFile.exists()) {
                val fileInputStream = FileInputStream(configFile)
                val convertBytes = EmoticonUtil.Emoticon.convertStreamToByte(fileInputStream)
                if (convertBytes != null) {
                    return String(convertBytes)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun parseConfigBean(filePath:String, forceUpdate: Boolean): EmoticonThemeMapBean? {

        try {
            if (emoticonThemeMapBean != null && !forceUpdate) {
                return emoticonThemeMapBean
            }
            val content = loadConfigFile(filePath)
            // An empty result returns null and leaves the cache as it was, so a later call reads
            // the file again.
            if (TextUtils.isEmpty(content)) return null

            //解析压缩包中的json文件
            val emoticonZipBean = EmoticonFastJsonConvertUtil.StringToObject(content, EmoticonZipBean::class.java)
            // Built aside and shared only when whole, so a reader never gets themes without paths.
            val bean = EmoticonThemeMapBean()
            bean.emoji = emoticonZipBean?.emoji

            bean.emoji?.forEach {
                //设置Emoji所在目录
                if (!filePath.endsWith(File.separator)) {
                    // For example, "/data/emoji" becomes "/data/emoji/", so the path always ends
                    // in a separator.
                    it.path = "$filePath${File.separator}"
                }else {
                    it.path = filePath
                }
                //[name] -> [\u2006name\u2006]
                it.emojiList?.forEach {
                    // Values that already hold the marker are left as they are, so they are never
                    // wrapped twice.
                    if (!TextUtils.isEmpty(it.value) && !it.value.contains(EMOTICON_UNICODE_VALUE)) {
                        // Example: "ab[smile]cd" gives start 2 and end 8, so the value becomes
                        // "[", U+2006, "smile", U+2006, "]", and the text outside the brackets is
                        // dropped.
                        val start = it.value.indexOf('[');
                        val end = it.value.indexOf(']');
                        it.value = "[" + EMOTICON_UNICODE_VALUE + it.value.substring(start + 1, end) + EMOTICON_UNICODE_VALUE + "]"
                    }
                }
            }
            emoticonThemeMapBean = bean
            return bean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun parseConfigMap(filePath:String, forceUpdate: Boolean): MutableMap<String, Any>{
        val bean = parseConfigBean(filePath, forceUpdate)
        return bean?.toMap() ?: HashMap()
    }

    companion object {

        private const val CONFIG_JSON_NAME = "config.json"
        private const val EMOTICON_UNICODE_VALUE = "\u2006"

        @Volatile
        var emoticonThemeMapBean: EmoticonThemeMapBean? = null

        val instance : EmoticonParseUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            EmoticonParseUtil()
        }
    }
}
