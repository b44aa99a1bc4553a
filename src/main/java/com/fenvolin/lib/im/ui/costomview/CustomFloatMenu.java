/*
 * Builds a long-press popup menu of text items and places it next to a touch point. Callers add
 * items, set a click listener and then call the three-argument showAtLocation. That method
 * measures the menu, moves it above or to the left of the point when it would not fit, picks a
 * matching animation and shows it. Each item view carries the caller's item id, and a click
 * reports that id to the listener. After clearAllItem, the menu is not shown again until items are
 * added.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.List;

/**
 * 消息长按弹出的浮动菜单
 */

public class CustomFloatMenu extends PopupWindow {

  private Context mContext;
  private View mContentView;
  private LinearLayout mItemContainer;
  private int mItemCount = 0;
  private int mItemPadding = 0;
  private int showAtVertical;
  private int showAtOrientation;
  /**
   * The four SHOW_ON values serve only as distinct tags stored in showAtVertical and
   * showAtOrientation.
   */
  private static final int SHOW_ON_LEFT = 17;
  private static final int SHOW_ON_RIGHT = 18;
  private static final int SHOW_ON_UP = 19;
  private static final int SHOW_ON_DOWN = 20;
  private OnFloatMenuItemClickListener listener;


  public CustomFloatMenu(Context context) {
    super(context);
    mContext = context;
    initPopWindow();
  }

  private void initPopWindow() {
    mContentView = LayoutInflater.from(mContext).inflate(R.layout.lib_im_layout_msg_long_float_menu, null);
    mItemContainer = (LinearLayout) mContentView.findViewById(R.id.layout_item_container);
  
    setContentView(mContentView);
    // The 16dp padding is converted to pixels once here and then applied to every item added
    // later.
    mItemPadding = DensityUtils2.dip2px(mContext, 16.0f);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setElevation(DensityUtils2.dip2px(mContext, 4.0f));
    }
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    // Because outside touches are allowed, tapping outside the popup dismisses it.
    setOutsideTouchable(true);
    setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.im_background));
  }
  
  
  
  public void showAtLocation(View parent, int x, int y) {
    // An empty menu is never shown.
    if (mItemCount == 0) {
      return;
    }
    int screenHeight = DensityUtils2.getScreenHeight(mContext);
    int width = DensityUtils2.getScreenWidth(mContext);
    // Measuring with UNSPECIFIED gives the menu's natural size, which is needed before deciding
    // which side to open on.
    mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int measuredHeight = mContentView.getMeasuredHeight();
    int measuredWidth = mContentView.getMeasuredWidth();
  
    // The menu opens upward when the space below y is smaller than the menu. Example: with a
    // screen height of 1920, y of 1800 and a menu 300 high, 120 < 300, so y becomes 1500.
    if (screenHeight - y < measuredHeight) {
      y = y - measuredHeight;
      showAtVertical = SHOW_ON_UP;
    } else {
      showAtVertical = SHOW_ON_DOWN;
    }
    // The menu opens leftward when it would overflow the right edge or when x lies past three
    // fifths of the width. With a width of 1080, width / 5 * 3 is 648 in integer math, so an x of
    // 700 opens to the left.
    if (width - x < measuredWidth || x > width / 5 * 3) {
      x = x - measuredWidth;
      showAtOrientation = SHOW_ON_LEFT;
    } else {
      showAtOrientation = SHOW_ON_RIGHT;
    }
    setAutoFitStyle(true);
    // Gravity 0 places the popup using x and y as offsets from the window's top-left corner.
    showAtLocation(parent, 0, x, y);
  
  }
  
  /**
   * Relies on showAtVertical and showAtOrientation having been set by showAtLocation. Passing
   * false leaves the current animation style unchanged.
   */
  public void setAutoFitStyle(boolean auto) {
    if (auto) {
      if ((showAtOrientation == SHOW_ON_RIGHT) && (showAtVertical == SHOW_ON_UP)) {
        setAnimationStyle(R.style.LibIMFloatMenuAnimationLB);
      }
      if ((showAtOrientation == SHOW_ON_RIGHT) && (showAtVertical == SHOW_ON_DOWN)) {
        setAnimationStyle(R.style.LibIMFloatMenuAnimationLT);
      }
      if ((showAtOrientation == SHOW_ON_LEFT) && (showAtVertical == SHOW_ON_UP)) {
        setAnimationStyle(R.style.LibIMFloatMenuAnimationRB);
      }
      if ((showAtOrientation == SHOW_ON_LEFT) && (showAtVertical == SHOW_ON_DOWN)) {
        setAnimationStyle(R.style.LibIMFloatMenuAnimationRT);
      }
    }
  }

  public void clearAllItem(){
    mItemContainer.removeAllViews();
    mItemCount = 0;
  }

  public void addItemList(List<ItemBean> itemList) {
    for (ItemBean itemBean : itemList) {
      addItem(itemBean);
    }
  }

  public void addItem(ItemBean itemBean) {
    TextView textView = new TextView(mContext);
    // The item id becomes the view id, which setItemClick later reports, so items that share an id
    // report the same value.
    textView.setId(itemBean.itemId);
    textView.setText(itemBean.itemTitle);
    textView.setPadding(mItemPadding, mItemPadding, mItemPadding, mItemPadding);
    textView.setTextColor(ContextCompat.getColor(mContext, R.color.im_light_black));
    textView.setBackgroundResource(R.drawable.lib_im_item_selector);
    mItemContainer.addView(textView);
    mItemCount++;
    setItemClick(textView);
  }

  private void setItemClick(final View view) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onFloatMenuItemClick(view.getId());
        }
      }
    });
  }

  public void setOnFloatMenuItemClickListener(OnFloatMenuItemClickListener listener) {
    this.listener = listener;
  }

  public static class ItemBean {

    public ItemBean(int itemId, String itemTitle) {
      this.itemId = itemId;
      this.itemTitle = itemTitle;
    }

    public int itemId;
    public String itemTitle;
  }


  public interface OnFloatMenuItemClickListener {

    void onFloatMenuItemClick(int viewId);
  }

}
