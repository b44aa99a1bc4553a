// Stand-in for the X5 web view's prompt answer: hands on to android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {

    private final android.webkit.JsPromptResult mResult;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        mResult = result;
    }

    public void cancel() {
        mResult.cancel();
    }

    public void confirm(String value) {
        mResult.confirm(value);
    }
}
