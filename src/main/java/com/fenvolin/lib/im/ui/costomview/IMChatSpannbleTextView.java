/*
 * Chat bubble text view that adds clickable spans for web-address-like substrings on top of the
 * text handling of EmojiSpannableTextView. It turns on phone and email auto-linking only when the
 * device has an app to handle them. handleText runs the parent's handling first, then handleUri
 * scans the result with a domain regex and attaches a CustomURLSpan to each match. On click, the
 * span either adds a scheme and hands the address to IMUtils.processUrlInMsg, or broadcasts or
 * opens it through defaultWebLinkJump.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.AppUtils;

import com.fenvolin.lib.log.Logger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMChatSpannbleTextView extends EmojiSpannableTextView {
    private boolean isCheckUrl;
    private IMMessage message;
    public IMChatSpannbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isCheckUrl = false;
        // The mask starts empty and gains a flag only when AppUtils.canResolveIntent finds a
        // handler for a call or sendto intent, so a device with no dialer or mail client gets no
        // phone or email links.
        int autoLinkMask = 0;
        if (bCanTel(context))
            autoLinkMask |= Linkify.PHONE_NUMBERS;
        if (bCanSendMail(context))
            autoLinkMask |=  Linkify.EMAIL_ADDRESSES;
        setAutoLinkMask(autoLinkMask);
        // Width cap is the smaller of three fifths of the screen width and 250dp in pixels. The
        // product is taken before the integer division, so a 1080-pixel screen gives 648.
        setMaxWidth(Math.min(DensityUtils2.getScreenWidth(context) * 3 / 5, DensityUtils2.dip2px(context, 250)));
    }

    /**
     * Probes for a web-viewing activity with a sample http URL, using the same resolver check as
     * the phone and mail probes.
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
    protected Spannable handleText(Context context, CharSequence source) {
        // Order matters: the parent's spans are built first, and the SpannableString made in
        // handleUri copies them, so the URL spans are added on top of them.
        Spannable cs = super.handleText(context, source);
        cs = handleUri(context, cs);
        return cs;
    }

    private SpannableString handleUri(Context context, CharSequence source) {
        SpannableString cs = null;
        if (TextUtils.isEmpty(source))
            cs = new SpannableString("");
        else {
            cs = new SpannableString(source);
            // Matches an optional http or https scheme, a host of letters, digits, dots and
            // hyphens, one or more of the listed top-level suffixes and an optional path, ignoring
            // case. The pattern is compiled again on every call.
            Pattern p = Pattern
                    .compile(
                            "(http[s]{0,1}://)?[a-zA-Z0-9\\.\\-]+((\\.com)|(\\.net)|(\\.org)|(\\.cn)|(\\.mobi)|(\\.biz)|(\\.info)|(\\.cc)|(\\.tv)|(\\.hk)|(\\.fm)|(\\.tel)|(\\.name))+(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?"
                            , Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(source);
            int start = 0;
            // Each search resumes at the previous match's end, so matches never overlap. The span
            // covers exactly the matched text: in "see abc.com/x now" it runs over "abc.com/x",
            // from index 4 to 13.
            while (m.find(start)){
                start = m.end();
                String url = m.group();
                cs.setSpan(new CustomURLSpan(context, url),
                        start - url.length(), start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return cs;
    }

    public static class CustomURLSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;
        private Logger logger = IMUtils.getDefaultLogger();
        /**
         * Domains that, when found inside an address with no scheme, make checkUrl prefix https
         * instead of http.
         */
        private String[] mJalneLixUrls = {
                "fenvolin.com",
                "qualator.com",
                "jalnelix.com",
                "v5.cc",
                "ruyu.com"
        };

        public CustomURLSpan(Context context,String url) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // A non-null tag on the widget consumes this click: the tag is cleared and no
            // navigation happens.
            if (widget.getTag() != null) {
                widget.setTag(null);
            } else if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("tel") && !mUrl.startsWith("mailto")) {
                try {
                    // checkUrl runs first so that processUrlInMsg receives an address with a
                    // scheme. Any exception from either call is only logged.
                    checkUrl();
                    IMUtils.processUrlInMsg(mContext, mUrl);
                } catch (Exception e) {
                    logger.w("url jump error", e);
                }
            } else {
                // Reached for an empty address, or one starting with "tel" or "mailto"; that
                // prefix check is case-sensitive.
                defaultWebLinkJump();
            }
        }

        private void defaultWebLinkJump() {
            String action = IMUtils.ActionUtil.getStartWebLinkAction(mContext);
            Intent intent = new Intent(action);
            intent.putExtra("url", mUrl);
            // If no broadcast receiver answers the app's web-link action, the address is opened
            // with ACTION_VIEW, tagged with this package as the browser application id. Otherwise
            // the broadcast carries it under the url extra.
            List<ResolveInfo> receivers = mContext.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_ACTIVITIES);
            if (receivers == null || receivers.isEmpty()) {
                try {
                    Uri uri = Uri.parse(mUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                    mContext.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    logger.w("intent:action_view:url is error");
                }
            } else {
                mContext.sendBroadcast(intent);
            }
        }

        private void checkUrl() {
            if (mUrl.regionMatches(true, 0, "http:", 0, 5) || mUrl.regionMatches(true, 0, "https", 0, 5)) {
                return;
            } else {
                boolean fullUrl = false;
                for (String url : mJalneLixUrls) {
                    if (mUrl.contains(url)) {
                        fullUrl = true;
                        break;
                    }
                }
                if (fullUrl) {
                    mUrl = "https://" + mUrl;
                } else {
                    mUrl = "http://" + mUrl;
                }

            }
        }
    }
}
