/*
 * Chat text view that first lets the emoji parent process the text and then scans the result for
 * web addresses and email addresses, attaching clickable spans to them. URL spans send a click
 * either to IMUtils.processUrlInMsg, after adding a missing http or https scheme, or to a
 * broadcast or browser fallback when the URL is empty or starts with tel or mailto. Email spans
 * open a mail composer addressed to the matched text. Phone numbers are auto-linked only when the
 * device can resolve a call intent.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天处理 url 和 email
 */
public class IMChatSpannableTextView extends EmojiSpannableTextView {
    private boolean isCheckUrl = false;
    private IMMessage message;

    public IMChatSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mask turns on phone-number auto links only if some activity handles ACTION_CALL for
        // tel:; otherwise a mask of 0 leaves no auto links.
        setAutoLinkMask(bCanTel(context) ? Linkify.PHONE_NUMBERS : 0);
    }

    /**
     * Checks with a sample http address whether any installed app can view web links.
     */
    protected boolean bCanBrowserUrl(Context context) {
        Uri uri = Uri.parse("http://www.qq.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return AppUtils.canResolveIntent(context, intent);
    }

    protected boolean bCanTel(Context context) {
        Uri uri = Uri.parse("tel:");
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        return AppUtils.canResolveIntent(context, intent);
    }

    protected boolean bCanSendMail(Context context) {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        return AppUtils.canResolveIntent(context, intent);
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    @Override
    protected Spannable handleText(Context context, CharSequence text) {
        return handleUri(context, super.handleText(context, text));
    }

    private SpannableString handleUri(Context context, CharSequence text) {
        // Returns an empty spannable rather than null for null or empty text.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        SpannableString spf = new SpannableString(text);

        String regexStr = "(http[s]{0,1}://)?[a-zA-Z0-9\\.\\-]+((\\.com)|(\\.net)|(\\.org)|(\\.cn)|(\\.mobi)|(\\.biz)|(\\.info)|(\\.cc)|(\\.tv)|(\\.hk)|(\\.fm)|(\\.tel)|(\\.name))+(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?";
        int start = 0;
        Pattern pt = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
        Matcher mt = pt.matcher(text);
        // find(start) resets the matcher and searches from start; setting start to the match end
        // moves on past each match, and end minus the match length gives back the match start for
        // the span.
        while (mt.find(start)) {
            start = mt.end();
            String url = mt.group();
            CustomURLSpan urlSpan = new CustomURLSpan(context, url);
            spf.setSpan(urlSpan, start - url.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        start = 0;
        // Local part of 1 to 256 allowed characters, then @, a host label of up to 65 characters
        // and one or more dot-separated labels.
        regexStr = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        pt = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
        mt = pt.matcher(text);
        while (mt.find(start)) {
            start = mt.end();
            String email = mt.group();
            CustomEmailSpan emailSpan = new CustomEmailSpan(context, email);
            spf.setSpan(emailSpan, start - email.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spf;
    }

    public static class CustomEmailSpan extends ClickableSpan {
        private String mEmail;
        private Context mContext;

        public CustomEmailSpan(Context context, String email) {
            mContext = context;
            mEmail = email;
        }

        @Override
        public void onClick(View view) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmail});
            // The composer is started only when some activity resolves the intent; otherwise the
            // click does nothing.
            if (emailIntent.resolveActivity(mContext.getPackageManager()) != null) {
                AppUtils.startActivity(mContext, emailIntent);
            }

        }
    }

    public static class CustomURLSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;
        private String[] mJalneLixUrls = {"shopapp.example", "storefront.example", "microshop.example", "mallsite.example", "retailhub.example"};

        public CustomURLSpan(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // A non-null view tag swallows exactly one click: the tag is cleared and nothing
            // opens, so the next click proceeds normally.
            if (widget.getTag() != null) {
                widget.setTag(null);
                return;
            }
            // Empty URLs and those starting with tel or mailto take the fallback; all others get a
            // scheme and go to processUrlInMsg, and any exception there is only logged.
            if (!TextUtils.isEmpty(mUrl) && !(mUrl.startsWith("tel") || mUrl.startsWith("mailto"))) {
                try {
                    checkUrl();
                    IMUtils.processUrlInMsg(mContext, mUrl);
                } catch (Exception e) {
                    Logger2.error("url jump error", e);
                }
            } else {
                defaultWebLinkJump();
            }
        }

        private void defaultWebLinkJump() {
            Intent intent = new Intent(IMUtils.ActionUtil.getStartWebLinkAction(mContext));
            intent.putExtra("url", mUrl);
            // The broadcast is sent only if some receiver is registered for the app's web-link
            // action; otherwise the URL is opened with ACTION_VIEW, and the browser extra names
            // this package as the caller.
            List<ResolveInfo> list = mContext.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_ACTIVITIES);
            if (list != null && !list.isEmpty()) {
                mContext.sendBroadcast(intent);
            } else {
                try {
                    Uri uri = Uri.parse(mUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("com.android.browser.application_id", mContext.getPackageName());
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    // 没有找到默认浏览器页面
                    Logger2.d("intent:action_view:url is error");
                }
            }
        }

        /**
         * Adds a scheme only when the URL starts with neither "http:" nor "https", ignoring case. It rewrites
         * mUrl, so later clicks on the same span see the prefixed URL.
         */
        private void checkUrl() {
            if (!mUrl.regionMatches(true, 0, "http:", 0, 5) && !mUrl.regionMatches(true, 0, "https", 0, 5)) {
                boolean isJalneLix = false;
                if (mJalneLixUrls != null && mJalneLixUrls.length > 0) {
                    for (String url : mJalneLixUrls) {
                        if (mUrl.contains(url)) {
                            isJalneLix = true;
                            break;
                        }
                    }
                }
                if (isJalneLix) {
                    mUrl = "https://" + mUrl;
                } else {
                    mUrl = "http://" + mUrl;
                }
            }
        }

    }
}
