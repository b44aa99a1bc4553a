/*
 * Receives the face panel's two actions: insert one face along with its group, or delete one face
 * backwards.
 */
package com.fenvolin.lib.im.emoji.view;

import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;

/**
 * 表情面板的点击：插入/发送一个表情，或删除输入框里光标前的一个表情
 */
public interface FaceItemClickListener {

    void onInsertFace(FaceGroup group, FaceItem item);

    void onDelCurrentFace();
}
