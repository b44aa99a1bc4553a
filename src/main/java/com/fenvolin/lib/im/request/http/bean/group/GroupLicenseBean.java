/*
 * Answers per-feature permission checks for two scopes, shop and account, by delegating to the
 * LicenseListInfoBean in authResult. Every check returns false when authResult is null. The image,
 * recent file, recent shot, quick message, send item and emoji checks also require the base
 * message check of the same scope, so a false message flag turns them all off. The other checks
 * read only their own flag. checkOrderReplyLicense combines four shop reply checks into one
 * negated result.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class GroupLicenseBean {
    /**
     * Public and reassignable, so each check tests it for null before delegating.
     */
    public LicenseListInfoBean authResult;

    public GroupLicenseBean(){
        // Starts with a default instance so checks can be called before any data is assigned; the
        // flag values then come from LicenseListInfoBean's own defaults.
        authResult = new LicenseListInfoBean();
    }

    public boolean checkShopSendImageLicense(){
        // For example, a true shop image flag with a false shop message flag gives false.
        return (authResult!=null && authResult.checkShopSendImageLicense()) && checkShopMessageLicense();
    }

    public boolean checkAccountSendImageLicense(){
        return (authResult!=null && authResult.checkAccountSendImageLicense()) && checkAccountMessageLicense();
    }

    /**
     * Unlike the send checks, viewing sub-account messages is not tied to the message check.
     */
    public boolean checkShopViewSubMessageLicense(){ return (authResult!=null && authResult.checkShopViewSubMessageLicense());}

    public boolean checkAccountViewSubMessageLicense(){ return (authResult!=null && authResult.checkAccountViewSubMessageLicense());}

    public boolean checkShopRecentFileItemLicense(){ return (authResult!=null && authResult.checkShopRecentFileItemLicense()) && checkShopMessageLicense();}

    public boolean checkAccountRecentFileItemLicense(){ return (authResult!=null && authResult.checkAccountRecentFileItemLicense()) && checkAccountMessageLicense();}

    public boolean checkShopRecentShotItemLicense(){ return (authResult!=null && authResult.checkShopRecentShotItemLicense()) && checkShopMessageLicense();}

    public boolean checkAccountRecentShotItemLicense(){ return (authResult!=null && authResult.checkAccountRecentShotItemLicense()) && checkAccountMessageLicense();}

    public boolean checkShopQuickMessageLicense(){ return (authResult!=null && authResult.checkShopQuickMessageLicense()) && checkShopMessageLicense();}

    public boolean checkAccountQuickMessageLicense(){ return (authResult!=null && authResult.checkAccountQuickMessageLicense()) && checkAccountMessageLicense();}

    public boolean checkShopSendItemLicense(){ return (authResult!=null && authResult.checkShopSendItemLicense()) && checkShopMessageLicense();}

    public boolean checkAccountSendItemLicense(){ return (authResult!=null && authResult.checkAccountSendItemLicense()) && checkAccountMessageLicense();}

    /**
     * This check and those below it up to the emoji pair read only their own flag, without the
     * message check.
     */
    public boolean checkShopRedPacketLicense(){ return (authResult!=null && authResult.checkShopRedPacketLicense());}

    public boolean checkAccountRedPacketLicense(){ return (authResult!=null && authResult.checkAccountRedPacketLicense());}

    public boolean checkShopOrderLicense(){ return (authResult!=null && authResult.checkShopOrderLicense());}

    public boolean checkAccountOrderLicense(){ return (authResult!=null && authResult.checkAccountOrderLicense());}

    public boolean checkShopVideoLicense(){ return (authResult!=null && authResult.checkShopVideoLicense());}

    public boolean checkAccountVideoLicense(){ return (authResult!=null && authResult.checkAccountVideoLicense());}

    public boolean checkShopFaceCardLicense(){ return (authResult!=null && authResult.checkShopFaceCardLicense());}

    public boolean checkAccountFaceCardLicense(){ return (authResult!=null && authResult.checkAccountFaceCardLicense());}

    public boolean checkShopCouponLicense(){ return (authResult!=null && authResult.checkShopCouponLicense());}

    public boolean checkAccountCouponLicense(){ return (authResult!=null && authResult.checkAccountCouponLicense());}

    public boolean checkShopYouHuiLicense(){ return (authResult!=null && authResult.checkShopYouHuiLicense());}

    public boolean checkAccountYouHuiLicense(){ return (authResult!=null && authResult.checkAccountYouHuiLicense());}

    /**
     * Emoji is gated by the message check like the other send features.
     */
    public boolean checkShopEmojiLicense(){ return (authResult!=null && authResult.checkShopEmojiLicense()) && checkShopMessageLicense();}

    public boolean checkAccountEmojiLicense(){ return (authResult!=null && authResult.checkAccountEmojiLicense()) && checkAccountMessageLicense();}

    /**
     * Base check that the gated shop checks above AND into their result.
     */
    public boolean checkShopMessageLicense(){
        return (authResult!=null && authResult.checkShopMessageLicense());
    }

    public boolean checkAccountMessageLicense(){
        return (authResult!=null && authResult.checkAccountMessageLicense());
    }

    /**
     * Returns a boxed Boolean, but the value is autoboxed from a boolean expression, so it is
     * never null.
     */
    public Boolean checkShopMsgSettingLicense(){
        return (authResult!=null && authResult.checkShopMsgSettingLicense());
    }

    public Boolean checkAccountMsgSettingLicense(){
        return (authResult!=null && authResult.checkAccountMsgSettingLicense());
    }

    public Boolean checkShopFirstReplyLicense(){
        return (authResult!=null && authResult.checkShopFirstReplyLicense());
    }

    public Boolean checkAccountFirstReplyLicense(){
        return (authResult!=null && authResult.checkAccountFirstReplyLicense());
    }

    public Boolean checkShopKeywordReplyLicense(){
        return (authResult!=null && authResult.checkShopKeywordReplyLicense());
    }

    public Boolean checkAccountKeywordReplyLicense(){
        return (authResult!=null && authResult.checkAccountKeywordReplyLicense());
    }

    public Boolean checkShopPlaceOrderReplyLicense(){
        return (authResult!=null && authResult.checkShopPlaceOrderReplyLicense());
    }

    public Boolean checkAccountPlaceOrderReplyLicense(){
        return (authResult!=null && authResult.checkAccountPlaceOrderReplyLicense());
    }

    public Boolean checkShopOrderReplyLicense(){
        return (authResult!=null && authResult.checkShopOrderReplyLicense());
    }

    public Boolean checkAccountOrderReplyLicense(){
        return (authResult!=null && authResult.checkAccountOrderReplyLicense());
    }

    public Boolean checkOrderReplyLicense(){
        // True only when all four shop reply checks are false; if the first-reply check alone is
        // true, the result is false. Only the shop scope is read, and the account reply checks are
        // never consulted.
        return !checkShopFirstReplyLicense() && !checkShopKeywordReplyLicense() && !checkShopPlaceOrderReplyLicense() && !checkShopOrderReplyLicense();
    }

    public Boolean checkShopWorkReportLicense(){
        return (authResult!=null && authResult.checkShopWorkReportLicense());
    }

    public Boolean checkAccountWorkReportLicense(){
        return (authResult!=null && authResult.checkAccountWorkReportLicense());
    }

    public Boolean checkShopDistributeLicense(){
        return (authResult!=null && authResult.checkShopDistributeLicense());
    }

    public Boolean checkAccountDistributeLicense(){
        return (authResult!=null && authResult.checkAccountDistributeLicense());
    }

    public Boolean checkShopOrderCheckLicense(){
        return (authResult!=null && authResult.checkShopOrderCheckLicense());
    }

    public Boolean checkAccountOrderCheckLicense(){
        return (authResult!=null && authResult.checkAccountOrderCheckLicense());
    }

    public Boolean checkShopOverstockLicense(){
        return (authResult!=null && authResult.checkShopOverstockLicense());
    }

    public Boolean checkAccountOverstockLicense(){
        return (authResult!=null && authResult.checkAccountOverstockLicense());
    }

    /**
     * Unlike checkShopQuickMessageLicense, this check does not also require the shop message
     * check.
     */
    public Boolean checkShopQuickMsgLicense(){
        return (authResult!=null && authResult.checkShopQuickMsgLicense());
    }

    /**
     * Account counterpart of the check above; it is not tied to checkAccountMessageLicense.
     */
    public Boolean checkAccountQuickMsgLicense(){
        return (authResult!=null && authResult.checkAccountQuickMsgLicense());
    }
}
