/*
 * WebChromeClient for the smtt WebView that turns JavaScript prompt() calls into commands for the
 * chat session. Each prompt message is URL-decoded and parsed as a URI. A kdbridge URI whose
 * module and identifier are both "qiyu" carries a JSON param: optype "close" finishes the owning
 * activity, and "sendmsg" sends msgbody as a text message into the current session and then
 * finishes it. Every kdbridge prompt is consumed; other prompts get the default handling.
 */
package com.fenvolin.jalbelor.qiyu;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QiyuWebChromeClient extends WebChromeClient{
    /**
     * The activity that the close and sendmsg commands finish.
     */
    private Activity activity ;

    public QiyuWebChromeClient(Activity activity ){
        super();
        this.activity =activity;
    }
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);

    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        Uri uri = null ;
        String decodeStr = null;
        try {
            decodeStr = URLDecoder.decode(message, "utf-8");
            uri = Uri.parse(decodeStr);
        } catch (Exception e) {
        }
        // A failed decode or parse leaves decodeStr or uri null, and the prompt is handled the
        // default way.
        if (TextUtils.isEmpty(decodeStr) || null == uri) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }
        if ("kdbridge".equals(uri.getScheme())) {
            String module = uri.getQueryParameter("module");
            String uriIdentifier = uri.getQueryParameter("identifier");
            String param = uri.getQueryParameter("param");
            if ("qiyu".equals(module) && "qiyu".equals(uriIdentifier)) {
                String optype = getJsonString(param,"optype");
                // An empty or unknown optype does nothing, but the prompt is still cancelled
                // below.
                if("close".equals(optype)){
                    //关闭客服
                    activity.finish();
                }else if("sendmsg".equals(optype)){
                    //发送消息 并关闭客服
                    String msgbody = getJsonString(param,"msgbody");
                    // An empty msgbody skips sending, but the activity still closes.
                    if(!TextUtils.isEmpty(msgbody)){
                        MessageService.sendMessage(buildMessage(msgbody));
                    }
                    activity.finish();
                }
            }
            // Cancelling makes prompt() return null to the page, and returning true marks the
            // prompt as handled, so no dialog appears.
            jsPromptResult.cancel();// 结束本次prompt
            return true;
        }
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    private String getJsonString(String param ,String key){
        // Returns "" for an empty param, invalid JSON or a missing key, since getString throws
        // JSONException when the key is absent.
        if(TextUtils.isEmpty(param)){
            return "";
        }
        JSONObject json = null;
        try {
            json = new JSONObject(param);
            return json.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The text message is addressed to the session id that UnicornMessageBuilder reports at send
     * time.
     */
    private final IMMessage buildMessage(String msg) {
        // 以当前会话构建文本消息
        return UnicornMessageBuilder.buildTextMessage(UnicornMessageBuilder.getSessionId(), msg);
    }
}
