package com.fenvolin.jalbelor.component;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row views for an official message: time, text, picture and its frame, and the link rows.
 */
class MsgViewHolder {
    public TextView timestamp;
    public TextView text;
    public ImageView picture;
    public LinearLayout container;
    public FrameLayout picContainer;
    public LinearLayout links;
}
