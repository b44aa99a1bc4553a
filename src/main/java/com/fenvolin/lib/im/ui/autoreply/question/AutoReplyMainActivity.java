/*
 * Shows and edits the shop's first-visit auto-reply settings: an on/off switch, a welcome message,
 * a list of preset questions and up to two recommended products. The data lives in the
 * AutoReplyManager singleton; this activity asks it to load from the server, then reads its cached
 * config, question map and recommend map to fill the views. Each change (switch toggle, adding or
 * removing a product) goes through a manager call whose callback runs back on the UI thread and
 * repaints from the manager's data. Editing text and questions happens in other activities;
 * onResume repaints from the cache on return.
 */
package com.fenvolin.lib.im.ui.autoreply.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyEditWelcomeActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyListActivity;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoReplyMainActivity extends IMActivity {

    /**
     * Set to this in onCreate before initView, because initView and the callbacks use it as the
     * Context for views, toasts and intents.
     */
    private AutoReplyMainActivity mActivity;

    private View mLoadingLayout;
    private View mErrorLayout;

    /**
     * Holds the whole settings form; exactly one of it, mLoadingLayout and mErrorLayout is shown
     * by onLoadBegin, onLoadSuccess and onLoadFail.
     */
    private View mRootRL;

    private ImageView mSwitchIV;

    private View mWelcomeRL;
    private TextView mWelcomeTV;

    private View mQuestionRL;
    private View mQuestionContentLL;
    private TextView mQuestionContentTitleTV;
    private TextView mQuestionContentTV;
    private LinearLayout mQuestionContentContainerLL;
    private TextView mQuestionContentAddTV;

    private View mRecommendRL;
    private TextView mRecommendAddTV;
    private View mRecommendWelcomeLL;
    private View mRecommendWelcomeTitleTV;
    private TextView mRecommendWelcomeTV;
    private TextView mRecommendWelcomeAddTV;

    private View mRecommendOneRL;
    private RelativeLayout mRecommendOneContainerRL;
    private ImageView mRecommendOneIV;
    private ImageView mRecommendOneInvalidIV;
    private TextView mRecommendOneTitleTV;
    private TextView mRecommendOnePriceTV;
    private ImageView mRecommendOneDeleteIV;

    private View mRecommendTwoRL;
    private RelativeLayout mRecommendTwoContainerRL;
    private ImageView mRecommendTwoIV;
    private ImageView mRecommendTwoInvalidIV;
    private TextView mRecommendTwoTitleTV;
    private TextView mRecommendTwoPriceTV;
    private ImageView mRecommendTwoDeleteIV;

    /**
     * Request code matched in onActivityResult to find the result of the product picker started by
     * toSelectRecommend.
     */
    private static final int REQ_SELECT_RECOMMEND = 1000;

    /**
     * Used as the key for View.setTag(int, Object), which needs an app resource id as its key; any
     * other int throws IllegalArgumentException.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Snapshot taken from the manager on each onLoadSuccess; the refresh methods and toEditWelcome
     * read it, so they need a prior successful load.
     */
    private AutoReplyConfig mAutoReplyConfig;
    /**
     * Mirrors allowReplyMsg from the config after refreshSwitch; the switch click sends the
     * opposite of this value.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, which is why it
        // precedes super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Must be set before initView, which passes mActivity to the image loader.
        mActivity = this;
        initView();
        // On a first launch with a config already cached, onResume will also paint the cached data
        // while this request is still running.
        loadDataFromServer();
    }

    @Override
    public void createContentView(ViewGroup contentLayout) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_main, contentLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the config the manager holds on every resume once one is cached, so changes
        // made in the edit and list screens show when the user comes back here.
        if(AutoReplyManager.getInstance().getAutoReplyConfig() != null) {
            onLoadSuccess();
        }
    }

    private void initView() {
        // The title is a fixed string; it is not read from resources.
        getToolBar().setTitle("首次进店回复");
        mLoadingLayout = findViewById(R.id.im_id_autoreply_loading_view);
        mErrorLayout = findViewById(R.id.im_id_autoreply_net_error_view);
        // Tapping the error view retries the full load.
        mErrorLayout.setOnClickListener((View v) -> loadDataFromServer());

        mRootRL = findViewById(R.id.im_id_autoreply_root_ll);

        mSwitchIV = (ImageView) findViewById(R.id.im_id_autoreply_switch_iv);
        // The click sends the new state to the server; the switch image only changes once the
        // server call succeeds.
        mSwitchIV.setOnClickListener((View v)-> onSwitchChange(!isOpen));

        mWelcomeRL = findViewById(R.id.im_id_autoreply_welcome_rl);
        mWelcomeTV = (TextView) findViewById(R.id.im_id_autoreply_welcome_tv);
        // Type 1 edits the welcome message; type 2, used below, edits the recommend text.
        mWelcomeTV.setOnClickListener((View v) -> toEditWelcome(1));

        mQuestionRL = findViewById(R.id.im_id_autoreply_question_rl);
        mQuestionContentLL = findViewById(R.id.im_id_autoreply_question_content_ll);
        mQuestionContentTitleTV = (TextView) findViewById(R.id.im_id_autoreply_question_content_title_tv);
        mQuestionContentTV = (TextView) findViewById(R.id.im_id_autoreply_question_content_tv);
        mQuestionContentContainerLL = (LinearLayout) findViewById(R.id.im_id_autoreply_question_content_container_ll);
        mQuestionContentAddTV = (TextView) findViewById(R.id.im_id_autoreply_question_content_add_tv);
        mQuestionContentLL.setOnClickListener((View v) -> toSelectQuestion());

        mRecommendRL = findViewById(R.id.im_id_autoreply_recommend_rl);
        mRecommendAddTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_add_tv);
        mRecommendWelcomeLL = findViewById(R.id.im_id_autoreply_recommend_welcome_ll);
        mRecommendWelcomeTitleTV = findViewById(R.id.im_id_autoreply_recommend_welcome_title_tv);
        mRecommendWelcomeTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_welcome_tv);
        mRecommendWelcomeAddTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_welcome_add_tv);
        mRecommendWelcomeLL.setOnClickListener((View v) -> toEditWelcome(2));

        mRecommendOneRL = findViewById(R.id.im_id_autoreply_recommend_one_rl);
        mRecommendOneContainerRL = (RelativeLayout) findViewById(R.id.im_id_autoreply_recommend_one_img_container);
        // The product image views come from the image loader rather than the layout, and are added
        // with MATCH_PARENT so they fill their containers.
        mRecommendOneIV = IMLoadImageUtil.getImageLoader().createImageView(mActivity);
        mRecommendOneIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecommendOneContainerRL.addView(mRecommendOneIV, layoutParams1);
        mRecommendOneInvalidIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_one_invalid_iv);
        mRecommendOneTitleTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_one_title_tv);
        mRecommendOnePriceTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_one_price_tv);
        mRecommendOneDeleteIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_one_delete_iv);

        mRecommendTwoRL = findViewById(R.id.im_id_autoreply_recommend_two_rl);
        mRecommendTwoContainerRL = (RelativeLayout) findViewById(R.id.im_id_autoreply_recommend_two_img_container);
        mRecommendTwoIV = IMLoadImageUtil.getImageLoader().createImageView(mActivity);
        mRecommendTwoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecommendTwoContainerRL.addView(mRecommendTwoIV, layoutParams2);
        mRecommendTwoInvalidIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_two_invalid_iv);
        mRecommendTwoTitleTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_two_title_tv);
        mRecommendTwoPriceTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_two_price_tv);
        mRecommendTwoDeleteIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_two_delete_iv);
    }

    /**
     * Shows the loading view, asks the manager to fetch the config, and on either outcome switches
     * back to the UI thread before touching views.
     */
    private void loadDataFromServer() {
        onLoadBegin();
        AutoReplyManager.getInstance().loadAutoReplyMsg(new NetworkCallbackFactory.AbsCommonCallback<AutoReplyConfig>() {
            @Override
            public void onSuccess(AutoReplyConfig replyConfig) {
                SystemUtils.runInUIThread(()->{
                    // onLoadSuccess reads the config the manager cached, not the replyConfig
                    // passed here, so it depends on the manager storing it first.
                    onLoadSuccess();
                });
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                SystemUtils.runInUIThread(()->{
                    onLoadFail();
                    // Error code 19 gets its own handling: the server's description is shown, or a
                    // fixed fallback when it is empty, and the screen closes; every other code
                    // shows a generic retry toast and leaves the error view up.
                    if(errorCode == 19){
                        if(TextUtils.isEmpty(errorDesc)) {
                            ToastUtils.showToast(mActivity, "尚无操作权限,请联系店主开通");
                        }else{
                            ToastUtils.showToast(mActivity, errorDesc);
                        }
                        finish();
                    }else{
                        ToastUtils.showToast(mActivity, "拉取自动回复数据失败，请稍后重试");
                    }
                });
            }
        });
    }

    private void onLoadBegin(){
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRootRL.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Also runs from onResume; a null config is treated like a failed load so the tappable error
     * view offers a retry.
     */
    private void onLoadSuccess(){
        mAutoReplyConfig = AutoReplyManager.getInstance().getAutoReplyConfig();
        if(mAutoReplyConfig == null){
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mRootRL.setVisibility(View.GONE);
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mRootRL.setVisibility(View.VISIBLE);
        // The switch decides which sections are visible; the question and recommend sections are
        // filled even when they stay hidden.
        refreshSwitch();
        refreshQuestion();
        refreshRecommend();
    }

    private void onLoadFail(){
        mLoadingLayout.setVisibility(View.GONE);
        mRootRL.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Derives isOpen from the config, so whatever allowReplyMsg holds decides both the switch
     * image and whether the three sections show.
     */
    private void refreshSwitch(){
        isOpen = mAutoReplyConfig.allowReplyMsg;
        if(isOpen){
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
            mWelcomeRL.setVisibility(View.VISIBLE);
            mQuestionRL.setVisibility(View.VISIBLE);
            mRecommendRL.setVisibility(View.VISIBLE);
        }else{
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
            mWelcomeRL.setVisibility(View.GONE);
            mQuestionRL.setVisibility(View.GONE);
            mRecommendRL.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the welcome text and the question section from the manager's question map: an empty
     * map shows a fixed example plus an add hint; otherwise one single-line row is built per
     * entry.
     */
    private void refreshQuestion(){
        mWelcomeTV.setText(mAutoReplyConfig.welcomeMessage);
        Map<Integer,AutoReplyInfo> qaMap = AutoReplyManager.getInstance().getReplyInfoMap();
        if(qaMap.size() == 0){
            mQuestionContentTV.setVisibility(View.VISIBLE);
            mQuestionContentAddTV.setVisibility(View.VISIBLE);
            mQuestionContentContainerLL.setVisibility(View.GONE);
            mQuestionContentTitleTV.setText("示例");
            mQuestionContentTV.setText("问题：什么时候发货？\n答案：5点前付款当天发货~");
        }else{
            mQuestionContentTV.setVisibility(View.GONE);
            mQuestionContentAddTV.setVisibility(View.GONE);
            mQuestionContentContainerLL.setVisibility(View.VISIBLE);
            // Needed because this runs on every resume; without clearing, rows would pile up on
            // each return to the screen.
            mQuestionContentContainerLL.removeAllViews();
            int questionNum = 0;
            for(AutoReplyInfo replyInfo : qaMap.values()) {
                // Only entries with qaStatus 1 get a row. Example: three entries with statuses 1,
                // 0, 1 give two rows and the title for a filled list.
                if(replyInfo.qaStatus == 1){
                    TextView questionTV = new TextView(mActivity);
                    questionTV.setText(replyInfo.question);
                    questionTV.setMaxLines(1);
                    questionTV.setEllipsize(TextUtils.TruncateAt.END);
                    questionTV.setPadding(0, DensityUtils2.dip2px(mActivity, 5.0F), 0, 0);
                    questionTV.setTextAppearance(mActivity, R.style.lib_im_autoreply_question);
                    mQuestionContentContainerLL.addView(questionTV);
                    questionNum++;
                }
            }
            // When the map has entries but none has status 1, the container is hidden and the
            // title becomes a prompt to choose; the example text and add hint stay hidden here.
            if(questionNum == 0){
                mQuestionContentContainerLL.setVisibility(View.GONE);
                mQuestionContentTitleTV.setText("暂无问题列表，去选择");
            }else{
                mQuestionContentTitleTV.setText("问题列表");
            }
        }
    }

    /**
     * Fills the recommend text and up to two product slots from the manager's recommend map; it
     * runs on load and after each add or remove.
     */
    private void refreshRecommend(){
        // An empty or null recommendText shows the example text with its title and add hint;
        // otherwise the stored text is shown alone.
        if(TextUtils.isEmpty(mAutoReplyConfig.recommendText)){
            mRecommendWelcomeTitleTV.setVisibility(View.VISIBLE);
            mRecommendWelcomeAddTV.setVisibility(View.VISIBLE);
            mRecommendWelcomeTV.setText("示例:亲，这是本店热销商品/最近这 款商品在做活动，亲可以尝试下~");
        }else{
            mRecommendWelcomeTitleTV.setVisibility(View.GONE);
            mRecommendWelcomeAddTV.setVisibility(View.GONE);
            mRecommendWelcomeTV.setText(mAutoReplyConfig.recommendText);
        }

        Map<String,AutoReplyRecommend> recommendMap = AutoReplyManager.getInstance().getReplyRecommendMap();
        // Size 2 shows both slots and hides the add button; size 1 shows slot one and the add
        // button; any other size, including 0, hides both slots and shows the add button.
        if(recommendMap.size() == 2){
            mRecommendOneRL.setVisibility(View.VISIBLE);
            mRecommendTwoRL.setVisibility(View.VISIBLE);
            mRecommendAddTV.setVisibility(View.GONE);
        }else if(recommendMap.size() == 1){
            mRecommendOneRL.setVisibility(View.VISIBLE);
            mRecommendTwoRL.setVisibility(View.GONE);
            mRecommendAddTV.setVisibility(View.VISIBLE);
        }else{
            mRecommendOneRL.setVisibility(View.GONE);
            mRecommendTwoRL.setVisibility(View.GONE);
            mRecommendAddTV.setVisibility(View.VISIBLE);
        }
        // Re-set on every refresh; the picker is reachable only while the add button is visible.
        mRecommendAddTV.setOnClickListener((View v)->toSelectRecommend());

        // index picks the slot for each map value in the map's iteration order; entries past the
        // second are not drawn.
        int index = 0;
        for(AutoReplyRecommend recommend : recommendMap.values() ){
            if(index == 0){
                mRecommendOneTitleTV.setText(recommend.itemName);
                mRecommendOnePriceTV.setText("￥"+recommend.itemPrice);
                // 64dp is converted to pixels for the requested image size, so the bitmap matches
                // the square slot on any screen density.
                int h = DensityUtils2.dip2px(mActivity, 64.0F);
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setUrl(recommend.itemImgUrl)
                        .setWidth(h).setHeight(h)
                        .build();
                // The URL is stored as a tag so repeated refreshes skip reloading an image already
                // shown; a null URL loads nothing and leaves the old image and tag in place.
                if(imageOptions.getUrl() != null && !imageOptions.getUrl().equals(mRecommendOneIV.getTag(IMAGE_VIEW_KEY) )) {
                    mRecommendOneIV.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(mRecommendOneIV, imageOptions, null);
                }
                // Status 1 hides the overlay; 2 shows the sold-out overlay; 3 and every other
                // value show the deleted overlay.
                if(recommend.itemStatus == 1){
                    mRecommendOneInvalidIV.setVisibility(View.GONE);
                }else if(recommend.itemStatus == 2){
                    mRecommendOneInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendOneInvalidIV.setImageResource(R.drawable.lib_im_recommend_sold_out);
                }else if(recommend.itemStatus == 3){
                    mRecommendOneInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendOneInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                }else{
                    mRecommendOneInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendOneInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                }
                // The lambdas capture this recommend, so tapping opens its jumpUrl and the delete
                // icon removes that item; they are replaced on the next refresh.
                mRecommendOneRL.setOnClickListener((View v)-> IMUtils.processUrlInMsg(mActivity, recommend.jumpUrl));
                mRecommendOneDeleteIV.setOnClickListener((View v)-> removeRecommend(recommend));
            }else if(index == 1){
                mRecommendTwoTitleTV.setText(recommend.itemName);
                mRecommendTwoPriceTV.setText("￥"+recommend.itemPrice);
                int h = DensityUtils2.dip2px(mActivity, 64.0F);
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setUrl(recommend.itemImgUrl)
                        .setWidth(h).setHeight(h)
                        .build();
                if(imageOptions.getUrl() != null && !imageOptions.getUrl().equals(mRecommendTwoIV.getTag(IMAGE_VIEW_KEY) )) {
                    mRecommendTwoIV.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(mRecommendTwoIV, imageOptions, null);
                }
                if(recommend.itemStatus == 1){
                    mRecommendTwoInvalidIV.setVisibility(View.GONE);
                }else if(recommend.itemStatus == 2){
                    mRecommendTwoInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendTwoInvalidIV.setImageResource(R.drawable.lib_im_recommend_sold_out);
                }else if(recommend.itemStatus == 3){
                    mRecommendTwoInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendTwoInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                }else{
                    mRecommendTwoInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendTwoInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                }
                mRecommendTwoRL.setOnClickListener((View v)-> IMUtils.processUrlInMsg(mActivity, recommend.jumpUrl));
                mRecommendTwoDeleteIV.setOnClickListener((View v)-> removeRecommend(recommend));
            }
            index++;
        }
    }

    /**
     * The parameter shadows the field; the field is set only on success. Only the loading view is
     * shown here, so the form stays visible underneath during the call.
     */
    private void onSwitchChange(boolean isOpen){
        mLoadingLayout.setVisibility(View.VISIBLE);
        AutoReplyManager.getInstance().setAutoReplySwitch(isOpen,  new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                SystemUtils.runInUIThread(()->{
                    mLoadingLayout.setVisibility(View.GONE);
                    // refreshSwitch then re-reads allowReplyMsg from the config, so the shown
                    // state follows whatever the config object holds.
                    AutoReplyMainActivity.this.isOpen = isOpen;
                    refreshSwitch();
                });
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                SystemUtils.runInUIThread(()->{
                    mLoadingLayout.setVisibility(View.GONE);
                    // On failure the field and switch image keep their old state.
                    ToastUtils.showToast(AutoReplyMainActivity.this, "网络存在问题，请稍后重试");
                });
            }
        });
    }

    /**
     * Passes the current text so the editor opens prefilled; type 1 sends welcomeMessage and any
     * other type sends recommendText.
     */
    private void toEditWelcome(int type){
        Intent intent = new Intent(mActivity, AutoReplyEditWelcomeActivity.class);
        intent.putExtra("key_edit_welcome_type", type);
        if(type == 1) {
            intent.putExtra("key_edit_welcome_content", mAutoReplyConfig.welcomeMessage);
        }else{
            intent.putExtra("key_edit_welcome_content", mAutoReplyConfig.recommendText);
        }
        startActivity(intent);
    }

    /**
     * With no questions yet, goes straight to the question editor with type 0; otherwise opens the
     * list of questions.
     */
    private void toSelectQuestion(){
        Intent intent = new Intent();
        Map<Integer,AutoReplyInfo> qaMap = AutoReplyManager.getInstance().getReplyInfoMap();
        if(qaMap.size() == 0) {
            intent.setClass(mActivity, AutoReplyEditQuestionActivity.class);
            intent.putExtra("key_edit_question_type", 0);
        }else{
            intent.setClass(mActivity, AutoReplyListActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Collects the itemId of every product already chosen into a JSON array string sent as
     * disable_items, then starts the picker through an implicit action for a result.
     */
    private void toSelectRecommend(){
        Map<String,AutoReplyRecommend> rmMap = AutoReplyManager.getInstance().getReplyRecommendMap();
        JSONArray disArray = new JSONArray();
        for(AutoReplyRecommend rm : rmMap.values()){
            disArray.put(rm.itemId);
        }
        String action = "com.fenvolin.action.recommend.product.package.com.fenvolin.jalbelor";
        Intent intent = new Intent(action);
        intent.putExtra("disable_items", disArray.toString());
        // The chosen product comes back in onActivityResult under REQ_SELECT_RECOMMEND.
        startActivityForResult(intent, REQ_SELECT_RECOMMEND);
    }

    /**
     * Operation 1 is passed for add and 2 for remove; on success the slots are repainted from the
     * manager's recommend map, so the manager must have updated it by then.
     */
    private void addRecommend(AutoReplyRecommend recommend){
        AutoReplyManager.getInstance().setAutoReplyRecommend(1, recommend, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                SystemUtils.runInUIThread(()->{
                    refreshRecommend();
                });
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                SystemUtils.runInUIThread(()->{
                    ToastUtils.showToast(mActivity, "添加商品请求失败，请稍后重试");
                });
            }
        });
    }

    /**
     * Called from a slot's delete icon with the product captured when that slot was drawn.
     */
    private void removeRecommend(AutoReplyRecommend recommend){
        AutoReplyManager.getInstance().setAutoReplyRecommend(2, recommend, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                SystemUtils.runInUIThread(()->{
                    refreshRecommend();
                });
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                SystemUtils.runInUIThread(()->{
                    ToastUtils.showToast(mActivity, "删除商品请求失败，请稍后重试");
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acts on an OK result from the product picker that carries data.
        if(resultCode == Activity.RESULT_OK && requestCode == REQ_SELECT_RECOMMEND && data != null){
            // The data extra is a JSON array of products; only its first element is used and an
            // empty array adds nothing.
            String json = data.getStringExtra("data");
            AutoReplyRecommend recommend = new AutoReplyRecommend();
            try {
                JSONArray jsonArray = new JSONArray(json);
                if(jsonArray.length() <= 0){
                    return;
                }
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                // optString gives an empty string for a missing key, so absent fields become empty
                // text rather than null.
                recommend.itemId = jsonObject.optString("itemID");
                recommend.itemName = jsonObject.optString("itemName");
                recommend.jumpUrl = jsonObject.optString("h5url");
                recommend.itemPrice = jsonObject.optString("price");
                recommend.itemImgUrl = jsonObject.optString("src_img");
                // deleted is read only for the log line; itemStatus comes from the status field
                // either way.
                int deleted = jsonObject.optInt("deleted");
                if(deleted ==1) {
                    // A missing or non-numeric status makes Integer.valueOf throw
                    // NumberFormatException, which the catch below logs, and no product is added.
                    recommend.itemStatus = Integer.valueOf(jsonObject.optString("status"));
                }else{
                    recommend.itemStatus = Integer.valueOf(jsonObject.optString("status"));
                }
                Logger2.e("-dev- 选择商品状态 deleted: "+deleted+", status: "+recommend.itemStatus);
                // Sends the add request; the slots repaint only after the server accepts it.
                addRecommend(recommend);
            }catch (Exception e){
                // Any failure in this block, such as malformed JSON, a null data string or a
                // non-object first element, is logged and the selection is dropped.
                Logger2.e("-dev- 选择商品失败"+e.getMessage());
            }
        }
    }
}
