/*
 * Keeps the in-memory list of face groups for the IM face panel. The list starts with built-in
 * groups (IP emoji, emoji, custom), followed by groups parsed from a JSON config. init compares a
 * stored client config string with a server config string, and from the difference decides which
 * groups to add, re-download or delete. Zip handling is passed to FaceZipLoadManager and per-group
 * info loading to FaceInfoLoadManager. Background work runs on one single-thread executor, while
 * download callbacks set the flags isNeedToUpdate, isZipDownNotUpdateInfo and isMemoryNeedUpdate,
 * which checkMemoryUpdate later consumes. Groups found after the first load wait in
 * mMemoryNewFaceList until checkMemoryUpdate inserts them.
 */
package com.fenvolin.lib.im.emoji;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.loader.FaceInfoLoadManager;
import com.fenvolin.lib.im.emoji.loader.FaceZipLoadManager;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ShowTipsPrefs;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the constructor chooses the storage directory, builds the worker
 * executor and reads the client source type before getInstance returns.
 */
public class FaceManager {

    /**
     * Preference key read in checkMemoryDataFull to rebuild groups from the stored client config
     * when memory is empty.
     */
    public static final String FACE_CLIENT_CONFIG = "face_client_config";
    /**
     * Preference key for the zip directory; initCacheDir writes it only when it is empty, and
     * after that only compares against it.
     */
    public static final String FACE_LOCAL_PATH = "face_save_path";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FaceManager instance = null;

    /**
     * Holds a CopyOnWriteArrayList, so UI code iterating getGroupList does not fail while the
     * worker thread inserts. List order is tab order: IP emoji, emoji, custom, then config groups.
     */
    private List<FaceGroup> mFaceGroupList;
    /**
     * Groups first seen by updateFaceConfig wait here until checkMemoryUpdate inserts them into
     * mFaceGroupList and clears this list.
     */
    private List<FaceGroup> mMemoryNewFaceList;
    /**
     * Empty until initCacheDir sets it to the chosen base directory plus "zipdir/".
     */
    private String mDirAbsolutePath;
    /**
     * A single thread, so tasks given to executeTaskInWorkThread run one at a time in the order
     * they were submitted.
     */
    private ExecutorService mExecutor;

    private Handler mMainHandler;
    private static final String EMOJI_GROUP_NAME = "face_group_emoji";
    private static final String FACE_CUSTOM = "face_custom";
    /**
     * loadFaceGroup keeps only config groups whose source category lists this value.
     */
    private int mClientSourceType;
    /**
     * Set when a group gets a newer version or when a zip is downloaded but not unpacked;
     * checkMemoryUpdate reads it and resets it.
     */
    private boolean isMemoryNeedUpdate = false;


    private FaceManager() {
        mFaceGroupList = new CopyOnWriteArrayList<>();
        mMemoryNewFaceList = new ArrayList<>();
        mDirAbsolutePath = "";
        mMainHandler = new Handler(Looper.getMainLooper());

        // Runs in the constructor so the executor, source type and directory exist before the
        // singleton is handed out.
        initCacheDir();
    }

    /**
     * Prefers the app data directory and falls back to the cache directory when the data directory
     * is null or has less than 10 MB free. Each call creates a new executor and replaces
     * mExecutor.
     */
    public void initCacheDir() {

        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The thread name makes face tasks recognisable in thread dumps and logs.
                return new Thread(r, "IM-FaceManagerTaskThread");
            }
        });

        //赋值clientSourceType
        mClientSourceType = IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext());

        File filesDirPath = StorageUtils.getDataDirFile(IMHelper.getInstance().getAppContext());
        if (filesDirPath == null) {
            Logger2.log("Face:init dir int /data/data fail~");
            // The cache directory is used without its own free-space check.
            filesDirPath = StorageUtils.getCacheDirFile(IMHelper.getInstance().getAppContext());
        }
        // isCanSaveFaceZip returns false when StatFs fails or free space is under 10 MB.
        if (!isCanSaveFaceZip(filesDirPath)) {
            filesDirPath = StorageUtils.getCacheDirFile(IMHelper.getInstance().getAppContext());
        }

        String mygroupDir = filesDirPath.getAbsolutePath();
        if (TextUtils.isEmpty(mygroupDir)) {
            // Falls back to the cache directory if the chosen directory has an empty absolute
            // path.
            mygroupDir = StorageUtils.getCacheDirFile(IMHelper.getInstance().getAppContext()).getAbsolutePath();
        }

        if (mygroupDir.lastIndexOf(mygroupDir.length() - 1) != '/') {
            mygroupDir += "/";
        }


        Logger2.log("Face:init face gourp path:" + mygroupDir);
        // All zip files for the groups live under this subdirectory of the chosen base.
        mDirAbsolutePath = mygroupDir + "zipdir/";

        //将目录放入Preferences
        String localPath = IMUtils.getPreferenceEntry().getString(FACE_LOCAL_PATH);
        // On first run the path is stored. Later runs only log when the path differs, and the
        // stored value is not overwritten.
        if (TextUtils.isEmpty(localPath)) {
            IMUtils.getPreferenceEntry().putString(FACE_LOCAL_PATH, mDirAbsolutePath);
        } else {
            if (mDirAbsolutePath.equals(localPath)) {
                //do nothing
            } else {
                //路径改变
                Logger2.log("Face:int face url,but path has change~");
            }
        }

    }

    /**
     * Free space in MB is availableBlocks * blockSize / 1024 / 1024, using integer division. For
     * example, 3000 blocks of 4096 bytes give 12288000 bytes, which is 11 MB, so the method
     * returns true. Any exception from StatFs, such as a path that does not exist, returns false.
     */
    private boolean isCanSaveFaceZip(File filesDirPath) {
        long blockSize = 0, availableBlocks = 0;
        long sdCardSize = 0;
        try {
            StatFs statFs = new StatFs(filesDirPath.getPath());

            // The long getters exist from API 18; older devices only have the int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBlocks = statFs.getAvailableBlocksLong();
                blockSize = statFs.getBlockSizeLong();
            } else {
                availableBlocks = statFs.getAvailableBlocks();
                blockSize = statFs.getBlockSize();

            }
            sdCardSize = availableBlocks * blockSize / 1024 / 1024;

            Logger2.log("Face:init cache dir size-MB:" + sdCardSize);
        } catch (Exception e) {
            return false;
        }

        // A 10 MB minimum; below it the caller switches to the cache directory.
        if (sdCardSize < 10) {
            return false;
        }

        return true;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static FaceManager getInstance() {
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }

    public String getCacheDirPath() {
        return mDirAbsolutePath;
    }

    private Executor getExecutor() {
        return mExecutor;
    }

    /**
     * Hands the runnable to AppUtils.executeGeneral instead of mExecutor, so it does not wait
     * behind worker-thread tasks.
     */
    public void executeTaskInDownLoadThread(Runnable runnable) {
        AppUtils.executeGeneral(runnable);
    }

    /**
     * Every worker task, including info loading after downloads, is serialized on this single
     * thread.
     */
    public void executeTaskInWorkThread(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    public int getClientSourceType() {
        return mClientSourceType;
    }

    // -------------------------------- 配置文件处理 ----------------------------------------

    public void init(String clientConfig, String serverConfig) {
        // With neither config present there is nothing to parse, and memory stays as it is.
        if (TextUtils.isEmpty(serverConfig) && TextUtils.isEmpty(clientConfig)) {
            Logger2.log("Face: server config is empty and local config is empty");
            return ;
        }

        // Empty memory means first load, so the full client/server comparison in initFaceConfig
        // runs.
        if (mFaceGroupList.isEmpty()) {
            //数组为空，为初始化
            Logger2.log("Face: init memory not data need init");
            initFaceConfig(clientConfig, serverConfig);
        } else {
            //数组初始化过，不为空

            if(TextUtils.isEmpty(serverConfig)) {
                // After the first load, a missing server config keeps the current memory
                // unchanged.
                return ;
            }

            // A server config identical to the stored client config needs no work.
            if (serverConfig.equals(clientConfig) && mFaceGroupList.size() > 0) {
                //一样不做操作
            } else {
                //不一样，配置需要改变
                Logger2.log("Face: init memory has data need update");
                updateFaceConfig(serverConfig);
            }
        }
    }

    /**
     * 初始化或者更新配置会更新内存配置
     *
     * @param newConfig
     */
    public void updateFaceConfig(String newConfig) {
        // Merges a new config into the groups already in memory. A known name with a higher
        // version gets the new url and version and is flagged for update. An unknown name is
        // parked in mMemoryNewFaceList with isNeedToLoad set. The status field and groups missing
        // from the new config are not acted on here. For example, memory "cat" v2 and new "cat" v3
        // copy the fields and start a download with needUnzip false.
        List<FaceGroup> newGroupList = loadNewGroupConfig(newConfig);

        List<FaceGroup> needToAddGroupList = new ArrayList<>();

        for (FaceGroup newGroup : newGroupList) {
            boolean hasSame = false;

            // The name is the match key, so nameless groups are ignored.
            if (TextUtils.isEmpty(newGroup.faceGroupName)) {
                continue;
            }

            // There is no break, so every in-memory group with this name is updated.
            for (FaceGroup oldGroup : mFaceGroupList) {

                if (newGroup.faceGroupName.equals(oldGroup.faceGroupName)) {

                    hasSame = true;
                    // Only a strictly higher version triggers an update; an equal or lower version
                    // leaves the group unchanged.
                    if (newGroup.faceGroupVersion > oldGroup.faceGroupVersion) {

                        //更新action
                        oldGroup.faceGroupVersion = newGroup.faceGroupVersion;
                        oldGroup.faceGroupName = newGroup.faceGroupName;
                        oldGroup.faceGroupUrl = newGroup.faceGroupUrl;
                        oldGroup.isNeedToUpdate = true;
                        isMemoryNeedUpdate = true;
                        //重置emoji bottom
                        ShowTipsPrefs.resetEmojiBottom();
                        //重置单个表情组
                        ShowTipsPrefs.resetFaceGroup(oldGroup.faceGroupName);
                    }
                }
            }

            if (!hasSame) {

                //配置中找不到当前表情组
                newGroup.isNeedToLoad = true;
                needToAddGroupList.add(newGroup);
            }
        }
        //add action
        mMemoryNewFaceList.addAll(needToAddGroupList);

        //update action
        updateFaceGroup(mFaceGroupList, false);

    }

    /**
     * 初始化配置
     * 1、初始化第一次列表为空，全部加载每个表情信息文件
     * 2、本地配置为空
     * 3、本地配置为存在，后配置拿不到配置，使用本地配置
     * 4、本地配置，后配置都存在，比较，版本号变高，标记这个而已要更新，否则默认本地这个表情是有效的。
     * 判断完成之后，进行文件拉取
     *
     * @param clientConfig
     * @param serverConfig
     */
    public void initFaceConfig(String clientConfig, String serverConfig) {
        // Without a server config, the local config is used as-is; no group is flagged for
        // download or update.
        if (TextUtils.isEmpty(serverConfig)) {
            Logger2.log("Face:serverConfig is empty,so load localConfig");

            List<FaceGroup> localList = loadLocalGroupConfig(clientConfig);
            insertFaceGroupList(localList);

            return;
        }

        if (TextUtils.isEmpty(clientConfig)) {

            // Without a local config, every parsed group that is not built-in is new. isNeedToLoad
            // makes insertFaceGroupList skip loading local info for it.
            Logger2.log("Face:localConfig is empty,so load serverConfig,and every group is new to load ");
            List<FaceGroup> newList = loadNewGroupConfig(serverConfig);
            for (FaceGroup faceGroup : newList) {
                if (!faceGroup.isEmoji && !faceGroup.isCustomFace) {
                    faceGroup.isNeedToLoad = true;
                    //设置底部Tab显示tips
                    ShowTipsPrefs.resetEmojiBottom();
                    //设置当前表情组Tips
                    ShowTipsPrefs.resetFaceGroup(faceGroup.faceGroupName);
                }
            }

            insertFaceGroupList(newList);

            return;
        }

        // Identical configs: the local list is inserted, and insertFaceGroupList loads each
        // group's info from local files.
        if (clientConfig.equals(serverConfig)) {
            //两个一样 并且都存在
            Logger2.log("Face:serverConfig == localConfig");
            List<FaceGroup> localList = loadLocalGroupConfig(clientConfig);

            insertFaceGroupList(localList);

            return;
        }

        // Both configs exist and differ, so each server group is classified as delete, update or
        // add against the local list.
        List<FaceGroup> oldGroupList = loadLocalGroupConfig(clientConfig);
        List<FaceGroup> newGroupList = loadNewGroupConfig(serverConfig);

        List<FaceGroup> needToAddList = new ArrayList<>();
        List<FaceGroup> needToUpdateGroupList = new ArrayList<>();
        List<FaceGroup> needToDeleteGroupList = new ArrayList<>();

        for (FaceGroup newGroup : newGroupList) {

            // Status 1 marks removal; the group's zip files are cleared and the group is never
            // added to memory.
            if (newGroup.status == 1) {
                //需要删除
                needToDeleteGroupList.add(newGroup);
                continue;
            }

            boolean hasSame = false;
            for (FaceGroup oldGroup : oldGroupList) {

                // optString returns an empty string rather than null for a missing name, so this
                // equals call has a non-null receiver.
                if (newGroup.faceGroupName.equals(oldGroup.faceGroupName)) {
                    hasSame = true;
                    // For example, local "dog" v1 and server "dog" v2 put the group in both the
                    // update list and the add list. With an equal or lower version, the group is
                    // added without flags and its info is read from local files.
                    if (newGroup.faceGroupVersion > oldGroup.faceGroupVersion) {
                        //更新action
                        //需要更新
                        newGroup.isNeedToUpdate = true;
                        needToUpdateGroupList.add(newGroup);
                        //设置显示tips
                        ShowTipsPrefs.resetEmojiBottom();
                        //设置当前表情组Tips
                        ShowTipsPrefs.resetFaceGroup(newGroup.faceGroupName);
                    }
                    // The server's group object enters memory, carrying the server url and
                    // version.
                    needToAddList.add(newGroup);
                }
            }

            // A name not found locally means a new group; it is marked isNeedToLoad and added.
            if (!hasSame) {
                //文件本地找不到值 则此前配置表情不存在，需要加入
                //需要添加
                newGroup.isNeedToLoad = true;
                needToAddList.add(newGroup);
            }
        }
        //需要加载每个表情组

        Logger2.log("Face:serverConfig != localConfig");
        Logger2.log("Face:new groupList size:" + needToAddList.size());
        Logger2.log("Face:update groupList size:" + needToUpdateGroupList.size());
        Logger2.log("Face:delete groupList size:" + needToDeleteGroupList.size());

        //更新内存加载
        //删除不需要的表情组文件 内存数据
        deleteFaceGroup(needToDeleteGroupList);

        //更新action
        updateFaceGroup(needToUpdateGroupList, true);
        //add action
        insertFaceGroupList(needToAddList);
    }

    /**
     * Only asks FaceZipLoadManager to clear files by group name; mFaceGroupList is not changed
     * here.
     */
    private void deleteFaceGroup(List<FaceGroup> needDeleteList) {

        List<String> groupNameList = new ArrayList<>();
        for (FaceGroup faceGroup : needDeleteList) {
            groupNameList.add(faceGroup.faceGroupName);
        }

        FaceZipLoadManager.getInstance().clearZipFile(groupNameList);
    }

    private void updateFaceGroup(List<FaceGroup> groupList, boolean needToUnzip) {
        // Only groups with isNeedToUpdate set are downloaded; the others are skipped.
        for (FaceGroup faceGroup : groupList) {
            if (faceGroup.isNeedToUpdate) {
                updateFaceGroup(faceGroup, needToUnzip);
            }
        }
    }

    /**
     * 需要更新表情
     *
     * @param faceGroup
     */
    private void updateFaceGroup(final FaceGroup faceGroup, boolean needUnzip) {

        // Downloads the group's zip from faceGroupUrl. If the success callback reports true, info
        // is reloaded on the worker thread. If it reports false, the zip is left for
        // checkMemoryUpdate. Failure codes 1001 (download) and 1002 (unzip) move the group to
        // isNeedToLoad; other codes leave the flags as they are.
        Logger2.log("Face: update facegroup,need to downloadZipFile,name:" + faceGroup.faceGroupName + ",isUnzip:" + needUnzip);
        FaceZipLoadManager.getInstance().downloadZipFile(faceGroup.faceGroupName, faceGroup.faceGroupUrl, needUnzip,
                new FaceZipLoadManager.FaceZipStateListener() {
                    @Override
                    public void onSuccess(boolean isSuccess, String... params) {
                        if (isSuccess) {
                            // Posting to the worker thread keeps info loading serialized with
                            // other face tasks, whatever thread delivered the callback.
                            FaceManager.getInstance().executeTaskInWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    faceGroup.isNeedToUpdate = false;
                                    //文件下载成功，加载信息
                                    FaceInfoLoadManager.getInstance().loadInfoFromLocal(faceGroup.faceGroupName);
                                }
                            });
                        } else {
                            Logger2.log("Face: update faceGroup, and download file success,but not unzip file~:" + faceGroup.faceGroupName);
                            //文件下载成功，不更新信息，等待checkmemory 更新
                            faceGroup.isZipDownNotUpdateInfo = true;
                            // 下载完成前的 checkMemoryUpdate 已清掉标记，这里重新置上，下次检查才会解压
                            isMemoryNeedUpdate = true;
                        }
                        // Cleared for both results, so a finished download is not started again by
                        // a later update pass.
                        faceGroup.isNeedToUpdate = false;

                    }

                    @Override
                    public void onFail(int code) {

                        Logger2.log("Face: update Face group fail,and fail desc:" + FaceManager.this.getFailDesc(code));

                        // Codes match getFailDesc: 1001 is download failure and 1002 is unzip
                        // failure.
                        if (code == 1001) {
                            //文件下载失败
                            Logger2.log("Face:load local file info fail,and to load file but fail,so set needToLoadNew ");
                            faceGroup.isNeedToLoad = true;
                            faceGroup.isNeedToUpdate = false;

                        } else if (code == 1002) {
                            Logger2.log("Face:load local file info fail,and to unzip file but fail,so set needToLoadNew ");
                            //文件解压失败
                            faceGroup.isNeedToLoad = true;
                            faceGroup.isNeedToUpdate = false;
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        //do nothing
                    }
                });
    }

    /**
     * 更新表情组
     *
     * @param groupList
     */
    private void insertFaceGroupList(List<FaceGroup> groupList) {

        // The first insert puts the built-ins in front. With IP emoji data the list is [ip, emoji,
        // custom]. Without it, emoji is appended to the empty list and custom goes after it,
        // giving [emoji, custom].
        if (mFaceGroupList.size() <= 0) {
            insertIPEmojiFace();
            insertEmojiFace();
            insertCustomFace();
        }

        // Config groups continue numbering from the current size; with three built-ins, the first
        // config group gets mGroupIndex 3.
        int startIndex = mFaceGroupList.size();

        for (int i = 0; i < groupList.size(); i++) {
            FaceGroup faceGroup = groupList.get(i);
            faceGroup.mGroupIndex = startIndex + i;
            mFaceGroupList.add(faceGroup);
        }

        Logger2.log("Face:insert group datas and size:" + mFaceGroupList.size());

        //加载表情组信息
        for (FaceGroup faceGroup : mFaceGroupList) {
            if (faceGroup.isEmoji || faceGroup.isCustomFace) {
                //do nothing
            } else {
                // Groups marked isNeedToLoad get no local load here; their data arrives only
                // through a later download.
                if (!faceGroup.isNeedToLoad) {
                    Logger2.log("Face:face group need to load config info every item:" + faceGroup.faceGroupName);
                    // When the local info cannot be loaded, stale items are dropped and the zip is
                    // downloaded again with unzip.
                    if (!FaceInfoLoadManager.getInstance().loadInfoFromLocal(faceGroup.faceGroupName)) {
                        //本地文件有改动或者缺失，重新从新加载表情
                        Logger2.log("Face:face group load localInfo and to download zip file from server,fail:" + faceGroup.faceGroupName);
                        faceGroup.mFaceItems.clear();
                        updateFaceGroup(faceGroup, true);
                    }
                } else {
                    //表情动态有更新，等待文件异步拉取，
                }
            }
        }

    }

    /**
     * Runs on the worker thread. It first inserts groups parked by updateFaceConfig, then, if
     * flagged, unzips every group whose zip was downloaded without unpacking and reloads its info.
     */
    public void checkMemoryUpdate() {
        executeTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                Logger2.log("Face:begin to check memroy state");
                //查看是否有新的faceGroup需要找到并且加载
                if (mMemoryNewFaceList.size() > 0) {
                    Logger2.log("Face:check memroy state and has new faceGroup to load,so add info to memory");
                    // insertFaceGroupList copies the references into mFaceGroupList, so clearing
                    // the parked list afterwards does not remove them.
                    insertFaceGroupList(mMemoryNewFaceList);
                    mMemoryNewFaceList.clear();
                }

                if (isMemoryNeedUpdate) {
                    Logger2.log("Face:check memroy state and has facegroup need to update~");
                    for (final FaceGroup faceGroup : mFaceGroupList) {
                        if (faceGroup.isZipDownNotUpdateInfo) {
                            Logger2.log("Face:check memroy state and has facegroup need to update:" + faceGroup.faceGroupName + ",and this only unzip,zip file has download");
                            // zip 解压后即删除，标记随之清掉，以后别的表情组更新时不再解压它
                            faceGroup.isZipDownNotUpdateInfo = false;
                            // Unpacks a zip that is already downloaded; on success, info loading
                            // goes back onto the worker thread.
                            FaceZipLoadManager.getInstance().unzipFile(faceGroup.faceGroupName, new FaceZipLoadManager.FaceZipStateListener() {
                                @Override
                                public void onSuccess(boolean isSuccess, String... params) {
                                    //解压成功，加载信息到内存
                                    FaceManager.getInstance().executeTaskInWorkThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            faceGroup.isNeedToUpdate = false;
                                            //文件下载成功，加载信息
                                            FaceInfoLoadManager.getInstance().loadInfoFromLocal(faceGroup.faceGroupName);

                                        }
                                    });
                                }

                                @Override
                                public void onFail(int code) {
                                    //解压失败 ,等待下次更新

                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            });
                        }
                    }
                    // Reset after the loop. A download still in progress sets the flag again when
                    // it finishes.
                    isMemoryNeedUpdate = false;
                }
            }
        });
    }

    /**
     * 下载并解压表情组
     *
     * @param faceGroup
     * @param changeListener
     */
    public void downloadAndZip(FaceGroup faceGroup, FaceZipLoadManager.FaceZipStateListener changeListener) {
        // Always unpacks. Only the caller's listener receives the results, and no FaceManager
        // flags change.
        FaceZipLoadManager.getInstance().downloadZipFile(faceGroup.faceGroupName, faceGroup.faceGroupUrl, true, changeListener);
    }

    private List<FaceGroup> loadLocalGroupConfig(String localConfig) {
        // Local and server configs share one parser; the two wrappers only name the source.
        return loadFaceGroup(localConfig);
    }

    private List<FaceGroup> loadNewGroupConfig(String serverConfig) {
        return loadFaceGroup(serverConfig);
    }

    /**
     * Strips any callback wrapper, reads config.emoji_collection and keeps entries whose
     * source_group matches a category that lists the client source type. For example, with type 2,
     * buyer_type [1,2], seller_type [3] and general_type [1,2,3], the allowed set is
     * ["buyer_type", "general_type"], so "seller_type" entries are dropped. A missing buyer_type,
     * seller_type or general_type array throws JSONException and the result is empty.
     */
    private List<FaceGroup> loadFaceGroup(String localConfig) {
        List<FaceGroup> localList = new ArrayList<>();
        localConfig = exchange(localConfig);
        try {
            JSONObject wholeJson = new JSONObject(localConfig);
            final JSONObject collection = wholeJson.optJSONObject("config");
            // Missing "config" or "emoji_collection" returns an empty list without logging.
            if (null == collection) {
                return localList;
            }
            JSONArray array = collection.optJSONArray("emoji_collection");
            if (null == array) {
                return localList;
            }
            List<String> groupType = new ArrayList<>();
            JSONArray buyerType = collection.getJSONArray("buyer_type");
            groupType.addAll(checkClientSourceType("buyer_type", parseArray(buyerType))); //buyerType中是否包含clientSourceType
            JSONArray sellerType = collection.getJSONArray("seller_type");
            groupType.addAll(checkClientSourceType("seller_type", parseArray(sellerType)));//sellerType中是否包含clientSourceType
            JSONArray generalType = collection.getJSONArray("general_type");
            groupType.addAll(checkClientSourceType("general_type", parseArray(generalType)));//generalType中是否包含clientSourceType

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                FaceGroup faceGroup = new FaceGroup();
                faceGroup.faceGroupJson = jsonObject.toString();
                faceGroup.faceSourceGroup = jsonObject.optString("source_group");

                // An entry outside the allowed categories is skipped before any of its other
                // fields are read.
                if (groupType.contains(faceGroup.faceSourceGroup)) {
                    faceGroup.faceGroupName = jsonObject.optString("emoji_name");
                    faceGroup.faceGroupUrl = jsonObject.optString("group_url");
                    faceGroup.faceGroupVersion = jsonObject.optInt("version");
                    faceGroup.loadUrl = jsonObject.optString("thumbnai_url");
                    // A status of 1 makes initFaceConfig delete the group instead of adding it.
                    faceGroup.status = jsonObject.optInt("status");
                    localList.add(faceGroup);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.log("Face:json error in parse group config info");
        }
        return localList;
    }

    /**
     * 检查接口客户端类型是否满足
     * @param type
     * @param faceGroup
     */
    private List<String> checkClientSourceType(String type, List<Integer> faceGroup) {
        List<String> groupType = new ArrayList<>();
        int clientSourceType = FaceManager.getInstance().getClientSourceType();
        for (int integer : faceGroup) {
            if (integer == clientSourceType) {
                groupType.add(type);
                break;
            }
        }
        return groupType;
    }

    /**
     * optInt yields 0 for non-numeric entries, so such entries match only a source type of 0.
     */
    private List<Integer> parseArray(JSONArray jsonArray) {
        List<Integer> integers = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            integers.add(jsonArray.optInt(i));
        }
        return integers;
    }

    /**
     * Removes "im_jsonconf_callback(" and "callback(" wherever they occur, then one trailing ")".
     * For example, callback({"config":{}}) becomes {"config":{}}. The longer prefix is removed
     * first; in the other order, "im_jsonconf_" would be left in the text.
     */
    private String exchange(String newSignKey) {
        newSignKey = newSignKey.replaceAll("im_jsonconf_callback\\(", "");
        newSignKey = newSignKey.replaceAll("callback\\(", "");
        if (newSignKey.endsWith(")")) {
            newSignKey = newSignKey.substring(0, newSignKey.length() - 1);
        }
        return newSignKey;
    }

    // -------------------------------- 配置文件处理 ----------------------------------------

    public FaceGroup getFixFaceGroup(String name) {
        // Returns the first group with this name. Groups with a null name are reported and the
        // search continues.
        for (FaceGroup faceGroup : mFaceGroupList) {
            if (null != faceGroup.faceGroupName) {
                if(faceGroup.faceGroupName.equals(name)){
                    return faceGroup;
                }
            } else {
                reportFaceGroup(faceGroup);
            }
        }
        return null;
    }

    //添加ip表情
    public synchronized void insertIPEmojiFace() {
        // Always placed at index 0 and skipped entirely when the IP emoji data is null or empty.
        FaceGroup ipFaceGroup = new FaceGroup();
        ipFaceGroup.faceGroupName = FaceIPEmojiHelper.getInstance().getIPEmojiGroupName();
        ipFaceGroup.mGroupIndex = 0;
        ipFaceGroup.emojiResourceId = R.drawable.emoji_ip_bottom;
        ipFaceGroup.isEmoji = true;
        ipFaceGroup.mFaceItems = FaceIPEmojiHelper.getInstance().getIPEmojiData();

        if (ipFaceGroup.mFaceItems == null || ipFaceGroup.mFaceItems.isEmpty()) {
            return;
        }

        mFaceGroupList.add(0, ipFaceGroup);
    }

    public synchronized void insertEmojiFace() {
        //添加emoji预置表情
        FaceGroup groupItem = new FaceGroup();
        groupItem.faceGroupName = EMOJI_GROUP_NAME;
        // The group goes to position 1, behind the IP group, when the list has entries. In an
        // empty list it is appended and sits at position 0, even though mGroupIndex says 1.
        groupItem.mGroupIndex = 1;
        groupItem.emojiResourceId = R.drawable.emoji_bottom;
        groupItem.isEmoji = true;
        groupItem.mFaceItems = FaceEmojiHelper.getInstance().getPageData();

        if (mFaceGroupList.size() > 0) {
            mFaceGroupList.add(1, groupItem);
        } else {
            mFaceGroupList.add(groupItem);
        }
    }

    public synchronized void insertCustomFace() {
        //添加自定义表情
        if (mFaceGroupList.size() == 0) {
            return;
        }

        // A repeated call replaces the custom group rather than stacking it. The old group is
        // found by its flag, since index 2 holds a downloaded group when there is no IP group.
        int customIndex = -1;
        for (int i = 0; i < mFaceGroupList.size(); i++) {
            if (mFaceGroupList.get(i).isCustomFace) {
                customIndex = i;
                break;
            }
        }
        if (customIndex >= 0) {
            mFaceGroupList.remove(customIndex);
        }

        FaceGroup groupItem = new FaceGroup();
        groupItem.faceGroupName = FACE_CUSTOM;
        groupItem.mGroupIndex = 2;
        groupItem.emojiResourceId = R.drawable.lib_im_ic_custom_face_tab;
        groupItem.isEmoji = false;
        groupItem.isCustomFace = true;

        List<CustomFaceBean> beans = FaceCustomManager.getInstance().getCustomFaceList();
        if (null != beans && beans.size() > 0) {
            List<FaceItem> groups = null;
            // Runs one step past beans.size() because slot 0 is the "add" item. For example, 25
            // beans make 26 items in pages of 10, 10 and 6: the first page is the add item plus
            // beans 0 to 8.
            for (int i = 0; i < beans.size() + 1; i++) {
                if (null == groups) {
                    groups = new ArrayList<>();
                    groupItem.mFaceItems.add(groups);
                }
                if (i == 0) {
                    FaceItem faceItem = new FaceItem();
                    faceItem.key = "添加表情";
                    faceItem.isEmoji = true;
                    faceItem.emojiResourceId = R.drawable.lib_im_ic_custom_face_add;
                    groups.add(faceItem);
                } else {
                    CustomFaceBean bean = beans.get(i-1);
                    FaceItem faceItem = new FaceItem();
                    faceItem.faceId = bean.faceId;
                    faceItem.key = "表情";
                    // faceType 2 is treated as animated and its url goes to loadAnimUrl; every
                    // other type goes to loadUrl.
                    faceItem.isAnim = (bean.faceType == 2);
                    if (faceItem.isAnim) {
                        faceItem.loadAnimUrl = bean.faceUrl;
                    } else {
                        faceItem.loadUrl = bean.faceUrl;
                    }
                    faceItem.groupName = FACE_CUSTOM;
                    groups.add(faceItem);
                }
                // Closes a page after every tenth item (i = 9, 19, …), so the next item starts a
                // new page.
                if (i%10 == 9) {
                    groups = null;
                }
            }
        }

        // Reuses the old custom slot. Otherwise it goes to position 2 when there are at least two
        // groups, and is appended when there is one.
        if (customIndex >= 0) {
            mFaceGroupList.add(customIndex, groupItem);
        } else if (mFaceGroupList.size() > 1) {
            mFaceGroupList.add(2, groupItem);
        } else {
            mFaceGroupList.add(groupItem);
        }
    }

    /**
     * On the worker thread, rebuilds an empty list from the stored client config. With no stored
     * config, only the emoji group is added.
     */
    public void checkMemoryDataFull() {
        executeTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                if (null == mFaceGroupList || mFaceGroupList.size() <= 0) {

                    Logger2.log("Face: memory face data is null ,need to load data from local~");

                    if (null == mFaceGroupList) {
                        mFaceGroupList = new ArrayList<>();
                    }
                    String localConfig = IMUtils.getPreferenceEntry().getString(FACE_CLIENT_CONFIG);
                    if (TextUtils.isEmpty(localConfig)) {
                        insertEmojiFace();
                    } else {
                        List<FaceGroup> list = loadLocalGroupConfig(localConfig);
                        insertFaceGroupList(list);
                    }

                }
            }
        });

    }

    /**
     * Returns the live list, not a copy, so callers see later inserts.
     */
    public List<FaceGroup> getGroupList() {
        return mFaceGroupList;
    }


    /**
     * Returns a value from 0 to upIndex - 1; Random.nextInt throws IllegalArgumentException when
     * upIndex is not positive.
     */
    public int getIntValue(int upIndex) {
        Random random = new Random();
        return random.nextInt(upIndex);
    }

    /**
     * Synchronized like the insert methods, and adds the emoji group only when the list is empty.
     */
    public synchronized void  checkInChatFragmentCreate() {
        if ((null != mFaceGroupList && !mFaceGroupList.isEmpty())) {
            return;
        }

        insertEmojiFace();
    }

    /**
     * Sends a JSON snapshot of the group's fields through IMReportManager. If a put fails, the
     * report still goes out with the fields added before the failure.
     */
    private void reportFaceGroup(FaceGroup group) {
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("mGroupIndex", group.mGroupIndex);
            object.put("faceGroupName", group.faceGroupName);
            object.put("faceGroupUrl", group.faceGroupUrl);
            object.put("faceGroupJson", group.faceGroupJson);
            object.put("isEmoji", group.isEmoji);
            object.put("isCustomFace", group.isCustomFace);
            object.put("itemCount", group.getItemCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("faceGroup", object.toString());
        IMReportManager.getInstance().simpleReportWithoutPage("3059","im_data_bean_error", map);
    }

    /**
     * Gives log text for the two zip failure codes and an empty string for any other code.
     */
    public String getFailDesc(int code) {
        if (code == 1001) {
            return "zip file download fail~";
        }else if(code == 1002) {
            return "zip file unzip fail~";
        }
        return "";
    }
}
