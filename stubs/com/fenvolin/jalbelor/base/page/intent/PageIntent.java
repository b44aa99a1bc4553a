// Stand-in for the host's page intent: names a page of the host or of a bundle, carries its extras and opens it through the host's page table.
package com.fenvolin.jalbelor.base.page.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.qualator.framework.page.PageRegistry;

public class PageIntent {

    private final Context mContext;
    private final Fragment mFragment;
    private final String mPageId;
    private final Bundle mExtras = new Bundle();

    public PageIntent(Context context, String pageId) {
        mContext = context;
        mFragment = null;
        mPageId = pageId;
    }

    public PageIntent(Fragment fragment, String pageId) {
        mContext = fragment.getContext();
        mFragment = fragment;
        mPageId = pageId;
    }

    public static PageIntent page(Context context, String pageId) {
        return new PageIntent(context, pageId);
    }

    public Context getContext() {
        return mContext;
    }

    public PageIntent putExtras(Bundle extras) {
        if (extras != null) {
            mExtras.putAll(extras);
        }
        return this;
    }

    public PageIntent putExtra(String key, long value) {
        mExtras.putLong(key, value);
        return this;
    }

    public PageIntent putExtra(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public PageIntent putExtra(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public long getLongExtra(String key, long defaultValue) {
        return mExtras.getLong(key, defaultValue);
    }

    public void open() {
        PageRegistry.open(mContext, mPageId, mExtras);
    }

    public void openForResult(int requestCode) {
        if (mFragment != null) {
            PageRegistry.openForResult(mFragment, mPageId, mExtras, requestCode);
        } else {
            PageRegistry.openForResult(mContext, mPageId, mExtras, requestCode);
        }
    }

    /**
     * Needs a FragmentActivity (or a Fragment) to receive the result; from any other context the
     * page opens and no result comes back.
     */
    public void openForResult(final IBoostbusService.OpenPageCallback callback) {
        Intent intent = PageRegistry.intentFor(mContext, mPageId, mExtras);
        if (intent == null) {
            return;
        }
        FragmentManager manager = null;
        if (mFragment != null) {
            manager = mFragment.getChildFragmentManager();
        } else if (mContext instanceof FragmentActivity) {
            manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        }
        if (manager == null) {
            mContext.startActivity(intent);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.mIntent = intent;
        fragment.mCallback = callback;
        manager.beginTransaction().add(fragment, "page_result_" + mPageId).commitNowAllowingStateLoss();
    }

    public void open(final String url, final IBoostbusService.JSBridgePageCallback callback) {
        openForResult(new IBoostbusService.OpenPageCallback() {
            @Override
            public void onPageResult(int resultCode, Intent data) {
                if (callback != null) {
                    callback.onPageResult(url, resultCode, data);
                }
            }
        });
    }

    /**
     * Starts the page from a headless fragment and hands its result to the callback, then leaves.
     */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5a1;
        Intent mIntent;
        IBoostbusService.OpenPageCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mIntent == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            mIntent.setFlags(mIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(mIntent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (mCallback != null) {
                mCallback.onPageResult(resultCode, data);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
