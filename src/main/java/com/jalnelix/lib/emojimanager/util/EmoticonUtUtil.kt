/*
 * Sends emoticon tracking events. Each call builds an event with a fixed id and the 'emoji' page
 * and turns null string args into empty strings. Any exception is printed, not thrown.
 */
package com.jalnelix.lib.emojimanager.util

import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.lib.ut.api.UTEventInfo

class EmoticonUtUtil {

    companion object {
        const val EMOTICON_EVENT_ID = 3340

        fun commitEmoticonUt(arg1: String?, arg2: String?, arg3: String?, args: Map<String, String>?): Unit{
            try {
                val builder = UTEventInfo.Builder().setEventId(EMOTICON_EVENT_ID)
                                    .setPage("emoji")
                builder.setArg1(arg1 ?: "")
                builder.setArg2(arg2 ?: "")
                builder.setArg3(arg3 ?: "")
                // args is passed on as given, including null.
                builder.setArgs(args)
                WDUT.trackEvent(builder.build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
