/*
 * Handles click and long-click events on a chat message. A long click shows a floating menu with
 * recall, delete and custom items, and the chosen action runs against the server. onClick and
 * onLongClick store the Context, then hand off to click and longClick. longClick reads the message
 * and flags from the Bundle into fields that every later check, dialog and request callback relies
 * on. Each action asks for confirmation in a dialog, then makes a RequestManager call whose
 * success callback changes the same IMMessage in place and tells the chat UI to refresh.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.DeleteMsgBean;
import com.fenvolin.lib.im.request.http.bean.group.RecallMsgBean;
import com.fenvolin.lib.im.ui.costomview.CustomDeleteMsgDialog;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.CustomFloatMenu;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.others.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息事件代理
 */
public class MsgEventProxy extends AbsMsgEvent implements IDelete, IEssence, IRecall {

    private static final int ID_RECALL = 0x01;
    private static final int ID_DELETE = 0x02;
    /**
     * Base for custom menu ids; addItem adds it and onDialogItemClick subtracts it, so custom ids
     * (at least 11) never collide with ID_RECALL or ID_DELETE.
     */
    private static final int ID_TEST = 0x0A;

    /**
     * Set on every click and long click, and used later by dialogs and toasts, so those must run
     * after one of these entry points.
     */
    protected Context mContext;
    protected IMMessage mMessage;
    protected boolean isWeChat;
    /**
     * Created lazily on the first long click and reused afterwards, which is why longClick clears
     * its items before adding new ones.
     */
    private CustomFloatMenu mFloatMenu;

    @Override
    public final void onClick(Context context, Bundle data) {
        mContext = context;

        click(context, data);
    }

    @Override
    public final boolean onLongClick(Context context, View anchor, Bundle data) {
        mContext = context;

        return longClick(context, anchor, data);
    }

    /**
     * Reads the message, WeChat flag and touch point from the Bundle, builds the menu through
     * setupLongItem and shows it at the touch point. Messages whose mMsgType is not 1 return false
     * with no menu, although mMessage and isWeChat are already updated by then.
     */
    public boolean longClick(Context context, View anchorView, Bundle data) {
        mMessage = (IMMessage) data.getSerializable("key_message");
        isWeChat = data.getBoolean("key_is_wechat", false);
        int clickX = data.getInt("key_touch_x");
        int clickY = data.getInt("key_touch_y");

        if (mMessage.mMsgType != 1) {
            return false;
        }

        if (mFloatMenu == null) {
            mFloatMenu = new CustomFloatMenu(context);
        }
        // Without this, items from earlier long clicks would pile up in the reused menu.
        mFloatMenu.clearAllItem();

        setupLongItem();

        // The action runs first and the menu is dismissed afterwards; actions such as recall open
        // their own dialogs from mContext.
        mFloatMenu.setOnFloatMenuItemClickListener(id -> {
            onDialogItemClick(id);

            mFloatMenu.dismiss();
        });
        mFloatMenu.showAtLocation(anchorView, clickX, clickY);

        return true;
    }

    public void click(Context context, Bundle data) {
    }

    public void onItemClick(int id) {
        // 自定义菜单点击，id 为 addItem 时传入的值
    }

    /**
     * Subclasses can override this to change the default items or call addItem, since the menu
     * exists and is empty by this point.
     */
    public void setupLongItem() {
        addRecallItem();
        addDeleteItem();
    }

    protected void addRecallItem() {
        if (enableRecall())
            mFloatMenu.addItem(new CustomFloatMenu.ItemBean(ID_RECALL, "撤回"));
    }

    protected void addDeleteItem() {
        if (enableDelete())
            mFloatMenu.addItem(new CustomFloatMenu.ItemBean(ID_DELETE, "撤回"));
    }

    /**
     * 添加自定菜单，Id 必须大于 0
     */
    public void addItem(int id, String text) throws Throwable {
        if (id <= 0) {
            throw new Throwable("菜单 Id 必须大于 0");
        }

        mFloatMenu.addItem(new CustomFloatMenu.ItemBean(ID_TEST + id, text));
    }

    private void onDialogItemClick(int id) {
        switch (id) {
            case ID_DELETE:
                delete();
                break;
            case ID_RECALL:
                recall();
                break;
            default:
                onItemClick(id - ID_TEST);
                break;
        }
    }

    /**
     * 120 * 1000 = 120000, in the units returned by ExpiryWatcher.currentTime().
     */
    private static final int RECALL_REMAIN_TIME = 120 * 1000;
    @Override
    public boolean enableRecall() {
        boolean enabled = true;
        enabled = enabled && mMessage.mMsgDirect != 2;
        enabled = enabled && mMessage.mMsgStatus == 1;
        enabled = enabled && (Math.abs(ExpiryWatcher.currentTime() - mMessage.mMsgTime) <= RECALL_REMAIN_TIME
                || Math.abs(ExpiryWatcher.currentTime() - mMessage.mMsgID) <= RECALL_REMAIN_TIME);

        if (enabled) {
            try {
                JSONObject attributes = new JSONObject(mMessage.mUserData);
                // A missing withdrawFlag defaults to 1 and turns recall off; if mUserData cannot
                // be parsed, enabled keeps its earlier value.
                enabled = attributes.optInt("withdrawFlag", 1) != 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 以下情况不可以进行撤回操作
        // 当前非子账号登录
        // 当会话对象不是父账号
        enabled = enabled && (IMSessionManager.getInstance().isChildCustomService() ||
                mMessage.mInnerUid <= 0 ||
                mMessage.mFromContact.mId == mMessage.mInnerUid);

        // Checked last, so WeChat messages never offer recall, whatever the result of the other
        // checks.
        enabled = enabled && !isWeChat;

        return enabled;
    }

    @Override
    public void recall() {
        // 撤回消息
        if (IMUtils.getPreferenceEntry().getBoolean("key_first_recall", true)) {
            CustomDialog recallPrompDialog = new CustomDialog(mContext);
            recallPrompDialog.setMessage("你可以撤回2分钟内发送的消息 (部分旧版本不支持这个功能)");
            recallPrompDialog.setPositiveButton("我知道了", (dialog, which) -> {
                IMUtils.getPreferenceEntry().putBoolean("key_first_recall", false);
                recallMsgDialog();
            });
            recallPrompDialog.setNegativeButton("", null);
            recallPrompDialog.show();
        } else {
            recallMsgDialog();
        }
    }

    private void recallMsgDialog() {
        CustomDialog recallMsgDialog = new CustomDialog(mContext);
        recallMsgDialog.setMessage("是否撤回这条消息？");
        recallMsgDialog.setPositiveButton("确定", (dialog, which) -> {
            // 点击撤回按钮 入口
            IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
                    "a68b3f.detail.messagereturn.yes", mMessage.mChatType);

            // Checked again at confirmation because time passes while the dialog is open. This
            // check is one-sided, so only time that has passed since mMsgTime counts.
            if (ExpiryWatcher.currentTime() - mMessage.mMsgTime > RECALL_REMAIN_TIME) {
                Toast.makeText(mContext, "已经超过两分钟，无法撤回", Toast.LENGTH_LONG).show();
                return;
            }

            // When the show type is 3, the foreground AutoPlayManager, if there is one, is told to
            // stop this message before it is replaced.
            if (mMessage.getShowType() == 3) {
                AutoPlayManager mgr = AutoPlayManager.getForegroundInstance();
                if (mgr != null) {
                    mgr.stop(mMessage, null);
                }
            }

            // Chat type 0 uses the one-to-one recall request; every other chat type uses the group
            // request.
            if (mMessage.mChatType == 0) {
                requestChatRecallMsg();
            } else {
                requestGroupRecallMsg();
            }
        });
        recallMsgDialog.setNegativeButton("取消", null);
        recallMsgDialog.show();
    }

    private void requestChatRecallMsg() {
        IMSessionManager.getInstance().getCurrentUid();
        // Sends the recall for this message's server id. On success the message is turned into
        // type 3 content built from the server response, saved to the database, and both the chat
        // screen and the conversation list are refreshed.
        RequestManager.execute(HttpRequestFactory.createChatRecallMsg(mMessage.mToContact.mId, mMessage.mServerMsgID),
                new IRespCallback<RecallMsgBean>() {
            @Override
            public void onSuccess(RecallMsgBean bean) {
                // A returned withdrawFlag of 1 counts as a failure even though the HTTP call
                // succeeded, and the message is left unchanged.
                if (bean.withdrawFlag == 1) {
                    toast("撤回失败，请稍后重试");
                    return;
                }

                mMessage.mMsgType = 3;
                mMessage.mMsgContent = MsgContentFactory.createMsgContent(mMessage.mMsgType, IMUtils.convertInteger(1),
                        bean.messageContent.msgData, IMUtils.parseAttributes(bean.messageContent.detail));
                mMessage.mUserData = bean.messageContent.userData;

                IMConversationManager.updateChatMessageInDB(mMessage);
                IMConversationManager.notifyChatUIChange(mMessage.mToContact.mId);
                IMConversationManager.notifyConversationChange();
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                toast("撤回失败，请稍后重试");
            }
        });
    }

    private void requestGroupRecallMsg() {
        // Group recall: the in-memory message is rebuilt from the server's messageContent and only
        // the chat UI for this group is notified.
        RequestManager.execute(HttpRequestFactory.createGroupRecallMsg(mMessage.mServerMsgID, mMessage.mToContact.mId),
                new IRespCallback<RecallMsgBean>() {

            @Override
            public void onSuccess(RecallMsgBean recallMsgBean) {
                Logger2.log("-lz- recall group msg success!");

                if (recallMsgBean.withdrawFlag == 1) {
                    toast("撤回失败，请稍后重试");
                    return;
                }

                mMessage.mMsgType = 3;
                mMessage.mMsgContent = MsgContentFactory.createMsgContent(mMessage.mMsgType, IMUtils.convertInteger(1),
                        recallMsgBean.messageContent.msgData, IMUtils.parseAttributes(recallMsgBean.messageContent.detail));
                mMessage.mUserData = recallMsgBean.messageContent.userData;

                IMConversationManager.notifyChatUIChange(mMessage.mToContact.mId);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                Logger2.log("-lz- recall group msg failed: " + i + ", desc: " + s);
                toast("撤回失败，请稍后重试");
            }

        });
    }

    @Override
    public boolean enableDelete() {
        // 是否是群聊消息
        boolean enabled = mMessage.mChatType == 1;

        if (!enabled) {
            return enabled;
        }

        // 满足撤回条件的消息不显示删除菜单
        enabled = !enableRecall();
        if (!enabled) {
            return enabled;
        }

        IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(mMessage.mToContact.mId, 1);

        // A null config means deletion is not offered at all; delete relies on this, since it
        // reads the config without a null check.
        IMClientConfManager.GroupInfoConfig groupInfoConfig = IMClientConfManager.getConfigInfo().
                getGroupInfoConfig(groupInfo.groupType);
        if (groupInfoConfig == null) {
            return false;
        }

        // 此群的删除消息总开关已打开
        enabled = enabled && groupInfoConfig.delEnable == 1;

        // 此消息已经下发成功
        enabled = enabled && mMessage.mMsgStatus == 1;

        // 不允许删除自己消息的群，不能删除自己的消息
        enabled = enabled && !(groupInfoConfig.delOwnEnable == 0 && mMessage.mMsgDirect == 1);

        // 此消息是符合条件用户发出的
        IMChatGroupMemberInfo myGroupInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(mMessage.mToContact.mId, IMSessionManager.getInstance().getCurrentUid());
        IMChatGroupMemberInfo groupMemberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(mMessage.mToContact.mId, mMessage.mFromContact.mId);
        if (enabled) {
            if (myGroupInfo.mIdentity == 1) {
                enabled = groupInfoConfig.hostPower.contains(groupMemberInfo.mIdentity);
            } else if (myGroupInfo.mIdentity == 2) {
                enabled = groupInfoConfig.managerPower.contains(groupMemberInfo.mIdentity);
            } else {
                enabled = groupInfoConfig.memberPower.contains(groupMemberInfo.mIdentity);
            }
        }

        return enabled;
    }

    @Override
    public void delete() {
        IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(mMessage.mToContact.mId, 1);
        IMClientConfManager.GroupInfoConfig groupInfoConfig = IMClientConfManager.getConfigInfo().
                getGroupInfoConfig(groupInfo.groupType);

        //删除群消息
        final CustomDeleteMsgDialog delMsgDialog = new CustomDeleteMsgDialog(mContext);
        delMsgDialog.setMessage(groupInfoConfig.delTitle);
        delMsgDialog.setDelReasonList(groupInfoConfig.delReasonList);
        delMsgDialog.setPositiveButton("确定", (dialog, which) -> {
            // The reason is read when the button is pressed, so it is whatever the user picked in
            // the dialog.
            String delReason = delMsgDialog.getDelReason();
            requestGroupDeleteMsg(delReason);
        });
        delMsgDialog.setNegativeButton("取消", null);
        delMsgDialog.show();
    }

    private void requestGroupDeleteMsg(String delReason) {
        RequestManager.execute(HttpRequestFactory.createGroupDeleteMsg(mMessage.mToContact.mId,
                mMessage.mServerMsgID, delReason), new IRespCallback<DeleteMsgBean>() {

            @Override
            public void onSuccess(DeleteMsgBean deleteMsgBean) {
                Logger2.log("-lz- delete group msg success!");

                // Here a deleteFlag of 0 means failure, and the message keeps its content.
                if (deleteMsgBean.deleteFlag == 0) {
                    toast("撤回消息失败，请稍后重试");
                    return;
                }

                // The message is rebuilt from groupMsgContent; mUserData is not changed by this
                // path.
                mMessage.mMsgType = 3;
                mMessage.mMsgContent = MsgContentFactory.createMsgContent(mMessage.mMsgType, IMUtils.convertInteger(1),
                        deleteMsgBean.groupMsgContent.msgData, IMUtils.parseAttributes(deleteMsgBean.groupMsgContent.detail));

                IMConversationManager.notifyChatUIChange(mMessage.mToContact.mId);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                Logger2.log("-lz- delete group msg failed: " + s + ", code: " + i);
                toast("撤回消息失败：" + s + "，请稍后重试");
            }
        });
    }

    @Override
    public int enableEssence() {
        int enabled = mMessage.mChatType == 1 ? 1 : 0;
        if (enabled == 0) {
            return 0;
        }

        IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(mMessage.mToContact.mId, 1);
        if (groupInfo.groupType != 11) {
            enabled = 0;
        }

        // 此消息已经下发成功
        if (enabled != 0 && mMessage.mMsgStatus != 1) {
            enabled = 0;
        }

        // 判断当前用户的等级
        IMChatGroupMemberInfo myGroupInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(mMessage.mToContact.mId, IMSessionManager.getInstance().getCurrentUid());
        if (enabled != 0 && myGroupInfo.mIdentity == 0) {
            enabled = 0;
        }

        if (enabled != 0) {
            return mMessage.getUserDataIntExt("messageEssence") == 1
                    ? 2
                    : 1;
        }

        return 0;
    }

    @Override
    public void essence() {
        // Uses the same rule as enableEssence: 1 when the message is not yet marked, 2 when it is.
        // The success callback then writes messageEssence 1 or 0, so repeated calls toggle it.
        final int type = mMessage.getUserDataIntExt("messageEssence") == 1
                ? 2
                : 1;

        RequestManager.execute(HttpRequestFactory.createGroupEssenceMsg(mMessage.mToContact.mId,
                mMessage.mServerMsgID, type), new IRespCallback<Object>() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(Object o) {
                Logger2.log("-lz- essence group msg success!");

                if (type == 1) {
                    mMessage.putUserDataExt("messageEssence", 1);
                } else {
                    mMessage.putUserDataExt("messageEssence", 0);
                }

                IMConversationManager.notifyChatUIChange(mMessage.mToContact.mId);
            }

            @Override
            public void onError(int i, String s) {
                Logger2.log("-lz- essence group msg failed: " + s + ", code: " + i);
                // A non-empty server message is shown as it is; only when it is empty does code
                // 300 get its own text.
                if (!TextUtils.isEmpty(s)) {
                    toast(s);
                } else if (i == 300) {
                    toast("无操作权限");
                } else {
                    toast("消息设置精华失败：" + s + "，请稍后重试");
                }
            }
        });
    }

    /**
     * Posts to the UI thread so that request callbacks can call it from any thread.
     */
    protected void toast(String text) {
        SystemUtils.runInUIThread(() -> Toast.makeText(mContext, text, Toast.LENGTH_LONG).show());
    }
}
