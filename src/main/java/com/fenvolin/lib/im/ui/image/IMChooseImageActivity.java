/*
 * Shows the device's images in a grid grouped by folder and returns the chosen file paths to the
 * caller. The user can pick one image or several (optionally capped), take a new photo, or open a
 * preview. onCreate reads the mode and limit extras, wires up the views and adapters, and starts a
 * CursorLoader over MediaStore images. When the load finishes, each file becomes an ImageInfo and
 * is grouped into a per-folder album; addCamera then prepends an all-images album and a camera
 * tile, and notifyUI shows the first album. The selection lives in the grid adapter's
 * selected-images list, which the grid clicks, preview results and completion all read or rewrite;
 * camera and preview results come back through onActivityResult.
 */
package com.fenvolin.lib.im.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.fenvolin.lib.im.IMFileProvider;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.IMDataTransfer;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the grid, album menu and selection flow; it also serves as the click listener
 * for the bar buttons and for the adapter's per-item select control.
 */
public class IMChooseImageActivity extends IMActivity implements View.OnClickListener, ImageSelectorAdapter.ImageSelectorClickListener {
    /**
     * Mode values are read from the "mode" extra; any value other than CHOOSE_MODE_MULTI is
     * treated as single choice by onItemSelected.
     */
    public static final int CHOOSE_MODE_MULTI = 1;
    public static final int CHOOSE_MODE_SINGLE = 0;
    private static final int LOADER_ALL = 1;
    private static final int REQUEST_CODE_PREVIEW = 2;
    public static final int REQUEST_CODE_CAMERA = 1; //访问系统拍照的Request code值.
    /**
     * One shared instance is inserted at index 0 of every album's image list, so the camera tile
     * is the same object in each album.
     */
    private static final ImageSelectorAdapter.ImageInfo CAMERA_IMAGE_INFO;
    public static final String IMAGE_CHOOSE_COMPLETE_KEY = "choose_images";
    private View mActionBar;
    private GridView mGridView;
    private View mAblumMenuLayout;
    private ListView listView;
    private AblumAdapter mAblumAdapter;
    private TextView mAblumNameView;
    private TextView mPreviewView;
    private TextView mCompleteView;
    private ImageSelectorAdapter mImagedapter;
    private View mLoadingView;
    private List<AblumAdapter.AblumInfo> mAblums = new ArrayList<>();
    private AblumAdapter.AblumInfo mCurrentAblum;
    /**
     * Limit from the "max_count" extra; 0 or less means no cap, because every check tests
     * mChooseMaxCount > 0 first.
     */
    private int mChooseMaxCount = 0;
    private int mChooseMode = 0;
    /**
     * Set after the first non-empty cursor has been grouped, so later loads never rebuild or
     * duplicate the album list.
     */
    private boolean hasFolderGened = false;
    private File mCameraTempFile;                      //调用系统拍照产生的临时图片文件
    /**
     * Path of the pending capture target; it is restored from the saved state so a camera result
     * can still be matched after the activity is recreated.
     */
    private String mCameraTempPath;

    public IMChooseImageActivity() {
    }

    static {
        // TYPE_CAMERA marks the camera tile. The grid click opens the camera for it, and the preview
        // list skips it.
        CAMERA_IMAGE_INFO = new ImageSelectorAdapter.ImageInfo();
        CAMERA_IMAGE_INFO.type = ImageSelectorAdapter.ImageInfo.TYPE_CAMERA;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is attached, so this runs before
        // super.onCreate.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Logger2.d("choose,on create");
        if (null != savedInstanceState) {
            Logger2.d("choose,on create,but saveInstanceState is not null");
            // Restores the capture path saved in onSaveInstanceState, so the camera branch of
            // onActivityResult can still finish with the photo.
            this.mCameraTempPath = savedInstanceState.getString("cameraFilePath");
        }

        // Default 0 means unlimited selection, and the default mode 0 is single choice.
        this.mChooseMaxCount = this.getIntent().getIntExtra("max_count", 0);
        this.mChooseMode = this.getIntent().getIntExtra("mode", 0);
        this.mCompleteView = (TextView)this.findViewById(R.id.complete);
        this.mCompleteView.setOnClickListener(this);
        this.mLoadingView = this.findViewById(R.id.ly_loading_container);
        this.mActionBar =  this.findViewById(R.id.action_bar);
        View ablumLayout = this.findViewById(R.id.ablum_layout);
        ablumLayout.setOnClickListener(this);
        this.mAblumNameView = (TextView)ablumLayout.findViewById(R.id.ablumn_name);
        this.mPreviewView = (TextView)this.mActionBar.findViewById(R.id.preview);
        this.mPreviewView.setOnClickListener(this);
        this.mGridView = (GridView)this.findViewById(R.id.images);
        // The loading overlay stays visible until notifyUI hides it, and the album toggle is
        // ignored while it shows.
        this.loadImages();
        this.mAblumMenuLayout = this.findViewById(R.id.menu_layout);
        this.mAblumMenuLayout.setOnClickListener(this);
        this.listView = (ListView)this.mAblumMenuLayout.findViewById(R.id.menu);
        this.mAblumAdapter = new AblumAdapter(this, this.mAblums);
        this.listView.setAdapter(this.mAblumAdapter);
        List<ImageSelectorAdapter.ImageInfo> data = new ArrayList<>();
        // The grid starts empty; onLoadFinished fills it and setAblum swaps its contents when the
        // album changes.
        this.mImagedapter = new ImageSelectorAdapter(this, data, this.mChooseMode);
        this.mImagedapter.setImageSelectorClickListener(this);
        this.mGridView.setAdapter(this.mImagedapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AblumAdapter.AblumInfo ablum = (AblumAdapter.AblumInfo)IMChooseImageActivity.this.mAblumAdapter.getItem(position);
                IMChooseImageActivity.this.setAblum(ablum);
                IMChooseImageActivity.this.hideAblumMenu();
            }
        });
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImageSelectorAdapter.ImageInfo imageInfo = IMChooseImageActivity.this.mImagedapter.getItem(position);
                // A tap on the camera tile starts a capture; a tap on any other cell previews
                // every image in the current album, starting at that cell.
                if (imageInfo.type == ImageSelectorAdapter.ImageInfo.TYPE_CAMERA) {
                    IMChooseImageActivity.this.camera();
                } else {
                    IMChooseImageActivity.this.allPhotoPreview(position);
                }

            }
        });
    }

    @Override
    public void createContentView(ViewGroup rootContainer) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_select_image_inner, rootContainer);
        LayoutInflater.from(this).inflate(R.layout.lib_im_select_image_title, getToolBar());
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ablum_layout) {
            // Taps on the album toggle are ignored while loading, since the album list is not
            // built yet.
            if (this.mLoadingView.getVisibility() == View.VISIBLE) {
                return;
            }

            if (this.mAblumMenuLayout.getVisibility() == View.VISIBLE) {
                this.hideAblumMenu();
            } else {
                this.showAblumMenu();
            }
        } else if (id == R.id.menu_layout) {
            this.hideAblumMenu();
        } else if (id == R.id.complete) {
            this.complete();
        } else if (id == R.id.preview) {
            this.preview();
        }

    }

    public void onBackPressed() {
        // Back first closes an open album menu and leaves the activity only when the menu is
        // hidden.
        if (this.mAblumMenuLayout.getVisibility() == View.VISIBLE) {
            this.hideAblumMenu();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Rebuilds the counter label and enables the preview and complete buttons only when something
     * is selected. For example, 2 selected with a cap of 9 gives "(2/9)"; with no cap it gives
     * "(2)"; with 0 selected the suffix is empty and both buttons are disabled and dimmed.
     */
    private void resetSelectedCount() {
        int count = this.mImagedapter.getSelectedImages().size();
        String countText = "";
        if (count > 0) {
            countText = "(" + count;
            if (this.mChooseMaxCount > 0) {
                countText = countText + "/" + this.mChooseMaxCount;
            }

            countText = countText + ")";
            this.mPreviewView.setEnabled(true);
            this.mPreviewView.setTextColor(this.getResources().getColor(R.color.im_preview_light));
            this.mCompleteView.setEnabled(true);
            this.mCompleteView.setTextColor(this.getResources().getColor(R.color.im_standar_color));
        } else {
            this.mPreviewView.setEnabled(false);
            this.mPreviewView.setTextColor(this.getResources().getColor(R.color.im_preview_light_transparent));
            this.mCompleteView.setEnabled(false);
            this.mCompleteView.setTextColor(this.getResources().getColor(R.color.im_standar_color_transparent));
        }
        this.mPreviewView.setText("预览");
        this.mCompleteView.setText("完成" + countText);
    }

    /**
     * Fades in the overlay and runs a separate open animation on the list; the overlay becomes
     * visible in the same call, so the animations play on a shown view.
     */
    private void showAblumMenu() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.lib_im_choose_image_menu_open_alpah);
        this.mAblumMenuLayout.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.lib_im_choose_image_menu_open);
        this.listView.startAnimation(anim);
        this.mAblumMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the close animations and then sets the overlay to GONE, which is also the state onClick
     * and onBackPressed test to toggle the menu.
     */
    private void hideAblumMenu() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.lib_im_choose_image_menu_close_alpah);
        this.mAblumMenuLayout.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.lib_im_choose_image_menu_close);
        this.listView.startAnimation(anim);
        this.mAblumMenuLayout.setVisibility(View.GONE);
    }

    private void complete() {
        // An empty selection shows a toast instead of returning; in single mode this cannot
        // happen, because onItemSelected adds the path before calling complete.
        if (this.mImagedapter.getSelectedImages().isEmpty()) {
            Toast.makeText(this, "请选择一张图片", Toast.LENGTH_SHORT).show();
        } else {
            // Copies the selection into an array in the order the paths were added.
            String[] images = new String[this.mImagedapter.getSelectedImages().size()];

            for(int i = 0; i < this.mImagedapter.getSelectedImages().size(); ++i) {
                images[i] = this.mImagedapter.getSelectedImages().get(i);
            }

            this.onCompleted(images, false);
        }

    }

    /**
     * Closes without setting a result, so the caller gets the default canceled result.
     */
    public void onBack(View convertView) {
        this.finish();
    }

    /**
     * The isPicFromCamera flag is accepted but not used in building the result, so camera and
     * gallery picks return the same shape.
     */
    protected void onCompleted(String[] images, boolean isPicFromCamera) {
        Intent data = new Intent();
        ArrayList<String> list = new ArrayList<>();
        int length = images.length;

        for(int i = 0; i < length; ++i) {
            String image = images[i];
            list.add(image);
        }

        data.putStringArrayListExtra(IMAGE_CHOOSE_COMPLETE_KEY, list);
        // The paths go back under IMAGE_CHOOSE_COMPLETE_KEY as a string list.
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the path is saved; if no capture was started, nothing is stored and mCameraTempPath
        // stays null after recreation.
        if (this.mCameraTempFile != null) {
            outState.putString("cameraFilePath", this.mCameraTempFile.getPath());
        }
        super.onSaveInstanceState(outState);
    }

    private void camera() {
        // Capture needs external storage for the target file, so it stops with a toast when
        // storage is unavailable.
        if (!StorageUtils.isExternalStorageAvailable()) {
            Toast.makeText(this, "存储卡不可用", Toast.LENGTH_SHORT).show();
        } else {
            this.selectPicFromCameraSuccess();
        }
    }

    /**
     * 创建拍照用的临时图片文件，检查存储空间后申请相机权限并打开系统相机。
     */
    private void selectPicFromCameraSuccess() {
        // The file name is the current time in milliseconds, which gives each capture its own
        // target in the camera directory.
        this.mCameraTempFile = FileUtils.createFile(StorageUtils.getCameraDir(this), System.currentTimeMillis() + ".jpg");

        if (this.mCameraTempFile == null) {
            Toast.makeText(this, "拍照服务不可用", Toast.LENGTH_SHORT).show();
        } else {
            // The low-space check runs after the file is created, so a created file is left in
            // place when this branch returns.
            if (StorageUtils.isStorageSpaceLow()) {
                Toast.makeText(this, "存储空间太小，无法使用照相机功能", Toast.LENGTH_SHORT).show();
                return;
            }

            // The camera opens only in the permission-granted callback; if permission is denied,
            // nothing further happens here.
            mWdPermission.request(new VDCommonPDefaultListener(){

                @Override
                public void onPermissionGranted() {
                    IMChooseImageActivity.this.requestCamera(IMChooseImageActivity.this, IMChooseImageActivity.this.mCameraTempFile);
                }
            }, new String[]{Manifest.permission.CAMERA});
        }

    }

    private void requestCamera(Activity activity, File photoFile) {
        // The path is recorded before the camera starts, because onActivityResult uses it to build
        // the result.
        this.mCameraTempPath = photoFile.getPath();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri targetPicUri = this.getUri(activity, new File(this.mCameraTempPath));
        // EXTRA_OUTPUT makes the camera write the full-size photo to this file instead of
        // returning a thumbnail in the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, targetPicUri);
        activity.startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * Returns a file Uri up to API 23 and a FileProvider content Uri after that, since newer
     * Android versions reject file Uris passed to another app in an Intent.
     */
    private Uri getUri(Context context, File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT <= 23) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = IMFileProvider.getUriForFile(context, IMUtils.getFileProviderName(context), file);
        }

        return imageUri;
    }


    /**
     * Previews only the current selection; with nothing selected the tap does nothing, matching
     * the disabled button state.
     */
    private void preview() {
        if (!this.mImagedapter.getSelectedImages().isEmpty()) {
            String[] images = new String[this.mImagedapter.getSelectedImages().size()];

            for(int i = 0; i < this.mImagedapter.getSelectedImages().size(); ++i) {
                images[i] = this.mImagedapter.getSelectedImages().get(i);
            }

            // The path array goes through the shared IMDataTransfer buffer instead of the Intent;
            // clearing it first drops data left by an earlier preview.
            IMDataTransfer.clear();
            IMDataTransfer.putData(images);
            Intent intent = new Intent(this, SelectScanImageActivity.class);
            intent.putExtra("max_count", this.mChooseMaxCount);
            // The action string tells SelectScanImageActivity which kind of preview was opened,
            // selected-only here or all-photos in allPhotoPreview.
            intent.setAction("selected_photo_preview");
            this.startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch returns before super.onActivityResult; a canceled capture, or one with
        // no recorded path, leaves the picker open.
        if (requestCode == REQUEST_CODE_CAMERA) {
            boolean isOk = resultCode == Activity.RESULT_OK;
            boolean hasTempPath = !TextUtils.isEmpty(this.mCameraTempPath);
            if (isOk && hasTempPath) {
                Logger2.d("choose,on ActivityResult, enter camera");
                onCompleted(new String[]{this.mCameraTempPath}, true);
            }
            return;
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            if (resultCode != Activity.RESULT_OK) {
                // A RESULT_OK_PREVIEW_FINISH result from the preview finishes the picker directly
                // with the images it returns.
                if (resultCode == SelectScanImageActivity.RESULT_OK_PREVIEW_FINISH) {
                    String[] images = data.getStringArrayExtra("images");
                    if (null != images) {
                        this.onCompleted(images, false);
                    }
                }
            } else {
                // RESULT_OK from the preview carries the user's edited selection, which replaces
                // the current one completely instead of merging with it.
                String[] images = data.getStringArrayExtra("images");
                this.mImagedapter.getSelectedImages().clear();
                if (images != null) {
                    int length = images.length;

                    for (int i = 0; i < length; ++i) {
                        String image = images[i];
                        this.mImagedapter.addSelectedImages(image);
                    }
                }
                // Invalidating the grid redraws every cell so the selected marks match the
                // replaced list.
                this.mImagedapter.notifyDataSetInvalidated();
                this.resetSelectedCount();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadImages() {
        this.mLoadingView.setVisibility(View.VISIBLE);
        // initLoader reuses an existing loader with this id, so a recreated activity can receive
        // the cached cursor instead of querying again.
        this.getSupportLoaderManager().initLoader(LOADER_ALL, null, this.mLoaderCallback);

    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Columns are file path, display name, modification time and row id; the loader sorts by
        // the third column, newest first.
        private final String[] IMAGE_PROJECTION = new String[]{"_data", "_display_name", "date_modified", "_id"};

        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return id == LOADER_ALL ? new CursorLoader(IMChooseImageActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.IMAGE_PROJECTION, null, null, this.IMAGE_PROJECTION[2] + " DESC") : null;
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                Logger2.d("image:choose loadcursor finish");
                // If the grid already holds data, a repeated cursor delivery is ignored and the
                // existing albums and selection are kept.
                if (!mImagedapter.isEmpty()) {
                    return;
                }
                List<ImageSelectorAdapter.ImageInfo> images = new ArrayList<>();
                if (data.getCount() > 0) {
                    data.moveToFirst();

                    do {
                        int pathIdx = data.getColumnIndexOrThrow(this.IMAGE_PROJECTION[0]);
                        int nameIdx = data.getColumnIndexOrThrow(this.IMAGE_PROJECTION[1]);
                        int dateIdx = data.getColumnIndexOrThrow(this.IMAGE_PROJECTION[2]);
                        String path = data.getString(pathIdx);
                        String name = data.getString(nameIdx);
                        long datetime = data.getLong(dateIdx);
                        // Rows with no path, or whose file is missing or empty (length 0), are
                        // skipped, so the grid lists only real files.
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.length() > 0L) {
                                ImageSelectorAdapter.ImageInfo imageInfo = new ImageSelectorAdapter.ImageInfo();
                                imageInfo.path = path;
                                imageInfo.name = name;
                                imageInfo.datetime = datetime;
                                images.add(imageInfo);
                                if (!hasFolderGened) {
                                    File parentFile = file.getParentFile();
                                    // Albums are keyed by the parent folder; the contains and
                                    // indexOf calls below rely on AblumInfo's equals to match an
                                    // existing folder.
                                    AblumAdapter.AblumInfo ablum = new AblumAdapter.AblumInfo(parentFile.getName(), parentFile.getAbsolutePath());
                                    // Because the cursor is sorted newest first, the first image
                                    // seen in a folder becomes its cover, and later matches only
                                    // append to the album already stored.
                                    ablum.firstImage = imageInfo;
                                    if (!mAblums.contains(ablum)) {
                                        List<ImageSelectorAdapter.ImageInfo> singlePics = new ArrayList<>();
                                        singlePics.add(imageInfo);
                                        ablum.images = singlePics;
                                        IMChooseImageActivity.this.mAblums.add(ablum);
                                    } else {
                                        IMChooseImageActivity.this.mAblums.get(IMChooseImageActivity.this.mAblums.indexOf(ablum)).images.add(imageInfo);                                    }
                                }
                            }
                        }
                    } while (data.moveToNext());
                    // addCamera runs only when the cursor had rows, so an empty library gets no
                    // all-images album and no camera tile.
                    addCamera();
                    Logger2.d("image:choose loadcursor imageAdapter setData");
                    // The grid first receives the flat list with no camera tile; notifyUI then
                    // replaces it with album 0, which does include the tile.
                    mImagedapter.setData(images);
                    Logger2.d("image:choose loadcursor ablumAdapter setData");
                    IMChooseImageActivity.this.mAblumAdapter.setData(IMChooseImageActivity.this.mAblums);
                    hasFolderGened = true;
                }
                Logger2.d("image:choose loadcursor begin to notify ui,only set ablum");
                // Called even for an empty cursor, so the loading overlay is still hidden.
                notifyUI();
            }

        }

        public void onLoaderReset(Loader<Cursor> loader) {
            Logger2.d("image:choose loadcursor onreset");
        }
    };

    private void setAblum(AblumAdapter.AblumInfo ablum) {
        // The album's list already holds the shared camera tile at index 0, so the grid shows the
        // capture cell first in every album.
        List<ImageSelectorAdapter.ImageInfo> images = ablum.images;
        if (mImagedapter == null) {
            List<ImageSelectorAdapter.ImageInfo> allImages = new ArrayList<>();
            allImages.addAll(images);
            mImagedapter = new ImageSelectorAdapter(this, allImages, mChooseMode);
            mImagedapter.setImageSelectorClickListener(this);
            mGridView.setAdapter(mImagedapter);
        } else {
            // Clears and refills the existing adapter, so its selected-images list survives
            // switching albums.
            mImagedapter.removeAll();
            if(images != null){
                mImagedapter.addData(images);
            }
        }
        // Scrolling to the top is posted so it runs after the grid has laid out the new data.
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                mGridView.setSelection(0);
            }
        });

        mCurrentAblum = ablum;
        mAblumNameView.setText(ablum.name);
        this.mAblumAdapter.setCurrentAblum(ablum);
    }

    /**
     * Handles the per-item select control, which is separate from the grid cell click that opens
     * the preview.
     */
    public void onItemSelected(View view, int position) {
        ImageSelectorAdapter.ImageInfo data =  this.mImagedapter.getItem(position);
        if (this.mChooseMode == CHOOSE_MODE_MULTI) {
            // In multi mode a tap toggles the path; when the cap is reached, a new path is refused
            // with a toast while tapping an already selected image still removes it.
            if (this.mImagedapter.getSelectedImages().contains(data.path)) {
                view.setSelected(false);
                this.mImagedapter.getSelectedImages().remove(data.path);
                this.resetSelectedCount();
            } else if (this.mChooseMaxCount > 0 && this.mImagedapter.getSelectedImages().size() >= this.mChooseMaxCount) {
                String tips = "最多可选择" + this.mChooseMaxCount + "张图片";
                Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
            } else {
                this.mImagedapter.getSelectedImages().add(data.path);
                view.setSelected(true);
                this.resetSelectedCount();
            }
        } else {
            // In single mode the tap adds this path and finishes at once with it.
            this.mImagedapter.getSelectedImages().add(data.path);
            this.complete();
        }

    }

    /**
     * Builds the preview list from the current album without the camera tile, so the tapped
     * position has to be remapped. For example, with [camera, A, B, C] and startIndex 2, the array
     * is [A, B, C] and clickIndex becomes 1, pointing at B.
     */
    private void allPhotoPreview(int startIndex) {
        List<ImageSelectorAdapter.ImageInfo> imagesList = this.mImagedapter.getAdapterData();
        if (!imagesList.isEmpty()) {
            // The array is sized for one non-image cell, matching the single camera tile that
            // addCamera puts at the head of each album.
            String[] images = new String[imagesList.size() - 1];
            int clickIndex = startIndex;
            int count = 0;

            for (int i = 0; i < imagesList.size(); ++i) {
                ImageSelectorAdapter.ImageInfo image = imagesList.get(i);
                if (i == startIndex) {
                    // At the tapped position, count still equals the array index the tapped image
                    // is about to take, so it is captured before being incremented.
                    clickIndex = count;
                }

                if (image.type != ImageSelectorAdapter.ImageInfo.TYPE_CAMERA) {
                    images[count++] = image.path;
                }
            }

            IMDataTransfer.clear();
            IMDataTransfer.putData(images);
            Intent intent = new Intent(this, SelectScanImageActivity.class);
            intent.putExtra("index", clickIndex);
            intent.putExtra("max_count", this.mChooseMaxCount);
            // The current selection is sent along so the preview can show and edit marks; its
            // result replaces the selection in onActivityResult.
            intent.putStringArrayListExtra("images_selected", (ArrayList<String>)this.mImagedapter.getSelectedImages());
            intent.setAction("all_photo_preview");
            this.startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * Builds the all-images album and puts the camera tile into every album. Each folder's
     * imageCount is set before the tile is inserted, so it counts only real images. For example,
     * folders of 2 and 1 images give an all-images album with count 3, whose list becomes 4 items
     * once the tile is added.
     */
    private void addCamera() {
        AblumAdapter.AblumInfo allImageAblum = new AblumAdapter.AblumInfo("所有图片", "");
        allImageAblum.images = new ArrayList<>();

        for (AblumAdapter.AblumInfo ablum : this.mAblums) {
            List<ImageSelectorAdapter.ImageInfo> images = ablum.images;
            ablum.imageCount = images.size();
            allImageAblum.images.addAll(images);
            images.add(0, CAMERA_IMAGE_INFO);
        }

        // The all-images album goes to index 0, so notifyUI selects it by default.
        this.mAblums.add(0, allImageAblum);
        if (!allImageAblum.images.isEmpty()) {
            // The cover and count are read before the tile is inserted, so the camera entry never
            // becomes the cover and is not counted.
            allImageAblum.firstImage = allImageAblum.images.get(0);
            allImageAblum.imageCount = allImageAblum.images.size();
        }

        allImageAblum.images.add(0, CAMERA_IMAGE_INFO);
    }

    protected void onDestroy() {
        // Destroys the loader so it stops delivering cursors to a dead activity, then drops the
        // albums and the shared transfer buffer.
        this.getSupportLoaderManager().destroyLoader(LOADER_ALL);
        if (null != this.mAblums) {
            this.mAblums.clear();
        }

        this.mAblums = null;
        IMDataTransfer.clear();
        super.onDestroy();
    }

    /**
     * Posts the UI update to the main thread's queue so it runs after the current load callback
     * returns.
     */
    private void notifyUI() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
                mAblumMenuLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                if (params != null) {
                    // The menu height is the album count times the row height, capped at two
                    // thirds of the screen; for example, 3 albums at 60px give 180px, while 30
                    // albums are held to the cap and the list scrolls.
                    params.height = Math.min(mAblums != null ? (mAblums.size() * getResources().getDimensionPixelSize(R.dimen.im_album_height)) : 0, DensityUtils2.getScreenHeight(IMChooseImageActivity.this) * 2 / 3);
                    listView.setLayoutParams(params);
                }
                // Selecting album 0 fills the grid with the all-images list; resetSelectedCount
                // then sets the button states for the current selection.
                if (!mAblums.isEmpty()) {
                    setAblum(mAblums.get(0));
                }
                resetSelectedCount();
            }
        });
    }

    @Override
    protected boolean isRegisterKickReceiver(){
        return true;
    }
}
