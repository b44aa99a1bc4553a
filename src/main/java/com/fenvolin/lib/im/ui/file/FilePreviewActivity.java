/*
 * Shows a file's name, size and type icon, and uses one action button to either download the file
 * or open the local copy in another app. onCreate reads the intent extras and looks up the URL in
 * the file cache. mLocalFile decides what the button does, and updateAction resets the button and
 * spinner to match it. A download first resolves a URL from the file id when none was given, then
 * loads through the shared file loader. Each completion or failure returns to the UI thread before
 * touching views.
 */
package com.fenvolin.lib.im.ui.file;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvolin.lib.file.loader.LoadingErrorReason;
import com.fenvolin.lib.file.loader.LoadingFile;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.fenvolin.lib.im.IMFileProvider;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 文件消息的预览页：显示文件名和大小，下载到 IM 的文件缓存后用其他应用打开。
 * 由 FileMsgEvent 打开，intent 带 fileId、fileKey、fileUrl、fileName、fileSize、fileType
 */
public class FilePreviewActivity extends IMActivity {

	private String mFileId;
	private String mFileUrl;
	private String mFileName;
	private String mFileType;

	private ProgressBar mProgressBar;
	private TextView mActionTV;
	private File mLocalFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getToolBar().setTitle("文件");
		// The file manager is initialized before its cache and loader are used below.
		IMFileManager.init(this);

		Intent intent = getIntent();
		mFileId = intent.getStringExtra("fileId");
		mFileUrl = intent.getStringExtra("fileUrl");
		mFileName = intent.getStringExtra("fileName");
		mFileType = intent.getStringExtra("fileType");
		// A missing size reads as 0 and shows as "0 B".
		long fileSize = intent.getLongExtra("fileSize", 0);

		((TextView) findViewById(R.id.im_id_file_preview_name)).setText(mFileName);
		((TextView) findViewById(R.id.im_id_file_preview_size)).setText(formatSize(fileSize));
		((ImageView) findViewById(R.id.im_id_file_preview_icon)).setImageResource(getFileIcon(mFileType));
		mProgressBar = findViewById(R.id.im_id_file_preview_progress);
		mActionTV = findViewById(R.id.im_id_file_preview_action);

		if (!TextUtils.isEmpty(mFileUrl) && IMFileManager.getFileCache() != null) {
			File cached = IMFileManager.getFileCache().get(mFileUrl);
			// A cache entry counts only if the file is still on disk; otherwise the button offers
			// a download.
			if (cached != null && cached.exists()) {
				mLocalFile = cached;
			}
		}
		updateAction();
		mActionTV.setOnClickListener(v -> {
			if (mLocalFile != null) {
				openFile();
			} else {
				download();
			}
		});
	}

	@Override
	public void createContentView(ViewGroup contentView) {
		LayoutInflater.from(this).inflate(R.layout.lib_im_file_preview_activity, contentView);
	}

	private void updateAction() {
		mProgressBar.setVisibility(View.GONE);
		mActionTV.setEnabled(true);
		mActionTV.setText(mLocalFile != null ? "用其他应用打开" : "下载文件");
	}

	/**
	 * 没有下载地址时先按文件 id 换取公开地址
	 */
	private void download() {
		// The button stays disabled while downloading, so a second tap cannot start another
		// request.
		mActionTV.setEnabled(false);
		mProgressBar.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(mFileUrl)) {
			load(mFileUrl);
			return;
		}
		IMFileManager.getFilePublicUrlById(mFileId, new NetworkCallbackFactory.AbsCommonCallback<String>() {
			@Override
			public void onSuccess(String url) {
				// The resolved URL is kept, so a retry after a failed load skips the id lookup.
				mFileUrl = url;
				load(url);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				onDownloadFail();
			}
		});
	}

	private void load(String url) {
		IMFileManager.getFileLoader().load(url, new LoadingListener() {
			@Override
			public void onLoadingStarted(String uri) {
			}

			@Override
			public void onLoadingFailed(String uri, LoadingErrorReason reason) {
				onDownloadFail();
			}

			@Override
			public void onLoadingCompleted(String uri, LoadingFile loadingFile) {
				// Results move to the UI thread before any view changes and are dropped if the
				// page is finishing.
				SystemUtils.runInUIThread(() -> {
					if (isFinishing()) {
						return;
					}
					// A completed load with no file counts as a failure: the button goes back to
					// download and a toast is shown.
					mLocalFile = loadingFile.hasFile() ? loadingFile.getFile() : null;
					updateAction();
					if (mLocalFile == null) {
						ToastUtils.show(FilePreviewActivity.this, "下载失败，请重试");
					}
				});
			}

			@Override
			public void onLoadingCanceled(String uri) {
				onDownloadFail();
			}
		});
	}

	private void onDownloadFail() {
		SystemUtils.runInUIThread(() -> {
			if (isFinishing()) {
				return;
			}
			updateAction();
			ToastUtils.show(FilePreviewActivity.this, "下载失败，请重试");
		});
	}

	private void openFile() {
		// The file is shared through a content URI with a read grant, so the chosen app can read
		// it from this app's storage.
		Uri uri = IMFileProvider.getUriForFile(this, IMUtils.getFileProviderName(this), mLocalFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, getMimeType());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			// ActivityNotFoundException is still caught in case no app can handle the intent.
			startActivity(Intent.createChooser(intent, "打开文件"));
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(this, "没有可以打开此文件的应用");
		}
	}

	private String getMimeType() {
		String extension = mFileType == null ? "" : mFileType.replace(".", "").toLowerCase(Locale.ROOT);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return mime == null ? "*/*" : mime;
	}

	/**
	 * 与文件消息行相同的图标
	 */
	public static int getFileIcon(String fileType) {
		if (TextUtils.isEmpty(fileType)) {
			return R.drawable.lib_im_ic_msg_file_icon_big_unknown;
		} else if (fileType.endsWith("doc") || fileType.endsWith("docx")) {
			return R.drawable.lib_im_ic_msg_file_icon_big_doc;
		} else if (fileType.endsWith("xls") || fileType.endsWith("xlsx")) {
			return R.drawable.lib_im_ic_msg_file_icon_big_xls;
		} else if (fileType.endsWith("pdf")) {
			return R.drawable.lib_im_ic_msg_file_icon_big_pdf;
		} else if (fileType.endsWith("zip")) {
			return R.drawable.lib_im_ic_msg_file_icon_big_zip;
		}
		return R.drawable.lib_im_ic_msg_file_icon_big_unknown;
	}

	static String formatSize(long size) {
		// Decimal units: 999 gives "999 B", 1536 gives "1.5 KB" and 2500000 gives "2.5 MB".
		if (size < 1000) {
			return size + " B";
		} else if (size < 1000 * 1000) {
			return String.format(Locale.ROOT, "%.1f KB", size / 1000f);
		}
		return String.format(Locale.ROOT, "%.1f MB", size / 1000f / 1000f);
	}
}
