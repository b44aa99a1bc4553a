/*
 * Robolectric tests for three image screens. The picker test writes two small files under the
 * cache dir, stores their paths in the static PHOTOS list and registers FakeMediaProvider under
 * the authority media, so the picker's grid lists them; it then selects one photo and checks the
 * path in the result. The preview test hands two paths to SelectScanImageActivity through
 * IMDataTransfer, unchecks the current one and checks which path comes back. The viewer test
 * passes two items and a start position and checks the page shown.
 */
package com.fenvolin.lib.im.ui.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.ChatUiTestBase;
import com.fenvolin.lib.im.ui.IMDataTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图：相册列表选中后返回路径；预览：取消勾选后返回剩下的；看图：按位置打开多图浏览
 */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest extends ChatUiTestBase {

	private static final long ME = 96600L;
	/**
	 * Static so the provider, which Robolectric creates itself, can read the paths the test adds;
	 * it is cleared at the start of the picker test.
	 */
	private static final List<String> PHOTOS = new ArrayList<>();

	@Override
	protected long uid() {
		return ME;
	}

	/** 系统相册：列出测试放进去的图片文件 */
	public static class FakeMediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			long time = 1000;
			for (String path : PHOTOS) {
				cursor.addRow(new Object[]{path, new File(path).getName(), time--, time});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private String photo(String name) throws Exception {
		// Each call writes a 3-byte file under cache/DCIM, replacing any file with that name, and
		// returns its absolute path, which is what the provider lists and the picker returns.
		File dir = new File(app.getCacheDir(), "DCIM");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[]{1, 2, 3});
		}
		return file.getAbsolutePath();
	}

	@Test
	public void pickerReturnsTheChosenPhotos() throws Exception {
		PHOTOS.clear();
		PHOTOS.add(photo("a.jpg"));
		PHOTOS.add(photo("b.jpg"));
		Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");

		Intent intent = new Intent(app, IMChooseImageActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("max_count", 9);
		IMChooseImageActivity activity = Robolectric.buildActivity(IMChooseImageActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.images);
		// Three cells for two photos, so one cell is not a photo; the next line picks position 1
		// when item 0 has type 1, and position 0 otherwise.
		assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000));

		ImageSelectorAdapter adapter = (ImageSelectorAdapter) grid.getAdapter();
		int position = adapter.getItem(0).type == 1 ? 1 : 0;
		String chosen = adapter.getItem(position).path;
		// getView is called directly to get a bound cell, and a click on its status container
		// selects the photo; the complete button then counts 1 against max_count 9.
		adapter.getView(position, null, grid).findViewById(R.id.im_choose_status_container).performClick();
		TextView complete = activity.findViewById(R.id.complete);
		assertEquals("完成(1/9)", complete.getText().toString());

		complete.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Exactly one path comes back: the one selected.
		ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("choose_images");
		assertEquals(1, result.size());
		assertEquals(chosen, result.get(0));
	}

	@Test
	public void previewReturnsWhatIsStillChecked() {
		// IMDataTransfer is static, so it is cleared before the two paths the preview reads at
		// start are put in.
		IMDataTransfer.clear();
		IMDataTransfer.putData(new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"});
		Intent intent = new Intent(app, SelectScanImageActivity.class);
		intent.setAction(SelectScanImageActivity.ACTION_SELECTED_PREVIEW);
		intent.putExtra("max_count", 9);
		SelectScanImageActivity activity = Robolectric.buildActivity(SelectScanImageActivity.class, intent).setup().get();
		idle();

		// The title shows position over count, the first of two images; the finish button counts
		// both as checked against the maximum of 9.
		assertEquals("1/2", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("完成(2/9)", ((TextView) activity.findViewById(R.id.im_preview_finish)).getText().toString());
		// 当前是第一张，取消勾选后返回
		activity.findViewById(R.id.im_preview_checked).performClick();
		// onBack(null) returns the paths still checked; after unchecking the first image only
		// b.jpg is left.
		activity.onBack(null);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertArrayEquals(new String[]{"/sdcard/DCIM/b.jpg"}, shadowOf(activity).getResultIntent().getStringArrayExtra("images"));
	}

	@Test
	public void viewerOpensAtTheGivenImage() throws Exception {
		ArrayList<ScanImageItem> items = new ArrayList<>();
		items.add(new ScanImageItem("https://img.example/a_s.jpg", "https://img.example/a.jpg?w=300&h=400", true));
		items.add(new ScanImageItem("https://img.example/b_s.jpg", "https://img.example/b.jpg?w=400&h=300", true));
		Intent intent = new Intent(app, MsgScanImageActivity.class);
		// With two items, a position extra of 2 is expected to land on page index 1, the last
		// page.
		intent.putExtra(MsgScanImageActivity.MSG_SCAN_ITEM_POS, 2);
		intent.putParcelableArrayListExtra(MsgScanImageActivity.MSG_SCAN_URLS, items);
		// visible() attaches the window so the pager lays out its pages.
		MsgScanImageActivity activity = Robolectric.buildActivity(MsgScanImageActivity.class, intent).setup().visible().get();

		ViewPager pager = activity.findViewById(R.id.scan_pager);
		assertTrue(await(() -> pager.getAdapter().getCount() == 2, 10000));
		assertEquals(1, pager.getCurrentItem());
	}
}
