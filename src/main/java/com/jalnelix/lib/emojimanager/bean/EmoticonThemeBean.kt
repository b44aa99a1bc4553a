/*
 * Describes one emoticon theme with its directory path and items, and toMap flattens it into
 * nested maps.
 */
package com.jalnelix.lib.emojimanager.bean

import java.io.Serializable

class EmoticonThemeBean : Serializable {
    var path: String = ""
    var emojiTheme: String = ""
    /**
     * Null when the JSON has no list; toMap then puts an empty list.
     */
    var emojiList: MutableList<EmoticonItemBean>? = null

    fun toMap(): MutableMap<String, Any>{
        val map = HashMap<String, Any>()
        map["path"] = path ?: ""
        map["emojiTheme"] = emojiTheme ?: ""
        val emoji = mutableListOf<Any>()
        emojiList?.forEach {
            emoji.add(it.toMap())
        }
        map["emojiList"] = emoji
        return map
    }

}
