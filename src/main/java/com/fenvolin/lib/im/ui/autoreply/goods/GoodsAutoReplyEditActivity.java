/*
 * Lets a user create or edit a goods-based auto-reply rule: a set of selected goods plus reply
 * text, a reply image, or both. The GoodsRule received in the "rule" extra is the shared state.
 * The text watcher, the image delete button, upload callbacks and goods-selection results all
 * write into it, and checkGoodsInfo and checkReplyImage redraw the screen from it. Reply images
 * come from the camera (request 103) or a host-provided media chooser (request 1000); they are
 * uploaded first, and the returned string becomes the rule's picture. Saving validates the rule,
 * calls add or edit on GoodsReplyManager depending on whether ruleId was empty, and returns the
 * updated rule through setResult.
 */
package com.fenvolin.lib.im.ui.autoreply.goods;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMFileProvider;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.UploadRequest;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsRule;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.UploadHelper;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one goods auto-reply rule; it finishes at once when no rule is passed in.
 */
public class GoodsAutoReplyEditActivity extends IMActivity {

    /**
     * Used only as the denominator of the "count/500" label next to the reply input.
     */
    private final int INPUT_MAX_COUNT = 500;//内容最大输入字数
    private Dialog mDialog;//弹窗
    private String mCameraFilePath;
    /**
     * Output file handed to the camera app; mCameraFilePath keeps its path so onActivityResult can
     * upload it for request 103.
     */
    private File mCameraTempFile;
    /**
     * Reference to this activity, used as the Context for toasts in showTips.
     */
    private GoodsAutoReplyEditActivity mActivity;
    private View mLoadingView;//等待框
    private GoodsRule mGoodsRule;
    /**
     * Set once in onCreate and read in saveRule to choose between the add request and the edit
     * request.
     */
    private boolean isAdd;//true:新增 false:编辑
    private View imGoodsAutoReplyContainerLL;//商品部分
    private View imGoodsAutoReplyImgLL;//商品Image部分
    //商品四个图片
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private TextView imGoodsAutoReplyCountTV;//商品共计多少个
    private View imGoodsAutoReplyAddLL;//商品添加部分
    private TextView mReplyCountTV;//回复内容字数标识
    private ImageView mReplyAddIV;//回复图片添加按钮
    private RelativeLayout mReplyImgRL;//回复图片展示
    private ImageView mReplyIV;//回复图片
    private ImageView mReplyMaskIV;//回复图片 mask
    private ImageView mReplyDelIV;//回复图片 删除
    private EditText mReplyContentET;//回复内容输入
    private LinearLayout mReplySaveLL;

    /**
     * Tag key under which each ImageView remembers the URL last loaded into it, so repeated
     * refreshes with the same URL skip the reload.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    @Override
    public void createContentView(ViewGroup contentContainer) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_auto_reply_goods_edit, contentContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set on the window, so this call
        // comes before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The caller must pass a serializable GoodsRule; without one the screen closes before any
        // view is touched.
        mGoodsRule = (GoodsRule) getIntent().getSerializableExtra("rule");
        if (mGoodsRule == null) {
            finish();
            return;
        }
        // A null or empty ruleId means the rule has never been saved, so saving will create it
        // instead of editing it.
        isAdd = TextUtils.isEmpty(mGoodsRule.ruleId);
        initView();

    }

    private void initView() {
        getToolBar().setTitle("设置回复内容");
        mLoadingView = findViewById(R.id.imCustomLoadView);
        imGoodsAutoReplyContainerLL = findViewById(R.id.imGoodsAutoReplyContainerLL);
        imGoodsAutoReplyImgLL = findViewById(R.id.imGoodsAutoReplyImgLL);
        img1 = findViewById(R.id.imGoodsAutoReplyIV1);
        img2 = findViewById(R.id.imGoodsAutoReplyIV2);
        img3 = findViewById(R.id.imGoodsAutoReplyIV3);
        img4 = findViewById(R.id.imGoodsAutoReplyIV4);
        imGoodsAutoReplyCountTV = findViewById(R.id.imGoodsAutoReplyCommodityCountTV);
        imGoodsAutoReplyAddLL = findViewById(R.id.imGoodsAutoReplyAddLL);
        mReplyCountTV = findViewById(R.id.imGoodsAutoReplyContentCountTV);
        mReplyAddIV = findViewById(R.id.imGoodsAutoReplyResultAddIV);
        mReplyImgRL = findViewById(R.id.imGoodsAutoReplyResultRL);
        mReplyIV = findViewById(R.id.imGoodsAutoReplyResultIV);
        mReplyMaskIV = findViewById(R.id.imGoodsAutoReplyResultMaskIV);
        mReplyDelIV = findViewById(R.id.imGoodsAutoReplyResultDelIV);
        mReplyContentET = findViewById(R.id.imGoodsAutoReplyResultET);
        mReplySaveLL = findViewById(R.id.imGoodsAutoReplySaveLL);
        //设置输入框消失事件冲突
        mReplyContentET.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        //打开商品选择
        imGoodsAutoReplyContainerLL.setOnClickListener(v -> openGoodsSelect(0));
        imGoodsAutoReplyImgLL.setOnClickListener(v -> openGoodsSelect(0));
        imGoodsAutoReplyAddLL.setOnClickListener(v -> openGoodsSelect(1));
        //回复内容
        mReplyContentET.setText(mGoodsRule.text);
        // The counter starts from the stored text length, e.g. "hello" shows "5/500".
        mReplyCountTV.setText(mGoodsRule.text.length() + "/" + INPUT_MAX_COUNT);
        mReplyContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rule keeps the trimmed text while the counter shows the raw length. For
                // example, "  hi " is stored as "hi" but shown as "5/500". Whitespace-only input
                // therefore counts as empty text when saving.
                mGoodsRule.text = s.toString().trim();
                mReplyCountTV.setText(s.length() + "/" + INPUT_MAX_COUNT);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //回复图片
        mReplyAddIV.setOnClickListener(v -> selectImageDialog());
        mReplyIV.setOnClickListener(v -> previewImage());
        // Clearing the picture also resets its review status to 0, so a rejected image no longer
        // blocks saving. checkReplyImage then shows the add button again.
        mReplyDelIV.setOnClickListener(v -> {
            mGoodsRule.picture = "";
            mGoodsRule.pictureStatus = 0;
            checkReplyImage();
        });

        // Draws the initial goods and reply-image state from the incoming rule.
        checkGoodsInfo();
        checkReplyImage();

        mReplySaveLL.setOnClickListener(v -> saveRule());

    }

    /**
     * Sends the whole rule so the selection screen can start from the current goods; only
     * itemInfos is taken back in onActivityResult.
     */
    private void openGoodsSelect(int type) {
        Intent intent = new Intent(this, GoodsSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("goodsRule", mGoodsRule);
        this.startActivityForResult(intent, 1003);
    }

    /**
     * 保存
     */
    private void saveRule() {
        // Checks run in order: at least one goods item, then text or picture present, then picture
        // not rejected. Only after all three pass does the loading view appear.
        if (mGoodsRule.itemInfos.size() == 0) {
            showTips("未选择商品");
            return;
        }
        //回复内容和图片都为空，提示
        if (TextUtils.isEmpty(mGoodsRule.text) && TextUtils.isEmpty(mGoodsRule.picture)) {
            showTips("回复内容和图片不能同时为空");
            return;
        }
        //校验图片审核是否完毕,未通过需删除
        if (mGoodsRule.pictureStatus == 1) {
            showTips("该回复中的图片未审核通过，请删除后重试");
            return;
        }
        showLoading();
        // The server request takes only the itemIds, kept in the same order as itemInfos.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mGoodsRule.itemInfos.size(); i++) {
            list.add(mGoodsRule.itemInfos.get(i).itemId);
        }
        if (isAdd) {
            // For a new rule the server returns the new ruleId, which is written into the rule
            // before it is returned to the caller.
            GoodsReplyManager.getInstance().addGoodsAutoReplyRule(mGoodsRule.text, mGoodsRule.picture, list, new NetworkCallbackFactory.AbsCommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    showTips("规则添加成功");
                    // Storing the id lets the caller treat the returned rule as a saved one.
                    mGoodsRule.ruleId = result;
                    Intent intent = new Intent();
                    intent.putExtra("rule", mGoodsRule);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideLoading();
                    showTips(TextUtils.isEmpty(errorMsg) ? "规则添加失败，请稍后重试" : errorMsg);
                }
            });
        } else {
            // Edits send the existing ruleId along with the current text, picture and item ids.
            GoodsReplyManager.getInstance().editGoodsAutoReplyRule(mGoodsRule.ruleId, mGoodsRule.text, mGoodsRule.picture, list, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    hideLoading();
                    showTips("规则编辑成功");
                    Intent intent = new Intent();
                    // isDel 0 tells the caller the rule still exists and should be updated in
                    // place.
                    intent.putExtra("isDel", 0);
                    intent.putExtra("rule", mGoodsRule);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideLoading();
                    // For error 30006 the screen still returns RESULT_OK, but with isDel 1, so the
                    // caller can drop the rule. Any other error keeps the user on the screen.
                    if (errorCode == 30006) {
                        //请勿编辑已被删除的商品样式规则
                        showTips(TextUtils.isEmpty(errorMsg) ? "该规则已被删除" : errorMsg);
                        Intent intent = new Intent();
                        intent.putExtra("isDel", 1);
                        intent.putExtra("rule", mGoodsRule);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showTips(TextUtils.isEmpty(errorMsg) ? "规则编辑失败，请稍后重试" : errorMsg);
                    }
                }
            });
        }
    }

    /**
     * 检测商品是否有商品，给样式
     */
    private void checkGoodsInfo() {
        //图片的样式根据商品的数量进行区别
        if (mGoodsRule.itemInfos.size() == 0) {
            imGoodsAutoReplyAddLL.setVisibility(View.VISIBLE);
            imGoodsAutoReplyImgLL.setVisibility(View.GONE);
        } else {
            imGoodsAutoReplyAddLL.setVisibility(View.GONE);
            imGoodsAutoReplyImgLL.setVisibility(View.VISIBLE);
            // All four slots are reset to visible first, because an earlier call with fewer goods
            // may have hidden some.
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.VISIBLE);
            // Example: 2 goods load img1 and img2 and hide img3 and img4. With 7 goods the else
            // branch fills all four slots from the first four items, and the count label reads
            // "共7件".
            if (mGoodsRule.itemInfos.size() <= 4) {
                if (mGoodsRule.itemInfos.size() == 1) {
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    loadGoodsImage(mGoodsRule.itemInfos.get(0).itemImage, img1);
                } else if (mGoodsRule.itemInfos.size() == 2) {
                    img3.setVisibility(View.INVISIBLE);
                    img4.setVisibility(View.INVISIBLE);
                    loadGoodsImage(mGoodsRule.itemInfos.get(0).itemImage, img1);
                    loadGoodsImage(mGoodsRule.itemInfos.get(1).itemImage, img2);
                } else if (mGoodsRule.itemInfos.size() == 3) {
                    img4.setVisibility(View.INVISIBLE);
                    loadGoodsImage(mGoodsRule.itemInfos.get(0).itemImage, img1);
                    loadGoodsImage(mGoodsRule.itemInfos.get(1).itemImage, img2);
                    loadGoodsImage(mGoodsRule.itemInfos.get(2).itemImage, img3);
                } else if (mGoodsRule.itemInfos.size() == 4) {
                    loadGoodsImage(mGoodsRule.itemInfos.get(0).itemImage, img1);
                    loadGoodsImage(mGoodsRule.itemInfos.get(1).itemImage, img2);
                    loadGoodsImage(mGoodsRule.itemInfos.get(2).itemImage, img3);
                    loadGoodsImage(mGoodsRule.itemInfos.get(3).itemImage, img4);
                }
            } else {
                loadGoodsImage(mGoodsRule.itemInfos.get(0).itemImage, img1);
                loadGoodsImage(mGoodsRule.itemInfos.get(1).itemImage, img2);
                loadGoodsImage(mGoodsRule.itemInfos.get(2).itemImage, img3);
                loadGoodsImage(mGoodsRule.itemInfos.get(3).itemImage, img4);
            }
            //共计多少件
            imGoodsAutoReplyCountTV.setText("共" + mGoodsRule.itemInfos.size() + "件");
        }

    }

    /**
     * Requests a square image as wide as the view's current laid-out width, with 2dp padding on
     * each side.
     */
    private void loadGoodsImage(String itemImage, ImageView imageView) {
        int imgWidth = imageView.getWidth();
        int pd = DensityUtils2.dipToPx(this, 2.0F);
        ImageOptions options = new ImageOptions.Builder().setUrl(itemImage).setWidth(imgWidth).setHeight(imgWidth).
                setPaddingLeft(pd).setPaddingTop(pd).setPaddingRight(pd).setPaddingBottom(pd).build();
        // A null URL leaves the view unchanged.
        if (options.getUrl() == null) {
            return;
        }
        // Skips the load when this URL is already the one tagged on the view, so redrawing after
        // goods selection reloads only the slots that changed.
        if (options.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
            return;
        }
        imageView.setTag(IMAGE_VIEW_KEY, options.getUrl());
        IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
    }


    /**
     * 检测图片回复样式，并设置
     */
    private void checkReplyImage() {
        // An empty picture shows the add button and hides the image block; otherwise the reverse,
        // and the image is loaded.
        mReplyImgRL.setVisibility(TextUtils.isEmpty(mGoodsRule.picture) ? View.GONE : View.VISIBLE);
        mReplyAddIV.setVisibility(TextUtils.isEmpty(mGoodsRule.picture) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(mGoodsRule.picture)) {
            loadImage();
        }
    }

    /**
     * 预览图片
     */
    private void previewImage() {
        // Opens the viewer with a single item at position 0, built from the current picture
        // string.
        ArrayList<ScanImageItem> imageItems = new ArrayList<>();
        ScanImageItem item = new ScanImageItem(mGoodsRule.picture);
        imageItems.add(item);
        Bundle bundle = new Bundle();
        bundle.putInt("image_current_pos", 0);
        bundle.putParcelableArrayList("image_urls", imageItems);
        Intent intentImage = new Intent(this, MsgScanImageActivity.class);
        intentImage.putExtras(bundle);
        startActivity(intentImage);
    }

    /**
     * load网络图片
     */
    private void loadImage() {
        // Status 1 marks an image that failed review, so the mask is drawn over it; saveRule
        // refuses to save in that state.
        if (mGoodsRule.pictureStatus == 1) {
            mReplyMaskIV.setVisibility(View.VISIBLE);
        } else {
            mReplyMaskIV.setVisibility(View.GONE);
        }
        // The reply image uses a fixed square size from resources, not the view's width.
        int width = getResources().getDimensionPixelSize(R.dimen.im_image_width);
        int pd = DensityUtils2.dipToPx(this, 2.0F);
        ImageOptions options = new ImageOptions.Builder().setUrl(mGoodsRule.picture).setWidth(width).setHeight(width).
                setPaddingLeft(pd).setPaddingTop(pd).setPaddingRight(pd).setPaddingBottom(pd).build();
        if (options.getUrl() == null) {
            return;
        }
        // As in loadGoodsImage, the URL tag avoids reloading the same picture on every
        // checkReplyImage call.
        if (options.getUrl().equals(mReplyIV.getTag(IMAGE_VIEW_KEY))) {
            return;
        }
        mReplyIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
        IMLoadImageUtil.getImageLoader().loadImage(mReplyIV, options, null);
    }

    /**
     * 图片选择弹窗
     */
    private void selectImageDialog() {
        // Each option dismisses the dialog before starting its flow, so the dialog does not stay
        // over the camera or album screen.
        mDialog = new Dialog(this, R.style.lib_im_default_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_image_select_dialog, null);
        mDialog.setContentView(contentView);
        mDialog.show();
        View cameraTV = contentView.findViewById(R.id.im_id_autoreply_camera_tv);
        cameraTV.setOnClickListener(v -> {
            mDialog.dismiss();
            openCamera();
        });
        View albumTV = contentView.findViewById(R.id.im_id_autoreply_album_tv);
        albumTV.setOnClickListener(v -> {
            mDialog.dismiss();
            openAlbum();
        });
    }

    /**
     * 相册选择
     */
    private void openAlbum() {
        // Album picking is delegated to the host app's listener; with no listener set, tapping the
        // option does nothing. The bundle asks for type 0, at most one item, and a result under
        // request code 1000, which onActivityResult handles.
        if (IMChatConfig.getChooseMediaListener() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_choose_type", 0);
            bundle.putInt("key_choose_code", 1000);
            bundle.putInt("key_choose_max_count", 1);
            IMChatConfig.getChooseMediaListener().onMediaChosen(this, bundle);
        }
    }

    /**
     * 拍照选择
     */
    private void openCamera() {
        // Storage space is checked before asking for any permission.
        if (StorageUtils.isStorageSpaceLow()) {
            showTips("存储空间太小，无法使用照相机功能");
            return;
        }
        WDPermission wdPermission = new WDPermission(this);
        // After the camera permission is granted, a timestamp-named jpg is created in the camera
        // directory. If that fails, write-storage permission is requested and creation is tried
        // once more after checking external storage. If the second attempt also returns null,
        // nothing further happens.
        wdPermission.request(new VDCommonPDefaultListener() {
            @Override
            public void onPermissionGranted() {
                mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(GoodsAutoReplyEditActivity.this), System.currentTimeMillis() + ".jpg");
                if (mCameraTempFile == null) {
                    wdPermission.request(new VDCommonPDefaultListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (!StorageUtils.isExternalStorageAvailable()) {
                                showTips("存储卡不可用");
                                return;
                            }
                            mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(GoodsAutoReplyEditActivity.this), System.currentTimeMillis() + ".jpg");
                            if (mCameraTempFile != null) {
                                requestCamera(mCameraTempFile);
                            }
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    return;
                }

                requestCamera(mCameraTempFile);
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    private void requestCamera(File saveFile) {
        // The path is stored in a field because the capture result is read from this file in
        // onActivityResult, not from the returned intent.
        mCameraFilePath = saveFile.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = getUri(this, new File(mCameraFilePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 103);
    }

    private Uri getUri(Context context, File saveFile) {
        Uri uri;
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(saveFile);
        } else {
            uri = IMFileProvider.getUriForFile(context, IMUtils.getFileProviderName(context), saveFile);
        }
        return uri;
    }

    /**
     * 上传图片
     */
    private void uploadImage(String imagePath) {
        // The loading view stays up until one of the callbacks runs.
        showLoading();
        UploadHelper.uploadImage(IMHelper.getInstance().getAppContext(), imagePath, new UploadRequest.UploadCallback() {
            @Override
            public void onSuccess(String id, String result, String errorMsg) {
                // Results that arrive after the screen is closing are dropped.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showTips("图片上传成功");
                // The upload result string becomes the rule's picture, and its status is reset to
                // normal. The redraw is posted to the UI thread because this callback may run off
                // it, while hideLoading and showTips post themselves.
                mGoodsRule.picture = result;
                mGoodsRule.pictureStatus = 0;//0-正常 1-审核不通过；
                SystemUtils.runInUIThread(() -> checkReplyImage());
            }

            @Override
            public void onFail(final String id, Throwable errorMsg) {
                if (isFinishing()) {
                    return;
                }
                // Both hiding the loading view and showing the failure toast are posted together;
                // the rule is left unchanged.
                SystemUtils.runInUIThread(() -> {
                    hideLoading();
                    showTips("图片上传失败，请稍后再试");
                });
            }

            @Override
            public void onUploadProgress(long uploadSize, long totalSize) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores results delivered while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // The camera wrote to the file passed as EXTRA_OUTPUT, so its stored path is uploaded
            // and the intent is not read.
            if (requestCode == 103) {//相机选择
                uploadImage(mCameraFilePath);
            } else if (requestCode == 1000 && intent != null) {
                // The host listener turns the result intent back into a bundle. Only the first
                // path is uploaded, matching the max count of 1 requested in openAlbum.
                Bundle bundle = IMChatConfig.getChooseMediaListener().extractBundle(intent);
                ArrayList<String> data = bundle.getStringArrayList("key_choose_data_list");
                uploadImage(data.get(0));
            } else if (requestCode == 1003) {
                Logger2.log("-lz- 商品选择结果");
                // Only the selected goods are copied from the returned rule; the text and picture
                // edited here are kept.
                GoodsRule rule = (GoodsRule) intent.getSerializableExtra("goodsRule");
                mGoodsRule.itemInfos = rule.itemInfos;
                checkGoodsInfo();
            }
        }
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        // Posted to the UI thread so it can be called from network callbacks.
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(View.VISIBLE));
    }

    /**
     * 隐藏加载框
     */
    private void hideLoading() {
        // Also posted, so it may be called from any thread, as saveRule's callbacks do.
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(View.GONE));
    }

    /**
     * 展示提示
     */
    private void showTips(String tips) {
        // Shown with mActivity as context and posted to the UI thread, so callbacks on any thread
        // can call it.
        SystemUtils.runInUIThread(() -> Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show());
    }
}
