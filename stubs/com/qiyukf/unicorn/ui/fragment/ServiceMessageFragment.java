// Stand-in for the Qiyu customer-service SDK: the service window, showing the source title, the shortcut buttons and the session's messages, with a close button in the host's toolbar when the session may be closed.
package com.qiyukf.unicorn.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.QuickEntry;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

public class ServiceMessageFragment extends Fragment {

    private String mTitle;
    private ConsultSource mSource;
    private ViewGroup mRightArea;

    public static ServiceMessageFragment newInstance(String title, ConsultSource source, ViewGroup rightArea) {
        ServiceMessageFragment fragment = new ServiceMessageFragment();
        fragment.mTitle = title;
        fragment.mSource = source;
        fragment.mRightArea = rightArea;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(mTitle);
        root.addView(title);
        if (mSource != null && mSource.quickEntryList != null) {
            for (QuickEntry entry : mSource.quickEntryList) {
                Button button = new Button(inflater.getContext());
                button.setText(entry.getName());
                root.addView(button);
            }
        }
        for (IMMessage message : Unicorn.messages()) {
            TextView text = new TextView(inflater.getContext());
            text.setText(message.getContent());
            root.addView(text);
        }
        final SessionLifeCycleOptions options = mSource == null ? null : mSource.sessionLifeCycleOptions;
        if (mRightArea != null && options != null && options.canCloseSession()) {
            TextView close = new TextView(inflater.getContext());
            close.setText("退出");
            // the host bar is dark: light text, centred in the bar
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER_VERTICAL);
            close.setPadding(0, 0, 24, 0);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.getSessionLifeCycleListener() != null) {
                        options.getSessionLifeCycleListener().onLeaveSession();
                    }
                }
            });
            mRightArea.removeAllViews();
            mRightArea.addView(close, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return root;
    }
}
