/*
 * A search screen that updates as the user types. Each non-empty key starts a local contact and
 * group query on a background thread, and the results fill fixed three-slot sections on the UI
 * thread. Chat-record search goes to the server after a debounce delay set by config, through a
 * Handler message. The field mSearchKey, the three result lists and the isEmpty/isSearch flags are
 * shared by both paths, and refreshData reads them to choose between the results scroll view and
 * the empty view. Each section's "more" row opens IMSearchResultActivity with the key and the
 * section type.
 */
package com.fenvolin.lib.im.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMSearchMainFragment extends IMInnerBussinessFragment {
    /**
     * Caps the rows shown in each section. The slot arrays are this size, and copyData cuts local
     * results to it. The server path cuts to the literal 3, so each displayed list index always
     * has a slot.
     */
    private final static int MAX_NUM = 3;
    private View    mEmptyView;
    private ImageView mEmptyIV; // 空数据icon
    private TextView mEmptyTV; // 空数据tip

    private ScrollView mScrollView;
    private ImageView mClearBtn; // 清空按钮
    private EditText mSearchET; // 搜索框
    private ImageView mBackBtn; // 返回按钮

    private LinearLayout mContactLL; // 联系人区域布局
    private LinearLayout mGroupLL; // 群聊区域布局
    private LinearLayout mMsgLL; // 消息区域布局

    private View mContactTopView;
    private View mGroupTopView;
    private View mMsgTopView;
    private TextView mContactTopTV;
    private TextView mGroupTopTV;
    private TextView mMsgTopTV;

    /**
     * Item views inflated once and reused for every search. List index i is drawn into slot i, and
     * clearView hides all slots before each redraw.
     */
    private View[] mContactViews = new View[MAX_NUM];
    private View[] mGroupViews = new View[MAX_NUM];
    private View[] mMsgViews = new View[MAX_NUM];

    private View mContactMoreView;
    private View mGroupMoreView;
    private View mMsgMoreView;

    /**
     * The results currently displayed, at most MAX_NUM per section. Each list is replaced as a
     * whole when its source returns, and only on the UI thread.
     */
    private List<IMSearchManager.SearchBean> mContactList = new ArrayList<>();
    private List<IMSearchManager.SearchBean> mGroupList = new ArrayList<>();
    private List<IMSearchManager.SearchBean> mMsgList = new ArrayList<>();

    /**
     * isEmpty is true when all three lists are empty after a result arrives. isSearch is true
     * while the trimmed key is non-empty. refreshData reads both to decide which container is
     * visible.
     */
    private boolean isEmpty = false;
    private boolean isSearch = false;

    // 搜索
    private String mSearchKey;
    private long mSearchTime = 0; // 上次搜索时间
    /**
     * Used as the debounce delay in milliseconds for the server search. A value of 0 turns the
     * server search off entirely in handleSearch.
     */
    private long mSearchDelayed = 0; // 搜索间隔时间
    private int MSG_SEARCH = 100;
    /**
     * On MSG_SEARCH this drops any other queued copy and then runs one server search, so a burst
     * of keystrokes produces one request using the key current when the message fires.
     */
    Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                removeMessages(MSG_SEARCH);
                searchFromServer(); // 聊天记录需要从服务端搜索
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void createContentView(ViewGroup parent) {
        // Inflates into parent and attaches to it. The individual views are looked up later in
        // init, which runs from onViewCreated.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_search_main_fragment, parent);
    }

    private void init(final View contentView) {
        // The same config value sets the debounce delay and, when it is 0, leaves chat records out
        // of the hint.
        mSearchDelayed = IMClientConfManager.EnterConfig.openSearchMsg;
        mScrollView = (ScrollView) contentView.findViewById(R.id.im_id_search_scroll_view);
        mEmptyView = contentView.findViewById(R.id.im_id_search_empty_rly);
        mEmptyIV = (ImageView) contentView.findViewById(R.id.im_id_search_empty_iv);
        mEmptyTV = (TextView) contentView.findViewById(R.id.im_id_search_empty_tv);
        // A zero icon or an empty tip keeps the layout's defaults. A non-empty config tip also
        // stops refreshData from writing its per-key "no match" text.
        if (IMChatConfig.mSearchEmptyIcon != 0) {
            mEmptyIV.setImageResource(IMChatConfig.mSearchEmptyIcon);
        }
        if (!TextUtils.isEmpty(IMChatConfig.mSearchEmptyTip)) {
            mEmptyTV.setText(IMChatConfig.mSearchEmptyTip);
        }
        mSearchET = (EditText) contentView.findViewById(R.id.im_id_search_top_bar_et);
        mBackBtn = (ImageView) contentView.findViewById(R.id.im_id_search_top_bar_back_btn);
        mClearBtn = (ImageView) contentView.findViewById(R.id.im_id_search_top_bar_clear_btn);

        mContactLL = (LinearLayout) contentView.findViewById(R.id.im_id_search_main_contact_ll);
        mContactTopView = mContactLL.findViewById(R.id.im_id_search_main_contact_header);
        mContactTopTV = (TextView) mContactTopView.findViewById(R.id.im_id_search_header_tv);
        mContactTopTV.setText("联系人");

        mGroupLL = (LinearLayout) contentView.findViewById(R.id.im_id_search_main_group_ll);
        mGroupTopView = mGroupLL.findViewById(R.id.im_id_search_main_group_header);
        mGroupTopTV = (TextView) mGroupTopView.findViewById(R.id.im_id_search_header_tv);
        mGroupTopTV.setText("群聊");

        mMsgLL = (LinearLayout) contentView.findViewById(R.id.im_id_search_main_msg_ll);
        mMsgTopView = mMsgLL.findViewById(R.id.im_id_search_main_msg_header);
        mMsgTopTV = (TextView) mMsgTopView.findViewById(R.id.im_id_search_header_tv);
        mMsgTopTV.setText("聊天记录");

        // The slots must exist before the text listener is attached, because every result callback
        // draws into the slot arrays.
        readyItemViews();
        initScrollListener();
        if (IMClientConfManager.EnterConfig.openSearchMsg == 0) {
            mSearchET.setHint("搜索联系人 / 群");
        } else {
            mSearchET.setHint("搜索联系人 / 群 / 聊天记录");
        }
        mSearchET.requestFocus();

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is trimmed, so input made only of spaces takes the empty branch.
                mSearchKey = s.toString().trim();

                // With a non-empty key, the local search runs on every change and the server
                // search is debounced. With an empty key, both flags are reset, so refreshData
                // hides the scroll view and the empty view together.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    isSearch = true;
                    searchDB();
                    handleSearch();
                } else {
                    isSearch = false;
                    isEmpty = false;
                    refreshData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers onTextChanged, which takes the reset branch. No
                // other state needs clearing here.
                mSearchKey = "";
                mSearchET.setText(mSearchKey);
            }
        });

        if (mSearchET != null) {
            // Showing the keyboard is deferred 200 ms after setup. The activity is checked first
            // in case the fragment has detached in that time.
            mSearchET.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchET, 0);
                    }
                }
            }, 200);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean showToolbar() {
        return false;
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    /**
     * Any scroll of the results hides the keyboard. API 23 and later use the view's own listener;
     * older versions use the tree observer, which fires for scrolls anywhere in the view tree.
     */
    private void initScrollListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    hideKeyboard();
                }
            });
        } else {
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    hideKeyboard();
                }
            });
        }
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops a pending debounce message so that no server search is started after the fragment
        // is destroyed.
        mSearchHandler.removeMessages(MSG_SEARCH);
        super.onDestroy();
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Skips the call when the window's soft input state is HIDDEN. A focused view is required
        // because its window token is what the hide call targets.
        int mode = activity.getWindow().getAttributes().softInputMode;
        if (mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Appends three item slots and a "more" row to each section, after the header the layout
     * already holds. All sections start GONE and are shown only once they have results.
     */
    private void readyItemViews() {
        View view = null;
        for (int i = 0; i < MAX_NUM; i++) {
            view = createItem();
            mContactLL.addView(view);
            mContactViews[i] = view;
        }
        mContactMoreView = createMoreItem(IMSearchManager.SEARCH_TYPE_CONTACT);
        mContactLL.addView(mContactMoreView);

        for (int i = 0; i < MAX_NUM; i++) {
            view = createItem();
            mGroupLL.addView(view);
            mGroupViews[i] = view;
        }
        mGroupMoreView = createMoreItem(IMSearchManager.SEARCH_TYPE_GROUP);
        mGroupLL.addView(mGroupMoreView);

        for (int i = 0; i < MAX_NUM; i++) {
            view = createItem();
            mMsgLL.addView(view);
            mMsgViews[i] = view;
        }
        mMsgMoreView = createMoreItem(IMSearchManager.SEARCH_TYPE_MSG);
        mMsgLL.addView(mMsgMoreView);

        mContactLL.setVisibility(View.GONE);
        mGroupLL.setVisibility(View.GONE);
        mMsgLL.setVisibility(View.GONE);

        mContactMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(IMSearchManager.SEARCH_TYPE_CONTACT);
            }
        });
        mGroupMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(IMSearchManager.SEARCH_TYPE_GROUP);
            }
        });
        mMsgMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(IMSearchManager.SEARCH_TYPE_MSG);
            }
        });
    }

    /**
     * Sends a click report labelled with the section, then opens the full result list. It passes
     * the raw edit-box text, not the trimmed mSearchKey, together with the type.
     */
    private void goSearch(int type) {
        Map<String, String> map = new HashMap<String, String>();
        if (type == IMSearchManager.SEARCH_TYPE_CONTACT) {
            map.put("im_type", "联系人");
        } else if(type == IMSearchManager.SEARCH_TYPE_GROUP) {
            map.put("im_type", "群聊");
        } else if(type == IMSearchManager.SEARCH_TYPE_MSG) {
            map.put("im_type", "聊天记录");
        }
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.search.2.1",map);

        Intent intent = new Intent(getActivity(), IMSearchResultActivity.class);
        intent.putExtra("search_key", mSearchET.getText().toString());
        intent.putExtra("search_type", type);
        AppUtils.startActivity(getActivity(), intent);
    }

    /**
     * The key is captured first, so the UI step can tell whether the results are still current.
     * The "more" flags come from the full query sizes, while only the truncated copies are
     * displayed. For example, 5 contacts give 3 rows plus a visible "more" row. If the user types
     * "ab" and then "abc", and the "ab" result arrives late, it is discarded by the key check.
     */
    private void searchDB() {
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                isEmpty = false;
                final String key = mSearchKey;
                List<IMSearchManager.SearchBean> contactList = IMSearchManager.searchSingle(key);
                List<IMSearchManager.SearchBean> groupList = IMSearchManager.searchGroup(key);
                final boolean showContactMore = (contactList.size() > 3);
                final boolean showGroupMore = (groupList.size() > 3);
                // These copies are made on the background thread and moved into the lists in the
                // UI runnable below.
                final List<IMSearchManager.SearchBean> contactCopy = copyData(contactList);
                final List<IMSearchManager.SearchBean> groupCopy = copyData(groupList);

                Map<String, String> map = new HashMap<String, String>();
                map.put("contact_count", String.valueOf(contactList.size()));
                map.put("group_count", String.valueOf(groupList.size()));
                map.put("search_key",mSearchKey);
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),"a68b3f.search_result.search.0",map);

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(key, mSearchKey)) {
                            return;
                        }
                        mContactList.clear();
                        mContactList.addAll(contactCopy);
                        mGroupList.clear();
                        mGroupList.addAll(groupCopy);
                        // 数据检测
                        if (mContactList.isEmpty()
                                && mGroupList.isEmpty()
                                && mMsgList.isEmpty()) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                        }
                        refreshData();
                        // Section visibility is set before the early return, so sections with no
                        // results stay hidden even when the empty view is shown.
                        mContactLL.setVisibility(mContactList.size() > 0 ? View.VISIBLE : View.GONE);
                        mGroupLL.setVisibility(mGroupList.size() > 0 ? View.VISIBLE : View.GONE);
                        // Every slot is hidden and its listener removed, then only the indexes
                        // that have data are shown again. This keeps stale rows from an earlier,
                        // longer result from showing.
                        clearView(mContactViews);
                        clearView(mGroupViews);
                        if (isEmpty) {
                            return;
                        }

                        for (int i = 0; i < mContactList.size(); i++) {
                            final IMSearchManager.SearchBean searchBean = mContactList.get(i);
                            View view = mContactViews[i];
                            view.setVisibility(View.VISIBLE);

                            buildItemViewWithData(view, searchBean);
                            bindOnclickListener(view, searchBean);
                        }
                        if (showContactMore) {
                            mContactMoreView.setVisibility(View.VISIBLE);
                        } else {
                            mContactMoreView.setVisibility(View.GONE);
                        }

                        // 群聊
                        for (int i = 0; i < mGroupList.size(); i++) {
                            final IMSearchManager.SearchBean searchBean = mGroupList.get(i);
                            View view = mGroupViews[i];
                            view.setVisibility(View.VISIBLE);

                            buildItemViewWithData(view, searchBean);
                            bindOnclickListener(view, searchBean);
                        }
                        if (showGroupMore) {
                            mGroupMoreView.setVisibility(View.VISIBLE);
                        } else {
                            mGroupMoreView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Redraws only the chat-record section. It is posted to the UI thread because it is called
     * from the network callback. Unlike searchDB, it has no check that the key is still the same.
     */
    private void refreshMsgUI(final boolean showMore) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContactList.isEmpty()
                        && mGroupList.isEmpty()
                        && mMsgList.isEmpty()) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
                // This path also switches between the scroll view and the empty view.
                refreshData();
                mMsgLL.setVisibility(mMsgList.size() > 0 ? View.VISIBLE : View.GONE);
                clearView(mMsgViews);
                if (isEmpty) {
                    return;
                }

                for (int i = 0; i < mMsgList.size(); i++) {
                    final IMSearchManager.SearchBean searchBean = mMsgList.get(i);
                    View view = mMsgViews[i];
                    view.setVisibility(View.VISIBLE);

                    buildItemViewWithData(view, searchBean);
                    bindOnclickListener(view, searchBean);
                }
                if (showMore) {
                    mMsgMoreView.setVisibility(View.VISIBLE);
                } else {
                    mMsgMoreView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Example with a 500 ms delay and keystrokes at 0, 200 and 900 ms. At 0 a message is posted
     * for 500. At 200 the gap is under 500, so that message is removed and a new one is posted for
     * 700. At 900 the 700 message has already fired, so a fresh one is posted for 1400.
     */
    private void handleSearch() {
        if (mSearchDelayed == 0) { // 不开启搜索
            return;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - mSearchTime < mSearchDelayed) {
            Logger2.debug("-lz- search -1- ");
            mSearchHandler.removeMessages(MSG_SEARCH);
        } else {
            Logger2.debug("-lz- search -2- ");
        }
        mSearchHandler.sendEmptyMessageDelayed(MSG_SEARCH, mSearchDelayed);
        mSearchTime = curTime;
    }

    /**
     * Runs only if the key is non-empty when the debounce message fires. If the field has been
     * cleared by then, no request is sent.
     */
    private void searchFromServer() { // 聊天记录搜索接口
        if (TextUtils.isEmpty(mSearchKey)) {
            return;
        }
        IMSearchManager.searchMessage(1, 4, mSearchKey, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The response object is cast unchecked to a list of SearchBean.
                List<IMSearchManager.SearchBean> msgList = (List<IMSearchManager.SearchBean>)obj;
                // For example, 4 returned results give 3 displayed rows plus a visible "more" row.
                // With 3 or fewer results, all are shown and "more" is hidden.
                boolean showMore = (msgList.size() > 3);
                int strainerSize = (msgList.size() > 3) ? 3 : msgList.size();
                mMsgList.clear();
                for (int i = 0; i < strainerSize; i++) {
                    mMsgList.add(msgList.get(i));
                }
                refreshMsgUI(showMore);
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
                // On error the section is emptied, which can switch the screen to the empty view
                // if the local lists are also empty.
                mMsgList.clear();
                refreshMsgUI(false);
            }
        });
    }

    /**
     * The click report type is chosen in order: a message hit first, then the group flag, and
     * otherwise contact. After reporting, it opens the chat page for the bean.
     */
    private void bindOnclickListener(View view, final IMSearchManager.SearchBean searchBean) {
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchBean.hitType == IMSearchManager.SearchBean.HIT_MSG) {
                        IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.1.0"); // 聊天记录结果点击上报
                    } else if (searchBean.isGroupChat) {
                        IMSearchManager.report(IMSearchManager.SEARCH_TYPE_GROUP, "a68b3f.search.1.0"); // 群聊列表结果点击上报
                    } else {
                        IMSearchManager.report(IMSearchManager.SEARCH_TYPE_CONTACT, "a68b3f.search.1.0"); // 联系人列表结果点击上报
                    }
                    IMSearchManager.goToChatPage(getActivity(), searchBean);
                }
            });
        }
    }

    /**
     * Hides each slot and clears its click listener, so hidden rows cannot be clicked with data
     * from an earlier search.
     */
    private void clearView(View[] views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * The results scroll view is visible only while searching with results. The empty view is
     * visible only while searching with no results. With an empty key, both are hidden. Nothing
     * changes once the activity is gone or finishing.
     */
    private void refreshData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mScrollView.setVisibility(isEmpty || !isSearch ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(isEmpty && isSearch ? View.VISIBLE : View.GONE);
        // The formatted "no match" text, which includes the key, is used only when no config tip
        // has been set.
        if (isEmpty && !TextUtils.isEmpty(mSearchKey) && TextUtils.isEmpty(IMChatConfig.mSearchEmptyTip)) {
            String tip = String.format("找不到任何与“%s”匹配的内容", mSearchKey);
            mEmptyTV.setText(tip);
        }
    }

    /**
     * Returns a new list holding at most the first MAX_NUM beans of data; the bean references
     * themselves are shared. An empty input gives an empty list.
     */
    private List<IMSearchManager.SearchBean> copyData(List<IMSearchManager.SearchBean> data) {
        List<IMSearchManager.SearchBean> list = new ArrayList<IMSearchManager.SearchBean>();
        for (int i = 0; i < data.size(); i++) {
            if (i >= MAX_NUM) {
                return list;
            }
            list.add(data.get(i));
        }
        return list;
    }

    /**
     * Binds the bean into the reused slot and sends a display report of the matching type. Because
     * slots are redrawn on every keystroke, a row that stays shown is reported again each time.
     */
    private View buildItemViewWithData(View view, IMSearchManager.SearchBean searchBean) {
        IMSearchManager.ItemViewBean itemViewBean = IMSearchManager.ItemViewBean.create(getActivity(), view);
        IMSearchManager.fillDataWithItemView(itemViewBean, searchBean, getActivity());
        if (searchBean.hitType == IMSearchManager.SearchBean.HIT_MSG) {
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.1.0"); // 聊天记录结果显示上报
        } else if (searchBean.isGroupChat) {
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_GROUP, "a68b3f.search.1.0"); // 群聊列表结果显示上报
        } else {
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_CONTACT, "a68b3f.search.1.0"); // 联系人列表结果显示上报
        }
        return view;
    }

    private View createItem() {
        // Inflating with a null root discards the item layout's root LayoutParams. addView then
        // gives the item the parent LinearLayout's default params.
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.lib_im_search_result_item, null);
        return view;
    }

    /**
     * Sets the label for the section type. Any other type keeps the layout's own text.
     */
    private View createMoreItem(int type) {
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.lib_im_search_more_item, null);
        TextView tv = (TextView) view.findViewById(R.id.im_id_search_contact_more_user);
        if (type == IMSearchManager.SEARCH_TYPE_CONTACT) {
            tv.setText("查看更多联系人");
        } else if (type == IMSearchManager.SEARCH_TYPE_GROUP) {
            tv.setText("查看更多群聊");
        } else if (type == IMSearchManager.SEARCH_TYPE_MSG) {
            tv.setText("查看更多聊天记录");
        }
        return view;
    }
}
