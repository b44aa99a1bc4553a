/*
 * Runs a chat screen for a sub-account conversation by overriding ChatFragment's setup, history,
 * sending and lifecycle hooks. For chat type 0, initConversation first calls the open-conversation
 * request, then loadConversation builds the conversation, attaches a data-change listener and
 * fetches the first history page, and finally loads reply speed; chat type 1 initializes the group
 * view instead. Outgoing messages pass through sendPacket, which fills in a missing sender or
 * receiver and tags the sub uid, then packetCallback sends them and, on success, broadcasts a
 * sub-account new-message intent. A receiver registered in onResume listens for that intent, a
 * history-reload action and a switch-to-main action, and shares mSubUid with sendPacket and
 * MsgSendHelper.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.fenvolin.lib.im.ConversationHistoryLoader;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.IMBulkItemHelper;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.List;

/**
 * Chat page used from the sub-account message list; it reuses the parent fragment's views, adapter
 * and fields and changes only the hooks below.
 */
public class SubAccountChatFragment extends ChatFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpView() {
    	super.setUpView();
    	// The adapter is told this is a sub-account chat before any cover view is set up.
    	this.mAdapter.setSubAccountChat(true);
    	// For a child customer service, the input area is covered by a visible view with a tip
    	// that sub-accounts cannot reply here, and tapping the cover opens the explanatory dialog
    	// instead of the input.
    	if (IMChatManager.getInstance().isChildCustomerService()) {
    		mBottomCoverView.setVisibility(View.VISIBLE);
    		mBottomCoverTipsTV.setVisibility(View.VISIBLE);
    		mBottomCoverTipsTV.setText("此处暂不支持子账号回复消息");
    		mBottomCoverView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				showSubAccountDialog();
    			}
    		});
    	}
    }

    @Override
    protected void setListMoreListener() {
        // Pull-down history paging is wired only for chat type 0; other types get no header-load
        // listener from this override.
        if(mChatType == 0) {
			mListView.setLoadChatListener(new IMLoadChatListener());
        }
    }

    @Override
    protected void initConversation() {
		if(mChatType == 0) {
			notifyServerReceive();
		}

		loadConversation();

        if(mChatType == 0) {
            loadUserReplySpeed();
        }
		if(mChatType == 1){
			initGroupViewWhenDataCompleted();
		}
	}
    
    /**
     * Loads the sub-account conversation, listens for its data changes
     * and loads the first page of history from the server.
     */
    @Override
    protected void loadConversation() {
    	// Stops all work once the activity is finishing, since this also runs from the broadcast
    	// receiver after the page may be closing.
    	if (mActivity.isFinishing()) {
    		return;
    	}
        // Loading state is reset so header loading can work again for the conversation built
        // below.
        mListView.resetLoading();
    	// mConversation is replaced on each call with the sub-account conversation for the current
    	// contact id.
    	mConversation = IMConversationManager
    			.forceCreateSubAccountConversation(mToContact.mId);

    	// A chat with oneself is refused: either the participant is the current uid, or the
    	// session is a child customer service and the participant is its shop id. The return skips
    	// listener setup and history loading.
    	if ((mConversation.mParticipant != null && 
				mConversation.mParticipant.mId == IMSessionManager.getInstance().getCurrentUid())
				|| 
				(IMSessionManager.getInstance().isChildCustomService()
				&& mConversation.mParticipant.mId == IMSessionManager.getInstance().getChildServiceShopId()))
    	{

			// Toast and finish run on the UI thread, and the null check covers a fragment that has
			// already been detached.
			SystemUtils.runInUIThread(() -> {
				if (getActivity() != null) {
					Logger2.info("initConversation particiapnt id == currentid,participant:" + mConversation.mParticipant.mId +
							"-current:" + IMSessionManager.getInstance().getCurrentUid());
					Toast.makeText(getActivity(), "不能自己给自己发送消息", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			});

			return;
		}
    	// On each data change the list refreshes only when asked, but the first history page is
    	// always requested again; that request returns early once more than 20 messages are held.
    	mConversation.setConversationDataChangeListener(new IMConversation.ConversationDataChangeListener() {

			@Override
			public void onConversationDataChanger(boolean isNeedRefresh) {
				Logger2.verbose("on chatFragment,and begin to refreshInUIThread()");
				if (isNeedRefresh) {
					refresh();	
				}
				loadFirstPageHistoryMessageFromServer(mConversation.mParticipant.mId);
			}

            @Override
            public void onContactSourceChange() {
            }
        });
    	// Any pending notification for this participant is dismissed when the conversation has
    	// unread messages.
    	if (mConversation.getUnreadCount() > 0) {
			IMNotificationManager.getInstance().cancelNotification(mConversation.mParticipant.mId);
		}
    	checkFromProduct();
    	
    	// Only single chats fetch server history here; other types rely on what is already loaded.
    	if(mChatType == 0) {
			loadFirstPageHistoryMessageFromServer(mConversation.mParticipant.mId);
    	}
    }
    
    @Override
    public void sendPacket(IMMessage message,final boolean needScrollToBottom) {
    	// A missing receiver, or one with id 0, is looked up from mToUid and mChatType.
    	if (message.mToContact == null
                || message.mToContact.mId == 0) {
            message.mToContact = IMContactManager.getContact(mToUid,mChatType);
        }

        // A missing or zero-id sender is reset through IMMessage before the final check.
        if (message.mFromContact == null
                || message.mFromContact.mId == 0) {
            IMMessage.resetMessageSender(message);
        }

        // If either side still has no id after both fallbacks, the page is not ready; the message
        // is dropped and a retry toast is shown.
        if (message.mFromContact == null
                || message.mFromContact.mId == 0
                || message.mToContact == null
                || message.mToContact.mId == 0) {
            SystemUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                	ToastUtils.show(mActivity, "页面初始化未完成，请稍后重试！");
                }
            });
            return;
        }
        
        // When a sub uid is chosen, it goes into mInnerUid with source 1, and the participant's
        // unread count is cleared. The broadcast receiver can change mSubUid at any time.
        if (mSubUid != 0) {
        	message.mInnerUid = mSubUid;
        	message.mMsgSource = 1;
        	IMChatManager.getInstance().clearChatUnread(mConversation.mParticipant.mId, 1, null);
        }
        // Every message sent from this page carries the SUBACCOUNT send tag.
        message.mMsgSendSourceTag = IMMessage.SendSourceTag.SUBACCOUNT;

    	AbsMsgContent bodyData = message.mMsgContent;
    	// Until one send succeeds, single chats with a known source type and id attach a
    	// message_source detail holding the type, id, current time and current contact id. After a
    	// success, later messages carry no source.
    	if (!firstMessageSuccessed) {
    		if (mChatType == 0 && mMessageSourceType != 0
                    && !TextUtils.isEmpty(mMessageSourceID)) {
				IMMessageSource source = new IMMessageSource();
				source.mType = mMessageSourceType;
				source.mID = mMessageSourceID;
				source.mTimeStamp = System.currentTimeMillis();
				source.fromUid = IMSessionManager.getInstance().getCurrentContact().mId;
				bodyData.addAttributeToDetail("message_source", source.toJsonObject());
            }
        }
    	// Scrolling happens before the network send, so the new message is shown at once.
    	if (needScrollToBottom) {
    		scrollToBottom();
    	}
    	packetCallback(message);
    }
    
    @Override
    protected void packetCallback(final IMMessage message) {
    	IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger2.info("send message success, content:["+ message.getMsgBodyData() + ")");        		
        		// Setting this flag stops sendPacket from attaching the message source to later
        		// messages.
        		firstMessageSuccessed = true;
            	if(mChatType == 0) {
                    // If no read message id is known yet, it is set to one below this message's
                    // server id; for example, a server id of 1001 stores 1000.
                    if (mConversation.getConversationReadMsgId() == 0) {
                        RecentContactCache.updateReadMsgId(mToContact.mId, message.mServerMsgID - 1,true);
                    }
            	}

            	refreshInUIThread();
            	
            	// The broadcast also reaches this fragment's own receiver, which may then adopt
            	// the message's sub uid.
            	sendSubAccountNewMessageBroadcast(message);
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logger2.error("send message error:[" + msg + "], content:["+ message.getMsgBodyData() + ")");
            	// Both errors and progress force a refresh, so the shown send status follows the
            	// request.
            	froceRefreshInUIThread();
            }

            @Override
            public void onProgress(int progress) {
                Logger2.info("send message progress:" + progress);
            	froceRefreshInUIThread();
            }
        });
    }
    
    //新消息广播通知
  	private void sendSubAccountNewMessageBroadcast(IMMessage message){
  		// The intent carries the parent uid, a summary of the content, the message time and a sub
  		// uid, which lets other screens update their sub-account lists.
  		Intent intent = new Intent(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
  		intent.putExtra("uid", message.getParticipantUid()); //父账号id
  		intent.putExtra("messageContent", message.mMsgContent.getSummary()); //最新一条消息内容
  		intent.putExtra("time", message.mMsgTime); //发送时间
  		// The sub uid extra comes from mInnerUid for a sent message and from toInnerUid
  		// otherwise.
  		if (message.mMsgDirect == IMMessage.MsgDirect.SEND) {
  			intent.putExtra("subUid", message.mInnerUid);//子账号id
  			
  		} else {
  			intent.putExtra("subUid", message.toInnerUid);//子账号id
  		}
  		
  		AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(), intent);
 
  	}
  	
    @Override
    public void onResume() {
        super.onResume();

    	// MsgSendHelper is pointed at this contact and sub uid on every resume; onDestroy resets
    	// it.
    	if(mSubUid > 0){
    		MsgSendHelper.getInstance().setToAndSubUid(mToUid, mSubUid);
    	}
    	// isFirstCreate is set at the end of this method, so contact info is reloaded on resumes
    	// after it has been set.
    	if(!isFirstCreate){
    		loadContactInfo();
    	}
        resetUnReadCount();
        
        if (!mHidden) {
			refresh();
        }
        
        if (mConversation != null) {
            initTitle();
        }
        IMSessionManager.getInstance().checkOrConnect(true);

        // An auto-play manager is created only when no foreground instance exists. beforePlay
        // shows the recording container with status 4 when there is no volume, and always allows
        // playback.
        if (AutoPlayManager.getForegroundInstance() == null) {
            AutoPlayManager.newInstance(getActivity(), mConversation, mChatType,
                    new AutoPlayManager.AutoPlayUICallback() {
                        @Override
                        public void uiCallback() {
                            refresh();
                        }
                        @Override
                        public boolean beforePlay() {
                            if (AutoPlayManager.getForegroundInstance().isNoVolume()) {
                                recordingContainer.setVisibility(View.VISIBLE);
                                recordingContainer.setStatus(4);
                            }
                            return true;
                        }
                    });
        }

        // The receiver object is reused across resumes and registered for three actions at
        // priority 10.
        if (mChatBroadcastReceiver == null) {
            mChatBroadcastReceiver = new SubChatBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(getActivity()));
        filter.addAction(IMUtils.ActionUtil.getLoadHistoryContactAction(getActivity()));
        filter.addAction(IMUtils.ActionUtil.getSubAccountToMainBroadcastAction(getActivity()));
        filter.setPriority(10);
        // From API 33, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mChatBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mChatBroadcastReceiver, filter);
        }
        isFirstCreate = true;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The send target is reset only if this page had set a sub uid.
    	if(mSubUid > 0){
    		MsgSendHelper.getInstance().resetUid();
    	}
    }
    
    private void loadFirstPageHistoryMessageFromServer(long participantID){
    	// System conversations never fetch history.
    	if (participantID == IMConstants.SYSTEM_UID) {
			return;
		}
    	
    	// More than 20 local messages counts as already loaded, so no request is made; for
    	// example, 21 messages skip the fetch and 20 still fetch.
    	if (mConversation.getMessageCount() > 20) {
			return;
		}
    	
    	Logger2.debug("start to load history message, participantID:"
				+ participantID);
    	// The request starts at offset 0, and an empty or null result leaves the list unchanged.
    	ConversationHistoryLoader.loadHistoryFromServer(mConversation, true, 0,
				new ConversationHistoryLoader.LoadCallback() {
					@Override
					public void onLoadComplete(List<IMMessage> messageList,boolean pageLimited) {
						if (messageList == null
								|| messageList.isEmpty()) {
							return;
						}
						SystemUtils.runInUIThread(() -> {
							if (messageList == null
									|| messageList.isEmpty()
									|| mAdapter == null) {
								return;
							}
							mAdapter.notifyDataSetChanged();

							if (mConversation.mParticipant.mId != IMConstants.SYSTEM_UID) {
								// Selecting the adapter count puts the list at its last row.
								mListView.setSelection(mAdapter.getCount());
							}
						});
					}

                    @Override
                    public void onLoadPullAll() {}
                });
    }
    
    @Override
    protected void notifyServerReceive() {
    	Logger2.network("http register input listener server");
        // Opens the conversation on the server for mToUid, passing 1 and the shop-to-shop flag,
        // then applies the response to the page.
        RequestManager.execute(HttpRequestFactory
        		.openConversation(mToUid, 1, mIsShopToShop),
        		new IRespCallback<OpenConversationBean>() {

        	        @Override
        	        public void onProgress(int progress) {

        	        }

        	        @Override
        	        public void onSuccess(OpenConversationBean bean) {
						if (null == bean) {
							return;
						}
                        if (!mActivity.isFinishing()) {
                            if (!TextUtils.isEmpty(bean.systemTime)) {
                                // systemTime arrives as a string, and only a positive parsed value
                                // is used to sync ExpiryWatcher's clock.
                                long serverTime = Long.parseLong(bean.systemTime);
                                if (serverTime > 0) { //健壮性
                                    ExpiryWatcher.syncTime(serverTime);
                                }
                            }
                            if (bean.isModelShop) {
                                SystemUtils.runInUIThread(() -> notifyModelShop());
                            }
                            // The read position is updated only when message status is enabled and
                            // minUnreadMsgId is not negative.
                            if (IMClientConfManager.isOpenMsgStatus() && bean.minUnreadMsgId >= 0) {
                                Logger2.network("register input success and get minMsgId:"
                                        + bean.minUnreadMsgId);
                                RecentContactCache.updateReadMsgId(mToContact.mId, bean.minUnreadMsgId,true);
                            }
							// A robot peer shows the transfer-to-human view.
							if (bean.isRobot) {
								SystemUtils.runInUIThread(() -> mRootView.findViewById(R.id.im_id_chat_to_artificial).setVisibility(View.VISIBLE));
							}
							if (mActivity != null && !mActivity.isFinishing()) {
								SystemUtils.runInUIThread(() -> mMessageSourceLayout.notifyDataFromServer(bean.orderDetail, bean.imItemInfo));
							}

							// The WeChat config is kept only when the time limit is 1 or sending
							// is switched off (switch 0).
							if (bean.config != null && bean.config.weChatConfig != null
									&& (bean.config.weChatConfig.sendMsgTimeLimit == 1 || bean.config.weChatConfig.sendMsgSwitch == 0)) {
								mWeChatNotice = bean.config.weChatConfig;
								SystemUtils.runInUIThread(() -> checkWeChatLimit());
							}

							// Extended items are filtered through IMBulkItemHelper on the UI
							// thread before they configure the bottom layout.
							if (bean.extended != null && !bean.extended.isEmpty()) {
								SystemUtils.runInUIThread(new Runnable() {
									@Override
									public void run() {
										List<IMBulkItem> filterList = IMBulkItemHelper.filterBulkItemList(bean.extended, true);
										configBottomLayout(filterList);
									}
								});
							}
                        }
        	        }

        	        @Override
        	        public void onError(int errorCode, String msg) {
						SystemUtils.runInUIThread(() -> {
							// Error code 20 covers the input area. Every error hides the
							// transfer-to-human view.
							if (errorCode == 20) {
								mBottomCoverView.setVisibility(View.VISIBLE);
							}
							mRootView.findViewById(R.id.im_id_chat_to_artificial).setVisibility(View.GONE);
							Logger2.network("register input conversation fail:" + msg);
						});
        	        }
        		});
    }

	private void checkWeChatLimit() {
	}

	private void showWeChatLimitToast(View view) {
		// The text depends on the stored config: switch 0 means closed, 2 means not bound, and 1
		// with time limit 1 means replies are blocked. Any other pair shows an empty toast.
		String toastMsg = "";
		if (mWeChatNotice.sendMsgSwitch == 0) {
			toastMsg = "功能已关闭，无法收发消息";
		} else if(mWeChatNotice.sendMsgSwitch == 2) {
			toastMsg = "未与微信小程序绑定";
		} else if (mWeChatNotice.sendMsgSwitch == 1 && mWeChatNotice.sendMsgTimeLimit == 1) {
			toastMsg = "你已不能回复TA";
		}
		ToastUtils.show(IMHelper.getInstance().getAppContext(),toastMsg);
	}

	protected void showSubAccountDialog() {
		// Sets the shared IMChatConfig flag before showing a one-button dialog that only dismisses
		// itself.
		IMChatConfig.mCustomerOfflineDialog = true;
		CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setMessage("目前你处于“子账号消息列表”，此处不支持子账号替别的子账号回复消息，请返回至“消息列表”收发消息");
		dialog.hideNegativeButton();
		dialog.setPositiveButton("知道了", (dialogInterface, which) -> dialogInterface.dismiss());
		dialog.show();
	}

    /**
     * Pull-down loader for older history; only header loading does work.
     */
    protected class IMLoadChatListener implements ChatListView.LoadChatListener {
		@Override
		public void onHeaderLoad() {
			// With no conversation, a system contact or no login, header loading is turned off and
			// the spinner is closed.
			if(mConversation == null
					|| IMConstants.SYSTEM_UID == mToContact.mId
					|| !IMSessionManager.getInstance().isLogin()){
				mListView.setNeedHeaderLoad(false);
				mListView.loadComplete();
				return;
			}
            // Auto-loading is disabled before the manual page request.
            mConversation.setLoadAuto(false);
			ConversationHistoryLoader.loadHistoryFromServer(mConversation, true, 0, new ConversationHistoryLoader.LoadCallback() {
                @Override
                public void onLoadComplete(final List<IMMessage> loadMessageList,boolean pageLimited) {
                    SystemUtils.runInUIThread(() -> {
                        if(loadMessageList == null || loadMessageList.isEmpty()){
                            mListView.setNeedHeaderLoad(false);
                        }else{
                            // Fewer than 20 results means the last page, so header loading stops.
                            // The selection then moves to the loaded count; for example, 12
                            // messages select index 12.
                            if(loadMessageList.size() < 20){
                                mListView.setNeedHeaderLoad(false);
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            mListView.setSelection(loadMessageList.size());
                            mListView.loadComplete();
                        }
                    });
                }

                @Override
                public void onLoadPullAll() {
                    // When the whole history has already been pulled, header loading stops and the
                    // spinner closes.
                    SystemUtils.runInUIThread(() -> {
                        mListView.setNeedHeaderLoad(false);
                        mListView.loadComplete();
                    });
                }
            });
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {}

		@Override
		public void onFooterLoad() {}
	}
    
    private class SubChatBroadcastReceiver extends ChatFragment.ChatBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(context)
                    .equals(action)) {
            	// A positive sub uid that differs from the current one becomes the new send
            	// target; 0 or the same value is ignored.
            	long subuid = intent.getLongExtra("subUid", 0);
            	if(subuid > 0 && subuid != mSubUid){
            		mSubUid = subuid;
            		MsgSendHelper.getInstance().setToAndSubUid(mToUid, mSubUid);
            	}
            } else if (IMUtils.ActionUtil.getLoadHistoryContactAction(context).equals(action)) {
                // A history-load action rebuilds the recent contact, the conversation and the
                // auto-play manager, then points the adapter at the new conversation.
                RecentContactCache.getOrLoadRecentContact(mToUid ,mChatType);
                loadConversation();
                initAutoPlayManager();
                if (mAdapter != null) {
                    mAdapter.resetConversation(mConversation);
                }
            } else if (IMUtils.ActionUtil.getSubAccountToMainBroadcastAction(context).equals(action)) {
                // A switch-to-main action closes this page's activity if it is still attached.
                if (SubAccountChatFragment.this.getActivity() != null) {
                    SubAccountChatFragment.this.getActivity().finish();
                }
            }
        }
    }
    
}
