/*
 * Reads and updates a properties file kept in the same folder as the jar or class folder that
 * holds MainJFrame. load creates the file with default settings when it is missing and then reads
 * it. store rewrites the whole file after changing one key, so the file must already exist.
 */
package fr.sd.prog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

public class PropertyLoader {

	public static Properties load(String propFile) throws IOException , FileNotFoundException{

		Properties properties = new Properties();
		InputStream input = null;
		OutputStream  out = null;
		// The location is a URL: its decoded path (a space stays a space) uses "/" on every system.
		String path = URI.create(MainJFrame.class.getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
		int lastSlash = path.lastIndexOf("/");
		// Keeps everything up to and including the last slash, e.g. /opt/app/YadisGet.jar gives
		// /opt/app/, and the file name is appended to that.
		path = path.substring(0, lastSlash + 1);

		String pathFile = path + propFile;
		File f = new File(pathFile);

		// Création du fichier avec les valeurs par défaut s'il n'existe pas
		if(!f.exists()) {
			// The defaults are written to disk and then read back below, so a new file and an
			// existing file both return what the file holds.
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
			// input is still null if the FileInputStream constructor threw.
			if (input != null)
				input.close();
		}
		return properties;
	}

	public static Properties store(String propFile, String prop, String newset) throws IOException , FileNotFoundException{

		Properties properties = new Properties();
		OutputStream  output = null;
		String path = URI.create(MainJFrame.class.getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
		int lastSlash = path.lastIndexOf("/");
		path = path.substring(0, lastSlash + 1);

		String pathFile = path + propFile;
		// Throws FileNotFoundException if load has never created the file; every other key is kept
		// and written back with this one changed.
		FileInputStream input = new FileInputStream(pathFile);
		properties.load(input);
		input.close();
		properties.setProperty(prop, newset);
		output = new FileOutputStream(pathFile);
		properties.store(output, "---config---");
		output.close();

		return properties;

	}
}
