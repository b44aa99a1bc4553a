/*
 * Shows a confirmation dialog in which the user picks one delete reason from a list before
 * confirming. setDelReasonList fills the inner ReasonSelectAdapter and disables the positive
 * button whenever reasons are offered. Tapping a row in the adapter turns the button back on, and
 * getDelReason reads back the text of the chosen row. Both buttons pass the click to the caller's
 * listener and then dismiss the dialog. The adapter is a non-static inner class so that its row
 * clicks can reach the dialog's positive button.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDeleteMsgDialog extends Dialog {

  private Context mContext;

  private TextView mTvTitle;
  private TextView mTvContent;
  private TextView mTvNegative;
  private TextView mTvPositive;
  private RecyclerView mRecyclerView;

  private ReasonSelectAdapter mAdapter;

  public CustomDeleteMsgDialog(Context context) {
    super(context, R.style.lib_im_default_dialog);
    mContext = context;
    // The layout has to be set before init, or the findViewById lookups there will not find the
    // views.
    setContentView(R.layout.lib_im_custom_dialog_delete_msg);
    init();
  }

  private void init() {
    mTvTitle = (TextView) findViewById(R.id.im_text_custom_dialog_title);
    mTvContent = (TextView) findViewById(R.id.im_text_custom_dialog_content);
    mTvNegative = (TextView) findViewById(R.id.im_text_custom_dialog_negative);
    mTvPositive = (TextView) findViewById(R.id.im_text_custom_dialog_positive);
    mRecyclerView = (RecyclerView) findViewById(R.id.im_custom_dialog_recycler_view);

    mAdapter = new ReasonSelectAdapter(mContext);

    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mAdapter);
    mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
  }


  public void setTitle(String title) {
    mTvTitle.setVisibility(View.VISIBLE);
    mTvTitle.setText(title);
  }

  public void setMessage(String message) {
    mTvContent.setText(message);
  }

  /**
   * dataList must be non-null, since isEmpty is called on it directly. An empty list leaves
   * nothing to choose, so the positive button stays enabled at full opacity. Otherwise the button
   * is dimmed to 0.4 and disabled until a row is tapped.
   */
  public void setDelReasonList(List<String> dataList) {
    if(dataList.isEmpty()){
      mTvPositive.setEnabled(true);
      mTvPositive.setAlpha(1.0f);
    }else{
      mTvPositive.setEnabled(false);
      mTvPositive.setAlpha(0.4f);
    }
    if(mAdapter != null) {
      mAdapter.setDataSource(dataList);
      mAdapter.notifyDataSetChanged();
    }
  }

  public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
    mTvNegative.setText(text);
    mTvNegative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The which argument is the resource id R.id.im_tv_custom_dialog_negative rather than a
          // DialogInterface.BUTTON constant, so listeners must compare against that id.
          listener.onClick(CustomDeleteMsgDialog.this, R.id.im_tv_custom_dialog_negative);
        }
        dismiss();
      }
    });
  }

  public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
    mTvPositive.setText(text);
    mTvPositive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onClick(CustomDeleteMsgDialog.this, R.id.im_tv_custom_dialog_positive);
        }
        dismiss();
      }
    });
  }

  public void hideNegativeButton() {
    mTvNegative.setText("");
    mTvNegative.setVisibility(View.GONE);
  }

  public String getDelReason() {
    // Returns an empty string while no row has been tapped.
    return mAdapter.getDelReason();
  }

  public class ReasonSelectAdapter extends RecyclerView.Adapter<ReasonHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<String> mList = new ArrayList<>();
    /**
     * Index of the selected row, or -1 while nothing is selected, so at most one row is checked at
     * a time.
     */
    private int mCurrPosition = -1;

    public ReasonSelectAdapter(Context context) {
      mContext = context;
      mInflater = LayoutInflater.from(mContext);
    }

    public void setDataSource(List<String> dataList) {
      mList.clear();
      // A null or empty list just leaves the adapter empty.
      if (dataList != null && !dataList.isEmpty()) {
        mList.addAll(dataList);
      }
    }

    /**
     * 创建每一项的ViewHolder
     */
    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ReasonHolder(mInflater.inflate(R.layout.lib_im_item_delete_msg_reason, parent, false));
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(final ReasonHolder holder, final int position) {
    }

    // 局部刷新
    @Override
    public void onBindViewHolder(final ReasonHolder holder, final int position, List payloads) {
      //payloads为空时完整绑定，否则只更新选中状态
      if (payloads.isEmpty()) {
        final String reason = mList.get(position);
        holder.reasonView.setText(reason);
        // The checkbox follows mCurrPosition, so a recycled row shows as unchecked unless it holds
        // the selected reason.
        holder.checkBox.setChecked(mCurrPosition == position);
      } else {
        holder.checkBox.setChecked(mCurrPosition == position);
      }
      // The listener is set again on every bind, including payload-only binds, and it captures the
      // position given to this bind.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Any tap enables the confirm button, even a second tap on the row that is already
          // selected.
          mTvPositive.setEnabled(true);
          mTvPositive.setAlpha(1.0f);
          if (mCurrPosition != position) {
            holder.checkBox.setChecked(true);
            //局部刷新前一个位置
            if (mCurrPosition != -1) {
              // Payload 0 makes the old row rebind through the non-empty payload branch, which
              // only unchecks its checkbox. Example: the selection is at 2 and row 5 is tapped.
              // Row 5 is checked here, row 2 is refreshed as unchecked, and then mCurrPosition
              // becomes 5.
              notifyItemChanged(mCurrPosition, 0);
            }
            //保存新数据的位置
            mCurrPosition = position;
          }

        }
      });

    }

    public String getDelReason() {
      // Falls back to an empty string when nothing is selected or when the stored index lies
      // beyond the current list.
      if (mCurrPosition != -1 && mCurrPosition < mList.size()) {
        return mList.get(mCurrPosition);
      } else {
        return "";
      }

    }

    @Override
    public int getItemCount() {
      return mList.size();
    }
  }

  public class ReasonHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView reasonView;

    public ReasonHolder(View itemView) {
      super(itemView);
      checkBox = (CheckBox) itemView.findViewById(R.id.im_checkbox_status);
      reasonView = (TextView) itemView.findViewById(R.id.im_text_delete_reason);
    }
  }

}
