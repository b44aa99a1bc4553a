/*
 * Holds one emoticon's key, value and file name, and toMap copies them into a string-keyed map for
 * callers that want plain collections.
 */
package com.jalnelix.lib.emojimanager.bean

import java.io.Serializable

class EmoticonItemBean : Serializable {

    var key: String = ""
    var value: String = ""
    var fileName: String = ""

    fun toMap(): MutableMap<String, Any>{
        val map = HashMap<String, Any>()
        map["key"] = key ?: ""
        map["value"] = value ?: ""
        map["fileName"] = fileName ?: ""
        return map
    }

}
