/*
 * Screen for adding or editing one auto-reply question with its answer text and up to two visible
 * images. onCreate reads the edit type from the intent, loads the existing entry or builds a blank
 * one, and keeps a copy that receives the edits. Images come from the camera (request 103) or an
 * external media chooser (request 1000). Each is uploaded, appended to mImageList and redrawn by
 * checkImageShow. Saving validates locally, asks the server to check the copy, and stores the
 * server's result through AutoReplyManager, while back navigation asks for confirmation only when
 * the text has changed.
 */
package com.fenvolin.lib.im.ui.autoreply.question;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMFileProvider;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.UploadRequest;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyListActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyManager;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.UploadHelper;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoReplyEditQuestionActivity extends IMActivity {

    /**
     * Resource id used as the view-tag key under which loadImage remembers the URL already loaded
     * into an ImageView.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Intent extra keys; when the type extra is missing onCreate falls back to QUESTION_TYPE_ADD,
     * and QUESTION_TYPE_MAIN_ADD behaves like ADD except that saveAutoReplyQuestion also opens
     * AutoReplyListActivity.
     */
    public static final String KEY_EDIT_QUESTION_TYPE = "key_edit_question_type";
    public static final String KEY_EDIT_QUESTION_NUM = "key_edit_question_num";
    public static final int QUESTION_TYPE_MAIN_ADD = 0;
    public static final int QUESTION_TYPE_ADD = 1; //添加问题
    public static final int QUESTION_TYPE_EDIT = 2; //编辑问题

    private ScrollView mScrollView;
    private EditText mQuestionET;
    private EditText mAnswerET;

    private View mImageOneRL;
    private ImageView mOneIV;
    private ImageView mOneMaskIV;
    private ImageView mDeleteOneIV;

    private View mImageTwoRL;
    private ImageView mTwoIV;
    private ImageView mTwoMaskIV;
    private ImageView mDeleteTwoIV;

    private View mImageAddRL;
    private View mImageAddTV;

    private View mLoadingLayout;

    private Dialog mLoadingDialog;

    private Dialog mDialog;

    /**
     * Only replaced after the server check succeeds, at which point it holds the server's returned
     * object and is what gets stored.
     */
    private AutoReplyInfo mInfo; //实际处理的对象
    /**
     * Receives the typed question, answer and picture list on save, so an unsaved or rejected edit
     * never reaches mInfo.
     */
    private AutoReplyInfo mCopyInfo; //临时copy对象

    //问题编辑类型
    private int mType;
    /**
     * These three are set only in edit mode; in add mode the old texts stay null and checkOnBack
     * never compares against them.
     */
    private int questionNum;
    private String oldQuestion;
    private String oldAnswer;
    //问题和回答关联图片列表
    private List<AutoReplyInfo.AutoReplyPicture> mImageList = new ArrayList<>();

    /**
     * The capture intent writes to the file given as EXTRA_OUTPUT, so the path is kept here for
     * onActivityResult to read when request 103 returns.
     */
    private File mCameraTempFile;
    private String mCameraFilePath;

    private AutoReplyEditQuestionActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        mType = getIntent().getIntExtra(KEY_EDIT_QUESTION_TYPE,
                QUESTION_TYPE_ADD);
        if (mType == QUESTION_TYPE_EDIT) {
            getToolBar().setTitle("编辑问题");
        } else {
            getToolBar().setTitle("添加问题");
        }
        if (mType == QUESTION_TYPE_EDIT) {
            questionNum = getIntent().getIntExtra(KEY_EDIT_QUESTION_NUM, 0);
            // When no entry exists for the number, a blank enabled entry is built with empty texts
            // so the back-check comparisons work against "".
            mInfo = AutoReplyManager.getInstance().getAutoReplyInfo(questionNum);
            if (mInfo == null) {
                mInfo = new AutoReplyInfo();
                mInfo.question = "";
                mInfo.answer = "";
                mInfo.qaStatus = 1;
                mInfo.msgNum = AutoReplyManager.getInstance().checkQuestionNum(200);
            }
            oldQuestion = mInfo.question;
            oldAnswer = mInfo.answer;
        } else {
            mInfo = new AutoReplyInfo();
            mInfo.qaStatus = 1;
            mInfo.msgNum = AutoReplyManager.getInstance().checkQuestionNum(200);
        }
        // Edits go to the copy so that mInfo stays as loaded until the server accepts the change.
        mCopyInfo = mInfo.copy();

        initView();
    }

    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_question_edit, parentView);
    }

    private void initView() {
        mScrollView = findViewById(R.id.im_id_autoreply_sv);
        mQuestionET = findViewById(R.id.im_id_autoreply_question_et);
        mAnswerET = findViewById(R.id.im_id_autoreply_answer_et);
        mImageOneRL = findViewById(R.id.im_id_autoreply_image_one_rl);
        mOneIV = findViewById(R.id.im_id_autoreply_image_one_iv);
        mOneMaskIV = findViewById(R.id.im_id_autoreply_image_one_mask_iv);
        mDeleteOneIV = findViewById(R.id.im_id_autoreply_image_one_delete_iv);
        mImageTwoRL = findViewById(R.id.im_id_autoreply_image_two_rl);
        mTwoIV = findViewById(R.id.im_id_autoreply_image_two_iv);
        mTwoMaskIV = findViewById(R.id.im_id_autoreply_image_two_mask_iv);
        mDeleteTwoIV = findViewById(R.id.im_id_autoreply_image_two_delete_iv);
        mImageAddRL = findViewById(R.id.im_id_autoreply_image_add_rl);
        mImageAddTV = findViewById(R.id.im_id_autoreply_image_add_tv);
        mLoadingLayout = findViewById(R.id.im_id_autoreply_loading_view);

        // On focus, waits 200 ms and then scrolls the ScrollView down by the field's top offset.
        mQuestionET.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mQuestionET.postDelayed(() -> mScrollView.smoothScrollBy(0, mQuestionET.getTop()), 200);
            }
        });
        mAnswerET.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mAnswerET.postDelayed(() -> mScrollView.smoothScrollBy(0, mAnswerET.getTop()), 200);
            }

        });

        // Only edit mode prefills the fields; add mode starts empty.
        if (mType == QUESTION_TYPE_EDIT) {
            mQuestionET.setText(oldQuestion);
            mAnswerET.setText(oldAnswer);
        }
        // The pictures are copied into a separate list, so removing one here does not change
        // mInfo.pictures directly.
        if (mInfo.pictures != null && mInfo.pictures.size() > 0) {
            mImageList.addAll(mInfo.pictures);
        }
        checkImageShow();

        // Positions passed to previewImage are 1-based slot numbers.
        mOneIV.setOnClickListener(v -> previewImage(1));
        mOneMaskIV.setOnClickListener(v -> {
            // 遮罩拦截点击，不进入预览
        });
        mDeleteOneIV.setOnClickListener(v -> {
            // Removing index 0 shifts a second image into slot one, which checkImageShow then
            // redraws.
            mImageList.remove(0);
            checkImageShow();
        });
        mTwoIV.setOnClickListener(v -> previewImage(2));
        mTwoMaskIV.setOnClickListener(v -> {
            // 遮罩拦截点击，不进入预览
        });
        mDeleteTwoIV.setOnClickListener(v -> {
            mImageList.remove(1);
            checkImageShow();
        });
        mImageAddRL.setOnClickListener(v -> selectImageDialog());
    }

    //onClick
    public void attemptSaveQuestion(View v) {
        String questionStr = mQuestionET.getText().toString();
        String answerStr = mAnswerET.getText().toString();

        if (TextUtils.isEmpty(questionStr)) {
            ToastUtils.showToast(this, "自动回复问题不能为空，请输入内容");
            return;
        }
        if (TextUtils.isEmpty(answerStr)) {
            if (mImageList == null || mImageList.size() == 0) {
                ToastUtils.showToast(this, "自动回复内容和图片不能同时为空");
                return;
            }
        }
        mCopyInfo.question = questionStr;
        mCopyInfo.answer = answerStr;
        // The copy now refers to mImageList itself rather than to a snapshot of it.
        mCopyInfo.pictures = mImageList;

        //检测图片审核状态
        if (AutoReplyManager.getInstance().isIllegal(mCopyInfo)) {
            ToastUtils.showToast(mActivity, "该问题中的图片未审核通过，请删除后重试");
            return;
        }

        //提交服务端检测，通过后保存
        showLoading();
        AutoReplyManager.getInstance().checkAutoReplyQuestion(mCopyInfo, new NetworkCallbackFactory.AbsCommonCallback<AutoReplyInfo>() {
            @Override
            public void onSuccess(AutoReplyInfo resultObj) {
                // The callback can arrive after the screen is closing, so results are dropped in
                // that case.
                if (isFinishing()) {
                    return;
                }
                SystemUtils.runInUIThread(() -> hideLoading());
                // The server's returned object replaces mInfo and is what saveAutoReplyQuestion
                // stores.
                mInfo = resultObj;
                saveAutoReplyQuestion();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (isFinishing()) {
                    return;
                }
                SystemUtils.runInUIThread(() -> {
                    hideLoading();
                    // For error code 10005 the server's own message is shown; any other code gets
                    // a generic network-failure message.
                    if (errCode == 10005) {
                        //直接展示服务端返回的提示
                        ToastUtils.showToast(mActivity, errMsg);
                    } else {
                        ToastUtils.showToast(mActivity, "网络请求失败，请稍后重试");
                    }

                });
            }
        });
    }

    //保存当前问题
    public void saveAutoReplyQuestion() {
        // Stores mInfo, opens the list screen only for QUESTION_TYPE_MAIN_ADD, and then closes
        // this screen.
        AutoReplyManager.getInstance().addOrUpdateAutoReplyInfo(mInfo);
        if (mType == QUESTION_TYPE_MAIN_ADD) {
            startActivity(new Intent(this, AutoReplyListActivity.class));
        }
        finish();
    }

    //弹出照片选择框
    private void selectImageDialog() {
        // Shows a chooser with camera and album options; each option dismisses the dialog before
        // starting its action.
        mDialog = new Dialog(this, R.style.lib_im_default_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_image_select_dialog, null);
        mDialog.setContentView(view);
        mDialog.show();
        view.findViewById(R.id.im_id_autoreply_camera_tv).setOnClickListener(v -> {
            mDialog.dismiss();
            openCamera();
        });
        view.findViewById(R.id.im_id_autoreply_album_tv).setOnClickListener(v -> {
            mDialog.dismiss();
            openAlbum();
        });
    }

    private void openCamera() {
        // Low storage stops the camera flow before any permission is requested.
        if (StorageUtils.isStorageSpaceLow()) {
            Toast.makeText(this, "存储空间太小，无法使用照相机功能", Toast.LENGTH_SHORT).show();
            return;
        }
        WDPermission wdPermission = new WDPermission(this);
        // After CAMERA is granted, a temp file named with the current milliseconds plus ".jpg" is
        // created in the camera directory. If creation fails, WRITE_EXTERNAL_STORAGE is requested
        // and the file is created again, provided external storage is available.
        wdPermission.request(new VDCommonPDefaultListener() {
            public void onPermissionGranted() {
                mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(AutoReplyEditQuestionActivity.this),
                        System.currentTimeMillis() + ".jpg");
                if (mCameraTempFile != null) {
                    requestCamera(mCameraTempFile);
                } else {
                    wdPermission.request(new VDCommonPDefaultListener() {
                        public void onPermissionGranted() {
                            if (!StorageUtils.isExternalStorageAvailable()) {
                                Toast.makeText(AutoReplyEditQuestionActivity.this, "存储卡不可用", Toast.LENGTH_SHORT).show();
                            } else {
                                mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(AutoReplyEditQuestionActivity.this),
                                        System.currentTimeMillis() + ".jpg");
                                if (mCameraTempFile != null) {
                                    requestCamera(mCameraTempFile);
                                }
                            }
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

                }
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    private void requestCamera(File tempFile) {
        // The path is stored before launching so that onActivityResult can upload the captured
        // file under request code 103.
        mCameraFilePath = tempFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(this, new File(mCameraFilePath)));
        startActivityForResult(intent, 103);
    }

    private Uri getUri(final Context context, File file) {
        Uri uri;
        // Up to API 23 a plain file Uri is passed; newer versions get a content Uri from the
        // FileProvider, because exposing file Uris to other apps fails there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = IMFileProvider.getUriForFile(context, IMUtils.getFileProviderName(context), file);
        }
        return uri;
    }

    /**
     * Delegates picking to the configured chooser with request code 1000 and a maximum of one
     * item; if no listener is configured, tapping the album option does nothing.
     */
    private void openAlbum() {
        if (IMChatConfig.getChooseMediaListener() != null) {
            Bundle data = new Bundle();
            data.putInt("key_choose_type", 0);
            data.putInt("key_choose_code", 1000);
            data.putInt("key_choose_max_count", 1);
            IMChatConfig.getChooseMediaListener().onMediaChosen(this, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) {
            return;
        }
        // Only a non-empty path leads to an upload; cancelled results and an album result without
        // data leave it empty.
        String path = "";
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                path = mCameraFilePath;
            } else if (requestCode == 1000) {
                if (data != null) {
                    Bundle bundle = IMChatConfig.getChooseMediaListener().extractBundle(data);
                    ArrayList<String> sendList = bundle.getStringArrayList("key_choose_data_list");
                    // Only the first chosen path is used, matching the max count of 1 requested in
                    // openAlbum.
                    path = sendList.get(0);
                }
            }
            if (!TextUtils.isEmpty(path)) {
                uploadImage(path);
            }
        }
    }

    //上传图片
    private void uploadImage(String filePath) {
        // The loading overlay stays up until the upload callback hides it; upload progress is
        // ignored.
        showLoading();
        UploadHelper.uploadImage(IMHelper.getInstance().getAppContext(), filePath, new UploadRequest.UploadCallback() {
            @Override
            public void onSuccess(String s, String realUrl, String fileName) {
                if (isFinishing()) {
                    return;
                }
                SystemUtils.runInUIThread(() -> {
                    hideLoading();
                    ToastUtils.showToast(AutoReplyEditQuestionActivity.this, "图片上传成功");
                    // The uploaded file's returned URL becomes a new picture at the end of the
                    // list, and checkImageShow decides which slot shows it.
                    mImageList.add(new AutoReplyInfo.AutoReplyPicture(realUrl));
                    checkImageShow();
                });

            }

            @Override
            public void onUploadProgress(long current, long total) {

            }

            @Override
            public void onFail(String message, Throwable throwable) {
                if (isFinishing()) {
                    return;
                }
                SystemUtils.runInUIThread(() -> {
                    hideLoading();
                    ToastUtils.showToast(AutoReplyEditQuestionActivity.this, "图片上传失败，请稍后再试");
                });
            }
        });
    }

    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Only pictures with status 0 go into the preview list, and pos is passed unchanged as the
     * starting position.
     */
    private void previewImage(int pos) {
        ArrayList<ScanImageItem> itemList = new ArrayList<>();
        for (AutoReplyInfo.AutoReplyPicture picture : mImageList) {
            if (picture.status == 0) {
                itemList.add(new ScanImageItem(picture.url, picture.url, true));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("image_current_pos", pos);
        bundle.putParcelableArrayList("image_urls", itemList);
        Intent scanImagetIntent = new Intent(this, MsgScanImageActivity.class);
        scanImagetIntent.putExtras(bundle);
        startActivity(scanImagetIntent);
    }

    /**
     * With no images, slot one is hidden and the add button shows its text. With one image, slot
     * one shows and the add button stays without text. With two or more, both slots show and the
     * add button is hidden.
     */
    private void checkImageShow() {
        if (mImageList.size() > 0) {
            mImageOneRL.setVisibility(View.VISIBLE);
            loadImage(mImageList.get(0), mOneIV, mOneMaskIV);
            if (mImageList.size() > 1) {
                mImageTwoRL.setVisibility(View.VISIBLE);
                loadImage(mImageList.get(1), mTwoIV, mTwoMaskIV);
                mImageAddRL.setVisibility(View.GONE);
            } else {
                mImageTwoRL.setVisibility(View.GONE);
                mImageAddRL.setVisibility(View.VISIBLE);
                mImageAddTV.setVisibility(View.GONE);
            }
        } else {
            mImageOneRL.setVisibility(View.GONE);
            mImageAddRL.setVisibility(View.VISIBLE);
            mImageAddTV.setVisibility(View.VISIBLE);
        }

    }

    private void loadImage(AutoReplyInfo.AutoReplyPicture picture, ImageView pictureIV, View maskView) {
        // Status 1 shows the mask over the picture, and the mask view swallows taps.
        if (picture.status == 1) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
        // Images are requested as squares whose side comes from the im_image_width dimension.
        int size = getResources().getDimensionPixelSize(R.dimen.im_image_width);
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(picture.url)
                .setWidth(size)
                .setHeight(size)
                .build();
        // Skips the request when the view's tag already holds this URL, so redrawing after a
        // delete only reloads slots whose URL changed.
        if (options.getUrl() != null && !options.getUrl().equals(pictureIV.getTag(IMAGE_VIEW_KEY))) {
            // 设置ImageView的TAG, 防止reuse view再次请求
            pictureIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(pictureIV, options, null);
        }
    }

    public void onBack(View v) {
        checkOnBack();
    }

    @Override
    public void onBackPressed() {
        checkOnBack();

    }

    /**
     * Edit mode closes without asking when both texts equal the loaded ones, and add mode when
     * both are empty. Image changes are not considered, so adding a picture with no typed text
     * still closes silently. Otherwise a dialog offers "放弃" to close or "取消" to stay.
     */
    private void checkOnBack() {
        String questionStr = mQuestionET.getText().toString();
        String answerStr = mAnswerET.getText().toString();

        if (mType == QUESTION_TYPE_EDIT) {
            if (questionStr.equals(oldQuestion) && answerStr.equals(oldAnswer)) {
                finish();
                return;
            }
        } else {
            if (TextUtils.isEmpty(questionStr) && TextUtils.isEmpty(answerStr)) {
                finish();
                return;
            }
        }
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setMessage("当前编辑尚未保存，放弃当前编辑吗？");
        customDialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customDialog.show();

    }
}
