/*
 * Manages the user's personal quick-message groups: a group list and a message list, both filled
 * from the group map that ShortCutMessageManager caches. Picking a group sets mCurrentIndex, and
 * refreshAll then rebuilds both lists on the main thread, sorting that group's messages by
 * descending orderNum. Adding and editing open other screens, and onResume calls refreshAll so
 * their changes show on return. Deleting and drag reordering go to the server through the manager.
 * mLoadingView's visibility marks a request in progress, and a successful request ends in
 * refreshAll.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 *  快捷消息列表管理界面（管理个人分组：编辑页默认 group_type 0 即个人）
 */
public class ShortCutMessageControlActivity extends IMActivity {
    /**
     * Values sent as the "type" extra to ShortCutMessageEditActivity: addShortCutMessage sends
     * TYPE_ADD_MESSAGE, and editShortCutMessage sends TYPE_EDIT_MESSAGE together with the message.
     */
    public static final int TYPE_ADD_MESSAGE = 0;  //新增
    public static final int TYPE_EDIT_MESSAGE = 1; //编辑

    private static final int REQ_EDIT_MESSAGE_CODE = 33;

    private RecyclerView mRecyclerView;
    private RecyclerView mGroupRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created in onCreate and used by onDragClick to start a drag on the view holder of a chosen
     * row.
     */
    private ItemTouchHelper itemTouchHelper;


    /**
     * Read from the "chat_type" extra, or -1 if the caller gave none. It is passed to the edit
     * screen when adding and to the delete report.
     */
    private int mChatType;

    private View mNetErrorView;
    /**
     * Its visibility also acts as a busy flag: handleDeleteShortCutMessage turns down a new delete
     * while it is VISIBLE.
     */
    private View mLoadingView;
    private View mEmptyView;


    private Activity mActivity;

    /**
     * Refilled from the manager map's values in refreshAll, so the map's value order sets the
     * group order that mCurrentIndex indexes.
     */
    private List<ShortCutGroup> mGroupList = new ArrayList<>();         //分组列表
    /**
     * The same instance is handed to mMessageAdapter. refreshAll clears and refills it in place,
     * then notifies the adapter.
     */
    private List<ShortCutMessage> mMessageList = new ArrayList<>();     //快捷消息列表

    private ShortCutGroupAllAdapter mGroupAdapter;                      //分组界面
    private ShortCutMessageAdapter mMessageAdapter;                     //快捷消息界面


    private MenuItem mMenuItem;          //添加栏按钮

    private ShortCutMessageAdapter.OnItemControlListener mItemControlListener;      //快捷消息界面控制栏监听器
    /**
     * Index into mGroupList. refreshAll and sortMsg reset it to 0 when it is out of range, for
     * example index 3 with only 2 groups left.
     */
    private int mCurrentIndex;      //当前选中的分组界面的位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mActivity = this;

        getToolBar().setTitle("快捷消息管理");

        mChatType = getIntent().getIntExtra("chat_type", -1);

        mGroupRecyclerView = findViewById(R.id.im_id_shortcut_group_recycler_view);
        mGroupRecyclerView.setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.im_id_shortcut_recycler_view);

        mLoadingView = findViewById(R.id.im_shortcut_message_loading);
        mNetErrorView = findViewById(R.id.im_id_net_error_view);
        mEmptyView = findViewById(R.id.im_id_shortcut_no_data_container);

        // Both lists are filled from whatever the manager already caches, so cached data shows
        // before any server load finishes.
        initRecyclerView();

        // Built after initRecyclerView because ShortCutTouchCallback needs the mMessageAdapter
        // that initRecyclerView creates.
        itemTouchHelper = new ItemTouchHelper(new ShortCutTouchCallback(mMessageAdapter));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);


        mMenuItem = getToolBar().getMenu().add("添加").setIcon(R.drawable.lib_im_icon_shortcut_add_white)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        addControl(mRecyclerView);

                        // Returning false leaves the click unconsumed, so the menu's normal
                        // handling still runs after the popup opens.
                        return false;
                    }
                });
        mMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Tapping the error view hides it and retries the full server load.
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNetErrorView.setVisibility(View.GONE);
                loadAllData();
            }
        });

        // initRecyclerView has already copied the cached groups, so the server is queried only
        // when nothing was cached.
        if(mGroupList.size() == 0){
            loadAllData();
        }
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_shortcut_message_control_activity, parent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again on each return from the add, edit or group screens,
        // redrawing from the manager's cache.
        refreshAll();
    }


    /**
     *  初始化分组界面和快捷消息界面
     */
    private void initRecyclerView(){
        //分组栏界面
        mGroupList.addAll(ShortCutMessageManager.getInstance().getSelfShortCutGroup().values());
        mGroupAdapter = new ShortCutGroupAllAdapter(this,new ShortCutGroupAllAdapter.ShortCutHolderCreator(),
                mGroupList);
        // Marks the group at mCurrentIndex, which starts at 0, as the selected one.
        mGroupAdapter.setCurrentIndex(mCurrentIndex);

        mGroupRecyclerView.setHasFixedSize(true); //提高recycleview效率
        mGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGroupRecyclerView.setAdapter(mGroupAdapter);


        mGroupAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ShortCutGroup>() {
            @Override
            public boolean onItemClick(final int position, ShortCutGroup strings) {

                // Only the index is stored here; refreshAll reloads the message list for the group
                // at this position.
                mCurrentIndex = position;

                refreshAll();

                return true;
            }
        });
        //分组栏界面


        //快捷消息界面
        if(mGroupList.size() >= 0){
            // sortMsg returns an empty list when there are no groups, so the message list starts
            // empty in that case.
            mMessageList.addAll(sortMsg());
        }
        mMessageAdapter = new ShortCutMessageAdapter(this, new ShortCutMessageAdapter.ShortCutHolderCreator(),mMessageList);
        // These two settings are applied again in refreshAll, so every rebuild shows the list in
        // the same mode.
        mMessageAdapter.setEnableControl(true);
        mMessageAdapter.setSearchContent(null);

        mRecyclerView.setHasFixedSize(true); //提高recycleview效率
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mMessageAdapter);


        setShortCutItemControlListener();

        // A long press runs the same confirmation path as the delete control.
        mMessageAdapter.setOnItemLongClickListener(new AbsAdapter.OnItemLongClickListener<ShortCutMessage>() {
            @Override
            public boolean onItemLongClick(int position, ShortCutMessage strings) {
                deleteShortCutMessage(position);

                return true;
            }
        });
        //快捷消息界面

    }


    /**
     *   设置界面控制栏的监听器
     */
    private void setShortCutItemControlListener(){
        mItemControlListener = new ShortCutMessageAdapter.OnItemControlListener() {
            @Override
            public void onSend(int position) {
            }

            @Override
            public void onEditClick(final int position) {
                editShortCutMessage(position);
            }

            @Override
            public void onDeleteClick(final int position) {
                deleteShortCutMessage(position);
            }

            @Override
            public void onDragClick(final int position) {
                if(itemTouchHelper!=null){

                    // position is an adapter position, but getChildAt takes an index among the
                    // attached children. Subtracting the first visible position converts it, e.g.
                    // position 7 with first visible 5 gives child 2.
                    int firstItemPos = mLayoutManager.findFirstVisibleItemPosition();

                    Logger2.info("drag:position:"+position+"-firstItemPos:"+firstItemPos);


                    int index = position-firstItemPos;

                    // A negative index means the row lies above the first visible row, so no drag
                    // starts.
                    if(index >=0){
                        View view = mRecyclerView.getChildAt(index);


                        if(mRecyclerView.getChildViewHolder(view)!=null){
                            Logger2.info("drag:success to drag");
                            RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
                            itemTouchHelper.startDrag(viewHolder); //开始拖动数据
                        }
                    }
                    else {
                        Logger2.info("drag:fail to drag");
                    }


                }
            }

            @Override
            public void onDragFinish(int fromPosition, int toPosition) {
                // Receives the start and end adapter positions of a finished drag and passes them
                // on for saving.
                updateShortCutMessageOrder(fromPosition,toPosition);
            }
        };
        mMessageAdapter.setItemControlListener(mItemControlListener);
    }

    public void addControl(View v) {
        /**
         * 添加菜单的类型：添加一条快捷消息或者添加一个分组
         */
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.14");

        // The popup sits 6dp from the right edge and 68dp from the top, converted to pixels for
        // this screen's density.
        final int margin = DensityUtils2.dip2px(mActivity, 6.0f);
        final int margin2 = DensityUtils2.dip2px(mActivity, 68.0f);

        //加载pop的布局
        View view = LayoutInflater.from(mActivity).inflate(R.layout.lib_im_shortcut_add_popup_window, null);
        //实例化pop
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //添加快捷消息
        view.findViewById(R.id.im_id_shortcut_menu_add_message_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the next screen opens, so it is not left showing.
                popupWindow.dismiss();
                addShortCutMessage();
            }
        });
        //添加快捷分组
        view.findViewById(R.id.im_id_shortcut_menu_add_group_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                addShortCutGroup();
            }
        });



        //点击其他区域，pop自动消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获取焦点，否则touchable无效
        popupWindow.setFocusable(true);
        //点击其他区域可以关闭pop
        popupWindow.setOutsideTouchable(true);
        //设置弹出消失动画
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        //设置pop显示的位置并且传递参数
        popupWindow.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, margin, margin2);
    }

    /**
     * 添加快捷分组
     */
    private void addShortCutGroup(){
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.13");

        // New groups are created on ShortCutGroupControlActivity. This screen only picks them up
        // through refreshAll in onResume.
        Intent intent = new Intent(mActivity, ShortCutGroupControlActivity.class);

        intent.putExtra("enable_control",true);

        startActivity(intent);
    }

    /**
     * 添加快捷消息
     */
    private void addShortCutMessage(){
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.12");

        Intent intent = new Intent(mActivity, ShortCutMessageEditActivity.class);


        intent.putExtra("type", TYPE_ADD_MESSAGE);

        // The selected group is attached only while the index is in range; with no groups, the
        // edit screen gets no group_data.
        if(mGroupList.size()> mCurrentIndex){
            intent.putExtra("group_data",mGroupList.get(mCurrentIndex));
        }

        intent.putExtra("chat_type", mChatType);

        startActivity(intent);
    }

    /**
     * 编辑快捷消息
     * @param position 消息在列表中的位置
     */
    private void editShortCutMessage(final int position){
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.9");

        // position indexes mMessageList, which holds the rows in the order they are shown.
        ShortCutMessage item = mMessageList.get(position);

        Intent intent = new Intent(mActivity, ShortCutMessageEditActivity.class);

        intent.putExtra("type", TYPE_EDIT_MESSAGE);


        if(mGroupList.size()> mCurrentIndex){
            intent.putExtra("group_data",mGroupList.get(mCurrentIndex));
        }

        intent.putExtra("message_data",item);

        startActivity(intent);
    }


    /**
     * 删除快捷消息
     * @param position 消息在列表中的位置
     */
    private void deleteShortCutMessage(final int position){
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.10");

        // Only the positive button goes on to the delete; the negative button just closes the
        // dialog.
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("要删除这条快捷消息吗？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                handleDeleteShortCutMessage(position);
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
    private void handleDeleteShortCutMessage(final int position){
        // The report is sent before any check, so it is counted even when the delete stops below.
        ReportUtils.reportQuickMsgDelete(this, mChatType);


        ShortCutMessage item = mMessageList.get(position);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorTip((String)getResources().getText(R.string.no_network_error_tip));
            return;
        }

        // A visible loading view means another request is still running.
        if(mLoadingView.getVisibility() == View.VISIBLE ){
            ToastUtils.show(this,"正在删除，请稍等");
            return;
        }

        // No login info means no request is sent; the loading view has not been shown yet, so
        // nothing needs resetting.
        if (IMSessionManager.getInstance().getCurLoginInfo() == null) {
            Logger2.info("get logininfo fail");
            return ;
        }

        mLoadingView.setVisibility(View.VISIBLE);

        // On success, refreshAll both hides the loading view and re-reads the groups from the
        // manager.
        ShortCutMessageManager.getInstance().deleteShortCutMessage(item, new NetworkCallbackFactory.AbsRespDefaultCallback(){
            @Override
            public void onSuccess(Object result) {
                refreshAll();
            }

            @Override
            public void onError(int code, String description) {
                Logger2.error("删除快捷消息失败 " + description);

                showErrorTip("删除快捷消息失败，请稍后重试");
                // Hiding the loading view here lets the user try the delete again.
                showLoading(false);
            }
        });
    }

    /**
     * 是否显示加载中
     * @param isShow 是否显示
     */
    private void showLoading(boolean isShow){
        // Posting through mRecyclerView runs the change on the view's UI thread, so callbacks on
        // any thread can call this.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                mLoadingView.setVisibility(isShow?View.VISIBLE:View.GONE);
            }
        });
    }

    private void showErrorTip(final String message) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShortCutMessageControlActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 刷新所有界面
     */
    private void refreshAll() {
        // The whole rebuild runs on the main thread because the adapters are notified inside it.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The loading view is hidden first, so even the early return below clears it.
                showLoading(false);

                Map<Integer,ShortCutGroup> groupMap = ShortCutMessageManager.getInstance().getSelfShortCutGroup();
                if (groupMap == null || groupMap.size() == 0) {
                    return;
                }


                //更新分组界面
                mGroupList.clear();
                mGroupList.addAll(groupMap.values());

                // Keeps the selection valid when the group count shrinks, for example after a
                // group is deleted elsewhere.
                if(mCurrentIndex >= groupMap.size()){
                    mCurrentIndex = 0;
                }

                mGroupAdapter.setCurrentIndex(mCurrentIndex);
                mGroupAdapter.notifyDataSetChanged();


                //更新快捷消息列表
                mMessageList.clear();
                // sortMsg reads mGroupList, so this must come after the group list is refilled
                // above.
                mMessageList.addAll(sortMsg());

                //快捷消息列表为空时，显示提示文案
                if(mMessageList.size() == 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                else {
                    mEmptyView.setVisibility(View.GONE);
                }

                mMessageAdapter.setEnableControl(true);
                mMessageAdapter.setSearchContent(null);
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 排序：获取指定分组下的快捷消息，并且进行排序，将orderNum较大的消息放在前面
     */
    private List<ShortCutMessage> sortMsg(){
        List<ShortCutMessage> list = new ArrayList<>();

        if(mGroupList.size() == 0){
            return list;
        }

        // Same range check as in refreshAll, because initRecyclerView also calls this method.
        if(mCurrentIndex >= mGroupList.size()){
            mCurrentIndex = 0;
        }

        // A group without a message map gives an empty list.
        if(mGroupList.get(mCurrentIndex).mMessageMap != null){
            list.addAll(mGroupList.get(mCurrentIndex).mMessageMap.values());
        }

        // Sorts in descending order, so orderNum values 5, 9, 2 become 9, 5, 2. Collections.sort
        // is stable, so equal values keep their map order.
        Collections.sort(list, new Comparator<ShortCutMessage>() {
            @Override
            public int compare(ShortCutMessage s, ShortCutMessage a) {
                if(s.orderNum < a.orderNum){
                    return 1;
                }
                else if(s.orderNum > a.orderNum){
                    return -1;
                }

                return 0;
            }
        });

        return list;
    }


    /**
     * 更新消息排序，提交拖动起止位置之间的所有消息
     * @param f 拖动的起始位置
     * @param t 拖动的结束位置
     */
    public void updateShortCutMessageOrder(int f, int t){
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.11");

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorTip((String)getResources().getText(R.string.no_network_error_tip));
            return;
        }

        if (IMSessionManager.getInstance().getCurLoginInfo() == null) {
            Logger2.info("get logininfo fail");
            return ;
        }


        if(mMessageList == null || mMessageList.isEmpty()){
            return;
        }

        mLoadingView.setVisibility(View.VISIBLE);

        //更新排序
        int from = Math.max(f, t);
        int to = Math.min(f, t);
        List<ShortCutMessage> subList = new ArrayList<>();
        for(int i = to;i < from+1;i++){
            subList.add(mMessageList.get(i));
        }

        // GROUP_TYPE_SELF because this screen manages only the personal groups.
        ShortCutMessageManager.getInstance().updateShortCutMessageOrder(subList, ShortCutMessageManager.GROUP_TYPE_SELF, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                showLoading(false);

                refreshAll();
            }

            @Override
            public void onError(int code, String description) {
                showLoading(false);

                Logger2.error("更新排序失败 " + description);

                // The list goes back to the saved order, so the unsaved drag values go too.
                for (ShortCutMessage item : subList) {
                    item.dragNum = item.orderNum;
                }
                showErrorTip("更新排序失败，请稍后重试");
                // refreshAll re-sorts by orderNum, so the screen shows the saved order again
                // rather than the dragged one.
                refreshAll();
            }
        });
    }


    private void loadAllData() {
        if (!NetworkUtils.isNetworkAvailable(ShortCutMessageControlActivity.this)) {

            // With no network, the full error view appears only when nothing is listed; otherwise
            // a toast keeps the current list visible.
            if(mMessageList == null || mMessageList.isEmpty()){
                mNetErrorView.setVisibility(View.VISIBLE);
            }
            else {
                showErrorTip(getString(R.string.no_network_error_tip));
            }

            showLoading(false);
            return;
        }

        mNetErrorView.setVisibility(View.GONE);

        showLoading(true);

        // On success, refreshAll redraws both lists from the cache the manager has just loaded.
        ShortCutMessageManager.getInstance().loadSelfShortCutMessageFormServer(new NetworkCallbackFactory.AbsRespDefaultCallback(){
            @Override
            public void onSuccess(Object result) {

                showLoading(false);

                refreshAll();
            }

            @Override
            public void onError(int code, String description) {
                // On failure the current lists are kept and only a toast and a log line report it.
                showLoading(false);

                showErrorTip("加载失败，请重试");
                Logger2.info("加载失败:" + code + description);
            }
        });
    }



}
