/*
 * RecyclerView adapter for the files picked to send, with optional trailing "add" rows.
 * SendFileCreator reads each model's type to choose between SendFileHolder, which shows the file
 * name, a type icon and a delete button, and AddFileHolder, which shows an add button. Each holder
 * reports a click by calling sendMessage with DEL_KEY or ADD_KEY. The handler set up in the
 * constructor turns those keys into onDeleteClick or onAddClick on the listener registered through
 * setItemControlListener.
 */
package com.fenvolin.lib.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.base.FileMsgModel;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class SendFileAdapter extends AbsAdapter<FileMsgModel> {

    private OnItemControlListener itemSelectListener;

    public static final int VIEW_TYPE_ITEM = 0;//带有删除的消息
    public static final int VIEW_TYPE_ADD = 1;//底部添加消息

    public static final String DEL_KEY = "del_key";
    public static final String ADD_KEY = "add_key";

    public SendFileAdapter(Context context, ViewHolderCreator<FileMsgModel> creator, List<FileMsgModel> list) {
        super(context, creator, list);
        // The handler is created once per adapter and reads itemSelectListener on every event. A
        // listener set after construction is therefore still used, and events that arrive while no
        // listener is set are dropped. Keys other than DEL_KEY and ADD_KEY do nothing.
        mMessageHandler = (key, position, model, data) -> {
            if (itemSelectListener != null) {
                if (key.equals(DEL_KEY)) {
                    itemSelectListener.onDeleteClick(position);
                } else if (key.equals(ADD_KEY)) {
                    itemSelectListener.onAddClick(position);
                }
            }
        };
    }

    public void setItemControlListener(OnItemControlListener listener) {
        this.itemSelectListener = listener;
    }

    public static class SendFileCreator implements ViewHolderCreator<FileMsgModel> {

        @Override
        public int getItemViewType(int position, FileMsgModel fileMsgModel) {
            // The model's type field is used directly as the view type. For example, type 1
            // (VIEW_TYPE_ADD) selects AddFileHolder, and any other value falls through to
            // SendFileHolder.
            return fileMsgModel.type;
        }

        @Override
        public Class<? extends ItemViewHolder<FileMsgModel>> getItemViewHolder(int viewType) {
            if (viewType == VIEW_TYPE_ADD) {
                return AddFileHolder.class;
            } else {
                return SendFileHolder.class;
            }
        }
    }

    public static class SendFileHolder extends ItemViewHolder<FileMsgModel> {

        TextView mFileNameTv;
        ImageView mFileDeleteImg;
        ImageView mFileTypeImg;
        TextView mFileType;

        public SendFileHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_chat_fragment_file_item);
        }

        @Override
        protected void onViewCreated(View itemView) {
            mFileNameTv = itemView.findViewById(R.id.file_name_tv);
            mFileDeleteImg = itemView.findViewById(R.id.file_delete_img);
            mFileTypeImg = itemView.findViewById(R.id.file_type_img);
            mFileType = itemView.findViewById(R.id.file_type);
        }

        @Override
        protected void onBindViewHolder(int position, FileMsgModel item) {
            // A null item returns before any view is touched, so a recycled holder keeps whatever
            // the previous binding showed.
            if (item == null) {
                return;
            }
            // A null fileName likewise leaves the earlier name text in place.
            if (item.fileName != null) {
                mFileNameTv.setText(item.fileName);
            }
            // Each test asks whether fileType equals the extension, with or without its leading dot.
            // The first matching branch wins, so order matters.
            if (isType(item.fileType, ".doc") || isType(item.fileType, ".docx")) {
                //doc
                mFileType.setText("word");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_doc);
            } else if (isType(item.fileType, ".xls") || isType(item.fileType, ".xlsx")) {
                //xls或.xlsx
                mFileType.setText("excel");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_xls);
            } else if (isType(item.fileType, ".pdf")) {
                //.pdf
                mFileType.setText("pdf");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_pdf);

            } else if (isType(item.fileType, ".zip")) {
                //".zip
                mFileType.setText("zip");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_zip);

            } else if (isType(item.fileType, ".png") || isType(item.fileType, ".jpg")
                    || isType(item.fileType, ".gif")) {
                //".png或.jpg或.gif
                mFileType.setText("png");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_png);
            } else if (isType(item.fileType, ".mp4") || isType(item.fileType, ".avi")
                    || isType(item.fileType, ".mov")) {
                //.mp4或.avi或.mov
                mFileType.setText("mov");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_mov);

            } else {
                mFileType.setText("未知格式");
                mFileTypeImg.setBackgroundResource(R.drawable.lib_im_ic_msg_file_icon_unknown_v2);
            }
            // The click listener is attached again on every bind and sends no extra data, only the
            // key.
            mFileDeleteImg.setOnClickListener(v -> {
                sendMessage(DEL_KEY, null);
            });
        }

        /**
         * Matching is exact and case-sensitive. With ext ".doc", "doc" and ".doc" match, but "DOC"
         * does not. A null fileType matches nothing, so the item falls to the unknown-format
         * branch.
         */
        private static boolean isType(String fileType, String ext) {
            return ext.equals(fileType) || ext.substring(1).equals(fileType);
        }
    }

    public static class AddFileHolder extends ItemViewHolder<FileMsgModel> {

        RelativeLayout addFileRl;

        public AddFileHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_chat_fragment_add_file_item);
        }

        @Override
        protected void onViewCreated(View itemView) {
            addFileRl = itemView.findViewById(R.id.add_file_rl);
        }

        @Override
        protected void onBindViewHolder(int position, FileMsgModel item) {
            // The add row ignores the item and only forwards ADD_KEY when tapped.
            addFileRl.setOnClickListener(v -> {
                sendMessage(ADD_KEY, null);
            });
        }
    }

    /**
     * The index arguments are whatever position the handler receives with the key.
     */
    public interface OnItemControlListener {
        void onDeleteClick(int index);

        void onAddClick(int index);
    }
}
