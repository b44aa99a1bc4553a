/*
 * A TextView for message text that auto-links web URLs, phone numbers and email addresses only
 * when some app on the device can handle each kind. It copies its text to the clipboard on long
 * press and caps its own width. On touch release over an http URL span, it hands the URL to
 * IMUtils.processUrlInMsg and consumes the event instead of letting the default link handling run.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.log.Logger;

public class IMSpannbleTextView extends TextView {
    private Logger logger = IMUtils.getDefaultLogger();

    /**
     * Stays null until setMessage is called; the long-press handler reads it at press time to
     * decide whether to strip the group-wide notify text.
     */
    private IMMessage message;

    public IMSpannbleTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each link type is added only when its probe intent resolves, so on a device with no
        // dialer, phone numbers stay plain text.
        int autoLinkMask = 0;
        if (bCanBrowserUrl(context)) {
            autoLinkMask |= Linkify.WEB_URLS;
        }
        if (bCanTel(context)) {
            autoLinkMask |= Linkify.PHONE_NUMBERS;
        }
        if (bCanSendMail(context)) {
            autoLinkMask |= Linkify.EMAIL_ADDRESSES;
        }
        setAutoLinkMask(autoLinkMask);
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String content = IMSpannbleTextView.this.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // The group-wide notify text is removed before the content goes to SystemUtils.copyToClipboard. The
                    // toast shows and the long press is consumed only when that call returns true.
                    if (message != null && message.mGroupAllFlag) {
                        content = content.replace(context.getString(R.string.message_all_notify), "");
                    }
                    if (SystemUtils.copyToClipboard(context, content)) {
                        Toast.makeText(context.getApplicationContext(), "消息内容已经复制到粘贴板", Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                return false;
            }
        });

        // The width cap is the smaller of 3/5 of the screen width and 250dp. For example,
        // if the screen is 1080 px wide, the first term is 648.
        int maxTextWidth = Math.min(DensityUtils2.getScreenWidth(context) * 3 / 5,
                DensityUtils2.dip2px(context, 250));
        setMaxWidth(maxTextWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            boolean intercept = false;
            // Only ACTION_UP can lead to custom link handling; down, move and cancel events pass
            // straight to super.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                intercept = true;
            }
            // When no probe resolved, the mask is 0 and every touch falls through to the default
            // TextView handling.
            if (isEnabled() && intercept && getLinksClickable() && getAutoLinkMask() != 0) {
                CharSequence text = getText();
                if (text instanceof Spannable && getLayout() != null) {
                    Spannable buffer = (Spannable) text;
                    // Spans are looked up over the current selection range, not at the touch
                    // point, so a link is found only when the selection has already been placed on
                    // it.
                    ClickableSpan[] links = buffer.getSpans(getSelectionStart(),
                            getSelectionEnd(), ClickableSpan.class);
                    if (links.length > 0) {
                        // Only the first span found is checked; non-URL spans and URLs not
                        // starting with "http", such as mailto: or tel:, fall through to super.
                        if (links[0] instanceof URLSpan) {
                            String url = ((URLSpan) links[0]).getURL();
                            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                processUrlSpan((URLSpan) links[0]);
                                // Cancelling the pending long press stops a held tap from also
                                // triggering the copy handler, and returning true keeps super from
                                // opening the link a second time.
                                cancelLongPress();
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the event still goes to super, so a failed lookup falls
            // back to the default behaviour.
            logger.w("IMSpannableTextView fail:" + e.getMessage());
        }
        return super.onTouchEvent(event);
    }


    private void processUrlSpan(URLSpan span) {
        IMUtils.processUrlInMsg(getContext(), span.getURL());
    }


    /**
     * Returns true when some activity can handle ACTION_VIEW for a web URL, which decides whether
     * WEB_URLS is added to the mask.
     */
    private boolean bCanBrowserUrl(Context context) {
        // This URI only builds the intent passed to AppUtils.canResolveIntent. It is not opened here.
        Uri uri = Uri.parse("http://www.qq.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return AppUtils.canResolveIntent(context, intent);
    }

    private boolean bCanTel(Context context) {
        Uri uri = Uri.parse("tel:");
        // ACTION_CALL is probed rather than ACTION_DIAL, so phone links depend on an app that
        // handles direct calls.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        return AppUtils.canResolveIntent(context, intent);
    }

    private boolean bCanSendMail(Context context) {
        Uri uri = Uri.parse("mailto:");
        // ACTION_SENDTO with a bare mailto: URI checks for an installed email client.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        return AppUtils.canResolveIntent(context, intent);
    }

    public void setMessage(IMMessage message) {
        // Should be set before the user long-presses, or the group-wide notify text is copied
        // along with the content.
        this.message = message;
    }
}
