/*
 * Parses a JSON command string received with an id, picks an action by its integer "cmd" field,
 * and for cmd 4 runs the SQL in "params" on a general background executor, then logs and reports
 * the result with its elapsed time. Commands 1 to 3 and any other value are only logged.
 */
package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.db.dao.ImDbManager
import com.fenvolin.lib.im.util.IMReportManager
import com.fenvolin.lib.im.util.Logger2
import com.fenvolin.lib.im.util.others.AppUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @desc IM 后台下发命令处理器
 */
object BackgroundCommandHandler {

    /**
     * Content that is not a JSON object is logged above and then dropped without any error.
     */
    fun dispatchCommand(commandId: Long, content: String) {
        Logger2.info("-lz- 收到后台下发命令 $commandId, $content")
        val jsonObject = try {
            JSONObject(content)
        } catch (e: JSONException) {
            null
        }
        jsonObject ?: return
        // optInt yields 0 when "cmd" is missing or not numeric, so such content falls through to
        // the unsupported branch.
        val cmd = jsonObject.optInt("cmd")
        val params: JSONObject? = jsonObject.optJSONObject("params")
        if (cmd == 1) {
            Logger2.info("-lz- 修复数据库命令")
        } else if (cmd == 2) {
            Logger2.info("-lz- 重置联系人命令")
        } else if (cmd == 3) {
            Logger2.info("-lz- 重置锚点表命令")
        } else if (cmd == 4) {
            // 执行 sql 语句命令
            Logger2.info("-lz- 执行 sql 语句命令")
            // The SQL runs off the caller's thread; if "params" is absent the runnable does
            // nothing.
            AppUtils.executeGeneral(Runnable { params?.let { runSqlCommand(it) } })
        } else {
            Logger2.info("-lz- 暂不支持的命令")
        }
    }

    /**
     * Only sqlType "query" goes through queryJson with the column names listed in "type"; any
     * other value, including a missing one (optString gives ""), goes to execRawSql.
     */
    private fun runSqlCommand(jsonObject: JSONObject) {
        val sqlType = jsonObject.optString("sqlType")
        val sql = jsonObject.optString("sql")
        if (sqlType == "query") {
            val pluckKey = mutableListOf<String>()
            val colArray = jsonObject.optJSONArray("type")
            val typeLength = colArray.length()
            for (i in 0 until typeLength) {
                pluckKey.add(colArray.optString(i))
            }
            // The measured time covers the database call and the log line, since the map is filled
            // only after both.
            val startTime = System.currentTimeMillis()
            val result: JSONArray = ImDbManager.queryJson(sql, pluckKey)
            Logger2.info("-lz- $sql 执行结果 $result")
            val map: MutableMap<String, String> = LinkedHashMap()
            map["sql"] = sql
            map["sqlResult"] = result.toString()
            map["time"] = (System.currentTimeMillis() - startTime).toString()
            // Both branches report under the same event id and name, so reports differ only in
            // their map values.
            IMReportManager.getInstance()
                .simpleReportWithoutPage("3059", "im_cmd_exec_sql", map)
        } else {
            val startTime = System.currentTimeMillis()
            val result = ImDbManager.execRawSql(sql)
            Logger2.info("-lz- $sql 执行结果 $result")
            val map: MutableMap<String, String> = LinkedHashMap()
            map["sql"] = sql
            map["sqlResult"] = result.toString()
            map["time"] = (System.currentTimeMillis() - startTime).toString()
            IMReportManager.getInstance()
                .simpleReportWithoutPage("3059", "im_cmd_exec_sql", map)
        }
    }

}
