/*
 * Base for reporting hooks: it gives empty bodies for the page enter, leave, property and inner
 * report callbacks, so a subclass overrides only what it needs, while getReportCUID stays abstract
 * and normal events must be overridden.
 */
package com.fenvolin.lib.im.extension;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import java.util.Map;

public abstract class IMReportAdapter implements IMInnerReport, IMReport {

    /**
     * implement this function to get current CUID.
     */
    abstract public String getReportCUID(Context context);

    /**
     * This function is a internal report function,use it like you pleased
     *
     * @param context
     * @param params
     */
    @Override
    public void innerReport(Context context, Map<String, String> params) {
    }

    @Override
    public void doReportWithNormalEvent(Context context, Map<String, String> params) {
        // The inherited version always throws IllegalArgumentException, so an override must not
        // call super.
        throw new IllegalArgumentException("this function must be implemented");
    }

    @Override
    @Deprecated
    public void doReportWithPageTimeEnter(Context context, Map<String, String> params) {
    }

    /**
     * The Fragment overloads do nothing by default, just like the deprecated Context ones, and
     * neither calls the other.
     */
    @Override
    public void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> params) {

    }

    @Override
    @Deprecated
    public void doReportWithPageTimeLeave(Context context, Map<String, String> params) {
    }

    @Override
    public void doReportWithPageTimeLeave(Fragment fragment, Map<String, String> params) {

    }

    @Override
    public void doReportPageProperty(Activity activity, Map<String, String> params) {
    }

    @Override
    public void doReportPageProperty(Fragment fragment, Map<String, String> params) {
    }
}
