/*
 * Builds a sample workspace on disk for tests. poster writes a JPEG with a blue left half, and
 * film and serie each write a data.xml and a poster into their own folder under data. workspace
 * assembles the whole set under a root and returns that root.
 */
package fr.sd.prog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A workspace as the catalogue program leaves it: three films, two series, a folder that is
 * neither, one whose data.xml is broken, and groups.xml.
 */
final class TestData {

	private TestData() {
	}

	static File poster(File folder, String name, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLUE);
		// Only the left half is filled, so the right half keeps the zero pixels of a new RGB
		// image, which are black.
		g.fillRect(0, 0, width / 2, height);
		File file = new File(folder, name);
		folder.mkdirs();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	static File workspace(File root) throws Exception {
		File data = new File(root, "data");
		// Alien carries the most fields: year, runtime, genre, an id and a date.
		film(data, "Alien", "<title>Alien</title><year>1979</year><runtime>117</runtime><genre>Horror</genre>"
				+ "<id_themoviedb>348</id_themoviedb><date>2024-05-01</date>");
		// Brazil's runtime is not a plain number of minutes, and Casablanca has no year.
		film(data, "Brazil", "<title>Brazil</title><year>1985</year><runtime>1h57</runtime>");
		film(data, "Casablanca", "<title>Casablanca</title><runtime>98</runtime>");
		serie(data, "Dark", "<title>Dark</title><id_thetvdb>334824</id_thetvdb>");
		// Dark also gets a wide banner and a small fanart beside its poster.
		poster(new File(data, "Dark"), "banner.jpg", 758, 140);
		poster(new File(data, "Dark"), "fanart.jpg", 192, 108);
		serie(data, "Fargo", "<title>Fargo</title><year>2014</year>");
		// notes has no data.xml, and broken holds an unclosed movie element.
		Ui.write(new File(data, "notes/readme.txt"), "not a title");
		Ui.write(new File(data, "broken/data.xml"), "<movie><title>");
		Ui.write(new File(root, "groups.xml"), "<groups/>");
		return root;
	}

	private static void film(File data, String folder, String fields) throws Exception {
		// Films get an XML declaration and a movie root; series get neither the declaration nor
		// that root.
		Ui.write(new File(data, folder + "/data.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<movie>" + fields + "</movie>\n");
		poster(new File(data, folder), "poster.jpg", 600, 900);
	}

	private static void serie(File data, String folder, String fields) throws Exception {
		Ui.write(new File(data, folder + "/data.xml"), "<serie>" + fields + "</serie>\n");
		poster(new File(data, folder), "poster.jpg", 680, 1000);
	}
}
