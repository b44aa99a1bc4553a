/*
 * A process-wide singleton that wraps the word auto-reply calls: shop status, the on/off switch,
 * group create, edit, delete and paging, and rule create, edit, delete and paging. Each public
 * method builds a request with the matching HttpRequestFactory method and passes it to
 * RequestManager.a together with an anonymous IRespCallback. That adapter logs the outcome through
 * Logger2 and forwards the success data, or the error code and message, unchanged to the caller's
 * AbsCommonCallback. The class keeps no per-call state, so the methods do not depend on one
 * another and can be called in any order. Threading is left to callers: the select-group screen
 * posts results to the UI thread itself.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory.AbsCommonCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.util.Logger2;

import java.util.List;

public class WordAutoReplyManager {

    /**
     * Private so the holder below is the only place an instance is created.
     */
    private WordAutoReplyManager() {
    }

    /**
     * Holder idiom: the nested class is initialised only on the first getInstance call, and class
     * initialisation runs once, so INSTANCE is built lazily and exactly once without explicit
     * locking.
     */
    private static class InnerHolder {
        static WordAutoReplyManager INSTANCE = new WordAutoReplyManager();
    }

    public static WordAutoReplyManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * The same pattern is used by every method below: build the request, then adapt IRespCallback
     * to the caller's AbsCommonCallback with the payload type kept, here WordCommon.
     */
    public void checkShopStatus(AbsCommonCallback<WordCommon> callback) {
        RequestManager.a(HttpRequestFactory.createCheckShopStatus(), new IRespCallback<WordCommon>() {
            // Progress updates are dropped, because AbsCommonCallback callers only ever see
            // success or error.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(WordCommon data) {
                Logger2.info("-lz- checkShopStatus success");
                // A null callback is allowed and makes the call fire-and-forget; the outcome is
                // then only logged.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int i, String s) {
                // The code and the message are joined with no separator, so code 500 with message
                // "fail" logs as "...error 500fail".
                Logger2.error("-lz- checkShopStatus error " + i + s);
                if (callback != null) {
                    callback.onError(i, s);
                }
            }
        });
    }

    /**
     * Reads the switch state; the WordCommon result is handed over as received, with no checks or
     * caching here.
     */
    public void getWordAutoReplySwitchStatus(AbsCommonCallback<WordCommon> callback) {
        RequestManager.a(HttpRequestFactory.createGetWordAutoReplySwitchStatus(), new IRespCallback<WordCommon>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(WordCommon data) {
                Logger2.info("-lz- getWordAutoReplySwitchStatus success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- getWordAutoReplySwitchStatus error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The status value goes to the request factory as given, and no range is checked here. Success
     * carries an untyped Object payload.
     */
    public void setWordAutoReplySwitchStatus(int status, AbsCommonCallback<Object> callback) {
        RequestManager.a(HttpRequestFactory.createSetWordAutoReplySwitchStatus(status), new IRespCallback<Object>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- getWordAutoReplySwitchStatus success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- getWordAutoReplySwitchStatus error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * The group name is not checked for null or blank here; any validation is left to the factory
     * or the server.
     */
    public void addWordAutoReplyGroup(String groupName, AbsCommonCallback<WordCommon> callback) {
        RequestManager.a(HttpRequestFactory.createAddWordAutoReplyGroup(groupName), new IRespCallback<WordCommon>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(WordCommon data) {
                Logger2.info("-lz- addWordAutoReplyGroup success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- addWordAutoReplyGroup error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Both the id and the new name are forwarded as given. Success carries an untyped Object, so
     * callers should only rely on the call having succeeded.
     */
    public void editWordAutoReplyGroup(String groupId, String groupName, AbsCommonCallback<Object> callback) {
        RequestManager.a(HttpRequestFactory.createEditWordAutoReplyGroup(groupId, groupName), new IRespCallback<Object>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- editWordAutoReplyGroup success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- editWordAutoReplyGroup error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * ruleNum is sent along with the group id; this method does not compare it with anything.
     */
    public void deleteWordAutoReplyGroup(String groupId, int ruleNum, AbsCommonCallback<Object> callback) {
        RequestManager.a(HttpRequestFactory.createDeleteWordAutoReplyGroup(groupId, ruleNum), new IRespCallback<Object>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- deleteWordAutoReplyGroup success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- deleteWordAutoReplyGroup error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Page numbers are passed through unchanged. The select-group screen starts at 1 with a limit
     * of 100 and advances only after a non-empty page. The list on success may be null or empty
     * and is forwarded as is.
     */
    public void getWordAutoReplyGroupList(int pageNum, int pageLimit, AbsCommonCallback<List<WordGroup>> callback) {
        RequestManager.a(HttpRequestFactory.createGetWordAutoReplyGroupList(pageNum, pageLimit), new IRespCallback<List<WordGroup>>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(List<WordGroup> data) {
                Logger2.info("-lz- getWordAutoReplyGroupList success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- getWordAutoReplyGroupList error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * quickList is forwarded as given, so null or empty is not rejected here.
     */
    public void addWordAutoReplyRule(String groupId, String keyword, String replyContent, List<WordRule.WordRuleSub> quickList, AbsCommonCallback<WordCommon> callback) {
        RequestManager.a(HttpRequestFactory.createAddWordAutoReplyRule(groupId, keyword, replyContent, quickList), new IRespCallback<WordCommon>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(WordCommon data) {
                Logger2.info("-lz- addWordAutoReplyRule success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- addWordAutoReplyRule error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Like the add call, but it also needs the existing ruleId; the parameters are passed in the
     * same order.
     */
    public void editWordAutoReplyRule(String groupId, String ruleId, String keyword, String replyContent, List<WordRule.WordRuleSub> quickList, AbsCommonCallback<Object> callback) {
        RequestManager.a(HttpRequestFactory.createEditWordAutoReplyRule(groupId,ruleId, keyword, replyContent, quickList), new IRespCallback<Object>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- editWordAutoReplyRule success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- editWordAutoReplyRule error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Deleting a rule needs both the group id and the rule id; the result is an untyped Object.
     */
    public void deleteWordAutoReplyRule(String ruleGroupId, String ruleId,AbsCommonCallback<Object> callback) {
        RequestManager.a(HttpRequestFactory.createDeleteWordAutoReplyRule(ruleGroupId, ruleId), new IRespCallback<Object>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- editWordAutoReplyRule success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- editWordAutoReplyRule error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Unlike the group list, this returns a WordListBean wrapper rather than a bare List.
     */
    public void getWordAutoReplyRuleList(String groupId, int pageNum, int pageLimit, AbsCommonCallback<WordListBean> callback) {
        RequestManager.a(HttpRequestFactory.createGetWordAutoReplyRuleList(groupId,pageNum, pageLimit), new IRespCallback<WordListBean>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(WordListBean data) {
                Logger2.info("-lz- getWordAutoReplyRuleList success");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz- getWordAutoReplyRuleList error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }
}
