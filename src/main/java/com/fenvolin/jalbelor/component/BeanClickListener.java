/*
 * Click handler bound to one official message bean that opens the bean's outUrl through
 * IMUtils.processUrlInMsg with the stored context.
 */
package com.fenvolin.jalbelor.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.IMUtils;

class BeanClickListener {

    final IMBusBean.OfficialMessageBean bean;
    final Context context;

    final OfficialPagerMsgViewProxy outer;

    BeanClickListener(OfficialPagerMsgViewProxy outer, IMBusBean.OfficialMessageBean bean, Context context) {
        this.outer = outer;
        this.bean = bean;
        this.context = context;
    }

    public void openOutUrl(View view) {
        // A null or empty outUrl makes the click do nothing.
        if (!TextUtils.isEmpty(bean.outUrl)) {
            IMUtils.processUrlInMsg(context, bean.outUrl);
        }
    }
}
