/*
 * Checks how DuneFolder reads dune_folder.txt: trimmed "key = value" lines, skipped "#" lines, an
 * item count taken from the highest item index, and the defaults used when the file or a value is
 * absent or unusable. Each test writes the file with Ui.write into a fresh temporary folder and
 * builds a DuneFolder on that folder's path.
 */
package fr.sd.prog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reading of dune_folder.txt that the folder view rests on.
 */
public class DuneFolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsKeysItemsAndSkipsComments() throws Exception {
		// The "#" line holds a real key, so background_path must come from the next line. The
		// padded num_cols line checks trimming, and "a=b.mkv" checks that only the first "="
		// splits the line. Item indexes 1 and 0 make itemCount 2.
		Ui.write(new File(tmp.getRoot(), "dune_folder.txt"), "# background_path = no.png\n"
				+ "background_path=bg.png\n  num_cols = 4 \nnum_rows = 3\ncontent_box_x = 100\ncontent_box_width = 1720\n"
				+ "paint_icon_selection_box = yes\nall_children.paint_icon_selection_box = no\n"
				+ "icon_path = icon.png\nicon_scale_factor = 0.5\nmedia_url = ../A\nmedia_action = browse\n"
				+ "system_files = a, b\nitem.1.caption = Play\nitem.1.media_url = a=b.mkv\nitem.0.icon_sel_scale_factor = 0.8\n");
		DuneFolder folder = new DuneFolder(tmp.getRoot().getPath());
		assertEquals("bg.png", folder.getBackgroundPath());
		assertEquals(4, folder.getNumCols());
		assertEquals(3, folder.getNumRows());
		// content_box_y and content_box_height are absent, so they keep 0 and 1080.
		assertArrayEquals(new int[] { 100, 0, 1720, 1080 }, folder.getContentBox());
		assertEquals("yes", folder.getPaintIconSelectionBox());
		assertEquals("no", folder.getAllChildrenPaintIconSelectionBox());
		assertEquals("icon.png", folder.getIconPath());
		assertEquals(0.5f, folder.getIconScaleFactor(), 0);
		assertEquals("../A", folder.getMediaUrl());
		assertEquals("browse", folder.getMediaAction());
		assertArrayEquals(new String[] { "a", "b" }, folder.getSystemFiles());
		assertArrayEquals(new String[] { "", "Play" }, folder.getItemCaption());
		assertArrayEquals(new String[] { "", "a=b.mkv" }, folder.getItemMediaUrl());
		// item.1 has no such key; parsing "" fails, so its scale falls back to 1.
		assertArrayEquals(new float[] { 0.8f, 1 }, folder.getItemIconSelScaleFactor(), 0);
		// No item sets icon_path, yet the array has two slots because its length follows
		// itemCount.
		assertArrayEquals(new String[] { "", "" }, folder.getItemIconPath());
	}

	@Test
	public void folderWithoutTheFileOrWithZeroCellsGetsTheDefaults() throws Exception {
		// No file exists yet, so the constructor returns before reading and every getter gives its
		// default.
		DuneFolder none = new DuneFolder(tmp.getRoot().getPath());
		assertEquals("", none.getBackgroundPath());
		assertEquals("", none.getIconSelPath());
		assertEquals(1f, none.getIconSelScaleFactor(), 0);
		assertArrayEquals(new int[] { 0, 0, 1920, 1080 }, none.getContentBox());
		assertEquals(0, none.getSystemFiles().length);
		assertEquals(0, none.getItemMediaUrl().length);
		// 0 fails the n > 0 test and "x" does not parse, so both fall back to the same 5 and 2 as
		// a folder without the file.
		Ui.write(new File(tmp.getRoot(), "dune_folder.txt"), "num_cols = 0\nnum_rows = x\n");
		DuneFolder zero = new DuneFolder(tmp.getRoot().getPath());
		assertEquals(none.getNumCols(), zero.getNumCols());
		assertEquals(none.getNumRows(), zero.getNumRows());
		assertEquals(true, zero.getNumCols() > 0 && zero.getNumRows() > 0);
	}
}
