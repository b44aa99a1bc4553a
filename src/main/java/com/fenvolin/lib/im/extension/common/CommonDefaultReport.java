/*
 * Sends IM report requests to the WDUT tracking API. Normal events and inner reports both end in
 * commitWTEvent, which builds one UTEventInfo. That event carries the event id, the map's "id" as
 * arg1, an optional page and the map as JSON args. The args are wrapped under "params" unless the
 * id matches the manager's show or click event id. Page enter and leave set the page name from
 * "id" before the show or hide call, and page properties are passed straight through.
 */
package com.fenvolin.lib.im.extension.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.log.LoggerFactory;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 该类主要的功能是完成事件上报
 */
public class CommonDefaultReport extends IMReportAdapter{

    private static final String REPORT_IM_APP_KEY = "YOUR_REPORT_APP_KEY";

    /** 上报必须字段校验数组 */
    private String[] checkParams = {"id", "title"};

    @Override
    public void doReportWithNormalEvent(Context context, Map<String, String> map) {

        // Fails when the map is null or when "id" or "title" maps to null, and then nothing is
        // tracked.
        if (!checkReportParam(map)) {
            Logger2.warn("default report is not whole");
            // do nothing
            return;
        }

        String event_id = map.get("event_id");
        if (TextUtils.isEmpty(event_id)) {return;}

        // Used when event_id does not parse: "abc" tracks event 2101, while "2201" tracks 2201.
        int event = 2101;
        try {
            event = Integer.parseInt(event_id);
        } catch (Exception e) {
        }

        commitWTEvent(event, map);
    }

    @Override
    public void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> map) {
        // The page name must be set before onPageShow so that the shown page is recorded under the
        // map's id; without an "id" key nothing is sent.
        if (map != null && map.containsKey("id")) {
            WDUT.setPageName(fragment, map.get("id"));
            WDUT.onPageShow(fragment);
        }
    }

    @Override
    public void doReportWithPageTimeLeave(Fragment fragment, Map<String, String> map) {
        // Same order as page enter: the name is set first, then hide is reported.
        if (map != null && map.containsKey("id")) {
            WDUT.setPageName(fragment, map.get("id"));
            WDUT.onPageHide(fragment);
        }
    }

    @Override
    public void doReportPageProperty(Activity activity, Map<String, String> map) {
        WDUT.appendPageProperty(activity, map);
}

    @Override
    public void doReportPageProperty(Fragment fragment, Map<String, String> map) {
        WDUT.appendPageProperty(fragment, map);    }

    @Override
    public void innerReport(Context context, Map<String, String> paramsMap) {
        // remove changes the caller's map, so the title goes only to "content" and not into extra.
        // Example: {id:"7", title:"hi", k:"v"} gives id "7", content "hi" and extra
        // {"id":"7","k":"v"}.
        String title = paramsMap == null ? null : paramsMap.remove("title");

        String id = paramsMap == null ? null : paramsMap.get("id");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("content", title);
        map.put("action", "");
        map.put("scene", "");
        if (paramsMap != null){
            String extra = getAttributesOfJsonStr(paramsMap);
            map.put("extra", extra);
        }
        // Inner reports are always tracked as 3059, so the fields are nested under "params" unless
        // the show or click id is also 3059.
        commitWTEvent(Integer.valueOf("3059"), map);
    }

    @Override
    public String getReportCUID(Context context) {
        return WDUT.getCUIDSync();
    }

    private boolean checkReportParam(Map<String, String> map) {
        if (map == null) {
            return false;
        }
        for (String param : checkParams) {
            if (map.get(param) == null) {
                return false;
            }
        }
        return true;
    }

    private void commitWTEvent(int event, Map<String, String> map) {
        try {
            String arg1 = map.get("id");
            String page = map.get("page");
            // Args are built from the whole map, so "id" appears both in args and as arg1.
            JSONObject args = new JSONObject(map);

            // A show or click id that does not parse throws, the catch below takes it, and the
            // event is dropped.
            if (event != Integer.parseInt(IMReportManager.getInstance().getShowEventID())
                    && event != Integer.parseInt(IMReportManager.getInstance().getClickEventID())) {
                //如果是自定义事件则需要将参数放到params中
                JSONObject objParams = args;
                args = new JSONObject();
                args.put("params", objParams);
            }

            UTEventInfo.Builder builder = new UTEventInfo.Builder();
            builder.setEventId(event);
            // A non-empty page moves from the args to the builder's page field.
            if (!TextUtils.isEmpty(page)) {
                args.remove("page");
                builder.setPage(page);
            }

            // Event 2201 without a page falls back to the IM_CHAT_OTHER page value.
            if (event == 2201) {
                if(TextUtils.isEmpty(page)){
                    builder.setPage(IMReportManager.IMReportInnerConstantPage.IM_CHAT_OTHER.getValue());
                }
            }

            builder.setArgs(args);
            builder.setArg1(arg1);
            builder.setModule("im");
            WDUT.trackEvent(builder.build());

        } catch (Exception e) {
            // Any failure here is only logged, and the event is not sent.
            LoggerFactory.getDefaultLogger().e(e);
        }
    }

    private String getAttributesOfJsonStr(Map<String, String> map){
        // A null or empty map yields "" rather than null, so extra is always a string.
        JSONObject jsonObject = getAttributesOfJson(map);
        return jsonObject == null ? "" : jsonObject.toString();
    }

    private JSONObject getAttributesOfJson(Map<String, String> attributes){
        if(attributes == null || attributes.size() == 0){
            return null;
        }
        try{
            JSONObject jsonObject = new JSONObject();
            for (String attributeName : attributes.keySet()) {
                String attribuetValue = attributes.get(attributeName);
                // Empty keys and null values are skipped: {"":"x", "a":null, "b":"1"} becomes
                // {"b":"1"}.
                if (!TextUtils.isEmpty(attributeName) && attribuetValue != null){
                    jsonObject.put(attributeName, attribuetValue);
                }
            }
            return jsonObject;
        }catch (Exception e){
            Logger2.warn("has fail:" + e.getMessage());
            return null;
        }
    }
}
