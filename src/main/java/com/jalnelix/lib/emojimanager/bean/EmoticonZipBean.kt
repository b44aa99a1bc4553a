/*
 * Shape of the config JSON: version, md5 and the theme list.
 */
package com.jalnelix.lib.emojimanager.bean

import java.io.Serializable

class EmoticonZipBean: Serializable {
    var version: String = ""
    var md5: String = ""

    var emoji: MutableList<EmoticonThemeBean>? = null
}
