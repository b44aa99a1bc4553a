// Stand-in for the host's statistics modules: which part of the app a statistics event belongs to.
package com.fenvolin.jalbelor.base.util;

public enum LogModule {
    IM,
    NEWS_CENTER
}
