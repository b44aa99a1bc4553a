/*
 * Writes a 4x3 PNG into the app's cache directory and asks IMLoadImageUtil for the ImageLoader.
 * That loader creates an ImageView and loads the file by its absolute path. The test then polls
 * until a BitmapDrawable appears and checks its size and one pixel, so the file is known to have
 * been decoded and not just referenced.
 */
package com.fenvolin.lib.im.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenvolin.lib.im.session.ImClientHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 聊天界面加载图片的唯一入口：IMLoadImageUtil 交出宿主配置的加载器，把本地 PNG 解码后显示在 ImageView 上。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMLoadImageUtilTest {

	@Test
	public void localImageIsDecodedIntoTheView() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BufferedImage png = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 3; y++) {
				// Every one of the 12 pixels gets 0xFF0000, so any sample point, such as (1,1)
				// below, must read back as Color.RED if decoding kept the colours.
				png.setRGB(x, y, 0xFF0000);
			}
		}
		File file = new File(app.getCacheDir(), "red.png");
		ImageIO.write(png, "png", file);

		ImageLoader loader = IMLoadImageUtil.getImageLoader();
		ImageView view = loader.createImageView(app);
		loader.loadImage(view, new ImageOptions.Builder().url(file.getAbsolutePath()).build(), null);

		// Loading finishes later than loadImage returns, so the view is polled for up to 5000 ms
		// instead of checked at once.
		assertTrue("image shown", ImClientHarness.await(() -> view.getDrawable() instanceof BitmapDrawable, 5000));
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Checking both width 4 and height 3 catches a scaled bitmap and one with swapped sides,
		// which would be 3x4.
		assertEquals(4, shown.getWidth());
		assertEquals(3, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(1, 1));
	}
}
