// Stand-in for the host's analytics SDK: a page gives its own page name (spm).
package com.jalnelix.android.lib.ut;

public interface IPageAlias {
    String spm();
}
