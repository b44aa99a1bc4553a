// Stand-in for the host's jump helper: whether a page named by a JS bridge call can be opened, i.e. is in the page table or is the web page.
package com.fenvolin.jalbelor.base.jump;

import com.qualator.framework.page.PageRegistry;

public class JumpHelper {

    public static boolean isSupport(String page) {
        return "webView".equals(page) || PageRegistry.find(page) != null;
    }
}
