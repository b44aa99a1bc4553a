/*
 * Draws one face-group tab for the face indicator and tracks its selection. The constructor
 * inflates the item layout, adds an image view from the shared loader, and chooses the icon
 * source. Remote groups load their icon URL at 24 dp and may show a red tip. Emoji and custom
 * groups use a local resource and always hide the tip. selected() changes the background, and on
 * selection it passes the tip view to ShowTipsPrefs.hideFaceGroup.
 */
package com.fenvolin.lib.im.emoji.view.indicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.ShowTipsPrefs;
import com.fenvolin.lib.im.util.others.DensityUtils2;

public class FaceIconView extends RelativeLayout{

	private ImageView mFaceView;
	private String mFaceGroupName;
	private RelativeLayout mFaceContainer;
	private int mFaceGroupIndex;
	private ImageView redTipView;

	/**
	 * The group name is read first because the red-tip check below looks it up in ShowTipsPrefs.
	 */
	public FaceIconView(Context context, FaceIconIndicator.IconBean itemBean) {
		super(context);
		mFaceGroupName = itemBean.groupName;
		View menuView = LayoutInflater.from(context).inflate(R.layout.lib_im_face_icon_item_view, null);
		mFaceContainer = (RelativeLayout) menuView.findViewById(R.id.lib_im_layout_face_container);

		mFaceView = IMLoadImageUtil.getImageLoader().createImageObject(context);
		mFaceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mFaceContainer.addView(mFaceView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		redTipView = (ImageView) menuView.findViewById(R.id.im_face_icon_item_read_tip);
		// The tip starts visible from the layout and is hidden when ShowTipsPrefs says this group
		// should not show one.
		if(!ShowTipsPrefs.isShowFaceGroup(mFaceGroupName)) {
			redTipView.setVisibility(View.GONE);
		}
		if (!itemBean.isEmoji && !itemBean.isCustomFace) {
			// The 24 dp value is passed to the loader as both width and height of the requested
			// icon, not as padding.
			int padding = DensityUtils2.dip2px(context, 24f);
			ImageOptions imageOptions = new ImageOptions.Builder().setWidth(padding).setHeight(padding)
					.setUrl(itemBean.loadUrl).build();
			IMLoadImageUtil.getImageLoader().loadImage(mFaceView, imageOptions, null);
		}else {
			// Local icons never show the red tip, whatever the preference says.
			redTipView.setVisibility(View.GONE);
			mFaceView.setImageResource(itemBean.emojiResourceId);
		}
		mFaceGroupIndex = itemBean.groupIndex;
		// The inflated item is as wide as its content and as tall as this view, and it is centered
		// in it.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(menuView, param);
	}

	public void selected(boolean isSelect) {
		if(isSelect) {
			setBackgroundColor(getResources().getColor(R.color.im_chat_bottom_edit_layout));
			// The tip view is handed to hideFaceGroup when the tab is selected; deselecting only
			// resets the background.
			ShowTipsPrefs.hideFaceGroup(mFaceGroupName,redTipView);
		}else {
			setBackgroundColor(getResources().getColor(R.color.im_white));
		}
	}

	public int getFaceGroupIndex() {
		return mFaceGroupIndex;
	}
}
