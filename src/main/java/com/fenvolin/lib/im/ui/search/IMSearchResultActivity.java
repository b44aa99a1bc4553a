/*
 * Shows one category of search results (contacts, groups or chat messages, picked by the
 * "search_type" intent extra), driven by the text in an edit box. Each text change stores the
 * trimmed text in mSearchKey. Contact and group searches query IMSearchManager on a background
 * executor and post the results to the UI thread. Message searches are debounced through
 * mSearchHandler and fetched page by page from the server, with load-more paging through
 * RefreshLoadHelper. Both paths refill mSearchList, which the adapter received at construction,
 * and then call refreshData to switch between the list and the empty view.
 */
package com.fenvolin.lib.im.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.AttachmentViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class IMSearchResultActivity extends IMActivity {

    private View mEmptyView;
    private ImageView mEmptyIV;
    private TextView mEmptyTV;

    private TextView mHeaderCountTV;
    private TextView mHeaderTV;
    private View mHeaderView;

    private ImageView mBackBtn;
    private ImageView mClearBtn;
    private EditText mSearchET;
    private IMEmptyRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private SearchAdapter mAdapter;

    /**
     * Passed to SearchAdapter's constructor; the code only clears and refills this list and never
     * reassigns it, so the adapter keeps seeing the same instance.
     */
    private List<IMSearchManager.SearchBean> mSearchList = new ArrayList<>();
    private RefreshLoadHelper mRLHelper;

    /**
     * Read together in refreshData. The list shows only while searching with results, the empty
     * view only while searching with none, and with no key both are hidden.
     */
    private boolean isEmpty = false;
    private boolean isSearch = false;
    private String mSearchKey;
    /**
     * Defaults to 0 when the extra is absent. Any value that is neither the contact nor the group
     * type gets the chat-record header and hint in init, but onLoad and onTextChanged test
     * SEARCH_TYPE_MSG explicitly.
     */
    private int mSearchType = 0;
    private InputMethodManager mInputMethodManager;

    /**
     * Server paging is 1-based: a refresh resets mPage to 1 and each load-more requests the next
     * page of mLimit items.
     */
    private int mPage = 1;
    private int mLimit = 20;


    // 搜索计时器
    private long mSearchTime = 0;
    /**
     * Debounce delay for message searches, loaded from config in init; while it is 0, handleSearch
     * returns at once and no message search is ever sent.
     */
    private long mSearchDelayed = 0;
    private int MSG_SEARCH = 100;
    /**
     * Built with no explicit looper during activity construction, so it runs on the main thread.
     * Each MSG_SEARCH drops any other queued MSG_SEARCH and starts a first-page search with the
     * current key.
     */
    Handler mSearchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SEARCH){
                removeMessages(MSG_SEARCH);
                searchFromServer(true);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setVisibility(View.GONE);
        // Both extras are read before init because init branches on mSearchType and seeds the edit
        // box from mSearchKey.
        mSearchKey = getIntent().getStringExtra("search_key");
        mSearchType = getIntent().getIntExtra("search_type", 0);
        init();
    }

    @Override
    public void createContentView(ViewGroup vgContent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_search_result_layout, vgContent);
    }

    @Override
    protected void onDestroy() {
        // Drops a debounced search that is still queued, so it cannot fire after the activity is
        // gone.
        mSearchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        mSearchDelayed = IMClientConfManager.EnterConfig.openSearchMsg;
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mBackBtn = (ImageView) findViewById(R.id.im_id_search_top_bar_back_btn);
        mClearBtn = (ImageView) findViewById(R.id.im_id_search_top_bar_clear_btn);
        mSearchET = (EditText) findViewById(R.id.im_id_search_top_bar_et);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.im_id_search_refresh_layout);
        mRecyclerView = (IMEmptyRecyclerView) findViewById(R.id.im_id_search_recycler_view);

        // Pull-to-refresh is disabled and only load-more is used. setLoading is passed 0 when
        // paging should stop (clear, empty key, empty page) and 1 by refreshData for message
        // searches.
        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mRecyclerView);
        mRLHelper.setEnableRefresh(false);
        mRLHelper.setLoading(0);
        mRLHelper.setOnRefreshLoadListener(new RefreshLoadHelper.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoad() {
                // Only message searches page; contact and group results come in one query, so
                // scrolling to the end of them does nothing.
                if(!TextUtils.isEmpty(mSearchKey) && mSearchType == IMSearchManager.SEARCH_TYPE_MSG){
                    searchFromServer(false);
                }
            }
        });
        mAdapter = new SearchAdapter(this, new SearchStViewHolderCreator());
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.lib_im_search_result_header, null);
        mHeaderTV = (TextView) mHeaderView.findViewById(R.id.im_id_search_header_tv);
        mHeaderCountTV = (TextView) mHeaderView.findViewById(R.id.im_id_search_header_count_tv);
        // Added as an adapter attachment, so the category title and count row sit above the result
        // rows.
        mAdapter.getAttachment().addHeader(new AttachmentViewHolder(this, mHeaderView));

        if(mSearchType == IMSearchManager.SEARCH_TYPE_CONTACT){
            mHeaderTV.setText("联系人");
            mSearchET.setHint("搜索联系人");
        }else if(mSearchType == IMSearchManager.SEARCH_TYPE_GROUP){
            mHeaderTV.setText("群聊");
            mSearchET.setHint("搜索群聊");
        }else{
            mHeaderTV.setText("聊天记录");
            mSearchET.setHint("搜索聊天记录");
        }
        mEmptyView = findViewById(R.id.im_id_search_empty_rly);
        mEmptyIV = (ImageView) findViewById(R.id.im_id_search_empty_iv);
        mEmptyTV = (TextView) findViewById(R.id.im_id_search_empty_tv);
        // A zero icon or empty tip in IMChatConfig keeps the defaults from the layout.
        if(IMChatConfig.mSearchEmptyIcon != 0){
            mEmptyIV.setImageResource(IMChatConfig.mSearchEmptyIcon);
        }
        if(!TextUtils.isEmpty(IMChatConfig.mSearchEmptyTip)){
            mEmptyTV.setText(IMChatConfig.mSearchEmptyTip);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Logger2.verbose("mRecyclerView onScroll begin ");
                    hideKeyboard();
                }
            }
        });
        mAdapter.notifyDataSetChanged();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with an empty key, and that branch resets
                // the flags and hides both views.
                mSearchKey = "";
                mSearchET.setText(mSearchKey);
                mRLHelper.setLoading(0);
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so text of only spaces counts as an empty key.
                mSearchKey = s.toString().trim();
                if(!TextUtils.isEmpty(mSearchKey)){
                    isSearch = true;
                    if(mSearchType == IMSearchManager.SEARCH_TYPE_MSG){
                        // Message searches hit the server and are debounced; contact and group
                        // searches query on every keystroke.
                        handleSearch();
                    }else{
                        searchDB();
                    }
                }else{
                    // mSearchList is not cleared here; the old rows stay in the adapter but the
                    // recycler is hidden because isSearch is false.
                    mRLHelper.setLoading(0);
                    isSearch = false;
                    isEmpty = false;
                    refreshData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                }
                // Returning false lets the editor's default action handling run after the keyboard
                // is hidden.
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<IMSearchManager.SearchBean>() {
            @Override
            public boolean onItemClick(int position, IMSearchManager.SearchBean item) {
                // Reports the click under the item's own category: message hits first, then group
                // or contact. It then opens the chat for that item.
                if (null != item) {
                    if(item.hitType == IMSearchManager.SearchBean.HIT_MSG){
                        IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.5.1");
                    }else{
                        if(item.isGroupChat){
                            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_GROUP, "a68b3f.search.5.1");
                        }else {
                            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_CONTACT, "a68b3f.search.5.1");
                        }
                    }
                    IMSearchManager.goToChatPage(IMSearchResultActivity.this, item);
                }
                return false;
            }
        });
        if(!TextUtils.isEmpty(mSearchKey)){
            // Setting the text fires onTextChanged, so a key passed in the intent starts a search
            // right away; the selection puts the cursor after the key.
            mSearchET.setText(mSearchKey);
            mSearchET.setSelection(mSearchKey.length());
        }

    }

    /**
     * Called on the UI thread after each search result, error or key reset. For message searches
     * it re-arms load-more with setLoading(1).
     */
    private void refreshData(){
        if(mSearchType == IMSearchManager.SEARCH_TYPE_MSG) {
            mRLHelper.setLoading(1);
        }
        // Skipping notify on an empty list has no visible effect: both search paths then set
        // isEmpty, which hides the recycler.
        if(mSearchList.size() > 0){
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.setVisibility(!isEmpty && isSearch ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(isEmpty && isSearch ? View.VISIBLE : View.GONE);
        // The default tip is built only when no configured tip exists, e.g. key "abc" gives
        // 找不到任何与“abc”匹配的内容.
        if(isEmpty && !TextUtils.isEmpty(mSearchKey) && TextUtils.isEmpty(IMChatConfig.mSearchEmptyTip)){
            String msg = String.format("找不到任何与“%s”匹配的内容", mSearchKey);
            mEmptyTV.setText(msg);
        }
    }

    private void hideKeyboard() {
        // Skips the call when the window's soft input state is hidden or nothing has focus, since
        // the window token is taken from the focused view.
        if ((getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                && getCurrentFocus() != null) {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * mSearchKey is read when the background task runs, not when it was scheduled, so a later
     * keystroke can change the key that is queried. Contact type calls searchSingle; every other
     * type calls searchGroup. The result replaces mSearchList entirely on the UI thread.
     */
    private void searchDB() {
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                final List<IMSearchManager.SearchBean> beanList;
                if(mSearchType == IMSearchManager.SEARCH_TYPE_CONTACT){
                    beanList = IMSearchManager.searchSingle(mSearchKey);
                    IMSearchManager.report(IMSearchManager.SEARCH_TYPE_CONTACT, "a68b3f.search.4.0");
                }else{
                    beanList = IMSearchManager.searchGroup(mSearchKey);
                    IMSearchManager.report(IMSearchManager.SEARCH_TYPE_GROUP, "a68b3f.search.4.0");
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSearchList.clear();
                        mSearchList.addAll(beanList);
                        isEmpty = beanList.size() <= 0;
                        refreshData();
                    }
                });
            }
        });
    }

    /**
     * Trailing debounce. With a delay of 500 ms, a keystroke at t=0 queues a search for t=500. A
     * keystroke at t=200 is within 500 ms, so it cancels that search and queues one for t=700.
     * Each quick keystroke pushes the search back, and only the last key is sent.
     */
    private void handleSearch() {
        if(mSearchDelayed == 0) return;
        long now = System.currentTimeMillis();
        if((now - mSearchTime) < mSearchDelayed){
            Logger2.debug("-lz- search -1- ");
            mSearchHandler.removeMessages(MSG_SEARCH);
        }else{
            Logger2.debug("-lz- search -2- ");
        }
        mSearchHandler.sendEmptyMessageDelayed(MSG_SEARCH, mSearchDelayed);
        // Records this keystroke, not the send time, so the next keystroke is measured from the
        // last keystroke.
        mSearchTime = now;
    }

    private void searchFromServer(final boolean isRefresh){
        // mPage moves before the request, and the callbacks read the field rather than a copy;
        // onSuccess uses mPage==1 to decide between replacing and appending.
        if(isRefresh) mPage = 1;
        else mPage ++;

        IMSearchManager.searchMessage(mPage, mLimit, mSearchKey, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to a SearchBean list without a check, so the callback
                // relies on searchMessage delivering that type.
                final List<IMSearchManager.SearchBean> beanList = (List<IMSearchManager.SearchBean>) response;
                IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.4.0");
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 replaces the list and later pages append. isEmpty reflects the
                        // whole list, so an empty later page keeps earlier results on screen.
                        if(mPage==1) mSearchList.clear();
                        mSearchList.addAll(beanList);
                        isEmpty = mSearchList.size() <= 0;
                        refreshData();
                        if(beanList.isEmpty()){
                            // Must come after refreshData, which has just set loading to 1; an
                            // empty page then turns load-more off for this key.
                            mRLHelper.setLoading(0);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment of a failed load-more. If loading page 3 fails,
                        // mPage goes back to 2, so the next onLoad asks for page 3 again.
                        if(!isRefresh) mPage --;
                        refreshData();
                    }
                });
            }
        });
    }

    /**
     * Inner, non-static class so its constructor can hand the outer mSearchList to AbsAdapter.
     */
    private class SearchAdapter extends AbsAdapter<IMSearchManager.SearchBean>{

        public SearchAdapter(Context context, ViewHolderCreator<IMSearchManager.SearchBean> creator) {
            super(context, creator, mSearchList);
        }
    }

    /**
     * Shares its layout and binding code with the group and message holders and differs only in
     * the category it reports. viewBean is filled in onViewCreated and used in onBindViewHolder,
     * and a bind event is reported on each bind.
     */
    public static class SearchStViewHolder extends ItemViewHolder<IMSearchManager.SearchBean> {
        IMSearchManager.ItemViewBean viewBean;

        public SearchStViewHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_search_result_item);
        }

        @Override
        protected void onBindViewHolder(int position, IMSearchManager.SearchBean data) {
            IMSearchManager.fillDataWithItemView(viewBean, data, getContext());
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_CONTACT, "a68b3f.search.5.0");
        }

        @Override
        protected void onViewCreated(View itemView) {
            viewBean = IMSearchManager.ItemViewBean.create(getContext(), itemView);
        }
    }

    /**
     * Same as SearchStViewHolder but reports binds under the group category.
     */
    public static class SearchGroupStViewHolder extends ItemViewHolder<IMSearchManager.SearchBean> {
        IMSearchManager.ItemViewBean viewBean;

        public SearchGroupStViewHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_search_result_item);
        }

        @Override
        protected void onBindViewHolder(int position, IMSearchManager.SearchBean data) {
            IMSearchManager.fillDataWithItemView(viewBean, data, getContext());
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_GROUP, "a68b3f.search.5.0");
        }

        @Override
        protected void onViewCreated(View itemView) {
            viewBean = IMSearchManager.ItemViewBean.create(getContext(), itemView);
        }
    }

    /**
     * Same layout and fill logic, reporting binds under the message category.
     */
    public static class SearchMsgViewHolder extends ItemViewHolder<IMSearchManager.SearchBean> {
        IMSearchManager.ItemViewBean viewBean;

        public SearchMsgViewHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_search_result_item);
        }

        @Override
        protected void onBindViewHolder(int position, IMSearchManager.SearchBean data) {
            IMSearchManager.fillDataWithItemView(viewBean, data, getContext());
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.5.0");
        }

        @Override
        protected void onViewCreated(View itemView) {
            viewBean = IMSearchManager.ItemViewBean.create(getContext(), itemView);
        }
    }


    /**
     * Maps each bean to one of three view types and each type to its holder class. The message-hit
     * check comes first, so a message hit from a group chat still uses the message holder.
     */
    public static class SearchStViewHolderCreator implements ViewHolderCreator<IMSearchManager.SearchBean> {

        /**
         * These values only need to be distinct from each other.
         */
        private static final int ITEM_TYPE_SINGLE_CONTACT = 0x101;
        private static final int ITEM_TYPE_GROUP_CONTACT = 0x102;
        private static final int ITEM_TYPE_MSG = 0x103;

        @Override
        public int getItemViewType(int position, IMSearchManager.SearchBean data) {
            if(data.hitType == IMSearchManager.SearchBean.HIT_MSG){
                return ITEM_TYPE_MSG;
            }
            return data.isGroupChat? ITEM_TYPE_GROUP_CONTACT : ITEM_TYPE_SINGLE_CONTACT;
        }

        @Override
        public Class<? extends ItemViewHolder<IMSearchManager.SearchBean>> getItemViewHolder(int viewType) {
            if(viewType == ITEM_TYPE_MSG){
                return SearchMsgViewHolder.class;
            }
            // Any view type other than the message and group types falls back to the contact
            // holder.
            return viewType == ITEM_TYPE_GROUP_CONTACT? SearchGroupStViewHolder.class :SearchStViewHolder.class;
        }
    }

}
