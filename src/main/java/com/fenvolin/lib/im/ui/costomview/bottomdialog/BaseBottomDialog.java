/*
 * Shows a subclass's layout as a full-width dialog pinned to the bottom of the screen. onCreate
 * applies a title-less style, and onCreateView inflates getLayoutRes() and hands the view to
 * bindView before returning it. onStart resizes the window once the dialog exists, and
 * show(FragmentManager) adds the fragment under getFragmentTag(), which subclasses may override to
 * tell dialogs apart.
 */
package com.fenvolin.lib.im.ui.costomview.bottomdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenvolin.lib.im.R;

/**
 * 自底部弹出的对话框：子类给出布局并在 bindView 中绑定控件
 */
public abstract class BaseBottomDialog extends DialogFragment {

    private static final String TAG = "base_bottom_dialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, because setting it after the
        // dialog exists has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.lib_im_bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog, such as when the fragment is not shown as a dialog, or no window yet,
        // nothing is resized.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public abstract int getLayoutRes();

    public abstract void bindView(View view);

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }

    public String getFragmentTag() {
        return TAG;
    }
}
