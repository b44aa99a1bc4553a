package com.jalnelix.lib.emojimanager.util

/**
 * Reached as EmoticonLog.log or EmoticonLog.Log.log.
 */
class EmoticonLog {

    companion object Log{
        //TODO: define the log
        fun log(msg: String) {
        }
    }
}
