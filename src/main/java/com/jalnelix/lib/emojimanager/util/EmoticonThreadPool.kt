/*
 * Runs every task on one shared cached pool, which reuses idle threads and creates new ones when
 * needed.
 */
package com.jalnelix.lib.emojimanager.util

import java.util.concurrent.Executors

class EmoticonThreadPool {
    companion object Pool{
        private val threadPool = Executors.newCachedThreadPool()

        fun execute(runnable: Runnable):Unit{
            threadPool.execute(runnable)
        }
    }
}
