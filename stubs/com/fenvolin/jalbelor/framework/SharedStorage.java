// Stand-in for the host's shared storage: one SharedPreferences file per host module, shared by the host and its bundles.
package com.fenvolin.jalbelor.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualator.framework.Framework;

import java.util.Locale;

public class SharedStorage {

    public enum ModuleName {
        LOCATION,
        ACCOUNT
    }

    public static SharedPreferences getSharedStorage(ModuleName module) {
        return Framework.appContext().getSharedPreferences(
                "shared_storage_" + module.name().toLowerCase(Locale.ROOT), Context.MODE_PRIVATE);
    }
}
