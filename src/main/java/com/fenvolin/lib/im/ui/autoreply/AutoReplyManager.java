/*
 * Keeps one shared copy of the auto-reply settings and sends every change to the server.
 * loadAutoReplyMsg stores the server config and fills a saved map and a working-copy map of
 * question entries, keyed by msgNum, plus a recommend map keyed by itemId. UI edits change only
 * the working copy and raise the edit counter. setAutoReplyMsgList sends a snapshot of that copy,
 * and on success the snapshot becomes the saved map. resetAutoReplyInfoMap throws the edits away.
 * The switch and welcome setters write into the loaded config, so they expect a load to have
 * succeeded first.
 */
package com.fenvolin.lib.im.ui.autoreply;

import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动回复数据管理
 */

public class AutoReplyManager {

    /**
     * Private, so the only instance is the one InnerHolder creates.
     */
    private AutoReplyManager() {
    }

    /**
     * The JVM sets INSTANCE when getInstance first touches this class, so the singleton is created
     * lazily without explicit locking.
     */
    private static class InnerHolder {
        static AutoReplyManager INSTANCE = new AutoReplyManager();
    }

    public static AutoReplyManager getInstance() {
        return AutoReplyManager.InnerHolder.INSTANCE;
    }

    /**
     * Null until loadAutoReplyMsg succeeds; the setters below change its fields in place after a
     * server success.
     */
    private AutoReplyConfig mAutoReplyConfig;
    /**
     * Saved state: what was last loaded or last sent successfully.
     */
    private Map<Integer, AutoReplyInfo> mReplyInfoMap = new HashMap<>();
    /**
     * Working copy read and edited by the UI; loaded and reset entries are copy() results, so
     * editing them leaves the saved map untouched.
     */
    private Map<Integer, AutoReplyInfo> mReplyInfoMapCopy = new HashMap<>();
    private Map<String, AutoReplyRecommend> mReplyRecommendMap = new HashMap<>();
    private boolean isChanged = false;                                      //数据是否改变
    /**
     * saveAutoReplyInfoMapComplete compares this with the value captured at send time to detect
     * edits made while the request was in flight.
     */
    private int mEditCount = 0;                                             //工作副本修改次数

    public AutoReplyConfig getAutoReplyConfig() {
        return mAutoReplyConfig;
    }

    /**
     * Returns the live map, so changes made by the caller change this manager's state directly.
     */
    public Map<Integer, AutoReplyInfo> getReplyInfoMap() {
        return mReplyInfoMap;
    }

    public Map<Integer, AutoReplyInfo> getReplyInfoMapCopy() {
        return mReplyInfoMapCopy;
    }

    public Map<String, AutoReplyRecommend> getReplyRecommendMap() {
        return mReplyRecommendMap;
    }

    /**
     * Reads the working copy, not the saved map; returns null when no entry has this msgNum.
     */
    public AutoReplyInfo getAutoReplyInfo(int key) {
        return mReplyInfoMapCopy.get(key);
    }

    /**
     * Keyed by msgNum, so an info whose number already exists replaces the entry; the caller's
     * object itself is stored, not a copy.
     */
    public void addOrUpdateAutoReplyInfo(AutoReplyInfo info) {
        isChanged = true;
        mEditCount++;
        mReplyInfoMapCopy.put(info.msgNum, info);
    }

    /**
     * Matches by msgNum only; removing a number that is absent still sets isChanged and bumps the
     * counter.
     */
    public void removeAutoReplyInfo(AutoReplyInfo info) {
        isChanged = true;
        mEditCount++;
        mReplyInfoMapCopy.remove(info.msgNum);
    }

    /**
     * Probes upward one number per occupied key: with 3 and 4 taken, checkQuestionNum(3) recurses
     * to 4, then 5, and returns 5.
     */
    public int checkQuestionNum(int num) {
        //如果为已有问题则改为下一个
        if (mReplyInfoMapCopy.containsKey(num)) {
            return checkQuestionNum(++num);
        }
        return num;
    }

    /**
     * True only when qaStatus is 0 and at least one picture has status 1; any other qaStatus
     * returns false without looking at the pictures.
     */
    public boolean isIllegal(AutoReplyInfo info) {
        boolean isIllegal = false;
        if (info.qaStatus == 0) {
            for (AutoReplyInfo.AutoReplyPicture picture : info.pictures) {
                if (picture.status == 1) {
                    isIllegal = true;
                    break;
                }
            }
        }
        return isIllegal;
    }

    public boolean isChanged() {
        return isChanged;
    }

    /**
     * Rebuilds the working copy from the saved map using copy(). Bumping the counter means a save
     * that was in flight, sent at count 5, now sees 6 and leaves isChanged true.
     */
    public void resetAutoReplyInfoMap() {
        isChanged = false;
        mEditCount++;
        mReplyInfoMapCopy.clear();
        for (AutoReplyInfo info : mReplyInfoMap.values()) {
            mReplyInfoMapCopy.put(info.msgNum, info.copy());
        }
    }

    /**
     * The saved side receives copies too, so the two maps never share AutoReplyInfo objects.
     * Edits made after the sent snapshot keep isChanged set.
     */
    public void saveAutoReplyInfoMapComplete(List<AutoReplyInfo> saved, int sentEditCount) {
        // Example: snapshot sent at count 3 and two edits made since gives 5 != 3, so true; with
        // no edits in between it is false. The working copy is not touched here.
        isChanged = mEditCount != sentEditCount;
        mReplyInfoMap.clear();
        for (AutoReplyInfo info : saved) {
            mReplyInfoMap.put(info.msgNum, info.copy());
        }
    }

    /**
     * 走后台检测问答信息
     * @param info      问答信息
     * @param callback  回调
     */
    public void checkAutoReplyQuestion(AutoReplyInfo info,final NetworkCallbackFactory.AbsCommonCallback<AutoReplyInfo> callback) {
        // Passes the server verdict through unchanged and alters no manager state; progress
        // updates are ignored.
        RequestManager.sendThorRequest(HttpRequestFactory.createCheckAutoReplyQuestion(info), new IRespCallback<AutoReplyInfo>() {

            @Override
            public void onSuccess(AutoReplyInfo autoReplyInfo) {
                Logger2.info("-lz- checkAutoReplyQuestion success");
                if (callback != null) {
                    callback.onSuccess(autoReplyInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errmsg) {
                Logger2.error("-lz- checkAutoReplyQuestion error " + errorCode + errmsg);
                if (callback != null) {
                    callback.onError(errorCode, errmsg);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 设置自动回复开关
     */
    public void setAutoReplySwitch(final boolean open,final NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetReplySwitch(open), new IRespCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                Logger2.info("-lz- setAutoReplySwitch success");
                // Updated only after the server accepts, so a failed request leaves the local flag
                // as it was.
                mAutoReplyConfig.allowReplyMsg = open;
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(int errorCode, String errmsg) {
                Logger2.error("-lz- setAutoReplySwitch error " + errorCode + errmsg);
                if (callback != null) {
                    callback.onError(errorCode, errmsg);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 获取自动回复数据
     */
    public void loadAutoReplyMsg(final NetworkCallbackFactory.AbsCommonCallback<AutoReplyConfig> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetAutoReplyMsg(), new IRespCallback<AutoReplyConfig>() {

            @Override
            public void onSuccess(AutoReplyConfig autoReplyConfig) {
                Logger2.info("-lz- loadAutoReplyMsg success");
                // Assigned before parsing, so a null reply leaves the config null while
                // parseReplyConfig returns early and keeps the old maps.
                mAutoReplyConfig = autoReplyConfig;
                // Runs before the callback, so the caller's success handler already sees the
                // rebuilt maps.
                parseReplyConfig(autoReplyConfig);
                if (callback != null) {
                    callback.onSuccess(autoReplyConfig);
                }
            }

            @Override
            public void onError(int errorCode, String errmsg) {
                Logger2.error("-lz- loadAutoReplyMsg error " + errorCode + errmsg);
                if (callback != null) {
                    callback.onError(errorCode, errmsg);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 设置自动回复欢迎语
     */
    public void setAutoReplyWelcomeMsg(final String content, final int type, final NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetAutoReplyGreetMsg(content, type), new IRespCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                Logger2.info("-lz- setAutoReplyWelcomeMsg success");
                // Type 1 writes welcomeMessage; every other type value writes recommendText.
                if (type == 1) {
                    mAutoReplyConfig.welcomeMessage = content;
                } else {
                    mAutoReplyConfig.recommendText = content;
                }
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(int errno, String err) {
                Logger2.error("-lz- setAutoReplyWelcomeMsg error " + errno + err);
                if (callback != null) {
                    callback.onError(errno, err);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 设置自动回复列表
     */
    public void setAutoReplyMsgList(final NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        // This snapshot is taken at send time. Edits made while the request is in flight stay in
        // the working copy, and on success only the sent snapshot becomes the saved map.
        final List<AutoReplyInfo> list = new ArrayList<>();
        for (AutoReplyInfo info : mReplyInfoMapCopy.values()) {
            // Each entry is copied, so later edits to working-copy objects cannot alter what is
            // sent or what gets saved.
            list.add(info.copy());
        }
        // The counter value belonging to this snapshot, compared on success.
        final int sentEditCount = mEditCount;
        RequestManager.sendThorRequest(HttpRequestFactory.createSetAutoReplyMsgList(list), new IRespCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                Logger2.info("-lz- setAutoReplyMsgList success");
                saveAutoReplyInfoMapComplete(list, sentEditCount);
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(int errno, String err) {
                // Nothing is saved on failure, so the working copy and isChanged stay as they
                // were.
                Logger2.error("-lz- setAutoReplyMsgList error " + errno + err);
                if (callback != null) {
                    callback.onError(errno, err);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * recommend.itemId is read before sending, so recommend must not be null.
     */
    public void setAutoReplyRecommend(final int opType,final AutoReplyRecommend recommend,final NetworkCallbackFactory.AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetAutoReplyRecommend(opType, recommend.itemId), new IRespCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                Logger2.info("-lz- setAutoReplyRecommend success");
                // opType 1 adds or replaces the entry by itemId; any other value removes it.
                if (opType == 1) {
                    mReplyRecommendMap.put(recommend.itemId, recommend);
                } else {
                    mReplyRecommendMap.remove(recommend.itemId);
                }
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(int errno, String err) {
                Logger2.error("-lz- setAutoReplyRecommend error " + errno + err);
                if (callback != null) {
                    callback.onError(errno, err);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Replaces all three maps from one server reply without resetting isChanged or the edit
     * counter.
     */
    private void parseReplyConfig(AutoReplyConfig config) {
        if (config == null) {
            return;
        }

        mReplyInfoMap.clear();
        mReplyInfoMapCopy.clear();
        // A null questionList leaves both question maps empty.
        if (config.questionList != null) {
            for (AutoReplyInfo info : config.questionList) {
                // The saved map keeps the server's objects, and the working copy gets copies of
                // them, so the two maps never share entries.
                mReplyInfoMap.put(info.msgNum, info);
                mReplyInfoMapCopy.put(info.msgNum, info.copy());
            }
        }
        mReplyRecommendMap.clear();
        if (config.itemInfoList != null) {
            for (AutoReplyRecommend recommend : config.itemInfoList) {
                mReplyRecommendMap.put(recommend.itemId, recommend);
            }
        }
    }
}
