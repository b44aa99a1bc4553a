/*
 * Exposes the emoticon config: init runs setup and a parse on a pooled thread and tracks the
 * outcome and duration, while the getters parse on the caller's thread through EmoticonParseUtil's
 * singleton and share its cached result.
 */
package com.jalnelix.lib.emojimanager

import android.content.Context
import android.os.SystemClock
import com.jalnelix.lib.emojimanager.bean.EmoticonThemeMapBean
import com.jalnelix.lib.emojimanager.util.EmoticonParseUtil
import com.jalnelix.lib.emojimanager.util.EmoticonThreadPool
import com.jalnelix.lib.emojimanager.util.EmoticonUtUtil
import com.jalnelix.lib.emojimanager.util.EmoticonUtil

/**
 *
 * Source:WdbEmoticonManager
 * description: The Class of EmoticonManager, in which, you can use getAllEmoticon func to fetch all the emoticon
 *
 **/
class WdbEmoticonManager (){

    companion object Manager{

        /**
         * Stops a second init from starting while one is still running.
         */
        private var isInitIng = false

        fun init(context: Context, forceUpdate: Boolean): Unit{
            if (isInitIng)return
            isInitIng = true
            // Taken before queueing, so the reported time includes any wait before the task
            // starts.
            val time = SystemClock.elapsedRealtime()
            val runnable = Runnable {
                val init = EmoticonUtil.Emoticon.doInit( "emoji.zip", context, forceUpdate)
                val bean = getAllEmoticon(context, forceUpdate)
                // For example, a missing config file gives a null bean and so '0'.
                val result = if(init && bean != null) "1" else "0"
                EmoticonUtUtil.commitEmoticonUt("emojiInit", result, (SystemClock.elapsedRealtime() - time).toString(), null)
                isInitIng = false
            }
            EmoticonThreadPool.Pool.execute(runnable)
        }

        //to get the emoticons info
        @JvmOverloads
        fun getAllEmoticon(context: Context,  force: Boolean = false): EmoticonThemeMapBean?{
            return EmoticonParseUtil.instance.parseConfigBean(EmoticonUtil.Emoticon.getEmoticonAbsolutePath(context), force)
        }

        /**
         * Returns an empty map, never null, when parsing fails.
         */
        @JvmOverloads
        fun getAllEmoticonMap(context: Context,  force: Boolean = false): MutableMap<String, Any>{
            return EmoticonParseUtil.instance.parseConfigMap(EmoticonUtil.Emoticon.getEmoticonAbsolutePath(context), force)
        }
    }
}
