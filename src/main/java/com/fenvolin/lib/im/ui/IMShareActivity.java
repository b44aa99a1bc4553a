/*
 * Lets the user pick a chat to share content into. Share fields from the launching Intent are
 * copied into IMShareData and handed to a ShareFragment as arguments. When
 * ChainShopRefreshManager.showDialog returns true, setup waits for a broadcast: the
 * refresh-complete action runs init and the go-home action finishes the activity. Tapping a
 * temporary virtual contact relaunches the share flow with the same data plus that contact's name
 * and relation 2.
 */
package com.fenvolin.lib.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvolin.lib.im.ChainShopRefreshManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

public class IMShareActivity extends IMActivity {

    private IMShareData mShareData;
    /**
     * Defaults to 1 and is replaced by the "type" extra in init.
     */
    private int mShowType = 1;
    private ChainShopBroadcastReceiver mChainShopRefreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning early skips init, so the toolbar and fragment are set up only when the
        // refresh-complete broadcast arrives; the receiver registered here is unregistered in
        // onDestroy.
        if(ChainShopRefreshManager.getInstance().showDialog(this)){
            //刷新连锁店铺，刷新完成后再初始化页面
            mChainShopRefreshReceiver = new ChainShopBroadcastReceiver();
            IntentFilter filter = new IntentFilter(IMUtils.ActionUtil.notifyChainShopRefreshGoHomeAction(this));
            filter.addAction(IMUtils.ActionUtil.notifyChainShopRefreshCompleteAction(this));
            registerReceiver(mChainShopRefreshReceiver, filter);
            return;
        }
        init();
    }

    private void init(){
        getToolBar().setTitle("选择一个聊天");
        Intent intent = getIntent();
        if(intent != null) {
            String mainTitle = intent.getStringExtra("mainTitle");
            // parseStr turns each missing string extra into "", so these arguments are never null;
            // groupIdentify skips it and may stay null.
            mainTitle = parseStr(mainTitle);
            String title = intent.getStringExtra("title");
            title = parseStr(title);
            String image = intent.getStringExtra("image");
            image = parseStr(image);
            String content = intent.getStringExtra("content");
            content = parseStr(content);
            String url = intent.getStringExtra("url");
            url = parseStr(url);
            String extension = intent.getStringExtra("extension");
            extension = parseStr(extension);
            int shareType = intent.getIntExtra("shareType", 0);
            // Missing share and group types default to 0 and -1.
            int groupType = intent.getIntExtra("groupType", -1);
            String groupIdentify=intent.getStringExtra("groupIdentify");

            mShareData = new IMShareData();
            // The extras are renamed: mainTitle becomes title, title becomes content, content
            // becomes subContent. The click handler maps them back, so the relaunched activity
            // rebuilds identical data.
            mShareData.title=mainTitle;
            mShareData.content=title;
            mShareData.subContent= content;
            mShareData.imgUrl=image;
            mShareData.jumpUrl=url;
            mShareData.shareType=shareType;
            mShareData.extension=extension;
            mShareData.groupType = groupType;
            mShareData.groupIdentify = groupIdentify;
            mShowType = intent.getIntExtra("type", 1);
        }
        addFragment();
    }

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_temp_list, container);
    }

    private void addFragment(){
        // After recreation the FragmentManager may already hold the ShareFragment; reusing it and
        // adding only a new one avoids a duplicate fragment in the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.rly_temp_im_message_container);
        ShareFragment shareFragment = restored instanceof ShareFragment ? (ShareFragment) restored : new ShareFragment();
        Bundle bundle = new Bundle();
        // mShareData is null when the launching Intent was null, and an empty instance keeps the
        // argument writes below working.
        if(mShareData == null) {
            mShareData=new IMShareData();
        }
        bundle.putInt("key_show_type", mShowType);
        bundle.putString("key_share_title", mShareData.title);
        bundle.putString("key_share_content", mShareData.content);
        bundle.putString("key_share_img", mShareData.imgUrl);
        bundle.putString("key_share_subcontent", mShareData.subContent);
        bundle.putString("key_share_jumpurl", mShareData.jumpUrl);
        bundle.putString("key_share_extension", mShareData.extension);
        bundle.putInt("key_share_type", mShareData.shareType);
        bundle.putInt("key_share_group_type", mShareData.groupType);
        bundle.putString("key_share_group_identify", mShareData.groupIdentify);
        // The user relation is forwarded with a default of 1.
        bundle.putInt(IMConstants.NormalConstants.KEY_USER_RELATION, getIntent().getIntExtra(IMConstants.NormalConstants.KEY_USER_RELATION, 1));
        String title = getIntent().getStringExtra("temp_contacts_name");
        title = parseStr(title);
        // The page title argument is set only for a non-empty name.
        if(!TextUtils.isEmpty(title)){
            bundle.putString("key_share_temp_page_title", title);
        }
        shareFragment.setArguments(bundle);
        // The listener is set again on every call, including on a restored fragment, because a
        // restored fragment is a new object without it.
        shareFragment.setTempirtualVContactClickListener(new ShareFragment.ITempirtualVContactClickListener() {
            @Override
            public void onclick(IMConversation temp) {
                Bundle bundle = new Bundle();
                // Relation 2 and the chosen contact's name tell the next instance to open the
                // temporary-contacts page titled with that name.
                bundle.putInt("key_user_relation", 2);
                bundle.putParcelable("key_share_data_bean", mShareData);
                bundle.putString("mainTitle", mShareData.title);
                bundle.putString("title", mShareData.content);
                bundle.putString("image", mShareData.imgUrl);
                bundle.putString("content", mShareData.subContent);
                bundle.putString("url", mShareData.jumpUrl);
                bundle.putInt("shareType", mShareData.shareType);
                bundle.putString("extension", mShareData.extension);
                bundle.putInt("type", 1);
                bundle.putInt("groupType", mShareData.groupType);
                bundle.putString("groupIdentify", mShareData.groupIdentify);
                bundle.putString("temp_contacts_name", temp.mParticipant.getName());
                Intent intent = new Intent(IMUtils.ActionUtil.getStartShareAction(IMShareActivity.this));
                intent.putExtras(bundle);
                AppUtils.startActivitySafely(IMShareActivity.this, intent);
            }
        });
        if(shareFragment != restored) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.rly_temp_im_message_container, shareFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only on the chain-shop refresh path.
        if(mChainShopRefreshReceiver != null){
            unregisterReceiver(mChainShopRefreshReceiver);
        }
        super.onDestroy();
    }

    private String parseStr(String s) {
        return s == null ? "" : s;
    }

    protected class ChainShopBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The complete action runs init; the go-home action, the only other registered action,
            // finishes the activity.
            if(IMUtils.ActionUtil.notifyChainShopRefreshCompleteAction(IMShareActivity.this).equals(intent.getAction())) {
                IMShareActivity.this.init();
            } else {
                IMShareActivity.this.finish();
            }
        }
    }

    public static class IMShareData implements Parcelable{
        public String title;
        public String content;
        public String subContent;
        public String imgUrl;
        public String jumpUrl;
        public String extension;
        public int shareType;
        public int groupType;
        public String groupIdentify;

        public IMShareData(){}

        /**
         * The fields are read in exactly the order writeToParcel writes them; adding a field means
         * changing both.
         */
        protected IMShareData(Parcel in) {
            title = in.readString();
            content = in.readString();
            imgUrl = in.readString();
            subContent = in.readString();
            jumpUrl = in.readString();
            extension = in.readString();
            shareType = in.readInt();
            groupType = in.readInt();
            groupIdentify = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(imgUrl);
            dest.writeString(subContent);
            dest.writeString(jumpUrl);
            dest.writeString(extension);
            dest.writeInt(shareType);
            dest.writeInt(groupType);
            dest.writeString(groupIdentify);
        }

        @Override
        public int describeContents() {
            // The data holds no file descriptors, so no content flags are needed.
            return 0;
        }

        public static final Creator<IMShareData> CREATOR = new Creator<IMShareData>() {
            @Override
            public IMShareData createFromParcel(Parcel in) {
                return new IMShareData(in);
            }

            @Override
            public IMShareData[] newArray(int size) {
                return new IMShareData[size];
            }
        };
    }
}
