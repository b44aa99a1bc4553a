/*
 * Lets the user view, add, delete and move their saved custom faces in a five-column grid backed
 * by FaceCustomManager. Adding runs as a chain: openAlbum hands a request to the configured media
 * chooser, and the picked paths arrive in onActivityResult. nextAddFace then takes one path at a
 * time through optional compression, upload and the add request, and each callback calls
 * nextAddFace again until the queue is empty. The toolbar menu toggles the adapter's edit mode, in
 * which taps build mSelectList for the delete and move requests. A local broadcast, registered in
 * onCreate and unregistered in onDestroy, makes the grid reload from FaceCustomManager.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceCustomManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.UploadRequest;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.UploadHelper;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义表情管理
 */
public class FaceCustomControlActivity extends IMActivity {

    /**
     * Upper limit on saved faces. openAlbum refuses to open the chooser at this count and passes
     * the remaining room to it.
     */
    private final int MAX_COUNT = 150;

    private View mControlLayout;
    private TextView mCountTV;
    private TextView mDeleteTV;
    private TextView mMoveTV;
    private View mLoadingLayout;
    private RecyclerView mRecyclerView;
    private FaceCustomControlAdapter mRecyclerAdapter;
    private MenuItem mMenuItem;
    private CustomDialog mDialog;
    private FaceCustomControlActivity mActivity;
    /**
     * Holds the list returned by FaceCustomManager in initView, and openAlbum counts against it.
     * refresh hands newer lists only to the adapter, which keeps its own copy.
     */
    private List<CustomFaceBean> mDataList = new ArrayList<>();
    /**
     * Holds the beans ticked in edit mode, in tap order until delete or move sorts them.
     * resetSelect empties it.
     */
    private List<CustomFaceBean> mSelectList = new ArrayList<>();
    /**
     * Queue of picked file paths still to be added; nextAddFace consumes it from the front.
     */
    private List<String> mImageList = new ArrayList<>();

    /**
     * Reloads the grid whenever the refresh-custom-face local broadcast arrives.
     */
    protected BroadcastReceiver mRefreshCustomFaceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this call
        // comes before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        getToolBar().setTitle("收藏表情");
        IntentFilter filter = new IntentFilter(IMUtils.BroadcastActions.getRefreshCustomFaceAction(this));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCustomFaceReceiver,filter);
        initView();
    }

    @Override
    public void createContentView(ViewGroup contentViewParent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_face_custom_control_activity, contentViewParent);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.im_id_face_custom_control_rv);
        mControlLayout = findViewById(R.id.im_id_face_custom_control_rl);
        mCountTV = findViewById(R.id.im_id_face_custom_control_count_tv);
        mDeleteTV = findViewById(R.id.im_id_face_custom_control_delete_tv);
        mMoveTV = findViewById(R.id.im_id_face_custom_control_move_tv);
        mLoadingLayout = findViewById(R.id.im_id_face_custom_control_loading);

        //添加一个add按钮，以新增一张图片
        mDataList = FaceCustomManager.getInstance().getCustomFaceList();
        // The callback turns taps on faces into selection changes and turns a tap on the add cell
        // into the album flow.
        mRecyclerAdapter = new FaceCustomControlAdapter(this, mDataList, new FaceCustomControlAdapter.OnItemClickCallback() {
            @Override
            public void onSelect(CustomFaceBean bean) {
                // The adapter flips isSelect before calling back, so the flag already holds the
                // new state. After three ticks the label reads '已选(3)'.
                if (bean.isSelect) {
                    mSelectList.add(bean);
                } else {
                    mSelectList.remove(bean);
                }
                mCountTV.setText("已选(" + mSelectList.size() + ")");
            }

            @Override
            public void onAdd() {
                openAlbum();
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mMenuItem = getToolBar().getMenu().add("管理");
        // Toggles between browse and edit mode; returning true consumes the click.
        mMenuItem.setOnMenuItemClickListener((item) -> {
            updateControlModel();
            return true;
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mDeleteTV.setOnClickListener((v)->deleteDialog());
        mMoveTV.setOnClickListener((v)->move());
    }

    /**
     * Posts to the UI thread because it is reached from the broadcast receiver and from network
     * callbacks. It also resyncs the selection count label with mSelectList.
     */
    private void refresh () {
        SystemUtils.runInUIThread(()->{
            mCountTV.setText("已选(" + mSelectList.size() + ")");
            List<CustomFaceBean> dataList = FaceCustomManager.getInstance().getCustomFaceList();
            if (mRecyclerAdapter != null) {
                mRecyclerAdapter.updateData(dataList);
            }
        });
    }

    private void openAlbum() {
        // At 150 entries no chooser opens. With 145 entries the chooser is told that 5 slots
        // remain.
        if (mDataList.size() >= MAX_COUNT) {
            toast("最多添加 150 张表情");
            return;
        }
        if (IMChatConfig.getChooseMediaListener() != null) {
            Bundle bundle = new Bundle();
            // These keys form the request handed to the chooser listener: type 0, request code
            // 1000, up to 9 images per pick, and the room left under MAX_COUNT.
            bundle.putInt("key_choose_type", 0);
            bundle.putInt("key_choose_code", 1000);
            bundle.putInt("key_choose_max_count", 9);
            bundle.putInt("key_choose_residue_count", MAX_COUNT - mDataList.size());
            // 选图结果经 onActivityResult（请求码 1000）返回
            IMChatConfig.getChooseMediaListener().onMediaChosen(this, bundle);
        }
    }

    private void onChooseResult(List<String> pathList) {
        if (pathList != null && pathList.size() > 0) {
            // The picked list itself becomes the queue, and nextAddFace shrinks it.
            mImageList = pathList;
            nextAddFace();
        } else {
            ToastUtils.show(FaceCustomControlActivity.this, "图片结果为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the activity is finishing are dropped.
        if (!isFinishing()) {
            if ((resultCode == RESULT_OK) && (requestCode == 1000) && (data != null)) {
                // The chooser listener unpacks its own result bundle, and the paths sit under
                // key_choose_data_list.
                onChooseResult(IMChatConfig.getChooseMediaListener().extractBundle(data).getStringArrayList("key_choose_data_list"));
            }
        }
    }

    /**
     * Handles one queued path per call and returns. The next call comes from the upload-failure
     * callback or from the add success or error callbacks, so paths are added one after another.
     * Does nothing once the queue is empty.
     */
    private void nextAddFace() {
        if (mImageList.size() > 0) {
            String path = mImageList.get(0);
            // The suffix keeps its dot. 'x/face.gif' gives '.gif' and is uploaded as is, while
            // 'x/face.jpg' is compressed with '.jpg' first.
            String suffix = path.substring(path.lastIndexOf("."));
            boolean isGif = suffix.equals(".gif");
            if (isGif) {
                uploadImage(path, true);
            } else {
                compressImage(path, suffix);
            }
            // Drops the head so that the next nextAddFace call, made from the callbacks below,
            // picks up the following path.
            mImageList.remove(0);
        }
    }

    private void compressImage(String path, String suffix) {
        // Compression runs on a worker; uploadImage is then called from that worker, which is why
        // showLoading posts to the UI thread.
        AppUtils.executeGeneral(()->{
            String compressPath = ImageUtils.saveCompressedFile(mActivity, path, suffix, 1080, 500);
            uploadImage(compressPath, false);
        });
    }

    private void uploadImage(String path, boolean isGif) {
        showLoading();
        UploadHelper.uploadImage(IMHelper.getInstance().getAppContext(), path, new UploadRequest.UploadCallback(){

            @Override
            public void onSuccess(String path, String url, String customParams) {
                // Once the activity is finishing, the result is ignored and the queue is not
                // continued.
                if (isFinishing()) {
                    return;
                }
                // If the returned URL lacks w= and h= values, the local image size is appended:
                // 'a.png' for a 200x100 file becomes 'a.png?w=200&h=100'. Here path is the
                // uploaded file, which for non-GIF images is the compressed copy.
                if (!url.matches("^.*w=([0-9]+)&h=([0-9]+).*$")) {
                    ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(path);
                    url = url + "?w=" + imageSize.width + "&h=" + imageSize.height;
                }
                hideLoading();
                // Type 2 marks a GIF and type 1 a still image. add continues the queue when its
                // request finishes.
                add(url, isGif ? 2 : 1);
            }
            @Override
            public void onFail(String path, Throwable e) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                Logger2.error("图片上传失败 " + e.getMessage());
                // A failed upload is only logged, and the next path is tried.
                nextAddFace();
            }
            @Override
            public void onUploadProgress(long progress, long total) {

            }
        });
    }

    /**
     * Registers the uploaded URL with FaceCustomManager. Success and failure both move on to the
     * next queued path, and success also reloads the grid.
     */
    private void add(String url, int photoType) {
        showLoading();
        FaceCustomManager.getInstance().requestAddCustomFace(url, photoType, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                refresh();
                nextAddFace();
            }

            @Override
            public void onError(int i, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                toast(TextUtils.isEmpty(errMsg) ? "添加表情失败" : errMsg);
                nextAddFace();
            }
        });
    }
    
    private void deleteDialog() {
        mDialog = new CustomDialog(this);
        mDialog.setMessage("确定要删除选中的表情?");
        mDialog.setNegativeButton("取消", null);
        // Only the positive button sends the delete request.
        mDialog.setPositiveButton("确定", (dialog,id)-> delete());
        mDialog.show();
    }

    private void delete() {
        // This check runs after the dialog, so confirming with nothing selected only shows a
        // toast.
        if (mSelectList.size() == 0) {
            ToastUtils.show(this, "请选择要操作的表情");
            return;
        }
        // Sorting uses CustomFaceBean's natural ordering, so the ID list goes out in that order
        // rather than in tap order.
        Collections.sort(mSelectList);
        List<Long> idList = new ArrayList<>();
        for (CustomFaceBean bean : mSelectList) {
            idList.add(bean.faceId);
        }
        showLoading();
        FaceCustomManager.getInstance().requestDeleteCustomFace(idList, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                toast("删除成功");
                // Clearing the selection before refresh makes the reloaded label read '已选(0)'.
                resetSelect();
                refresh();
            }

            @Override
            public void onError(int i, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // On failure the selection is kept, so the same faces can be retried.
                toast(TextUtils.isEmpty(errMsg) ? "删除失败" : errMsg);
            }
        });
    }

    /**
     * Mirrors delete: the sorted IDs of the selection go to the move request, and success clears
     * the selection and reloads the grid.
     */
    private void move() {
        if (mSelectList.size() == 0) {
            ToastUtils.show(this, "请选择要操作的表情");
            return;
        }
        Collections.sort(mSelectList);
        List<Long> idList = new ArrayList<>();
        for (CustomFaceBean bean : mSelectList) {
            idList.add(bean.faceId);
        }
        showLoading();
        FaceCustomManager.getInstance().requestMoveCustomFace(idList, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                toast("移动成功");
                resetSelect();
                refresh();
            }

            @Override
            public void onError(int i, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                toast(TextUtils.isEmpty(errMsg) ? "移动失败" : errMsg);
            }
        });
    }

    /**
     * Leaving edit mode clears the selection flags and list. The count label keeps its text until
     * the next refresh.
     */
    private void updateControlModel() {
        mRecyclerAdapter.setEditModel(!mRecyclerAdapter.isEdit());
        mMenuItem.setTitle(mRecyclerAdapter.isEdit()? "完成" : "管理");
        mControlLayout.setVisibility(mRecyclerAdapter.isEdit() ? View.VISIBLE : View.GONE);
        if (!mRecyclerAdapter.isEdit()) {
            resetSelect();
        }
    }

    /**
     * Flags are reset on the beans themselves because the adapter reads isSelect when binding a
     * cell.
     */
    private void resetSelect() {
        for (CustomFaceBean bean : mSelectList) {
            bean.isSelect = false;
        }
        mSelectList.clear();
    }

    /**
     * Both loading helpers post to the UI thread because uploadImage can be called from the
     * compression worker thread.
     */
    private void showLoading() {
        SystemUtils.runInUIThread(()->{
            mLoadingLayout.setVisibility(View.VISIBLE);
        });
    }

    private void hideLoading() {
        SystemUtils.runInUIThread(()->{
            mLoadingLayout.setVisibility(View.GONE);
        });
    }
    protected void toast(String message) {
        SystemUtils.runInUIThread(()->{
            ToastUtils.show(this, message);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the isSelect flags on the beans obtained from FaceCustomManager so that no ticks
        // remain on them.
        resetSelect();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mRefreshCustomFaceReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCustomFaceReceiver);
        }
    }
}
