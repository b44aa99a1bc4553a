/*
 * Hosts the share target picker: it reads the share card's fields and filter settings from the
 * fragment arguments, lists matching conversations through ShareContactAdapter, and on a tap opens
 * a confirm dialog that sends a card message plus optional text. Setup runs across onCreate
 * (arguments and two broadcast receivers), onViewCreated (list, adapter and title) and
 * onActivityCreated (first fill), and onDestroy unregisters the receivers. Both initData and
 * refresh pass IMConversationManager's conversations through conversationFilter, which selects by
 * mShowType, groupType and groupIdentify. After a send, a close broadcast makes the receiver
 * finish the host activity. A conversation-change broadcast triggers refresh, and paging through
 * onLoad pulls more conversations from the database loaders.
 */
package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.RecentContactLoader;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.group.GroupConversationLoader;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.costomview.GroupHeaderView;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareFragment extends IMFragment implements AdapterView.OnItemClickListener, RefreshLoadHelper.OnRefreshLoadListener {
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private RelativeLayout mLoadEmptyView;
    private RefreshLoadHelper mRLHelper;
    private ShareContactAdapter mAdapter;
    private ShareMsgSendReceiver mShareSendReceiver;
    private ConversationChangeReceiver mConversationChangeReceiver;
    /**
     * Bitmask: bit 1 adds single chats and bit 2 adds groups (so 3 shows both), while -1 skips
     * filtering. The title uses the single-chat text only for 1.
     */
    private int mShowType = 1;
    private String title = "";
    private String imageUrl = "";
    private String shareContent = "";
    private String subContent = "";
    private String jumpUrl = "";
    private String extension = "";// 扩展字段
    private String tempPageTitle = "";
    private int userRelation = 1;// 2：临时联系人页
    /**
     * Compared with each group's groupType; only matching groups pass the group filter.
     */
    private int groupType = -1;//-1：不过滤
    /**
     * JSON array of integer identities. An empty array admits every group of the chosen groupType.
     */
    private String groupIdentify = "";    //jsonarray字符串
    private ITempirtualVContactClickListener tempirtualVContactClickListener;
    private int shareType = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mShowType = bundle.getInt("key_show_type", 1);
            title = bundle.getString("key_share_title","");
            shareContent = bundle.getString("key_share_content","");
            imageUrl = bundle.getString("key_share_img","");
            subContent = bundle.getString("key_share_subcontent","");
            jumpUrl = bundle.getString("key_share_jumpurl","");
            shareType = bundle.getInt("key_share_type",0);
            extension = bundle.getString("key_share_extension","");
            tempPageTitle = bundle.getString("key_share_temp_page_title","");
            userRelation = bundle.getInt(IMConstants.NormalConstants.KEY_USER_RELATION, 1);
            groupType = bundle.getInt("key_share_group_type", groupType);
            groupIdentify = bundle.getString("key_share_group_identify","");
        }

        if (IMHelper.getInstance().getAppContext() == null)
        {
            IMHelper.getInstance().initContext(getActivity().getApplication());
        }
        //消息发送成功后的关闭页面
        mShareSendReceiver = new ShareMsgSendReceiver(getActivity());
        // The close action is derived from the activity, and the positive button in
        // createShareDialog broadcasts the same action.
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getCloseShareActivityAction(getActivity()));
        getActivity().registerReceiver(mShareSendReceiver, intentFilter);
        //会话变化
        mConversationChangeReceiver = new ConversationChangeReceiver();
        IntentFilter filter = new IntentFilter(IMUtils.ActionUtil.getConversationChangeAction(getActivity()));
        getActivity().registerReceiver(mConversationChangeReceiver, filter);
    }

    @Override
    public void createContentView(ViewGroup contentView) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(R.layout.lib_im_share_fragment, contentView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.im_id_listview);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.im_id_refresh_layout);
        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mListView);
        mRLHelper.setLoading(0);
        mRLHelper.setEnableRefresh(false);
        mLoadEmptyView = (RelativeLayout) view.findViewById(R.id.im_chat_no_message_container);
        mAdapter = new ShareContactAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mRLHelper.setOnRefreshLoadListener(this);
        
        TextView titleTV = (TextView) view.findViewById(R.id.title);
        // A temporary-contacts page (userRelation 2) takes the caller's title whatever mShowType
        // is.
        if(userRelation == 2){
            titleTV.setText(tempPageTitle);
        }else if(mShowType == 1){
        	titleTV.setText(R.string.chat_contact_text);
        }else{
        	titleTV.setText(R.string.group_chat_contact_text);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Runs after onViewCreated, so mAdapter and the empty view already exist.
        List<IMConversation> all = conversationFilter(IMConversationManager.getAllConversation());
        mAdapter.resetData(all);
        checkEmptyDataUIStatus();
        //是否有更多数据
        mRLHelper.setLoading(1);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded on the activity because unregisterReceiver needs it; the receivers were
        // registered on the same activity in onCreate.
        if(mShareSendReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mShareSendReceiver);
        }
        if(mConversationChangeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mConversationChangeReceiver);
        }
    }

    /**
     * A null mAdapter means the view is not built yet, and the call is then dropped. Otherwise
     * filtering is handed to AppUtils.executeGeneral and the adapter update is posted back through
     * SystemUtils.runInUIThread.
     */
    public void refresh() {
        Logger2.info("recent fragment begin to refreshInUIThread");
        if (mAdapter != null)
        {
            AppUtils.executeGeneral(new Runnable() {
                @Override
                public void run() {
                    List<IMConversation> all = conversationFilter(
                            IMConversationManager.getAllConversation());
                    refreshInUIThread(all);
                }
            });
        }
    }
    private void refreshInUIThread(final List<IMConversation> all){
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.resetData(all);
                checkEmptyDataUIStatus();
            }
        });
    }
    private void checkEmptyDataUIStatus() {
        // The getView check skips the update once the fragment's view is gone, since
        // mLoadEmptyView belongs to that view.
        if (null != mAdapter && getView() != null) {
            final boolean isEmptyData = mAdapter.getCount() == 0;
            if (isEmptyData) {
                mLoadEmptyView.setVisibility(View.VISIBLE);
            } else {
                mLoadEmptyView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * With mShowType -1 the source list is returned as is, unsorted and unfiltered. Otherwise
     * conversations are sorted into a chat bucket and a group bucket, the buckets chosen by
     * mShowType's bits are joined, and the result is sorted by IMConversationManager. For example,
     * mShowType 3 takes both buckets, while mShowType 1 drops groups and system notifications.
     */
    private List<IMConversation> conversationFilter(List<IMConversation> allConversation) {
        if (mShowType == -1) {
            return allConversation;
        } else {
            List<IMConversation> chatList = new ArrayList<IMConversation>();
            List<IMConversation> groupList = new ArrayList<IMConversation>();
            List<IMConversation> tiplist = new ArrayList<IMConversation>();
            List<IMConversation> dataList = new ArrayList<IMConversation>();
            
            for (IMConversation cv: allConversation) {
                //系统消息
                if (cv.mParticipant.mId == IMConstants.SYSTEM_UID) {
                    // System notifications go into the group bucket, so they appear only when bit
                    // 2 is set, whatever groupType says.
                    groupList.add(cv);
                    continue;
                }
                
                // chat type 0: single chat, 1: group chat
                if (cv.mChatType == 0 && cv.getParticipant().getContactType() == 0) {
                    chatList.add(cv);
                } else if (cv.mChatType == 1) {
                    // The cast assumes every group chat's participant is an IMChatGroupInfo; any
                    // other type throws ClassCastException here.
                    IMChatGroupInfo cgInfo = (IMChatGroupInfo) cv.mParticipant;
                    //不过滤群
                    if(groupType == -1){
                        groupList.add(cv);
                    }else if(groupType == cgInfo.groupType){
                        try {
                            // groupIdentify is parsed again for each group conversation. With
                            // "[2,5]", a group of the matching type whose identity is 5 is kept
                            // and one with identity 3 is dropped.
                            JSONArray identityArray = new JSONArray(groupIdentify);
                            List<Integer> identityList = new ArrayList<>();//json 转list
                            for(int i = 0;i<identityArray.length();i++){
                                identityList.add(identityArray.optInt(i));
                            }
                            if(identityList.size() == 0){//[]
                                groupList.add(cv);
                            }else if(identityList.contains(cgInfo.identity)){
                                groupList.add(cv);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            
            if((mShowType & 1) == 1) {
                dataList.addAll(chatList);
            }
            
            if((mShowType & 2) == 2) {
                dataList.addAll(groupList); 
            }
            
            IMConversationManager.sort(dataList);
            return dataList;
        }
    }
    
    /**
     * Copies every element in order into a new list and logs its size before and after.
     */
    private List<IMConversation> filterByRelationType(List<IMConversation> conversationList) {
        List<IMConversation> filterRelationConversationList = new ArrayList<IMConversation>();
        Logger2.debug("UserFriendRelation: begin to filter relation ");
        for (int i = 0; i < conversationList.size(); i++) {
            filterRelationConversationList.add(conversationList.get(i));
        }
        Logger2.debug("UserFriendRelation: filter relation type end and size is " + filterRelationConversationList.size());
        return filterRelationConversationList;
    }
    
    /**
     * Orders newest first: a conversation with a later last-message time compares as smaller. An
     * IllegalArgumentException from the sort is caught and only logged.
     */
    private void sortByMessageTime(List<IMConversation> conversationList) {
        try {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(conversationList, new Comparator<IMConversation>() {
                public int compare(IMConversation c1, IMConversation c2) {
                    if (c2.getLastMsgTime() < c1.getLastMsgTime()) {
                        return -1;
                    } else if (c2.getLastMsgTime() > c1.getLastMsgTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (IllegalArgumentException ex) {
            Logger2.debug("get all conversation fail");
        }
        
    }
    
    private Dialog createShareDialog(final IMConversation conversation) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.lib_im_share_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.lib_im_default_dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        
        TextView titleTV = (TextView) dialogView.findViewById(R.id.share_title);
        TextView contentTV = (TextView) dialogView.findViewById(R.id.share_content);
        final EditText inputET = (EditText) dialogView.findViewById(R.id.share_input);
        RelativeLayout imageRL = (RelativeLayout) dialogView.findViewById(R.id.share_image);
        ImageView shareImageIV = IMLoadImageUtil.getImageLoader().createImageView(getActivity());
        shareImageIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shareImageIV.setBackgroundResource(R.drawable.lib_im_default_contact_icon);
        GroupHeaderView groupShareHeadIV = (GroupHeaderView) dialogView.findViewById(R.id.share_group_iv);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.share_cancle);
        Button positiveBtn = (Button) dialogView.findViewById(R.id.share_positive);
        int size = 0;
        // Single chats get a 48dp image view in imageRL; group chats use the layout's
        // GroupHeaderView instead.
        if (conversation.mChatType == 0) {
            size = DensityUtils2.dip2px(getContext(), 48.0F);
            imageRL.addView(shareImageIV, new RelativeLayout.LayoutParams(size, size));
            ImageOptions options = new ImageOptions.Builder().setUrl(conversation.mParticipant.mHeadUrl).
                    setWidth(imageRL.getWidth()).setHeight(imageRL.getHeight()).setAnimated(true).build();
            IMLoadImageUtil.getImageLoader().loadImage(shareImageIV, options, null);
        } else {
            if (conversation.mParticipant instanceof IMChatGroupInfo) {
                IMChatGroupInfo cg = (IMChatGroupInfo) conversation.mParticipant;
                groupShareHeadIV.setImage(cg.getPortraitList());
            }
        }
        
        titleTV.setText(conversation.mParticipant.getName());
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        
        // The card message is sent before the optional text, so the typed note goes after the
        // card. Closing the dialog, showing the toast and sending the close broadcast happen after
        // both sends are handed to IMHelper.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IMReportManager.getInstance().simpleReportWithoutPage(
                        IMReportManager.getInstance().getClickEventID(), "au2a3g.xgDb3ZT1YcS9sBuJy4m2.O5KpWTndDQ.0");
                IMMessage sendContactCardMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_CARD.getValue());
                sendContactCardMessage.mChatType = conversation.mChatType;
                sendContactCardMessage.mToContact = conversation.mParticipant;
                CardMsgContent.CardBean cardShare = new CardMsgContent.CardBean();
                // The card fields come from the fragment arguments read in onCreate, not from the
                // chosen conversation.
                cardShare.cardType = shareType;
                cardShare.msgTitle = title;
                cardShare.msgContent = shareContent;
                cardShare.msgSub = subContent;
                cardShare.msgIcon = imageUrl;
                cardShare.jumpUrl = jumpUrl;
                CardMsgContent cardContent = new CardMsgContent(cardShare);
                // The extension string is added to the card only when non-empty.
                if(!TextUtils.isEmpty(extension)){
                    cardContent.addAttributeToDetail("extension",extension);
                }
                sendContactCardMessage.mMsgContent = cardContent;
                sendContactCardMessage.mMsgSendSourceTag = IMMessage.SendSourceTag.RHARE;
                IMHelper.getInstance().sendMessage(sendContactCardMessage);
                
                String inputValue = inputET.getText().toString().trim();
                if (!TextUtils.isEmpty(inputValue)) {
                    IMMessage sendMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
                    sendMessage.mChatType = conversation.mChatType;
                    TextMsgContent textRequestMsgContent = new TextMsgContent(inputValue);
                    sendMessage.mMsgContent = textRequestMsgContent;
                    sendMessage.mToContact = conversation.mParticipant;
                    sendMessage.mMsgSendSourceTag = IMMessage.SendSourceTag.NORMAL;
                    IMHelper.getInstance().sendMessage(sendMessage);
                }
                dialog.cancel();
                // shareType 1 gets a fixed toast text; every other type uses the share_success
                // string.
                if (shareType == 1){
                    ToastUtils.show(getActivity(), "红包已发送至聊天");
                } else {
                    ToastUtils.show(getActivity(), R.string.share_success);
                }
                //关闭分享页面
                Intent closeIntent = new Intent(IMUtils.ActionUtil.getCloseShareActivityAction(getActivity()));
                AppUtils.sendBroadcast2(getActivity(), closeIntent);
            }
        });
        if (!TextUtils.isEmpty(this.title)) {
            contentTV.setText(this.title);
        } else if (!TextUtils.isEmpty(this.shareContent)) {
            contentTV.setText(this.shareContent);
        }
        return dialog;
    }
    
    /**
     * Holds the activity weakly so the registered receiver does not keep a destroyed activity
     * alive. It does nothing if the activity is gone or already finishing.
     */
    private class ShareMsgSendReceiver extends BroadcastReceiver {

        private WeakReference<Activity> mAcitivtyRecerence;

        public ShareMsgSendReceiver(Activity activity) {
            mAcitivtyRecerence = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAcitivtyRecerence.get() == null || mAcitivtyRecerence.get().isFinishing()) {
                return;
            }
            mAcitivtyRecerence.get().finish();
        }
    }

    
    /**
     * Every conversation-change broadcast triggers a full refresh through refresh().
     */
    private class ConversationChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        //点击headerview 不会弹出分享dialog
        if(position < mListView.getHeaderViewsCount()){
            return;
        }
        IMConversation conversation = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (conversation == null) {
            return;
        }
        // On the temporary-contacts page (userRelation 2), temporary conversations open the share
        // dialog like any other.
        if (conversation.isTempConversation() && userRelation != 2) {
            // Outside the temporary contacts' page, temporary conversations open no dialog. With no
            // listener set, the click does nothing.
            if (tempirtualVContactClickListener != null) {
                tempirtualVContactClickListener.onclick(conversation);
            }
        } else {
            createShareDialog(conversation).show();
        }
    }
    
    @Override
    public void onLoad() {//0 代表没有更多 1 代表有更多
        // When not logged in, loading is set back to 1 and no data is fetched.
        if(!IMSessionManager.getInstance().isLogin()) {//未登录
            mRLHelper.setLoading(1);
            return;
        }
        //列表为空时先从本地加载
        if (mAdapter.getCount() == 0) {
            List<IMConversation> all = conversationFilter(IMConversationManager.getAllConversation());
            refreshInUIThread(all);
            if (all.size() >= 20) {//本地加载的数据已满一页
                mRLHelper.setLoading(1);
                return;
            }
        }
        // Each bit set in mShowType starts its own database load, and each completion calls
        // onLoadMoreSuccess. When both are set, whichever finishes last decides the loading state.
        if((mShowType & 1) == 1){
        	RecentContactLoader.getInstance().loadConversationsFromDb(0, 
        			getHashLoadData(0), () -> onLoadMoreSuccess(RecentContactLoader.getInstance().
									hasMoreConversationsOfType(0)));
        }
        
        if((mShowType & 2) == 2){
            GroupConversationLoader.getInstance().loadConversationsFromDb(
                    getHashLoadData(1), () -> onLoadMoreSuccess(RecentContactLoader.getInstance().
                                    hasMoreConversationsOfType(1)));
        }
    }
    
    @Override
    public void onRefresh() {
        //暂不实现
    }
    
    /**
     * Loader callbacks may arrive off the UI thread, so the loading state is posted through
     * SystemUtils.runInUIThread. hasMore maps to 1 and no more to 0.
     */
    private void onLoadMoreSuccess(final boolean hasMore){
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRLHelper.setLoading(hasMore ? 1 : 0);
            }
        });
    }
    
    /**
     * Receives taps on temporary conversations outside the temporary-contacts page; see
     * onItemClick.
     */
    public static interface ITempirtualVContactClickListener {
        public void onclick(IMConversation conversation);
    }
    
    public void setTempirtualVContactClickListener(ITempirtualVContactClickListener listener) {
        tempirtualVContactClickListener = listener;
    }
    /**
     * Returns IMConversationManager's set of conversation keys for the given chat type (0 single,
     * 1 group); onLoad passes it to the database loaders.
     */
    private Set<Long> getHashLoadData(int chatType){
        return IMConversationManager.getConvesationKeyByType(chatType);
    }
}
