/*
 * Keeps the favourite-face list in step with the server. Each change (add, delete, move to front)
 * goes through RequestManager, and on success ChangeCallback fetches the whole list again before
 * calling the caller's callback, so the caller already sees the refreshed list. A successful fetch
 * replaces the contents of the shared mCustomFaceList. notifyChanged then rebuilds the panel's
 * custom group on FaceManager's work thread and sends a local refresh broadcast. Adding is checked
 * against MAX_COUNT locally, before any network call.
 */
package com.fenvolin.lib.im.emoji;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收藏表情：列表以服务端为准，增删、移到最前之后都重新拉取列表，再刷新表情面板和管理页
 */
public class FaceCustomManager {

    /**
     * 最多收藏的表情数
     */
    public static final int MAX_COUNT = 150;

    /**
     * Double-checked lazy singleton: volatile makes the fully built instance visible to threads
     * that read it outside the lock.
     */
    private static volatile FaceCustomManager instance;

    /**
     * 管理页直接持有这个列表，用它判断是否已满
     */
    private final List<CustomFaceBean> mCustomFaceList = new CopyOnWriteArrayList<>();

    public static FaceCustomManager getInstance() {
        if (instance == null) {
            synchronized (FaceCustomManager.class) {
                if (instance == null) {
                    instance = new FaceCustomManager();
                }
            }
        }
        return instance;
    }

    private FaceCustomManager() {
    }

    /**
     * Returns the live list, not a copy. Because it is a CopyOnWriteArrayList, iterating it while
     * a fetch clears and refills it does not throw, but a reader can see it empty between clear
     * and addAll.
     */
    public List<CustomFaceBean> getCustomFaceList() {
        return mCustomFaceList;
    }

    public void requestCustomFaceList() {
        requestCustomFaceList(null);
    }

    /**
     * 拉取列表，成功后通知表情面板和管理页
     */
    private void requestCustomFaceList(final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        // callback may be null, as it is from the public no-argument overload.
        RequestManager.execute(HttpRequestFactory.createGetCustomFaceList(), new IRespCallback<List<CustomFaceBean>>() {
            @Override
            public void onSuccess(List<CustomFaceBean> list) {
                // The list is cleared even when the server returns null, so a null response leaves
                // zero faces and still calls notifyChanged.
                mCustomFaceList.clear();
                if (list != null) {
                    mCustomFaceList.addAll(list);
                }
                notifyChanged();
                if (callback != null) {
                    // The callback gets the raw server list, which may be null, after
                    // mCustomFaceList has already been replaced.
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the cached list is kept as it was and no refresh is sent.
                Logger2.error("Face: request custom face list fail:" + errorCode + " " + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * @param faceType 1 普通图片，2 动图
     */
    public void requestAddCustomFace(String url, int faceType, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        // The check uses the cached size, so it is only as current as the last successful fetch.
        // With 150 cached faces the request is refused with code -1 and the server is not called.
        // The callback is invoked here without a null check, so this path needs a non-null one.
        if (mCustomFaceList.size() >= MAX_COUNT) {
            callback.onError(-1, "最多添加 " + MAX_COUNT + " 张表情");
            return;
        }
        RequestManager.execute(HttpRequestFactory.createAddCustomFace(url, faceType), new ChangeCallback(callback));
    }

    public void requestDeleteCustomFace(List<Long> faceIds, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        // The response body is not read; ChangeCallback only uses success as the trigger for a
        // refetch.
        RequestManager.execute(HttpRequestFactory.createDeleteCustomFace(faceIds), new ChangeCallback(callback));
    }

    /**
     * 把选中的表情移到最前面
     */
    public void requestMoveCustomFace(List<Long> faceIds, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.execute(HttpRequestFactory.createMoveCustomFace(faceIds), new ChangeCallback(callback));
    }

    private void notifyChanged() {
        // The panel rebuild is queued on another thread, while the broadcast is sent at once from
        // the calling thread. A receiver can therefore get the broadcast before insertCustomFace
        // has run.
        FaceManager.getInstance().executeTaskInWorkThread(() -> FaceManager.getInstance().insertCustomFace());
        Context context = IMHelper.getInstance().getAppContext();
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(IMUtils.BroadcastActions.getRefreshCustomFaceAction(context)));
    }

    /**
     * 修改成功后先刷新列表再回调，这样回调里读到的就是新列表
     */
    private class ChangeCallback implements IRespCallback<Object> {
        /**
         * May be null; the change is then seen only through the refreshed list and the broadcast.
         */
        private final NetworkCallbackFactory.AbsRespDefaultCallback mCallback;

        ChangeCallback(NetworkCallbackFactory.AbsRespDefaultCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onSuccess(Object data) {
            // If the change succeeds but the refetch fails, the caller gets onError with the
            // refetch's code and message, even though the change itself went through.
            requestCustomFaceList(mCallback);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (mCallback != null) {
                mCallback.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
