/*
 * Edits one keyword auto-reply rule, either a new one or an existing one passed in under the
 * "rule" extra, and returns it to the caller with RESULT_OK. Keyword entries live in
 * mWordRuleSubMap and are turned into input rows by bindWordView and bindWordRuleItem, whose
 * listeners write straight back into the shared WordRule objects. The reply text is edited in
 * place, and the reply image comes from the camera or an album chooser; it is uploaded first and
 * only its URL is stored. saveRule checks all of this before calling WordAutoReplyManager, and the
 * group picker, camera and album results all return through onActivityResult.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.RadioGroup;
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
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.UploadHelper;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordAutoReplyEditActivity extends IMActivity {

    /**
     * Request code for the group picker; the camera (103) and album (1000) codes are written
     * inline where they are sent and checked.
     */
    private static final int SELECT_GROUP_REQUEST_CODE = 1001;
    /**
     * setTag(int, Object) needs a resource id as its key, so a string resource id is used to tag
     * mReplyIV with the URL it last loaded.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    /**
     * Kept so that anonymous listeners and callbacks can reach the activity as a Context.
     */
    private WordAutoReplyEditActivity mActivity;
    /**
     * True when the incoming rule has no ruleId; chooses between the add and edit requests and
     * sets the toolbar title.
     */
    private boolean isAdd;
    /**
     * The rule being edited. It is changed in place and is the same object that is sent back in
     * the result Intent.
     */
    private WordRule mWordRule;
    private View mLoadingView;
    private TextView mGroupTV, mReplyCountTV;
    private LinearLayout mReplyContainerLL;
    private EditText mReplyContentET;
    private ImageView mReplyAddIV, mReplyIV, mReplyMaskIV;
    private RelativeLayout mReplyImgRL;
    private Dialog mDialog;
    /**
     * Path of the file the camera app writes to, read back when request 103 returns.
     */
    private String mCameraFilePath;
    private File mCameraTempFile;
    /**
     * Item views, keyed the same way as mWordRuleSubMap; entries are added on bind and removed on
     * delete.
     */
    private Map<String, View> mWordViewMap = new TreeMap<>();
    /**
     * Keyword entries keyed by millisecond strings. The keys have the same number of digits, so
     * TreeMap's string order follows creation order and rows are rebuilt in a stable order.
     */
    private Map<String, WordRule.WordRuleSub> mWordRuleSubMap = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because a window feature can only be requested before
        // any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        // The caller must always supply a rule; a missing extra fails on the next line.
        mWordRule = (WordRule) this.getIntent().getSerializableExtra("rule");
        isAdd = TextUtils.isEmpty(mWordRule.ruleId);
        if (isAdd) {
            // A new rule starts with one blank keyword row.
            WordRule.WordRuleSub wordRuleSub = new WordRule.WordRuleSub();
            String itemKey = String.valueOf(System.currentTimeMillis());
            mWordRuleSubMap.put(itemKey, wordRuleSub);
        } else {
            for (int i = 0; i < mWordRule.ruleList.size(); i++) {
                WordRule.WordRuleSub wordRuleSub = mWordRule.ruleList.get(i);
                // Adding i keeps every key distinct even when the loop runs within one
                // millisecond; for example, three entries at time 1000 get keys 1000, 1001 and
                // 1002.
                String itemKey = String.valueOf(System.currentTimeMillis() + i);
                mWordRuleSubMap.put(itemKey, wordRuleSub);
            }
        }

        initView();
    }


    @Override
    public void createContentView(ViewGroup contentViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_edit, contentViewGroup);
    }

    private void initView() {
        if (isAdd) {
            getToolBar().setTitle("新建规则");
        } else {
            getToolBar().setTitle("规则编辑");
        }

        mLoadingView = findViewById(R.id.imCustomLoadView);
        mGroupTV = findViewById(R.id.imWordAutoReplyGroupTV);

        mReplyContainerLL = findViewById(R.id.imWordAutoReplyContainerLL);
        mReplyContentET = findViewById(R.id.imWordAutoReplyContentET);
        // Stops the scrolling parent from taking gestures while the reply box is touched, so the
        // box can scroll its own text. Returning false lets the EditText still handle the event.
        mReplyContentET.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Only on finger-up does the parent get interception back.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        mReplyCountTV = findViewById(R.id.imWordAutoReplyCountTV);
        mReplyAddIV = findViewById(R.id.imWordAutoReplyResultImgAddIV);
        mReplyImgRL = findViewById(R.id.imWordAutoReplyResultImgRL);
        mReplyIV = findViewById(R.id.imWordAutoReplyResultImgIV);
        mReplyMaskIV = findViewById(R.id.imWordAutoReplyResultImgMaskIV);

        findViewById(R.id.imWordAutoReplyGroupRL).setOnClickListener(v -> goGroupSelect());

        findViewById(R.id.imWordAutoReplyTipsTV).setOnClickListener(v -> matchTipDialog());

        findViewById(R.id.imWordAutoReplyAddTV).setOnClickListener(v -> {
            // At most 10 keyword rows are allowed.
            if (mWordRuleSubMap.size() >= 10) {
                showTips("最多可添加10个关键词");
            } else {
                WordRule.WordRuleSub wordRuleSub = new WordRule.WordRuleSub();
                String itemKey = String.valueOf(System.currentTimeMillis());
                mWordRuleSubMap.put(itemKey, wordRuleSub);
                // Going from one row to two needs a full rebind, because the first row was drawn
                // with its delete icon hidden. From two rows upward, every existing row already
                // shows the icon, so a single new row is appended.
                if (mWordRuleSubMap.size() == 2) {
                    bindWordView();
                } else {
                    bindWordRuleItem(itemKey, wordRuleSub);
                }
            }
        });

        findViewById(R.id.imWordAutoReplyResultImgAddIV).setOnClickListener(v -> {
            selectImageDialog();
        });

        findViewById(R.id.imWordAutoReplyResultImgIV).setOnClickListener(v -> previewImage());

        findViewById(R.id.imWordAutoReplyResultImgDeleteIV).setOnClickListener(v -> {
            // Removing the image also clears its review flag, so a failed review no longer blocks
            // saving.
            mWordRule.img = "";
            mWordRule.imgRisk = 0;

            checkImageShow();
        });

        findViewById(R.id.imWordAutoReplySaveLL).setOnClickListener(v -> saveRule());

        //设置数据
        if (TextUtils.isEmpty(mWordRule.groupName)) {
            mGroupTV.setText("请选择");
        } else {
            mGroupTV.setText(mWordRule.groupName);
        }
        mReplyContentET.setText(mWordRule.text);
        // Assumes text is non-null in both new and existing rules.
        mReplyCountTV.setText(mWordRule.text.length() + "/500");

        // Attached after setText, so filling in the stored text does not trigger the listener.
        mReplyContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The stored text is trimmed but the counter uses the raw length; for example,
                // typing "ab " stores "ab" and shows 3/500.
                mWordRule.text = s.toString().trim();
                mReplyCountTV.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bindWordView();
        checkImageShow();
    }

    /**
     * 绑定词
     */
    private void bindWordView() {
        // Both the view map and the container are cleared, so every row, including its delete-icon
        // visibility, is rebuilt from mWordRuleSubMap.
        mWordViewMap.clear();
        mReplyContainerLL.removeAllViews();
        for (String key : mWordRuleSubMap.keySet()) {
            WordRule.WordRuleSub wordRuleSub = mWordRuleSubMap.get(key);
            bindWordRuleItem(key, wordRuleSub);
        }
    }

    /**
     * Inflates one keyword row and binds its listeners to item. Because item is the same object
     * held in mWordRuleSubMap, edits reach the map without any copy step.
     */
    private void bindWordRuleItem(String itemKey, WordRule.WordRuleSub item) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_edit_item, null);
        EditText wordET = itemView.findViewById(R.id.imWordAutoReplyItemWordET);
        RadioGroup wordRG = itemView.findViewById(R.id.imWordAutoReplyRadioGroup);
        ImageView delIV = itemView.findViewById(R.id.imWordAutoReplyItemDelIV);
        // The delete icon is hidden when this is the only row, so the rule always keeps at least
        // one keyword.
        delIV.setVisibility(mWordRuleSubMap.size() > 1 ? View.VISIBLE : View.GONE);

        // A matchType of 1 selects the first radio button; any other value, including a fresh
        // entry's default, selects the second.
        if (item.matchType == 1) {
            wordRG.check(R.id.imWordAutoReplyEditItemRB1);
        } else {
            wordRG.check(R.id.imWordAutoReplyEditItemRB2);
        }

        wordRG.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.imWordAutoReplyEditItemRB1) {
                item.matchType = 1;
            } else if (checkedId == R.id.imWordAutoReplyEditItemRB2) {
                item.matchType = 2;
            }
        });
        // Deleting rebinds everything, so that when one row is left its delete icon is hidden
        // again.
        delIV.setOnClickListener(v -> {
            mWordViewMap.remove(itemKey);
            mWordRuleSubMap.remove(itemKey);
            bindWordView();
        });

        // Rejects the whole inserted chunk, by returning an empty string, if any one character
        // falls outside the listed Unicode ranges. Emoji are encoded as surrogate pairs, which lie
        // outside every range, so pasting "ab" followed by an emoji inserts nothing. Returning
        // null keeps the input unchanged.
        InputFilter emoji = (source, start, end, dest, dstart, dend) -> {
            Pattern emojiPattern = Pattern.compile("[^\\u0020-\\u007E\\u00A0-\\u00BE\\u2E80-\\uA4CF\\uF900-\\uFAFF\\uFE30-\\uFE4F\\uFF00-\\uFFEF\\u0080-\\u009F\\u2000-\\u201f]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find()) {
                showTips("关键词不能包含 Emoji 表情");
                return "";
            }
            return null;
        };

        // The length filter runs first and caps a keyword at 15 characters; the emoji check then
        // sees only what survived it.
        wordET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), emoji});
        wordET.setText(item.keyword);
        // Keywords are stored trimmed, so the save checks below see the trimmed values.
        wordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.keyword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mReplyContainerLL.addView(itemView);
        mWordViewMap.put(itemKey, itemView);
    }

    /**
     * Checks the rule in a fixed order: group, empty keywords, duplicate keywords, reply content,
     * then image review state. It shows the first problem found and sends nothing until every
     * check passes.
     */
    private void saveRule() {
        if (TextUtils.isEmpty(mWordRule.groupId)) {
            showTips("请选择分组");
            return;
        }

        for (String key : mWordRuleSubMap.keySet()) {
            WordRule.WordRuleSub wordRuleSub = mWordRuleSubMap.get(key);
            if (TextUtils.isEmpty(wordRuleSub.keyword)) {
                showTips("请输入关键词");
                return;
            }
        }
        // A duplicate is found when the set is smaller than the map. What counts as a duplicate is
        // decided by WordRuleSub's equals and hashCode; for example, three entries collapsing to
        // two shows the tip.
        HashSet<WordRule.WordRuleSub> checkHashSet = new HashSet<>(mWordRuleSubMap.values());
        if (checkHashSet.size() < mWordRuleSubMap.size()) {
            showTips("同一规则内的关键词不可重复，请修改后重试");
            return;
        }
        // ruleList is rewritten before the reply checks, so it reflects the current rows even when
        // saving stops below.
        mWordRule.ruleList.clear();
        mWordRule.ruleList.addAll(mWordRuleSubMap.values());

        if (TextUtils.isEmpty(mWordRule.text) && TextUtils.isEmpty(mWordRule.img)) {
            showTips("回复内容和图片不能同时为空");
            return;
        } else if (mWordRule.imgRisk == 1) {
            showTips("该回复中的图片未审核通过，请删除后重试");
            return;
        }

        showLoading();
        if (isAdd) {
            // The callbacks hide loading and show tips through the UI-thread helpers, so they work
            // on whichever thread the request completes.
            WordAutoReplyManager.getInstance().addWordAutoReplyRule(mWordRule.groupId, mWordRule.text, mWordRule.img, mWordRule.ruleList, new NetworkCallbackFactory.AbsCommonCallback<WordCommon>() {
                @Override
                public void onSuccess(WordCommon wordCommon) {
                    hideLoading();
                    showTips("规则添加成功");
                    // The server-assigned ruleId goes into the returned rule, so the caller gets a
                    // rule it can edit later.
                    mWordRule.ruleId = wordCommon.ruleId;
                    Intent intent = new Intent();
                    intent.putExtra("rule", mWordRule);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    hideLoading();
                    showTips(TextUtils.isEmpty(errorMessage) ? "规则添加失败，请稍后重试" : errorMessage);
                }
            });
        } else {
            WordAutoReplyManager.getInstance().editWordAutoReplyRule(mWordRule.groupId, mWordRule.ruleId, mWordRule.text, mWordRule.img, mWordRule.ruleList, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    showTips("规则编辑成功");
                    Intent intent = new Intent();
                    intent.putExtra("rule", mWordRule);
                    // isDel tells the caller whether to update the rule (0) or drop it from its
                    // list (1).
                    intent.putExtra("isDel", 0);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    hideLoading();
                    // Error 30006 is treated as the rule no longer existing on the server. The
                    // activity closes with isDel 1 instead of staying open on an error.
                    if (errorCode == 30006) {
                        showTips(TextUtils.isEmpty(errorMessage) ? "该规则已被删除" : errorMessage);
                        Intent intent = new Intent();
                        intent.putExtra("rule", mWordRule);
                        intent.putExtra("isDel", 1);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        showTips(TextUtils.isEmpty(errorMessage) ? "规则编辑失败，请稍后重试" : errorMessage);
                    }
                }
            });
        }
    }

    private void matchTipDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("完全匹配：买家消息与关键词一字不差。关键词是12，买家发12会触发自动回复，发1或123不会触发。\n\n模糊匹配：买家消息包含关键词。关键词是12，买家发12或123都会触发自动回复，发1不会触发。\n\n若买家消息匹配多条内容，最多触发3条。来自店长端的消息不会触发。");
        dialog.setPositiveButton("知道了", (dialog1, which) -> dialog1.dismiss());
        dialog.hideNegativeButton();
        dialog.show();
    }

    private void goGroupSelect() {
        Intent intent = new Intent(this, WordAutoReplySelectGroupActivity.class);
        // Passes the current groupId along with select mode; the chosen WordGroup comes back under
        // "group" to onActivityResult.
        intent.putExtra("mode", "select");
        intent.putExtra("groupId", mWordRule.groupId);
        startActivityForResult(intent, SELECT_GROUP_REQUEST_CODE);
    }

    private void selectImageDialog() {
        mDialog = new Dialog(this, R.style.lib_im_default_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_image_select_dialog, null);
        mDialog.setContentView(view);
        mDialog.show();
        view.findViewById(R.id.im_id_autoreply_camera_tv).setOnClickListener(v -> {
            // The chooser dialog is dismissed before the camera or album is launched.
            mDialog.dismiss();
            openCamera();
        });
        view.findViewById(R.id.im_id_autoreply_album_tv).setOnClickListener(v -> {
            mDialog.dismiss();
            openAlbum();
        });
    }

    private void openCamera() {
        // Bails out before asking for any permission when storage is low.
        if (StorageUtils.isStorageSpaceLow()) {
            showTips("存储空间太小，无法使用照相机功能");
            return;
        }
        final WDPermission wdPermission = new WDPermission(this);
        wdPermission.request(new VDCommonPDefaultListener() {
            public void onPermissionGranted() {
                mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(mActivity), System.currentTimeMillis() + ".jpg");
                // A null file means the camera directory could not be written to.
                if (mCameraTempFile == null) {
                    // Without a writable file, ask for storage permission and retry
                    wdPermission.request(new VDCommonPDefaultListener() {
                        public void onPermissionGranted() {
                            if (!StorageUtils.isExternalStorageAvailable()) {
                                showTips("存储卡不可用");
                                return;
                            }
                            mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(mActivity), System.currentTimeMillis() + ".jpg");
                            // If the second attempt also fails, nothing is launched and no tip is
                            // shown.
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

    private void requestCamera(File file) {
        // The path is saved because the camera app writes to EXTRA_OUTPUT, and onActivityResult
        // for request 103 reads the image from this field.
        mCameraFilePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(this, new File(mCameraFilePath)));
        startActivityForResult(intent, 103);
    }

    private Uri getUri(Context context, File file) {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? Uri.fromFile(file) : IMFileProvider.getUriForFile(context, IMUtils.getFileProviderName(context), file);
    }

    private void openAlbum() {
        // With no chooser listener configured, this does nothing. The 1000 in the bundle is the
        // request code later matched in onActivityResult, and max count 1 means only the first
        // returned path is used.
        if (IMChatConfig.getChooseMediaListener() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_choose_type", 0);
            bundle.putInt("key_choose_code", 1000);
            bundle.putInt("key_choose_max_count", 1);
            IMChatConfig.getChooseMediaListener().onMediaChosen(this, bundle);
        }
    }

    private void uploadImage(String imagePath) {
        showLoading();
        // Progress is ignored; only success and failure change the screen.
        UploadHelper.uploadImage(IMHelper.getInstance().getAppContext(), imagePath, new UploadRequest.UploadCallback() {
            @Override
            public void onUploadProgress(long loaded, long total) {

            }

            @Override
            public void onSuccess(String uploadId, String url, String compressPath) {
                // Results that arrive after the activity starts finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                showTips("图片上传成功");
                mWordRule.img = url;
                // A freshly uploaded image starts with imgRisk 0, so no mask is shown and saving
                // is not blocked.
                mWordRule.imgRisk = 0;
                SystemUtils.runInUIThread(() -> checkImageShow());
            }

            @Override
            public void onFail(String message, Throwable error) {
                if (isFinishing()) {
                    return;
                }
                SystemUtils.runInUIThread(() -> {
                    hideLoading();
                    showTips("图片上传失败，请稍后再试");
                });
            }
        });
    }

    private void previewImage() {
        // The preview always shows exactly one image, the current reply image, at position 0.
        ArrayList<ScanImageItem> images = new ArrayList<>();
        images.add(new ScanImageItem(mWordRule.img));

        Bundle data = new Bundle();
        data.putInt("image_current_pos", 0);
        data.putParcelableArrayList("image_urls", images);
        Intent intent = new Intent(this, MsgScanImageActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    private void checkImageShow() {
        // The image panel and the add button are never visible together; which one shows depends
        // only on whether img is empty.
        mReplyImgRL.setVisibility(TextUtils.isEmpty(mWordRule.img) ? View.GONE : View.VISIBLE);
        mReplyAddIV.setVisibility(TextUtils.isEmpty(mWordRule.img) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(mWordRule.img)) {
            loadImage();
        }
    }

    private void loadImage() {
        // The mask is updated before the early return below, so a change in review state shows
        // even when the same URL is not reloaded.
        if (mWordRule.imgRisk == 1) {
            mReplyMaskIV.setVisibility(View.VISIBLE);
        } else {
            mReplyMaskIV.setVisibility(View.GONE);
        }

        int imageSize = getResources().getDimensionPixelSize(R.dimen.im_image_width);
        final ImageOptions imageOptions = new ImageOptions.Builder()
                .setUrl(mWordRule.img)
                .setWidth(imageSize)
                .setHeight(imageSize)
                .build();
        // The tag holds the URL last loaded into mReplyIV; a match skips a reload that
        // checkImageShow would otherwise trigger on every refresh.
        if (imageOptions.getUrl() == null || imageOptions.getUrl().equals(mReplyIV.getTag(IMAGE_VIEW_KEY))) {
            return;
        }
        mReplyIV.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
        IMLoadImageUtil.getImageLoader().loadImage(mReplyIV, imageOptions, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the rule unchanged.
        if (isFinishing() || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_GROUP_REQUEST_CODE) {
            if (data != null) {
                // The picker must return a WordGroup under "group" when it reports RESULT_OK with
                // data.
                WordGroup group = (WordGroup) data.getSerializableExtra("group");
                mWordRule.groupId = group.groupId;
                mWordRule.groupName = group.groupName;
                mGroupTV.setText(mWordRule.groupName);
            }
        } else if (requestCode == 103 || requestCode == 1000) {
            String imagePath = "";
            if (requestCode == 103) {
                imagePath = mCameraFilePath;
            } else if (requestCode == 1000 && data != null) {
                Bundle bundle = IMChatConfig.getChooseMediaListener().extractBundle(data);
                ArrayList<String> dataList = bundle.getStringArrayList("key_choose_data_list");
                imagePath = dataList.get(0);
            }
            // An empty path, for example album data missing, skips the upload.
            if (!TextUtils.isEmpty(imagePath)) {
                uploadImage(imagePath);
            }
        }
    }

    private void showLoading() {
        // These helpers post to the UI thread, so network and upload callbacks can call them from
        // any thread.
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(View.VISIBLE));
    }

    private void hideLoading() {
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(View.GONE));
    }

    private void showTips(String message) {
        SystemUtils.runInUIThread(() -> {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        });
    }
}
