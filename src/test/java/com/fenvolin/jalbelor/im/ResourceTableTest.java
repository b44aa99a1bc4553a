/*
 * Pins resource ids to fixed numbers and checks that each number resolves to the expected string,
 * color and entry name. It then checks that this package's R and the library's R agree on a string
 * id and a styleable index.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void mergedIdsResolveByTheirNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        // An exact match is needed, so a renumbered resource fails here before the lookups below.
        assertEquals(0x18090005, R.string.audio_file_load_fail);
        assertEquals("语音文件加载失败", context.getString(0x18090005));
        // getColor returns ARGB, so the expected value includes the alpha byte.
        assertEquals(0xFFF2F2F2, context.getColor(0x18020014));
        assertEquals("txt_title", context.getResources().getResourceEntryName(0x180604f8));
        // the linker's table for the library package carries the same numbers
        assertEquals(R.string.audio_file_load_fail, com.fenvolin.lib.im.R.string.audio_file_load_fail);
        assertEquals(R.styleable.RatioLayout_lib_im_layout_ratio, com.fenvolin.lib.im.R.styleable.RatioLayout_lib_im_layout_ratio);
    }
}
