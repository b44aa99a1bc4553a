// Stand-in for the host's analytics SDK: a page names the module its events belong to.
package com.jalnelix.android.lib.ut;

public interface IModuleName {
    String module();
}
