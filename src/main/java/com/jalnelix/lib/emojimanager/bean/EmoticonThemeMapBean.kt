/*
 * Root of the parsed config; toMap gives a single 'emoji' key, which holds an empty list when
 * emoji is null.
 */
package com.jalnelix.lib.emojimanager.bean

import java.io.Serializable

class EmoticonThemeMapBean :Serializable{
    var emoji: MutableList<EmoticonThemeBean>? = null

    fun toMap(): MutableMap<String, Any>{
        val emojis = mutableListOf<Any>()
        emoji?.forEach {
            emojis.add(it.toMap())
        }
        return hashMapOf<String, Any>("emoji" to emojis)
    }

}
