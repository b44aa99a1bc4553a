/*
 * A base screen for the IM chat pages. In onCreate it inflates a layout, by default one with a
 * toolbar and a content container that subclasses fill through createContentView. It registers a
 * receiver for the kick-out exit action, and optionally the kick-out helper, and both are released
 * in onDestroy. After the first layout pass it may show a one-time dialog offering to switch
 * customer service online.
 */
package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.jalnelix.android.lib.ut.IModuleName;
import com.jalnelix.android.lib.ut.IPageAlias;

import java.lang.ref.WeakReference;

public abstract class IMActivity extends BaseCompatHookActivity implements IModuleName,IPageAlias {

	private Toolbar mToolBar;
	private RelativeLayout mRlyContent;
	private static final int BASE_CONTENT_VIEW = R.layout.lib_im_layout_base;
	private BroadcastReceiver mReceiver;
	protected WDPermission mWdPermission;

	/**
	 * Set to this in onCreate and used as the context for the dialog's show report.
	 */
	protected IMActivity imActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imActivity = this;
		// The content view must be set before any findViewById call below.
		setContentView(getBaseContentView());

		// Only the default layout is known to contain the toolbar and content container. A
		// subclass that returns another layout skips createContentView, and getToolBar then
		// returns null.
		if (getBaseContentView() == BASE_CONTENT_VIEW) {
			mToolBar = (Toolbar) findViewById(R.id.topbar);
			mRlyContent = (RelativeLayout) findViewById(R.id.im_base_content);

			createContentView(mRlyContent);
			mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

		}
		
		// The receiver finishes this activity when the kick-out exit action arrives. onDestroy
		// unregisters it, but only when mReceiver is non-null.
		IntentFilter filter = new IntentFilter();
		filter.addAction(IMUtils.ActionUtil.getExitWhenKickOutAction(this));
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		mReceiver = new IMCommonReceiver(this);
		registerReceiver(mReceiver, filter);

		// The same hook is checked in onDestroy, so registering and unregistering stay paired as
		// long as it returns a constant.
		if (isRegisterKickReceiver()) {
			KickoutHelper.registerKickoutReceiver(this);
		}

		mWdPermission = new WDPermission(this);

		initLayoutLoad();
	}

	/**
	 * Defers the offline dialog until the window has been laid out. The listener removes itself on
	 * first call, so the check runs once per onCreate.
	 */
	private void initLayoutLoad() {
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				showCustomOfflineDialog();
			}
		});
	}

	public String spm(){
		return IMReportManager.IMReportInnerConstantPage.IM_CHAT_OTHER.getValue();
	}

	protected int getBaseContentView() {
		return BASE_CONTENT_VIEW;
	}

	/**
	 * 创建显示内容页面，如需显示topbar 之外的内容，则调用此方法，否则，重写{@link #getBaseContentView()}
	 */
	public abstract void createContentView(ViewGroup contentView);

	public Toolbar getToolBar() {
		return this.mToolBar;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (isRegisterKickReceiver()) {
			KickoutHelper.unregisterKickoutReceiver(this);
		}
	}

	protected boolean isRegisterKickReceiver(){
		return true;
	}

	/**
	 * Returns early when the child customer service is online or the shared flag is already true.
	 * The flag is set before the dialog is built, so while it stays true, later calls from any
	 * IMActivity show nothing.
	 */
	public void showCustomOfflineDialog() {

		if (IMSessionManager.getInstance().isChildCustomServiceOnline()
			|| IMChatConfig.mCustomerOfflineDialog) {
			return;
		}
		IMChatConfig.mCustomerOfflineDialog = true;
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setMessage("\u76ee\u524d\u662f\u79bb\u7ebf\u72b6\u6001\uff0c\u65e0\u6cd5\u6536\u53d1\u6d88\u606f\uff0c\u8bf7\u5207\u6362\u5728\u7ebf\u72b6\u6001\u540e\u91cd\u8bd5");
		customDialog.setPositiveButton("\u5207\u6362\u5230\u5728\u7ebf", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(), "a68b3f.online_float.1.1",
						IMReportManager.IMReportInnerConstantPage.IM_CHAT_OTHER.getValue());
				// Requests the online status. Both callbacks go through ThreadUtil.post to show a
				// toast. The dialog is dismissed only on success and stays open after an error.
				IMChatManager.getInstance().setCustomerServiceStatus(true, new NetworkCallbackFactory.AbsRespDefaultCallback() {
					@Override
					public void onSuccess(Object resultData) {
						ThreadUtil.post(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show(IMHelper.getInstance().getAppContext(), "\u64cd\u4f5c\u6210\u529f");
								dialog.dismiss();
							}
						});
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						ThreadUtil.post(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show(IMHelper.getInstance().getAppContext(), "\u64cd\u4f5c\u5931\u8d25");
							}
						});
					}
				});
			}
		});
		// Cancel only dismisses the dialog; the shared flag remains true.
		customDialog.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		customDialog.show();

		// Reports the dialog's exposure right after show, with the same identifier prefix as the
		// click report above.
		IMReportManager.getInstance().simpleReportShow(imActivity, "a68b3f.online_float.1.0");
	}

	/**
	 * IM 通用receiver
	 */
	private static class IMCommonReceiver extends BroadcastReceiver {
		/**
		 * Holds the activity weakly so the registered receiver does not keep a destroyed activity
		 * reachable.
		 */
		private WeakReference<Activity> mAcitivtyRecerence;

		public IMCommonReceiver(Activity activity) {
			mAcitivtyRecerence = new WeakReference<Activity>(activity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores broadcasts once the activity is gone or already finishing.
			if(mAcitivtyRecerence.get()==null||mAcitivtyRecerence.get().isFinishing()){
				return;
			}
			String action = intent.getAction();
			if (IMUtils.ActionUtil.getExitWhenKickOutAction(mAcitivtyRecerence.get()).equals(action)) {
				// The kick-out action closes the screen only when the shared config flag allows
				// it; otherwise the broadcast is ignored.
				if(IMChatConfig.mExistWhenKickout){
					mAcitivtyRecerence.get().finish();
				}
			}
		}

	}

	public String module() {
		return "im";
	}
}
