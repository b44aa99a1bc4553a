/*
 * Lets the user pick one group member to mention and returns that member's name, memo and uid to
 * the caller as the activity result. The group id arrives in the intent. loadData fetches the
 * group's members for the signed-in user, drops the user themself, sorts by firstCode, and fills
 * both mDataList and a letter index. The adapter always shows mSearchList, which updateSearchData
 * refills either from the full list or from a name filter typed into the edit box. Touching the
 * side index scrolls to the first shown row with that header word and briefly shows the letter in
 * a label.
 */
package com.fenvolin.lib.im.ui.groupat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupAtContactBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.IMCustomLoadView;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群@成员选择
 */

public class GroupMemberAtChooseActivity extends IMActivity implements AtIndexView.OnWordsChangeListener {


    private class GroupAtSearchAdapter extends AbsAdapter<GroupAtContact> {

        public GroupAtSearchAdapter(Context context, ViewHolderCreator<GroupAtContact> creator) {
            // Passes the outer mSearchList itself, so that list must be refilled in place, not
            // replaced, for the adapter to see changes.
            super(context, creator, mSearchList);
        }
    }

    private interface OnItemClickListener {
    }

    private GroupAtSearchAdapter mDataAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Holds the full member list after conversion and sorting. It is replaced as a whole on each
     * successful load and is the source for every search.
     */
    private List<GroupAtContact> mDataList = new ArrayList<>();

    private AtIndexView mIndexView;

    private IMCustomLoadView mLoadingView;

    private View emptyView;

    /**
     * Group id from the intent, 0 when the extra is missing.
     */
    private long gid;

    public static final String GROUP_AT_INDEX_KEY_GID = "group_at_index_gid";
    private EditText mEditText;

    private List<GroupAtContact> mSearchList = new ArrayList<>();
    private TextView mIndexAtTv;

    private Handler handler;

    public static final int REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // call comes ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("选择提醒的人");
        gid = getIntent().getLongExtra(GROUP_AT_INDEX_KEY_GID, 0);
        mRecyclerView = (RecyclerView) findViewById(R.id.im_id_group_at_list);
        mEditText = (EditText) findViewById(R.id.im_id_group_at_edit);
        mIndexView = (AtIndexView) findViewById(R.id.im_id_group_at_index);
        mIndexAtTv = (TextView) findViewById(R.id.im_id_group_at_tv);
        mLoadingView = (IMCustomLoadView) findViewById(R.id.cl_evaluate_loading);
        emptyView = findViewById(R.id.im_id_group_at_empty);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the load, which hides the empty view again.
                loadData();
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text filters the list. The key is trimmed, so text of only spaces
                // becomes "", which every name contains, and the full list is shown.
                if (s.length() > 0) {
                    String key = s.toString().trim();
                    search(key);
                } else {
                    notifyShowAllData();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        handler = new Handler();

        mDataAdapter = new GroupAtSearchAdapter(this,
                new AtSearchStViewHolderCreator());
        mDataAdapter
                .setOnItemClickListener(new AbsAdapter.OnItemClickListener<GroupAtContact>() {
                    @Override
                    public boolean onItemClick(int position, GroupAtContact bean) {
                        if (bean != null) {
                            // The chosen member is returned under the keys name, memo (taken from
                            // contact.note) and uid, and the activity closes. A null bean is
                            // ignored.
                            Intent intent = new Intent();
                            intent.putExtra("name", bean.contact.name);
                            intent.putExtra("memo", bean.contact.note);
                            intent.putExtra("uid", bean.contact.uid);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        return false;
                    }
                });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mDataAdapter);
        mIndexView.setOnWordsChangeListener(this);

        loadData();
    }

    @Override
    public void createContentView(ViewGroup root) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_group_at_choose, root);
    }

    private void loadData() {
        long uid = IMSessionManager.getInstance().getCurrentUid();
        // With no signed-in user the method returns before touching any view, so the loading and
        // empty views keep their current state.
        if (uid <= 0) {
            // 未登录
            return;
        }
        emptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        RequestManager.execute(HttpRequestFactory.getGroupAtContactList(uid, gid), new IRespCallback<List<GroupAtContactBean>>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(List<GroupAtContactBean> beans) {
                // A null list leaves the loading view visible, since only the posted runnable
                // hides it.
                if (null != beans) {
                    // Converting and sorting run in the callback itself. Only the list assignment
                    // and the view updates are posted to the UI thread.
                    final List<GroupAtContact> list = convertData(beans);
                    sortData(list);

                    final List<String> headerWordList = getAllHeaderWord(list);
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // mDataList is replaced only on the UI thread, where the search and
                            // the index handler also read it.
                            mDataList = list;
                            // The index stays hidden when no contact has a non-empty header word.
                            if (headerWordList.size() > 0) {
                                mIndexView.setVisibility(View.VISIBLE);
                                mIndexView.setDataList(headerWordList);
                            }

                            if (mDataList.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            mLoadingView.setVisibility(View.GONE);
                            // Copies the whole list into mSearchList, so the full list shows even
                            // if filter text is still in the edit box.
                            updateSearchData(mDataList);

                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the empty view acts as a retry button through its click
                        // listener.
                        mLoadingView.setVisibility(View.GONE);

                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtils.show(GroupMemberAtChooseActivity.this, "加载失败请重试");
                    }
                });

            }
        });


    }

    private void sortData(List<GroupAtContact> list) {
        // Sorts ascending by firstCode. Collections.sort is stable, so members with equal codes
        // keep the order the server sent.
        Collections.sort(list, new Comparator<GroupAtContact>() {
            @Override
            public int compare(GroupAtContact lhs, GroupAtContact rhs) {
                if (lhs.firstCode < rhs.firstCode) {
                    return -1;
                } else if (lhs.firstCode > rhs.firstCode) {
                    return 1;
                }
                return 0;
            }
        });
    }

    private List<String> getAllHeaderWord(
            List<GroupAtContact> data) {
        // Each distinct header word is added once, upper-cased, in the order first met. Because
        // the list is already sorted, the index letters follow firstCode order. For example, words
        // b, b, c give [B, C]. Empty and null words are skipped.
        List<String> headerWordList = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (GroupAtContact contact : data) {
            String headerWord = contact.getHeaderWord();
            if (!TextUtils.isEmpty(headerWord)) {
                if (!set.contains(headerWord)) {
                    set.add(headerWord);
                    headerWordList.add(headerWord.toUpperCase());
                }
            }
        }
        return headerWordList;
    }

    private void updateSearchData(List<GroupAtContact> data) {
        // Null is ignored, leaving the current rows on screen.
        if (data == null) {
            return;
        }
        mSearchList.clear();
        mSearchList.addAll(data);
        mDataAdapter.notifyDataSetChanged();
    }

    private List<GroupAtContact> convertData(List<GroupAtContactBean> beans) {
        List<GroupAtContact> list = new ArrayList<>();
        for (GroupAtContactBean bean : beans) {
            // Drops the signed-in user so they cannot mention themself.
            if (bean.uid != IMSessionManager.getInstance().getCurrentUid()) {
                list.add(new GroupAtContact(bean));
            }
        }
        return list;
    }

    private void search(String key) {
        List<GroupAtContact> list = new ArrayList<>();
        // Filters the full mDataList, not the current results, so each keystroke starts afresh.
        // The contains check is case-sensitive, so "An" does not match "an".
        for (GroupAtContact contact : mDataList) {
            if (contact.getName().contains(key)) {
                list.add(contact);
            }
        }
        updateSearchData(list);
    }

    private void notifyShowAllData() {
        updateSearchData(mDataList);
    }

    @Override
    public void wordsChange(String words) {
        updateListView(words);

        updateWord(words);
    }

    private void updateListView(String words) {
        // Scans the adapter's current rows, which may be a filtered subset, and scrolls the first
        // row whose header word matches (ignoring case) to the top. With no match the list stays
        // where it is.
        int scrollPosition = 0;
        for (int i = 0; i < mDataAdapter.getDataCount(); i++) {
            String headerWord = mDataAdapter.getData(i)
                    .getHeaderWord();
            if (words.equalsIgnoreCase(headerWord)) {
                scrollPosition = i;
                LinearLayoutManager manager = ((LinearLayoutManager) mRecyclerView
                        .getLayoutManager());
                manager.scrollToPositionWithOffset(scrollPosition, 0);
                break;
            }
        }
    }

    private void updateWord(String words) {
        mIndexAtTv.setText(words);
        mIndexAtTv.setVisibility(View.VISIBLE);
        // Clears any pending hide, so rapid index changes keep the label up until 500 ms after the
        // last one.
        handler.removeCallbacksAndMessages(null);
        // 500毫秒后隐藏索引提示
        handler.postDelayed(new Runnable() {
            public void run() {
                mIndexAtTv.setVisibility(View.GONE);
            }
        }, 500);
    }


    public static class AtSearchStViewHolderCreator
            implements ViewHolderCreator<GroupAtContact> {

        @Override
        public Class<? extends ItemViewHolder<GroupAtContact>> getItemViewHolder(
                int viewType) {
            // There is one item type, so every row uses this holder.
            return AtSearchStViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, GroupAtContact bean) {
            return 0;
        }

    }

    public static class AtSearchStViewHolder
            extends ItemViewHolder<GroupAtContact> {

        /**
         * View tag key under which the holder records the URL it last requested for
         * contactPhotoIV.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;  //NOSONAR

        public TextView tvName;
        public ImageView contactPhotoIV;
        public RelativeLayout fryContactPhotoIV;
        private TextView tvTip;

        public AtSearchStViewHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_group_at_list_item);
        }

        @Override
        protected void onViewCreated(View contentView) {

            tvTip = (TextView) contentView.findViewById(R.id.im_id_group_at_item_tip);
            tvName = (TextView) contentView.findViewById(R.id.im_id_group_at_item_name);

            fryContactPhotoIV = (RelativeLayout) contentView.findViewById(R.id.fry_contactPhotoIV);

            // The image view is created by the image loader and added to the container so it fills
            // it, rather than being declared in the layout.
            contactPhotoIV = IMLoadImageUtil.getImageLoader().createImageView(getContext());
            contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fryContactPhotoIV.addView(contactPhotoIV, lp);

        }

        @Override
        protected void onBindViewHolder(final int position, GroupAtContact contact) {

            int width = 0, height = 0;

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Measuring the container with unspecified specs yields the width it wants. Height is
            // set to the same value so the requested image is square.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            fryContactPhotoIV.measure(widthMeasureSpec, heightMeasureSpec);
            width = fryContactPhotoIV.getMeasuredWidth();
            height = width;

            builder.setWidth(width).setHeight(height);
            if (!TextUtils.isEmpty(contact.getUrl())) {
                builder.setAnimated(true).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
                builder.setUrl(contact.getUrl());
            } else {
                // Without a URL, the default contact drawable is also loaded through the image
                // scheme, so every row goes through the same loader and tag check.
                builder.setAnimated(true).setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(R.drawable.lib_im_default_contact_icon), 6)).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            }
            ImageOptions options = builder.build();

            // A rebind with the same URL skips reloading. The first bind always loads because the
            // tag is still unset.
            if (!options.getUrl().equals(contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
                contactPhotoIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(contactPhotoIV, options, null);
            }

            tvName.setText(contact.getName());

            String headerWord = contact.getHeaderWord();
            tvTip.setText(headerWord.toUpperCase());
            // The letter header shows on the first row and wherever the header word differs from
            // the previous row (ignoring case), and never on the mention-all entry. For example,
            // header words a, A, b show the letter on rows 0 and 2 only.
            if (contact.isAtAllContact()) {
                tvTip.setVisibility(View.GONE);
            } else if (position == 0) {
                tvTip.setVisibility(View.VISIBLE);
            } else if (headerWord
                    .equalsIgnoreCase(getDataSet()
                            .get(position - 1)
                            .getHeaderWord())) {
                tvTip.setVisibility(View.GONE);
            } else {
                tvTip.setVisibility(View.VISIBLE);
            }
        }
    }
}
