/*
 * Shows a quick search page where typing runs a contact and group search on a background thread
 * and shows at most MAX_NUM hits per section. Each query takes a new value of searchGeneration,
 * and the main-thread block drops any result whose generation is no longer current. fillView
 * builds a fixed pool of row views and a "more" arrow for each section once, and each result then
 * hides the whole pool and fills only the rows it needs. The arrows open IMSearchResultActivity
 * with the current text, and a row click opens the chat and sends a report event.
 */
package com.fenvolin.lib.im.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索card list 页面.
 */
public class IMContactSearchListFragment extends IMInnerBussinessFragment {

    /**
     * Serves as both the size of each row pool and the limit for the "more" arrow: with 5
     * contacts, 3 rows show and the arrow appears; with exactly 3, the arrow stays hidden.
     */
    private static final int MAX_NUM = 3;
    private ScrollView scrollView;
    private View emptyView;  //搜索结果为空时，显示空页面

    private EditText editSearch;
    private ImageView btnCancel;

    private View searchTopCr;
    private LinearLayout singleCr;
    private LinearLayout groupCr;

    private View singleTopCr;
    private TextView singleTop;
    private View singleArrow;

    private View groupTopCr;
    private TextView groupTop;
    private View groupArrow;

    /**
     * Filled once in fillView. The result block indexes them only up to the size of a list that
     * reCreate has cut to MAX_NUM, so the index stays within range.
     */
    private View[] singleViewArray = new View[MAX_NUM];
    private View[] groupViewArray = new View[MAX_NUM];

    /**
     * True means the empty page is shown instead of the scroll view. It is written only on the
     * main thread.
     */
    private boolean isRealNoData = false;

    /**
     * Incremented on the main thread for each new query or clear; older query results are dropped.
     */
    private int searchGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up the views, wires the input and cancel button, and builds the row pools through
     * fillView. The pools must exist before any result arrives, because the main-thread block
     * writes into these arrays and arrows.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = (ScrollView) view.findViewById(R.id.im_id_search_list_scroll);
        emptyView = view.findViewById(R.id.im_id_search_contact_empty_rly);
        searchTopCr = view.findViewById(R.id.im_id_search_list_top);
        editSearch = (EditText) searchTopCr.findViewById(R.id.im_id_search_contact_edit);
        btnCancel = (ImageView) searchTopCr.findViewById(R.id.im_id_search_contact_cancel);
        singleCr = (LinearLayout) view.findViewById(R.id.im_id_search_list_single_cr);
        groupCr = (LinearLayout) view.findViewById(R.id.im_id_search_list_group_cr);
        singleTopCr = singleCr.findViewById(R.id.im_id_search_list_single_header);
        singleTop = (TextView) singleTopCr.findViewById(R.id.im_id_search_header_tip);
        singleTop.setText("联系人");
        groupTopCr = groupCr.findViewById(R.id.im_id_search_list_group_header);
        groupTop = (TextView) groupTopCr.findViewById(R.id.im_id_search_header_tip);
        groupTop.setText("群聊");


        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces has a length above zero but trims to empty. Then no
                // search runs and the generation is not bumped, so the last result, or a query
                // still running, still reaches the screen. Since the key is trimmed, " ab" and
                // "ab" run the same query.
                if (s.length() > 0) {
                    String key = s.toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        search(key);
                    }
                } else {
                    // Bumping the generation here makes a query still in flight fail the check on
                    // the main thread, so it can't cover up the empty page shown for the cleared
                    // input.
                    searchGeneration++;
                    isRealNoData = true;
                    notifyRealData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //取消按钮监听
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        fillView();

        //弹出键盘
        if (editSearch != null) {
            // The keyboard request is posted 200 ms late. The activity is checked again inside the
            // runnable, because the fragment may have been detached by then.
            editSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editSearch, 0);
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard as the fragment is torn down, so it doesn't stay open after the
        // search page closes.
        hideKeyboard();
    }

    /**
     * Needs a focused view, because the window token for the hide call comes from the activity's
     * current focus; with no focus, nothing happens.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (null != activity && activity.getWindow().getAttributes().softInputMode
                != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void createContentView(ViewGroup parent) {
        // Passing the parent as root attaches the inflated layout to it directly, so nothing is
        // returned or added by hand.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_contact_search_list_frag, parent);
    }

    @Override
    public boolean showToolbar() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setToolbarMenu(Menu menu) {
    }


    /**
     * Each section container gets MAX_NUM rows followed by its arrow, so the arrow is always the
     * last child. Both containers start hidden until a result with hits shows them.
     */
    private void fillView() {
        //dynamic layout
        for (int i = 0; i < MAX_NUM; i++) {
            View item = createItemView();
            singleCr.addView(item);
            singleViewArray[i] = item;
        }
        singleArrow = createArrowView(true);
        singleCr.addView(singleArrow);

        for (int i = 0; i < MAX_NUM; i++) {
            View item = createItemView();
            groupCr.addView(item);
            groupViewArray[i] = item;
        }
        groupArrow = createArrowView(false);
        groupCr.addView(groupArrow);

        singleCr.setVisibility(View.GONE);
        groupCr.setVisibility(View.GONE);

        //"more" arrows open the full search
        singleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(true);
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                                                           "a68b3f.search_result.more_contacts.0");
            }
        });
        groupArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch(false);
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                                                           "a68b3f.search_result.more_groups.0");
            }
        });
    }

    /**
     * Sends the raw text from the input, not the trimmed key that search used, so spaces around it
     * reach the result page too.
     */
    private void goSearch(boolean isContact) { // false 是群
        // 分类结果页与新搜索共用：search_type 0 联系人，1 群
        Intent intent = new Intent(getActivity(), IMSearchResultActivity.class);
        intent.putExtra("search_key", editSearch.getText().toString());
        intent.putExtra("search_type", isContact ? IMSearchManager.SEARCH_TYPE_CONTACT : IMSearchManager.SEARCH_TYPE_GROUP);
        AppUtils.startActivity(getActivity(), intent);
    }

    private void search(final String key) {
        // The generation is taken on the main thread before the work is queued, so it marks which
        // query this result belongs to.
        final int generation = ++searchGeneration;
        //query
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                // The main-thread block sets the empty flag to true only when both lists come
                // back empty.
                List<IMContactSearchManager.ContactSearchBean> singleContactList = IMContactSearchManager.searchSingle(key);
                List<IMContactSearchManager.ContactSearchBean> groupContactList = IMContactSearchManager.searchGroup(key);
                // Checked against the full lists before they are cut down; otherwise the cut lists
                // could never be longer than MAX_NUM and the arrows would never show.
                final boolean needSingeMore = singleContactList.size() > MAX_NUM;
                final boolean needGroupMore = groupContactList.size() > MAX_NUM;

                final List<IMContactSearchManager.ContactSearchBean> reSingleList = reCreate(singleContactList);
                final List<IMContactSearchManager.ContactSearchBean> reGroupList = reCreate(groupContactList);

                // log 统计
                // 联系人搜索结果数
                // 群搜索结果数
                // 搜索关键词
                Map<String, String> maps = new HashMap<>();
                // The counts reported are the full hit counts, for example 7 and not the 3 rows
                // shown.
                maps.put("contact_count", String.valueOf(singleContactList.size()));
                maps.put("group_count", String.valueOf(groupContactList.size()));
                maps.put("search_key", key);
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                                                           "a68b3f.search_result.search.0", maps);

                final boolean isSingleMore = needSingeMore;
                final boolean isGroupMore = needGroupMore;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If "a" then "ab" are typed, they take generations 1 and 2. If the
                        // results for "a" come back after "ab" started, 1 != 2, so they are
                        // dropped and can't replace newer results.
                        if (generation != searchGeneration) {
                            return;
                        }
                        // The empty page shows only when both sections have no hits. With hits in
                        // one section, the other section's container is hidden instead.
                        isRealNoData = reSingleList.isEmpty() && reGroupList.isEmpty();
                        //处理空状态
                        notifyRealData();

                        if (!isRealNoData) {
                            singleCr.setVisibility(reSingleList.size() > 0 ? View.VISIBLE : View.GONE);
                            groupCr.setVisibility(reGroupList.size() > 0 ? View.VISIBLE : View.GONE);


                            //clear
                            clearView(singleViewArray);
                            clearView(groupViewArray);

                            // The loop count is at most MAX_NUM, so getSingleView always gets a
                            // valid index.
                            for (int i = 0; i < reSingleList.size(); i++) {
                                IMContactSearchManager.ContactSearchBean bean = reSingleList.get(i);
                                View view = getSingleView(i);
                                view.setVisibility(View.VISIBLE);
                                buildItemViewWithData(view, bean);
                                bindOnclickListener(view, bean);
                            }
                            // Each result sets the arrow explicitly, so an arrow shown for an
                            // earlier query is hidden when the new one has no more than MAX_NUM
                            // hits.
                            if (isSingleMore) {
                                singleArrow.setVisibility(View.VISIBLE);
                            } else {
                                singleArrow.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < reGroupList.size(); i++) {
                                IMContactSearchManager.ContactSearchBean bean = reGroupList.get(i);
                                View view = getGroupView(i);
                                view.setVisibility(View.VISIBLE);
                                buildItemViewWithData(view, bean);
                                bindOnclickListener(view, bean);
                            }
                            if (isGroupMore) {
                                groupArrow.setVisibility(View.VISIBLE);
                            } else {
                                groupArrow.setVisibility(View.GONE);
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * The click opens the chat for the bean, then sends a report. bean.uid is sent as user_id or
     * group_id, depending on isGroupChat.
     */
    private void bindOnclickListener(View view, final IMContactSearchManager.ContactSearchBean bean) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMContactSearchManager.goToChatPage(getActivity(), bean);
                    if (!bean.isGroupChat) {
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("user_id", String.valueOf(bean.uid));
                        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                                                                   "a68b3f.search_result.click_contact.0", maps);
                    } else {
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("group_id", String.valueOf(bean.uid));
                        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                                                                   "a68b3f.search_result.click_group.0", maps);
                    }
                }
            });

        }
    }

    /**
     * Null entries are skipped, so this also works if called before fillView has filled the
     * arrays.
     */
    private void clearView(View[] viewArray) {
        for (View view : viewArray) {
            if (view != null) {
                view.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }
        }
    }

    /**
     * Shows either the scroll view or the empty page, never both, based on isRealNoData.
     */
    private void notifyRealData() {
        scrollView.setVisibility(isRealNoData ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isRealNoData ? View.VISIBLE : View.GONE);
    }

    private View getSingleView(int i) {
        return singleViewArray[i];
    }

    private View getGroupView(int i) {
        return groupViewArray[i];
    }

    /**
     * Copies at most the first MAX_NUM entries into a new list and leaves the input unchanged: 5
     * entries give 3, 2 give 2, and an empty list gives a new empty list.
     */
    private List<IMContactSearchManager.ContactSearchBean> reCreate(List<IMContactSearchManager.ContactSearchBean> oldList) {
        List<IMContactSearchManager.ContactSearchBean> newList = new ArrayList<>();
        for (int i = 0; i < oldList.size(); i++) {

            if (i >= MAX_NUM) {
                break;
            }
            IMContactSearchManager.ContactSearchBean bean = oldList.get(i);
            newList.add(bean);
        }
        return newList;
    }

    private View buildItemViewWithData(View view, IMContactSearchManager.ContactSearchBean data) {
        // Wraps the pooled row in an ItemViewBean and lets IMContactSearchManager fill it with the
        // bean's data. The same view is returned for chaining.
        IMContactSearchManager.fillDataWithItemView(IMContactSearchManager.ItemViewBean.create(getActivity(), view), data, getActivity());
        return view;
    }

    private View createItemView() {
        // Inflated with no root so the row isn't attached here; fillView adds it to its section
        // container.
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_search_contact_item, null);
        return item;
    }

    /**
     * Inflates one "more" arrow. The flag only picks the label, since the click target is set by
     * fillView.
     */
    private View createArrowView(boolean isContact) { // false 为群
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_contact_search_more, null);
        TextView more = (TextView) item.findViewById(R.id.im_id_search_contact_more_user);
        if (isContact) {
            more.setText("查看更多联系人");
        } else {
            more.setText("查看更多群聊");
        }
        return item;
    }
}
