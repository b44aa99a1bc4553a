/*
 * Tests the emoticon manager under Robolectric. init installs the bundled pack and sets initResult
 * in the "wdb_emoji" preferences, which the test polls because it may be set later. Afterwards the
 * theme map must list one "default" theme of four emoticons whose image files exist on disk. A
 * second test builds a zip with an entry named "../evil.txt" and expects EmoticonUtil's unZip to
 * return false and write nothing outside the target directory.
 */
package com.jalnelix.lib.emojimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnelix.lib.emojimanager.bean.EmoticonItemBean;
import com.jalnelix.lib.emojimanager.bean.EmoticonThemeBean;
import com.jalnelix.lib.emojimanager.bean.EmoticonThemeMapBean;
import com.jalnelix.lib.emojimanager.util.EmoticonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WdbEmoticonManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initInstallsThePackAndReadsItsConfig() throws Exception {
        WdbEmoticonManager.Manager.init(context, true);
        SharedPreferences prefs = context.getSharedPreferences("wdb_emoji", Context.MODE_PRIVATE);
        // Polls for up to 100 × 50 ms = 5 s, ending early once initResult reads true.
        for (int i = 0; i < 100 && !prefs.getBoolean("initResult", false); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getBoolean("initResult", false));

        EmoticonThemeMapBean bean = WdbEmoticonManager.Manager.getAllEmoticon(context, true);
        assertNotNull(bean);
        assertEquals(1, bean.getEmoji().size());
        EmoticonThemeBean theme = bean.getEmoji().get(0);
        assertEquals("default", theme.getEmojiTheme());
        // The theme path ends with a separator, so it is joined to a file name by plain
        // concatenation further down.
        assertTrue(theme.getPath().endsWith("wdbEmoticon" + File.separator + "emoji" + File.separator));
        assertEquals(4, theme.getEmojiList().size());
        EmoticonItemBean smile = theme.getEmojiList().get(0);
        assertEquals("[\u2006微笑\u2006]", smile.getValue());
        assertTrue(new File(theme.getPath() + smile.getFileName()).isFile());
        // The map form of the same data must list the same number of themes under the key "emoji".
        assertEquals(bean.getEmoji().size(),
                ((java.util.List<?>) WdbEmoticonManager.Manager.getAllEmoticonMap(context, false).get("emoji")).size());
    }

    @Test
    public void entryLeavingTheTargetIsRefused() throws Exception {
        File zip = new File(context.getCacheDir(), "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("emoji/"));
            out.closeEntry();
            // The name climbs one level out of the target. Resolved under cache/unzip, it would
            // land at cache/evil.txt, which the last assertion checks is absent.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = new File(context.getCacheDir(), "unzip");
        assertFalse(EmoticonUtil.Emoticon.unZip(zip.getPath(), target.getPath(), context));
        assertFalse(new File(context.getCacheDir(), "evil.txt").exists());
    }
}
