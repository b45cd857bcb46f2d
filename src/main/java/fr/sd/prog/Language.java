package fr.sd.prog;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Language chosen with the flags of the menu, kept under lang_selected in the properties file.
 */
public class Language {

	private String lang_selected = "fr";

	public Language() {
		try {
			lang_selected = PropertyLoader.load(MainJFrame.PROP_FILE).getProperty("lang_selected", "fr");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getLangSelected() {
		return lang_selected;
	}

	/**
	 * Strings of the interface, from fr/sd/prog/strings_fr.properties or strings_en.properties.
	 */
	public ResourceBundle getBundleStrings() {
		return ResourceBundle.getBundle("fr.sd.prog.strings", new Locale(lang_selected));
	}
}
