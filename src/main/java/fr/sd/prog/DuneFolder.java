package fr.sd.prog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Description of a folder of the media-player interface, read from its dune_folder.txt: one
 * "key = value" a line, lines starting with "#" are comments. A missing text gives "", a missing
 * scale factor 1, and a folder without the file gives those defaults.
 */
public class DuneFolder {

	private static final String FILE_NAME = "dune_folder.txt";
	private static final int DEFAULT_NUM_COLS = 5;
	private static final int DEFAULT_NUM_ROWS = 2;
	private Map<String, String> values = new HashMap<String, String>();
	private int itemCount;

	public DuneFolder(String folderPath) {
		File file = new File(folderPath + File.separator + FILE_NAME);
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int equal = line.indexOf('=');
				if (!line.startsWith("#") && equal > 0) {
					String key = line.substring(0, equal).trim();
					values.put(key, line.substring(equal + 1).trim());
					// item.N.field: the items are numbered from 0
					if (key.matches("item\\.\\d+\\..+")) {
						itemCount = Math.max(itemCount, Integer.parseInt(key.substring(5, key.indexOf('.', 5))) + 1);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String text(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	private float scale(String key) {
		try {
			return Float.parseFloat(text(key));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * The number under key, or byDefault when it is absent or not above 0.
	 */
	private int number(String key, int byDefault) {
		try {
			int n = Integer.parseInt(text(key));
			return n > 0 ? n : byDefault;
		} catch (NumberFormatException e) {
			return byDefault;
		}
	}

	private String[] itemTexts(String field) {
		String[] texts = new String[itemCount];
		for (int i = 0; i < itemCount; i++) {
			texts[i] = text("item." + i + "." + field);
		}
		return texts;
	}

	private float[] itemScales(String field) {
		float[] scales = new float[itemCount];
		for (int i = 0; i < itemCount; i++) {
			scales[i] = scale("item." + i + "." + field);
		}
		return scales;
	}

	public String getBackgroundPath() {
		return text("background_path");
	}

	public int getNumCols() {
		return number("num_cols", DEFAULT_NUM_COLS);
	}

	public int getNumRows() {
		return number("num_rows", DEFAULT_NUM_ROWS);
	}

	/**
	 * x, y, width and height of the grid on a 1920x1080 screen; the whole screen by default.
	 */
	public int[] getContentBox() {
		return new int[] { number("content_box_x", 0), number("content_box_y", 0),
				number("content_box_width", 1920), number("content_box_height", 1080) };
	}

	public String getPaintIconSelectionBox() {
		return text("paint_icon_selection_box");
	}

	public String getAllChildrenPaintIconSelectionBox() {
		return text("all_children.paint_icon_selection_box");
	}

	public String getIconPath() {
		return text("icon_path");
	}

	public String getIconSelPath() {
		return text("icon_sel_path");
	}

	public float getIconScaleFactor() {
		return scale("icon_scale_factor");
	}

	public float getIconSelScaleFactor() {
		return scale("icon_sel_scale_factor");
	}

	public String getMediaUrl() {
		return text("media_url");
	}

	public String getMediaAction() {
		return text("media_action");
	}

	/**
	 * Names of the subfolders that the grid does not show.
	 */
	public String[] getSystemFiles() {
		String systemFiles = text("system_files");
		return systemFiles.isEmpty() ? new String[0] : systemFiles.split("\\s*,\\s*");
	}

	public String[] getItemCaption() {
		return itemTexts("caption");
	}

	public String[] getItemMediaUrl() {
		return itemTexts("media_url");
	}

	public String[] getItemIconPath() {
		return itemTexts("icon_path");
	}

	public String[] getItemIconSelPath() {
		return itemTexts("icon_sel_path");
	}

	public float[] getItemIconScaleFactor() {
		return itemScales("icon_scale_factor");
	}

	public float[] getItemIconSelScaleFactor() {
		return itemScales("icon_sel_scale_factor");
	}
}
