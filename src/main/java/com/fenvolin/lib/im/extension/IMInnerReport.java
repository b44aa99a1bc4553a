/*
 * Reporting hooks: a general report taking a Context and parameters, plus page-property reports
 * for an Activity or a Fragment.
 */
package com.fenvolin.lib.im.extension;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * IM 内部上报
 */
public interface IMInnerReport {

	void innerReport(Context context, Map<String, String> params);

	void doReportPageProperty(Activity activity, Map<String, String> params);

	void doReportPageProperty(Fragment fragment, Map<String, String> params);
}
