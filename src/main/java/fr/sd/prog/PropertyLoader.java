package fr.sd.prog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes property files that sit in the folder holding the MainJFrame code location.
 */
public class PropertyLoader {

	public static Properties load(String propFile) throws IOException , FileNotFoundException{

		Properties properties = new Properties();
		InputStream input = null;
		OutputStream  out = null;
		// The location path uses "/" separators, so on Windows lastIndexOf(File.separator) returns
		// -1 and the path becomes "", which puts the file in the working directory.
		String path = MainJFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		int l2 = path.lastIndexOf(File.separator);
		path = path.substring(0, l2 + 1);

		String pathFile = path + propFile;
		File f = new File(pathFile);

		// Création du fichier avec les valeurs par défaut s'il n'existe pas
		if(!f.exists()) {
			out = new FileOutputStream(pathFile);

			properties.setProperty("lastFolder", ".");
			properties.setProperty("lastfolderDune", ".");
			properties.setProperty("lastFolderExport", "");
			properties.setProperty("dataName", "null,null,null,null");
			properties.setProperty("dataFolder", "null,null,null,null");
			properties.setProperty("dataFolderYadis", "null,null,null,null");
			properties.setProperty("Option_export", "2");
			properties.setProperty("Option_qualite", "1");
			properties.setProperty("lang_selected", "fr");
			properties.setProperty("interfaceYadisBox", "true");

			properties.store(out, "---YadisGet config---");
			out.flush();
			out.close();
		}

		try {
			input = new FileInputStream(pathFile);
			properties.load(input);
		}
		finally {
			// If the FileInputStream constructor throws, input is still null here and close throws
			// a NullPointerException that replaces the original exception.
			input.close();
		}
		return properties;
	}

	/**
	 * Reads the whole file, changes one key and rewrites every key. The file must already exist.
	 */
	public static Properties store(String propFile, String prop, String newset) throws IOException , FileNotFoundException{

		Properties properties = new Properties();
		OutputStream  output = null;
		String path = MainJFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		int l2 = path.lastIndexOf(File.separator);
		path = path.substring(0, l2 + 1);

		String pathFile = path + propFile;
		FileInputStream input = new FileInputStream(pathFile);
		properties.load(input);
		properties.setProperty(prop, newset);
		output = new FileOutputStream(pathFile);
		properties.store(output, "---config---");

		return properties;

	}
}
