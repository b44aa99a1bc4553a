/*
 * Robolectric tests for the FaceEmojiHelper singleton: turning bracketed codes into ImageSpans,
 * counting the characters one backspace removes, and building the picker pages. The helper reads
 * the application context from IMHelper, which setUp sets before each test.
 */
package com.fenvolin.lib.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.emoji.bean.FaceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * [xx] 文字与表情图片之间的转换，以及退格时整段删除表情
 */
@RunWith(RobolectricTestRunner.class)
public class FaceEmojiHelperTest {

	private Context context;
	private final FaceEmojiHelper helper = FaceEmojiHelper.getInstance();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		IMHelper.getInstance().initContext(RuntimeEnvironment.getApplication());
	}

	/**
	 * Collects every ImageSpan across the whole text.
	 */
	private static ImageSpan[] spans(SpannableString text) {
		return text.getSpans(0, text.length(), ImageSpan.class);
	}

	@Test
	public void knownCodesBecomeImagesUnknownStayText() {
		SpannableString text = helper.getEmojiContent(context, "好的[微笑]收到[不存在][赞]");
		ImageSpan[] spans = spans(text);
		assertEquals(2, spans.length);
		// In 好的[微笑]…, the code starts after the two leading characters at 2 and is four characters
		// long ([, two characters, ]), so it ends at 6.
		assertEquals(2, text.getSpanStart(spans[0]));
		assertEquals(6, text.getSpanEnd(spans[0]));
		assertTrue(helper.isEmojiContent(context, "[赞]"));
		assertFalse(helper.isEmojiContent(context, "[不存在]"));
		assertFalse(helper.isEmojiContent(context, "没有表情"));
		// 旧写法仍然认得
		assertTrue(helper.isEmojiContent(context, "[OK]"));
	}

	@Test
	public void backspaceRemovesAWholeCode() {
		// In hi[微笑], cursor 6 sits right after the code, so all four characters go. Cursor 3 is
		// inside the code, so only one character goes.
		assertEquals(4, helper.deleteFace(6, "hi[微笑]"));
		assertEquals(1, helper.deleteFace(3, "hi[微笑]"));
		// 不认识的 [xx] 不整段删，只删一个字
		assertEquals(1, helper.deleteFace(7, "hi[不存在]"));
		// 光标在开头或越过文字长度：什么都不删
		assertEquals(0, helper.deleteFace(0, "[微笑]"));
		// Cursor 5 is past the length 4 of [微笑], so nothing is removed. Cursor 0 also removes
		// nothing.
		assertEquals(0, helper.deleteFace(5, "[微笑]"));
		// 光标正好在文字末尾
		assertEquals(4, helper.deleteFace(4, "[微笑]"));
		// Empty text also gives 0.
		assertEquals(0, helper.deleteFace(1, ""));
	}

	@Test
	public void pickerPagesEndWithDeleteKey() {
		List<List<FaceItem>> pages = helper.getPageData();
		// Five pages of 21 items, each ending with the delete key, which leaves 20 emoji per page.
		assertEquals(5, pages.size());
		for (List<FaceItem> page : pages) {
			assertTrue(page.get(page.size() - 1).isDelEmojiTag);
			assertEquals(21, page.size());
		}
		FaceItem smile = pages.get(0).get(1);
		SpannableString inserted = helper.addFace(context, smile);
		assertEquals("[微笑]", inserted.toString());
		assertEquals(1, spans(inserted).length);
		// A FaceItem with no fields set gives null instead of a span.
		assertNull(helper.addFace(context, new FaceItem()));
	}
}
