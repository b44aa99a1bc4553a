/*
 * Wraps fastjson parsing and serializing so that any exception, and any null or empty input, gives
 * null instead of an exception.
 */
package com.jalnelix.lib.emojimanager.util

import android.text.TextUtils
import com.alibaba.fastjson.JSON

class EmoticonFastJsonConvertUtil {
    companion object Convert{

        fun <T> StringToObject(json: String?, clazz: Class<T>?): T? {
            var result:T? = null
            // TextUtils.isEmpty treats null and "" alike, so neither reaches fastjson.
            if (!TextUtils.isEmpty(json) && clazz != null) {
                try {
                    result = JSON.parseObject(json,clazz)
                } catch (e: Exception) {
                }

            }
            return result
        }

        fun ObjectToJsonString(obj: Any?):String?{
            var result:String? = null
            if (obj != null) {
                try {
                    result = JSON.toJSONString(obj)
                } catch (e:Exception) {

                }
            }

            return result
        }
    }
}
