/*
 * Banner that mirrors the IM session's connection state by listening to IMSessionManager
 * connection callbacks. Starting to connect, reconnecting and receiving data show the banner with
 * an animated progress view, success and finished data hide the whole banner, and a failed
 * reconnect, or a close while the network is unavailable, shows the network-error panel. Callbacks
 * post their view changes through ThreadUtil.runOnUiThread, so they may arrive on any thread.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;

public class IMLoadStatusView extends LinearLayout implements ILoginListener {

    private ViewGroup mNetworkStatusVG;
    private View mProgressView;
    private Context mContext;
    private ViewGroup mRootVG;

    public IMLoadStatusView(Context context) {
        this(context, null);
    }

    /**
     * Starts in the loading state if not logged in yet. The view registers as a connection
     * listener here, unregisters when detached and registers again when reattached.
     */
    public IMLoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lib_im_network_error, this);
        mContext = context;
        mRootVG = (ViewGroup) findViewById(R.id.root_layout);
        mProgressView = findViewById(R.id.loadProgressTV);
        mNetworkStatusVG = (ViewGroup) findViewById(R.id.networkStatuslayout);
        // Shown directly rather than posted, because the constructor runs on the thread that
        // builds the view.
        if (!IMSessionManager.getInstance().isLogin()) {
            showProgressView();
        }
        IMSessionManager.getInstance().addConnListener(this);
    }

    public void setTopPaddingVisible(boolean visible) {
       findViewById(R.id.topLine).setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is removed before it is added, so the registration made in the constructor
        // is not followed by a second one when the view is first attached.
        IMSessionManager.getInstance().removeConnListener(this);
        IMSessionManager.getInstance().addConnListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSessionManager.getInstance().removeConnListener(this);
    }

    @Override
    public void onStartConnect() {
        // Starting a connection shows the same progress state as reconnecting; the seconds value
        // is not used.
        onReconnecting(0);
    }

    @Override
    public void onConnectionSuccess() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onConnectionClosed() {
        // A close while the network is still available changes nothing, and the banner keeps its
        // current state.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showNetworkError();
        }
    }

    @Override
    public void onReconnectionFailed() {
        showNetworkError();
    }

    @Override
    public void onReconnecting(int seconds) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(VISIBLE);
                showProgressView();
                mNetworkStatusVG.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onReceivingData() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(VISIBLE);
                showProgressView();
                mNetworkStatusVG.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onReceiveDataComplete() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(GONE);
            }
        });
    }

    private void showNetworkError() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(VISIBLE);
                hideProgressView();
                mNetworkStatusVG.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Clears any running animation before starting a freshly loaded one, so repeated calls restart
     * it; the root is also made visible, so this works on its own from the constructor.
     */
    private void showProgressView() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.lib_im_translate);
        mProgressView.clearAnimation();
        mProgressView.startAnimation(anim);
        mProgressView.setVisibility(View.VISIBLE);
        mRootVG.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        // The animation is cleared before the view is hidden, so it does not keep running on a
        // gone view.
        mProgressView.clearAnimation();
        mProgressView.setVisibility(View.GONE);
    }
}
