// Stand-in for the host's analytics SDK: marks a page that is not tracked automatically.
package com.jalnelix.android.lib.ut;

public interface IForbidPage {
}
