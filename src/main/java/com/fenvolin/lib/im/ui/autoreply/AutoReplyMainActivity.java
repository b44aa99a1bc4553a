/*
 * Shows and edits the auto-reply settings: an on/off switch, a welcome message, the list of
 * enabled questions, and up to two recommended products with their own welcome text. onCreate
 * binds the views, then loads the config through the AutoReplyManager singleton; each network
 * callback posts its work to the UI thread, which switches between the loading, error and content
 * layouts. onLoadSuccess copies the manager's config into mAutoReplyConfig and runs the three
 * refresh methods, and onResume repeats that whenever the manager already holds a config. Products
 * are picked in another activity whose JSON result is parsed in onActivityResult and sent to the
 * manager, and refreshRecommend redraws the products once the server accepts the change.
 */
package com.fenvolin.lib.im.ui.autoreply;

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
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动回复设置主页面
 */
public class AutoReplyMainActivity extends IMActivity {

    /**
     * Request code for the product picker started in toSelectRecommend; onActivityResult only
     * handles results that carry this code.
     */
    private static final int REQ_SELECT_RECOMMEND = 1000;

    //保存对商品图片对象缓存的key值
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Holds this activity so the anonymous listeners and callbacks below can use it as a Context
     * without writing AutoReplyMainActivity.this.
     */
    private AutoReplyMainActivity mActivity;
    private View mLoadingLayout;    //加载布局
    private View mErrorLayout;      //错误布局
    private View mRootRL;           //根布局

    /**
     * Its background drawable shows the switch state, and tapping it sends the opposite of isOpen
     * to the server.
     */
    private ImageView mSwitchIV;    //开关

    private View mWelcomeRL;        //欢迎语布局

    private TextView mWelcomeTV;    //欢迎语文本

    private View mQuestionRL;

    private View mQuestionContentLL;//答疑修改文本

    private TextView mQuestionContentTitleTV;

    private TextView mQuestionContentTV;

    private LinearLayout mQuestionContentContainerLL;

    private TextView mQuestionContentAddTV;//答疑添加文本

    private View mRecommendRL;

    private TextView mRecommendAddTV; //商品添加布局。当商品个数为0或1时显示

    private View mRecommendWelcomeLL;   //商品欢迎语

    private View mRecommendWelcomeTitleTV;

    private TextView mRecommendWelcomeTV;

    private TextView mRecommendWelcomeAddTV;

    /**
     * Slot for the first entry the recommend map yields; mRecommendTwoRL holds the second, and any
     * further entries are not drawn.
     */
    private View mRecommendOneRL;   //单个商品布局

    /**
     * Holds no image of its own in the layout; initView adds an image view created by the image
     * loader so that it fills this container.
     */
    private RelativeLayout mRecommendOneContainerRL;    //单个商品图片的父布局

    private ImageView mRecommendOneIV;  //单个商品图片

    private ImageView mRecommendOneInvalidIV;   //单个商品失效标志

    private TextView mRecommendOneTitleTV;

    private TextView mRecommendOnePriceTV;

    private ImageView mRecommendOneDeleteIV;

    private View mRecommendTwoRL;

    private RelativeLayout mRecommendTwoContainerRL;    //单个商品图片的父布局

    private ImageView mRecommendTwoIV;

    private ImageView mRecommendTwoInvalidIV;

    private TextView mRecommendTwoTitleTV;

    private TextView mRecommendTwoPriceTV;

    private ImageView mRecommendTwoDeleteIV;

    /**
     * Mirrors the config's allowReplyMsg after each refreshSwitch; the switch click sends its
     * negation to onSwitchChange.
     */
    private boolean isOpen = false;

    //自动回复配置信息
    private AutoReplyConfig mAutoReplyConfig;

    private List<String> mReplyMainList = new ArrayList<>();

    private ArrayList<AutoReplyInfoBean> mDataList = new ArrayList<>();

    public static final int REQ_TO_LIST = 0x0301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached to the window, so this
        // call comes ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // initView has to run first, because loadDataFromServer calls onLoadBegin, which would
        // otherwise work on fields that are still null.
        initView();
        loadDataFromServer();
    }

    @Override
    public void createContentView(ViewGroup parent) {
        // Inflates the screen into the parent given by the base class; every id that initView
        // looks up comes from this layout.
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_main, parent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a config already cached by the manager shows
        // the content at once, even while the new request is still loading. When the user returns
        // from an edit screen, the same call redraws the screen from the manager's current data.
        if (AutoReplyManager.getInstance().getAutoReplyConfig() != null) {
            onLoadSuccess();
        }
    }

    private void initView() {
        getToolBar().setTitle("自动回复");
        mLoadingLayout = findViewById(R.id.im_id_autoreply_loading_view);
        mErrorLayout = findViewById(R.id.im_id_autoreply_net_error_view);
        // Tapping the error layout retries the whole load, which shows the loading layout again.
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDataFromServer();
            }
        });
        mRootRL = findViewById(R.id.im_id_autoreply_root_ll);

        mSwitchIV = (ImageView) findViewById(R.id.im_id_autoreply_switch_iv);
        mSwitchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the requested state, not the confirmed one; isOpen changes only after the
                // server accepts it.
                onSwitchChange(!isOpen);
            }
        });

        mWelcomeRL = findViewById(R.id.im_id_autoreply_welcome_rl);
        mWelcomeTV = (TextView) findViewById(R.id.im_id_autoreply_welcome_tv);
        mWelcomeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 opens the editor for the general welcome message. Type 2, used below,
                // opens it for the product recommendation text.
                toEditWelcome(1);
            }
        });
        mQuestionRL = findViewById(R.id.im_id_autoreply_question_rl);
        mQuestionContentLL = findViewById(R.id.im_id_autoreply_question_content_ll);
        mQuestionContentTitleTV = (TextView) findViewById(R.id.im_id_autoreply_question_content_title_tv);
        mQuestionContentTV = (TextView) findViewById(R.id.im_id_autoreply_question_content_tv);
        mQuestionContentContainerLL = (LinearLayout) findViewById(R.id.im_id_autoreply_question_content_container_ll);
        mQuestionContentAddTV = (TextView) findViewById(R.id.im_id_autoreply_question_content_add_tv);
        // The whole question block is one tap target, and toSelectQuestion chooses between the add
        // screen and the list screen.
        mQuestionContentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectQuestion();
            }
        });
        mRecommendRL = findViewById(R.id.im_id_autoreply_recommend_rl);
        mRecommendAddTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_add_tv);
        mRecommendWelcomeLL = findViewById(R.id.im_id_autoreply_recommend_welcome_ll);
        mRecommendWelcomeTitleTV = findViewById(R.id.im_id_autoreply_recommend_welcome_title_tv);
        mRecommendWelcomeTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_welcome_tv);
        mRecommendWelcomeAddTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_welcome_add_tv);
        mRecommendWelcomeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toEditWelcome(2);
            }
        });

        mRecommendOneRL = findViewById(R.id.im_id_autoreply_recommend_one_rl);
        mRecommendOneContainerRL = (RelativeLayout) findViewById(R.id.im_id_autoreply_recommend_one_img_container);
        // Product images come from the image loader rather than from the layout and are added at
        // MATCH_PARENT in both directions, so each one covers its container. The invalid badge
        // stays a separate inflated view.
        mRecommendOneIV = IMLoadImageUtil.getImageLoader().createImageView(mActivity);
        mRecommendOneIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams oneParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecommendOneContainerRL.addView(mRecommendOneIV, oneParams);
        mRecommendOneInvalidIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_one_invalid_iv);
        mRecommendOneTitleTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_one_title_tv);
        mRecommendOnePriceTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_one_price_tv);
        mRecommendOneDeleteIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_one_delete_iv);

        mRecommendTwoRL = findViewById(R.id.im_id_autoreply_recommend_two_rl);
        mRecommendTwoContainerRL = (RelativeLayout) findViewById(R.id.im_id_autoreply_recommend_two_img_container);
        mRecommendTwoIV = IMLoadImageUtil.getImageLoader().createImageView(mActivity);
        mRecommendTwoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams twoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRecommendTwoContainerRL.addView(mRecommendTwoIV, twoParams);

        mRecommendTwoInvalidIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_two_invalid_iv);
        mRecommendTwoTitleTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_two_title_tv);
        mRecommendTwoPriceTV = (TextView) findViewById(R.id.im_id_autoreply_recommend_two_price_tv);
        mRecommendTwoDeleteIV = (ImageView) findViewById(R.id.im_id_autoreply_recommend_two_delete_iv);
    }

    /**
     * 加载服务端数据
     */
    private void loadDataFromServer() {
        // Shows only the loading layout until one of the callbacks below replaces it.
        onLoadBegin();
        AutoReplyManager.getInstance().loadAutoReplyMsg(new NetworkCallbackFactory.AbsCommonCallback<AutoReplyConfig>() {
            @Override
            public void onSuccess(AutoReplyConfig data) {
                // Posting through ThreadUtil makes the view changes run on the UI thread,
                // whichever thread delivers the callback.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The data argument is not used; onLoadSuccess reads the config back from
                        // the manager, so what it shows is what the manager holds.
                        onLoadSuccess();
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFail();
                        ToastUtils.showToast(mActivity, "拉取自动回复数据失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * The loading, content and error layouts are used as three exclusive states. Each of the three
     * methods here leaves exactly one of them visible.
     */
    private void onLoadBegin() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRootRL.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Serves both the network success path and onResume. A null config from the manager is handled
     * like a failure and shows the error layout without a toast.
     */
    private void onLoadSuccess() {
        mAutoReplyConfig = AutoReplyManager.getInstance().getAutoReplyConfig();
        if (mAutoReplyConfig == null) {
            mLoadingLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mRootRL.setVisibility(View.GONE);
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mRootRL.setVisibility(View.VISIBLE);
        // Each refresh method reads mAutoReplyConfig, so they may run only after the null check
        // above.
        refreshSwitch();
        refreshQuestion();
        refreshRecommend();
    }

    private void onLoadFail() {
        mLoadingLayout.setVisibility(View.GONE);
        mRootRL.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    private void refreshSwitch() {
        // isOpen is overwritten from the config on every refresh, so the config field decides what
        // the switch shows.
        isOpen = mAutoReplyConfig.allowReplyMsg;
        // When the switch is off, the welcome, question and product sections are all hidden, and
        // only the switch row remains.
        if (isOpen) {
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_autoreply_on);
            mWelcomeRL.setVisibility(View.VISIBLE);
            mQuestionRL.setVisibility(View.VISIBLE);
            mRecommendRL.setVisibility(View.VISIBLE);
        } else {
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_autoreply_off);
            mWelcomeRL.setVisibility(View.GONE);
            mQuestionRL.setVisibility(View.GONE);
            mRecommendRL.setVisibility(View.GONE);
        }
    }

    private void refreshQuestion() {
        // The welcome text is set here because this method runs on every successful load or
        // resume.
        mWelcomeTV.setText(mAutoReplyConfig.welcomeMessage);
        Map<Integer, AutoReplyInfo> replyInfoMap = AutoReplyManager.getInstance().getReplyInfoMap();
        // With no questions at all, a sample question and the add hint are shown instead of a
        // list.
        if (replyInfoMap.size() == 0) {
            mQuestionContentTV.setVisibility(View.VISIBLE);
            mQuestionContentAddTV.setVisibility(View.VISIBLE);
            mQuestionContentContainerLL.setVisibility(View.GONE);
            mQuestionContentTitleTV.setText("示例");
            mQuestionContentTV.setText("问题：什么时候发货？\n答案：5点前付款当天发货~");
        } else {
            mQuestionContentTV.setVisibility(View.GONE);
            mQuestionContentAddTV.setVisibility(View.GONE);
            mQuestionContentContainerLL.setVisibility(View.VISIBLE);
            // Clearing first keeps rows from piling up, since this method runs again on every
            // resume.
            mQuestionContentContainerLL.removeAllViews();
            // Counts only the rows actually added. For example, three questions with qaStatus 1, 0
            // and 1 give count 2 and the title 问题列表.
            int count = 0;
            for (AutoReplyInfo info : replyInfoMap.values()) {
                //只添加启用的问题
                if (info.qaStatus == 1) {
                    TextView question = new TextView(mActivity);
                    question.setText(info.question);
                    question.setMaxLines(1);
                    question.setEllipsize(TextUtils.TruncateAt.END);
                    // Each row gets 5dp of top padding, converted to pixels, as spacing between
                    // the single-line, ellipsized questions.
                    question.setPadding(0, DensityUtils2.dip2px(mActivity, 5f), 0, 0);
                    question.setTextAppearance(mActivity, R.style.lib_im_autoreply_question);
                    mQuestionContentContainerLL.addView(question);
                    count++;
                }
            }
            // When all questions are disabled, the container is hidden and the title invites the
            // user to pick questions. The sample text stays hidden because the map is not empty.
            if (count == 0) {
                mQuestionContentContainerLL.setVisibility(View.GONE);
                mQuestionContentTitleTV.setText("暂无问题列表，去选择");
            } else {
                mQuestionContentTitleTV.setText("问题列表");
            }
        }
    }

    private void refreshRecommend() {
        //商城欢迎语
        if (TextUtils.isEmpty(mAutoReplyConfig.recommendText)) {
            // With no recommendation text, a sample sentence is shown together with the title and
            // the add hint. Once text exists, only that text is shown.
            mRecommendWelcomeTitleTV.setVisibility(View.VISIBLE);
            mRecommendWelcomeAddTV.setVisibility(View.VISIBLE);
            mRecommendWelcomeTV.setText("示例:亲，这是本店热销商品/最近这 款商品在做活动，亲可以尝试下~");
        } else {
            mRecommendWelcomeTitleTV.setVisibility(View.GONE);
            mRecommendWelcomeAddTV.setVisibility(View.GONE);
            mRecommendWelcomeTV.setText(mAutoReplyConfig.recommendText);
        }

        //商品列表
        Map<String, AutoReplyRecommend> replyRecommendMap = AutoReplyManager.getInstance().getReplyRecommendMap();
        // Slots follow the map size: two shows both slots and hides the add button, and one shows
        // slot one plus the add button. Any other size, 0 or more than 2, hides both slots and
        // shows the add button.
        if (replyRecommendMap.size() == 2) {
            mRecommendOneRL.setVisibility(View.VISIBLE);
            mRecommendTwoRL.setVisibility(View.VISIBLE);
            mRecommendAddTV.setVisibility(View.GONE);
        } else if (replyRecommendMap.size() == 1) {
            mRecommendOneRL.setVisibility(View.VISIBLE);
            mRecommendTwoRL.setVisibility(View.GONE);
            mRecommendAddTV.setVisibility(View.VISIBLE);
        } else {
            mRecommendOneRL.setVisibility(View.GONE);
            mRecommendTwoRL.setVisibility(View.GONE);
            mRecommendAddTV.setVisibility(View.VISIBLE);
        }
        // The listener is bound again on every refresh, which simply replaces the previous one.
        mRecommendAddTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectRecommend();
            }
        });
        // index maps the map's values() iteration order onto the two slots: 0 fills slot one and 1
        // fills slot two.
        int index = 0;
        for (final AutoReplyRecommend recommend : replyRecommendMap.values()) {
            if (index == 0) {
                mRecommendOneTitleTV.setText(recommend.itemName);
                //显示人民币符号
                mRecommendOnePriceTV.setText("￥" + recommend.itemPrice);
                // Converts 64dp to pixels through DensityUtils2, and the same value is asked for
                // as both width and height of the loaded image.
                int size = DensityUtils2.dip2px(mActivity, 64f);
                ImageOptions options = new ImageOptions.Builder()
                        .setUrl(recommend.itemImgUrl).setWidth(size).setHeight(size).build();
                //图片地址未变时不重复加载
                if (options.getUrl() != null && !options.getUrl().equals(mRecommendOneIV.getTag(IMAGE_VIEW_KEY))) {
                    // Tagging the view with the URL lets a later refresh with the same URL skip
                    // the reload. A null URL loads nothing and leaves the previous image in place.
                    mRecommendOneIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(mRecommendOneIV, options, null);
                }
                // Status 1 hides the badge and status 2 shows the sold-out badge. Status 3 and any
                // other value show the delete badge.
                if (recommend.itemStatus == 1) {
                    mRecommendOneInvalidIV.setVisibility(View.GONE);
                } else if (recommend.itemStatus == 2) {
                    mRecommendOneInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendOneInvalidIV.setImageResource(R.drawable.lib_im_recommend_sold_out);
                } else if (recommend.itemStatus == 3) {
                    mRecommendOneInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendOneInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                } else {
                    mRecommendOneInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendOneInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                }
                // The listeners capture this loop's final recommend, so they are bound again on
                // each refresh to follow the current entry.
                mRecommendOneRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IMUtils.processUrlInMsg(mActivity, recommend.jumpUrl);
                    }
                });
                mRecommendOneDeleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion goes to the server with operation code 2. The slot changes only
                        // when the success callback runs refreshRecommend.
                        removeRecommend(recommend);
                    }
                });
            } else if (index == 1) {
                // Slot two repeats slot one's binding with its own views, including the same URL
                // tag check and status badges.
                mRecommendTwoTitleTV.setText(recommend.itemName);
                //显示人民币符号
                mRecommendTwoPriceTV.setText("￥" + recommend.itemPrice);
                int size = DensityUtils2.dip2px(mActivity, 64f);
                ImageOptions options = new ImageOptions.Builder()
                        .setUrl(recommend.itemImgUrl).setWidth(size).setHeight(size).build();
                //图片地址未变时不重复加载
                if (options.getUrl() != null && !options.getUrl().equals(mRecommendTwoIV.getTag(IMAGE_VIEW_KEY))) {
                    mRecommendTwoIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(mRecommendTwoIV, options, null);
                }
                //status 1在售，2 下架， 3 删除
                if (recommend.itemStatus == 1) {
                    mRecommendTwoInvalidIV.setVisibility(View.GONE);
                } else if (recommend.itemStatus == 2) {
                    mRecommendTwoInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendTwoInvalidIV.setImageResource(R.drawable.lib_im_recommend_sold_out);
                } else if (recommend.itemStatus == 3) {
                    mRecommendTwoInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendTwoInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                } else {
                    mRecommendTwoInvalidIV.setVisibility(View.VISIBLE);
                    mRecommendTwoInvalidIV.setImageResource(R.drawable.lib_im_recommend_delete);
                }
                mRecommendTwoRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IMUtils.processUrlInMsg(mActivity, recommend.jumpUrl);
                    }
                });
                mRecommendTwoDeleteIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeRecommend(recommend);
                    }
                });
            }
            // Entries past the second still advance index but match neither branch, so they are
            // skipped.
            index++;
        }
    }

    private void onSwitchChange(final boolean open) {
        // Only the loading layout is shown; the content stays visible underneath until the request
        // finishes.
        mLoadingLayout.setVisibility(View.VISIBLE);
        AutoReplyManager.getInstance().setAutoReplySwitch(open, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingLayout.setVisibility(View.GONE);
                        // refreshSwitch then reads allowReplyMsg from mAutoReplyConfig again, so
                        // the drawn state follows that field.
                        isOpen = open;
                        refreshSwitch();
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, isOpen and the views stay as they were, so the switch still
                        // shows its old state.
                        mLoadingLayout.setVisibility(View.GONE);
                        ToastUtils.showToast(AutoReplyMainActivity.this, "网络存在问题，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * 设置欢迎语 or 商城推荐欢迎语跳转
     *
     * @param type 1 欢迎语
     *             2 推荐商品欢迎语
     */
    private void toEditWelcome(int type) {
        // The type and the current text go out as extras, so the editor opens filled with the
        // welcome message or the recommendation text.
        Intent intent = new Intent(mActivity, AutoReplyEditWelcomeActivity.class);
        intent.putExtra("key_edit_welcome_type", type);
        if (type == 1) {
            intent.putExtra("key_edit_welcome_content", mAutoReplyConfig.welcomeMessage);
        } else {
            intent.putExtra("key_edit_welcome_content", mAutoReplyConfig.recommendText);
        }
        // No result is expected; edits appear through onResume, which redraws from the manager.
        startActivity(intent);
    }

    private void toSelectQuestion() {
        //没有答疑时候，跳转到添加答疑。否则跳转到答疑列表
        Intent intent = new Intent();
        // An empty question map sends the user straight to the question editor. Otherwise the user
        // goes to the list of existing questions.
        if (AutoReplyManager.getInstance().getReplyInfoMap().size() == 0) {
            intent.setClass(mActivity, AutoReplyEditQuestionActivity.class);
        } else {
            intent.setClass(mActivity, AutoReplyListActivity.class);
        }
        startActivity(intent);
    }

    private void toSelectRecommend() {
        // Collects the itemId of every chosen product into a JSON array. The array is passed to
        // the picker as a string under disable_items.
        Map<String, AutoReplyRecommend> replyRecommendMap = AutoReplyManager.getInstance().getReplyRecommendMap();
        JSONArray ignoreJsonArray = new JSONArray();
        for (AutoReplyRecommend recommend : replyRecommendMap.values()) {
            ignoreJsonArray.put(recommend.itemId);
        }
        // The picker is opened by an action string rather than by a class, and its reply arrives
        // in onActivityResult under REQ_SELECT_RECOMMEND.
        Intent intent = new Intent("com.fenvolin.action.recommend.product.package.com.fenvolin.jalbelor");
        intent.putExtra("disable_items", ignoreJsonArray.toString());
        startActivityForResult(intent, REQ_SELECT_RECOMMEND);
    }

    private void addRecommend(AutoReplyRecommend recommend) {
        // Operation code 1 adds the product, and refreshRecommend runs only after the server
        // accepts it.
        AutoReplyManager.getInstance().setAutoReplyRecommend(1, recommend,
                new NetworkCallbackFactory.AbsCommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebuilds the product slots from the manager's recommend map, not
                                // from the object that was sent.
                                refreshRecommend();
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mActivity, "添加商品请求失败，请稍后重试");
                            }
                        });
                    }
                });
    }

    private void removeRecommend(AutoReplyRecommend recommend) {
        // Operation code 2 removes the product. A failure only shows a toast, and the slot keeps
        // showing the item.
        AutoReplyManager.getInstance().setAutoReplyRecommend(2,
                recommend, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshRecommend();
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mActivity, "删除商品请求失败，请稍后重试");
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, and so are results that carry no Intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SELECT_RECOMMEND && data != null) {
                // The picker must return a JSON array string under data, and only its first
                // element is used. For example, an array holding one object whose status is "2"
                // becomes a product with the sold-out badge.
                String json = data.getStringExtra("data");
                AutoReplyRecommend recommend = new AutoReplyRecommend();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // An empty array returns before any request is made.
                    if (jsonArray.length() <= 0) {
                        return;
                    }
                    // If the first element is not a JSON object, jsonObject is null. The next line
                    // then throws, and the catch below returns without adding anything.
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    recommend.itemId = jsonObject.optString("itemID");
                    recommend.itemName = jsonObject.optString("itemName");
                    recommend.jumpUrl = jsonObject.optString("h5url");
                    recommend.itemPrice = jsonObject.optString("price");
                    recommend.itemImgUrl = jsonObject.optString("src_img");
                    // The status string is parsed into an int, and an empty or non-numeric value
                    // throws, so the catch returns without adding anything. The deleted flag
                    // itself only reaches the log line.
                    int deleted = jsonObject.optInt("deleted");
                    if (deleted == 1) {
                        recommend.itemStatus = Integer.valueOf(jsonObject.optString("status"));
                    } else {
                        recommend.itemStatus = Integer.valueOf(jsonObject.optString("status"));
                    }
                    Logger2.e("-lz- 选择商品状态 deleted: " + deleted + ", status: " + recommend.itemStatus);
                } catch (Exception e) {
                    Logger2.e("-lz- 选择商品失败" + e.getMessage());
                    return;
                }
                // Reached only when parsing succeeded; the new product appears after the server
                // confirms the add and refreshRecommend runs.
                addRecommend(recommend);
            }
        }
    }
}
