/*
 * Shows a generic two-button dialog with an optional title and a message whose links can be
 * tapped. Each button passes its click to the caller's listener, if one was given, and then
 * dismisses the dialog.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

public class CustomDialog extends Dialog {

    private IMChatSpannbleTextView mTvContent;
    private TextView mTvNegative;
    private TextView mTvPositive;
    private TextView mTvTitle;

    public CustomDialog(Context context) {
        super(context, R.style.lib_im_default_dialog);
        // The content has to be set before init so that the lookups there resolve.
        setContentView(R.layout.lib_im_custom_dialog);
      init();
    }

  private void init() {
    mTvNegative = (TextView) findViewById(R.id.im_tv_custom_dialog_negative);
    mTvPositive = (TextView) findViewById(R.id.im_tv_custom_dialog_positive);
    mTvTitle = (TextView) findViewById(R.id.im_v_custom_dialog_title);
    mTvContent = (IMChatSpannbleTextView) findViewById(R.id.im_tv_custom_dialog_content);
    // LinkMovementMethod makes clickable spans in the message respond to taps.
    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void setTitle(String title) {
    mTvTitle.setVisibility(View.VISIBLE);
    mTvTitle.setText(title);
  }

  public void setMessage(String message) {
        mTvContent.setText(message);
    }

    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mTvNegative.setText(text);
        mTvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The which argument is the resource id R.id.im_tv_custom_dialog_negative
                    // rather than a DialogInterface.BUTTON constant.
                    listener.onClick(CustomDialog.this, R.id.im_tv_custom_dialog_negative);
                }
                dismiss();
            }
        });
    }

    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mTvPositive.setText(text);
        mTvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, R.id.im_tv_custom_dialog_positive);
                }
                // The dialog is dismissed after the listener returns, whether or not a listener
                // was given.
                dismiss();
            }
        });
    }

  public void hideNegativeButton() {
    // GONE takes the button out of the layout as well as hiding it.
    mTvNegative.setText("");
    mTvNegative.setVisibility(View.GONE);
  }

}
