/*
 * Opens InterfaceTable on a workspace built by TestData in a temporary folder, then checks its
 * tables and drives the export. Ui clicks the MyToExcel button, picks the output file and answers
 * the closing message. The test then reads the .xls back with Apache POI and inspects the phone
 * folder written beside it. Expected strings come from the bundle that Language selects, so the
 * checks hold in either language.
 */
package fr.sd.prog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The table view, its .xls export and its export for the phone.
 */
public class InterfaceTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File workspace;
	private File out;
	private ResourceBundle fr;

	@Before
	public void workspace() throws Exception {
		// Settings are reset before the bundle is read, since Language takes its language from the
		// properties file.
		Ui.settings();
		fr = new Language().getBundleStrings();
		workspace = TestData.workspace(tmp.newFolder("work"));
		out = tmp.newFolder("out");
	}

	@After
	public void close() {
		// Every test opens frames; closing them keeps a window of one test out of the lookups of
		// the next.
		Ui.closeAll();
	}

	/** Opens the view, exports to that file name in out and answers the closing message. */
	private String export(String name) {
		new InterfaceTable(workspace.getPath(), null, 0);
		Ui.click(Ui.find(MyToExcel.class));
		Ui.chooseFile(new File(out, name));
		return Ui.answer(JOptionPane.OK_OPTION, null);
	}

	@Test
	public void tablesShowTheFilmsAndSeriesOfTheWorkspace() throws Exception {
		new InterfaceTable(workspace.getPath(), null, 0);
		JTabbedPane tabs = Ui.find(JTabbedPane.class);
		assertEquals(fr.getString("str_movies"), tabs.getTitleAt(0));
		assertEquals(fr.getString("str_series"), tabs.getTitleAt(1));
		// The tables are told apart by their column counts, 18 for FILM_COLUMNS and 11 for
		// SERIE_COLUMNS.
		JTable films = Ui.find(JTable.class, t -> t.getColumnCount() == 18);
		JTable series = Ui.find(JTable.class, t -> t.getColumnCount() == 11);
		// The folders are sorted by name, so the film rows run Alien, Brazil, Casablanca and the
		// series rows Dark, Fargo.
		assertEquals(3, films.getRowCount());
		assertEquals(2, series.getRowCount());
		// These are columns 0, 3, 4, 6, 15 and 17, that is folder, title, year, runtime,
		// id_themoviedb and date. Only the date is turned into a Date object; the other cells stay
		// trimmed text.
		assertArrayEquals(new Object[] { "Alien", "Alien", "1979", "117", "348", new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01") },
				new Object[] { films.getValueAt(0, 0), films.getValueAt(0, 3), films.getValueAt(0, 4), films.getValueAt(0, 6),
						films.getValueAt(0, 15), films.getValueAt(0, 17) });
		// Brazil has no id_themoviedb, so the cell is "". Its date cell is still a Date, either
		// parsed or taken from when its data.xml last changed.
		assertEquals("", films.getValueAt(1, 15));
		assertTrue(films.getValueAt(1, 17) instanceof Date);
		assertEquals("Dark", series.getValueAt(0, 0));
		assertEquals("334824", series.getValueAt(0, 9));
		assertFalse(films.isCellEditable(0, 17));
	}

	@Test
	public void exportWritesTheWorkbookThenThePhoneFolder() throws Exception {
		// A one-element array lets the anonymous listener set a flag that the test reads
		// afterwards.
		boolean[] splashShown = new boolean[1];
		InterfaceTable.splash.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				splashShown[0] = true;
			}
		});
		// The all-ok message means both the workbook and the phone folder were written; the splash
		// must have shown and then hidden again.
		assertTrue(export("list").startsWith(fr.getString("str_export_all_ok")));
		assertTrue(splashShown[0]);
		assertFalse(InterfaceTable.splash.isVisible());

		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(new File(out, "list.xls")))) {
			assertEquals(fr.getString("str_movies"), wb.getSheetName(0));
			assertEquals(fr.getString("str_series"), wb.getSheetName(1));
			HSSFRow header = wb.getSheetAt(0).getRow(0);
			assertEquals("title", header.getCell(3).getStringCellValue());
			HSSFRow alien = wb.getSheetAt(0).getRow(1);
			assertEquals("http://www.themoviedb.org/movie/348?language=fr", alien.getCell(3).getHyperlink().getAddress());
			// Alien's runtime of 117 minutes is stored as 117/1440 of a day with an h:mm format,
			// so it reads 1:57.
			assertEquals(117.0 / 1440, alien.getCell(6).getNumericCellValue(), 1e-9);
			assertEquals("h:mm", alien.getCell(6).getCellStyle().getDataFormatString());
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01"), alien.getCell(17).getDateCellValue());
			HSSFRow brazil = wb.getSheetAt(0).getRow(2);
			// Brazil has no id, so its title carries no link, and its runtime is kept as the
			// string "1h57".
			assertNull(brazil.getCell(3).getHyperlink());
			assertEquals(Cell.CELL_TYPE_STRING, brazil.getCell(6).getCellType());
			assertEquals("1h57", brazil.getCell(6).getStringCellValue());
			assertEquals("http://thetvdb.com/?tab=series&id=334824&lid=17", wb.getSheetAt(1).getRow(1).getCell(3).getHyperlink().getAddress());
			// Excel keeps an autofilter range under the name _FilterDatabase, so this name shows
			// that a filter was set on the sheet.
			assertTrue(wb.getNameIndex("_FilterDatabase") >= 0);
		}

		File phone = new File(out, "list");
		// Only the three films appear in list.txt, after one first line, so there are 4 lines in
		// all.
		String[] lines = new String(Files.readAllBytes(new File(phone, "list.txt").toPath()), "UTF-8").split("\n");
		assertEquals(4, lines.length);
		// The fields follow FILM_COLUMNS, separated by ";". The date 2024-05-01 is written as its
		// Excel day number, 45413.0.
		assertEquals("Alien;;;Alien;1979;;117;;Horror;;;;;;;348;;45413.0;", lines[1]);
		assertTrue(lines[3].startsWith("Casablanca;;;Casablanca;;;98;"));
		// Film posters sit at the folder root under the film's name, scaled so Alien reaches width
		// 334 and Casablanca height 500.
		assertEquals(334, ImageIO.read(new File(phone, "Alien.jpg")).getWidth());
		assertEquals(500, ImageIO.read(new File(phone, "Casablanca.jpg")).getHeight());
		assertEquals("<groups/>", new String(Files.readAllBytes(new File(phone, "groups.xml").toPath()), "UTF-8"));
		assertEquals(334, ImageIO.read(new File(phone, "Dark/poster.jpg")).getWidth());
		assertEquals(758, ImageIO.read(new File(phone, "Dark/banner.jpg")).getWidth());
		assertTrue(new File(phone, "Fargo/data.xml").exists());
		assertFalse(new File(phone, "Dark/fanart.jpg").exists());
		Properties lastModif = new Properties();
		lastModif.load(new FileInputStream(new File(phone, "lastModif.properties")));
		// lastModif.properties records the time each source image last changed, keyed by film name
		// or by series and file name.
		assertEquals(String.valueOf(new File(workspace, "data/Alien/poster.jpg").lastModified()), lastModif.getProperty("Alien"));
		assertNotNull(lastModif.getProperty("Dark_banner.jpg"));
	}

	@Test
	public void exportAgainUpdatesWhatChangedAndRemovesWhatIsGone() throws Exception {
		export("list");
		File phone = new File(out, "list");
		File brazil = new File(phone, "Brazil.jpg");
		long brazilTime = brazil.lastModified();
		// Brazil.jpg gets new content but its old time back, so an export that copies only changed
		// images must leave this content in place.
		Ui.write(brazil, "kept as it is");
		brazil.setLastModified(brazilTime);
		File alienPoster = TestData.poster(new File(workspace, "data/Alien"), "poster.jpg", 300, 900);
		// Five seconds later than before, so the poster's time differs from the one recorded in
		// lastModif.properties.
		alienPoster.setLastModified(alienPoster.lastModified() + 5000);
		// Files come before their folders because File.delete fails on a folder that is not empty.
		for (String gone : new String[] { "Casablanca/poster.jpg", "Casablanca/data.xml", "Casablanca", "Fargo/poster.jpg", "Fargo/data.xml", "Fargo", "Dark/banner.jpg" }) {
			assertTrue(new File(workspace, "data/" + gone).delete());
		}
		Ui.closeAll();

		// A name that already ends in .xls must not get a second extension.
		export("list.xls");
		assertFalse(new File(out, "list.xls.xls").exists());
		assertEquals("kept as it is", new String(Files.readAllBytes(brazil.toPath()), "UTF-8"));
		assertEquals(alienPoster.lastModified(), new File(phone, "Alien.jpg").lastModified());
		assertFalse(new File(phone, "Casablanca.jpg").exists());
		assertFalse(new File(phone, "Fargo").exists());
		assertFalse(new File(phone, "Dark/banner.jpg").exists());
		assertTrue(new File(phone, "Dark/poster.jpg").exists());
	}

	@Test
	public void exportWorksWhenTheSettingsCannotBeRead() throws Exception {
		// A directory now stands where the settings file was, so the settings cannot be read; the
		// export still ends with the xls-only message.
		assertTrue(Ui.SETTINGS.delete() && Ui.SETTINGS.mkdir());
		assertTrue(export("list").startsWith(fr.getString("str_export_xls_ok")));
		assertTrue(new File(out, "list.xls").exists());
		assertTrue(Ui.SETTINGS.delete());
	}

	@Test
	public void exportFailureIsReportedAndHidesTheSplash() throws Exception {
		// An empty poster cannot be read as an image, so writing the phone folder fails. The
		// message reports it and the splash is hidden again.
		Ui.write(new File(workspace, "data/Alien/poster.jpg"), "");
		assertTrue(export("list").startsWith("Error folder app"));
		assertFalse(InterfaceTable.splash.isVisible());
	}

	@Test
	public void optionsChooseWhatIsExportedAndTheThumbnailSize() throws Exception {
		// Option_export 0 writes only the workbook and no phone folder.
		Ui.settings("Option_export", "0");
		assertTrue(export("only").startsWith(fr.getString("str_export_xls_ok")));
		assertTrue(new File(out, "only.xls").exists());
		assertFalse(new File(out, "only").exists());
		Ui.closeAll();

		// Option_export 1 exports the films without the series, and Option_qualite 2 gives 210x312
		// thumbnails.
		Ui.settings("Option_export", "1", "Option_qualite", "2");
		export("films");
		BufferedImage alien = ImageIO.read(new File(out, "films/Alien.jpg"));
		assertEquals(210, alien.getWidth());
		assertEquals(312, alien.getHeight());
		assertFalse(new File(out, "films/Dark").exists());
	}
}
