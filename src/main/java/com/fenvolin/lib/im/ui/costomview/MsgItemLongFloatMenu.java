/*
 * Long-press popup menu that lists caller-supplied items as text rows and reports the id of the
 * tapped item. Items are added with addItem or addItemList and removed with clearAllItem, and
 * these three keep mItemCount up to date. showAtLocation(View, int, int) refuses to show an empty
 * menu, picks the side of the touch point that has room, picks a matching animation through
 * setAutoFitStyle and shows the window. The listener can be set at any time before a tap, because
 * the row click handlers read it only when clicked.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.List;

public class MsgItemLongFloatMenu extends PopupWindow{
    private Context mContext;

    /**
     * Markers for the chosen side and vertical direction; they are only compared with each other
     * in setAutoFitStyle.
     */
    private static final int SHOW_ON_LEFT = 17;
    private static final int SHOW_ON_RIGHT = 18;
    private static final int SHOW_ON_UP = 19;
    private static final int SHOW_ON_DOWN = 20;

    private View mContentView;

    private LinearLayout mItemContainer;

    private int mItemCount = 0;
    private int mItemPadding = 0;

    private int showAtOrientation;
    private int showAtVertical;

    private OnFloatMenuItemClickListener listener;

    public interface OnFloatMenuItemClickListener {
        void onFloatMenuItemClick(int itemId);
    }

    public static class ItemBean {
        public int itemId;
        public String itemTitle;

        public ItemBean(int itemId, String itemTitle) {
            this.itemId = itemId;
            this.itemTitle = itemTitle;
        }
    }

    public MsgItemLongFloatMenu(Context context) {
        super(context);
        mContext = context;
        initPopWindow();
    }

    private void initPopWindow() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.lib_im_layout_msg_long_float_menu,null);

        mItemContainer = (LinearLayout) mContentView.findViewById(R.id.layout_item_container);

        setContentView(mContentView);

        mItemPadding = DensityUtils2.dip2px(mContext,16);

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(DensityUtils2.dip2px(mContext, 4));
        }

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside the menu dismiss it, and the
        // input method mode keeps the popup from needing the soft keyboard.
        setFocusable(true);
        setOutsideTouchable(true);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.im_background));
    }

    public void showAtLocation(View parent,int x,int y){
        // With no items there is nothing to show, so the call returns and the window stays hidden.
        if (mItemCount == 0){
            return;
        }
        int screenHeight = DensityUtils2.getScreenHeight(mContext);
        int screenWidth = DensityUtils2.getScreenWidth(mContext);

        // Measuring without constraints gives the content's natural size before it is placed,
        // which the fit checks below need.
        mContentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int contentHeight = mContentView.getMeasuredHeight();
        int contentWidth = mContentView.getMeasuredWidth();

        if ((screenHeight - y) < contentHeight) {
            //下方空间不够摆放这个列表时，放在点击位置上方
            y -= contentHeight;
            showAtVertical = SHOW_ON_UP;
        } else {
            showAtVertical = SHOW_ON_DOWN;
        }

        // The menu opens to the right of x only if it fits there and x lies within the left three
        // fifths of the screen; otherwise it is shifted left by its own width. On a 1080 by 1920
        // screen with 300 by 400 content, a touch at (800, 1700) has 220 pixels below and 280 to
        // the right, so the menu opens up and to the left at (500, 1300).
        if ((screenWidth - x) >= contentWidth && x <= (screenWidth / 5 * 3)) {
            showAtOrientation = SHOW_ON_RIGHT;
        } else {
            x -= contentWidth;
            showAtOrientation = SHOW_ON_LEFT;
        }
        // The animation style is set before showing because a PopupWindow applies it on the next
        // show.
        setAutoFitStyle(true);
        showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void setAutoFitStyle(boolean autoFit){
        if (autoFit){
            // Exactly one branch matches once showAtLocation has set both fields. With autoFit
            // false, the current animation style is kept.
            if (showAtOrientation == SHOW_ON_RIGHT && showAtVertical == SHOW_ON_UP)
                setAnimationStyle(R.style.LibIMFloatMenuAnimationLB);
            if (showAtOrientation == SHOW_ON_RIGHT && showAtVertical == SHOW_ON_DOWN)
                setAnimationStyle(R.style.LibIMFloatMenuAnimationLT);
            if(showAtOrientation == SHOW_ON_LEFT && showAtVertical == SHOW_ON_UP)
                setAnimationStyle(R.style.LibIMFloatMenuAnimationRB);
            if(showAtOrientation == SHOW_ON_LEFT && showAtVertical == SHOW_ON_DOWN)
                setAnimationStyle(R.style.LibIMFloatMenuAnimationRT);
        }
    }

    public void clearAllItem(){
        mItemContainer.removeAllViews();
        mItemCount = 0;
    }

    public void addItemList(List<ItemBean> list){
        for (ItemBean item : list){
            addItem(item);
        }
    }

    public void addItem(ItemBean item){
        TextView itemTv = new TextView(mContext);

        // The item id becomes the view id, and the click listener reports that view id, so two
        // items with the same id cannot be told apart.
        itemTv.setId(item.itemId);
        itemTv.setText(item.itemTitle);
        itemTv.setPadding(mItemPadding,mItemPadding,mItemPadding,mItemPadding);
        itemTv.setTextColor(ContextCompat.getColor(mContext, R.color.im_light_black));
        itemTv.setBackgroundResource(R.drawable.lib_im_item_selector);

        mItemContainer.addView(itemTv);
        mItemCount++;

        setItemClick(itemTv);
    }

    private void setItemClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set, and the popup is not dismissed here.
                if (listener != null){
                    listener.onFloatMenuItemClick(v.getId());
                }
            }
        });
    }

    public void setOnFloatMenuItemClickListener(OnFloatMenuItemClickListener itemClickListener){
        listener = itemClickListener;
    }
}
