/*
 * Tests the menu window from the outside through Ui. Before each test the settings file is rebuilt
 * from its first-start state, and after each test every window is disposed. Each test builds a
 * MainJFrame, clicks buttons, picks folders and answers dialogs as a user would, then reads the
 * stored settings back. The keys dataName, dataFolder and dataFolderYadis each hold four
 * comma-separated slots, with "null" for an empty one. Two tests run the menu in a child java
 * process so that its exit code can be checked.
 */
package fr.sd.prog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The menu window.
 */
public class MenuTest {

	/**
	 * Each test gets a fresh folder, removed after it, so workspaces built by one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Labels and messages are compared with the texts of the French bundle.
	 */
	private ResourceBundle fr = ResourceBundle.getBundle("fr.sd.prog.strings", java.util.Locale.FRENCH);

	@Before
	public void freshSettings() throws Exception {
		// The switch is stored as off, so switchIsStored can expect an unchecked box.
		Ui.settings("interfaceYadisBox", "false");
	}

	@After
	public void close() {
		// Without this, a menu left open would be found by Ui.find in the next test.
		Ui.closeAll();
	}

	/** A workspace folder with a data folder holding one film of that title. */
	private File workspace(File parent, String title) throws Exception {
		// The workspace is a folder named work, so its parent stays free for the program folder
		// that the menu looks for beside it.
		File work = new File(parent, "work");
		Ui.write(new File(work, "data/Film/data.xml"), "<movie><title>" + title + "</title></movie>");
		return work;
	}

	private String firstFilmTitle() {
		// The films table is told apart by its 18 columns; column 3 holds the title.
		JTable films = Ui.find(JTable.class, t -> t.getColumnCount() == 18);
		return (String) films.getValueAt(0, 3);
	}

	@Test
	public void startOpensTheMenu() throws Exception {
		MainJFrame.main(new String[0]);
		assertEquals(MainJFrame.TITLE, Ui.find(MainJFrame.class).getTitle());
		Ui.button(fr.getString("str_select_folder_workspace"));
		Ui.button(fr.getString("str_exit"));
		// With fresh settings no slot is filled, so the menu shows no delete button.
		assertEquals(4, Ui.all(MyJButtonImage.class, b -> true).size());
		assertTrue(Ui.all(MyJButtonText.class, b -> b.getText().equals(fr.getString("str_delete_location"))).isEmpty());
	}

	@Test
	public void britishFlagRebuildsTheMenuInEnglish() throws Exception {
		new MainJFrame();
		// The second image button is the one that switches to English; the rebuilt menu must show
		// the English label and leave a single MainJFrame.
		Ui.click(Ui.all(MyJButtonImage.class, b -> true).get(1));
		Ui.button("Select a workspace");
		assertEquals("en", Ui.setting("lang_selected"));
		assertEquals(1, Ui.all(MainJFrame.class, f -> true).size());
	}

	@Test
	public void helpHandsTheChmOfTheLanguageToTheSystem() throws Exception {
		Ui.settings("lang_selected", "en");
		// The old log is removed so that Ui.opened reads the file from this click and not one from
		// an earlier test.
		Ui.OPENED.delete();
		new MainJFrame();
		Ui.click(Ui.find(MyJButtonImage.class, b -> "Help".equals(b.getToolTipText())));
		try (InputStream chm = MainJFrame.class.getResourceAsStream("YadisGet-en.chm")) {
			// The file handed to the system's opener must hold the same bytes as the bundled
			// English CHM.
			assertArrayEquals(readAll(chm), Files.readAllBytes(Ui.opened().toPath()));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The loop ends when read returns -1 at end of stream; with a 4096-byte buffer, read never
		// returns 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void switchIsStored() throws Exception {
		new MainJFrame();
		JCheckBox box = Ui.find(JCheckBox.class);
		assertFalse(box.isSelected());
		// invokeAndWait finishes the click before the setting is read.
		Ui.onEdt(box::doClick);
		assertEquals("true", Ui.setting("interfaceYadisBox"));
		Ui.onEdt(box::doClick);
		assertEquals("false", Ui.setting("interfaceYadisBox"));
		// Storing the switch must leave no handle open on the settings file.
		assertEquals(0, Ui.openHandles(Ui.SETTINGS));
	}

	@Test
	public void folderWithoutDataIsRefused() throws Exception {
		new MainJFrame();
		Ui.click(Ui.button(fr.getString("str_select_folder_workspace")));
		// A folder with no data folder is shown str_message3, and no slot is written.
		Ui.chooseFile(tmp.newFolder("empty"));
		assertEquals(fr.getString("str_message3"), Ui.answer(JOptionPane.OK_OPTION, null));
		assertEquals("null,null,null,null", Ui.setting("dataName"));
		assertTrue(Ui.all(MyToExcel.class, b -> true).isEmpty());
	}

	@Test
	public void workspaceIsSavedWithTheProgramFolderOfItsParentAndOpens() throws Exception {
		File yadis = tmp.newFolder("yadis");
		// A yaDIS.exe in the parent lets the program folder be found without asking for it.
		new File(yadis, "yaDIS.exe").createNewFile();
		File work = workspace(yadis, "Alien");
		new MainJFrame();
		Ui.click(Ui.button(fr.getString("str_select_folder_workspace")));
		Ui.chooseFile(work);
		Ui.answer(JOptionPane.YES_OPTION, null);
		// The workspace is named Mine and lands in the first free slot.
		Ui.answer(JOptionPane.OK_OPTION, "Mine");
		assertEquals("Alien", firstFilmTitle());
		assertEquals("Mine,null,null,null", Ui.setting("dataName"));
		assertEquals(work.getPath() + ",null,null,null", Ui.setting("dataFolder"));
		assertEquals(yadis.getPath() + ",null,null,null", Ui.setting("dataFolderYadis"));
	}

	@Test
	public void programFolderIsAskedForWhenTheParentHasNone() throws Exception {
		File yadis = tmp.newFolder("elsewhere");
		new File(yadis, "yaDIS.exe").createNewFile();
		// Slot one is taken, so the new workspace goes to slot two.
		Ui.settings("dataName", "A,null,null,null", "dataFolder", "a,null,null,null", "dataFolderYadis", "null,null,null,null", "interfaceYadisBox", "false");
		new MainJFrame();
		Ui.click(Ui.button(fr.getString("str_select_folder_workspace")));
		// This parent has no yaDIS.exe, so a second chooser asks for the program folder.
		Ui.chooseFile(workspace(tmp.newFolder("parent"), "Alien"));
		Ui.answer(JOptionPane.YES_OPTION, null);
		Ui.answer(JOptionPane.OK_OPTION, "Mine");
		Ui.chooseFile(yadis);
		// This waits for the films table to show before the settings are read.
		firstFilmTitle();
		assertEquals("A,Mine,null,null", Ui.setting("dataName"));
		assertEquals("null," + yadis.getPath() + ",null,null", Ui.setting("dataFolderYadis"));
	}

	@Test
	public void slotButtonOpensItsWorkspace() throws Exception {
		String first = workspace(tmp.newFolder("one"), "First").getPath();
		String third = workspace(tmp.newFolder("three"), "Third").getPath();
		// Slots one and three are filled, and each slot button carries its slot's name.
		Ui.settings("dataName", "One,null,Three,null", "dataFolder", first + ",null," + third + ",null", "interfaceYadisBox", "false");
		new MainJFrame();
		Ui.click(Ui.button("Three"));
		assertEquals("Third", firstFilmTitle());
	}

	@Test
	public void deleteClearsTheChosenSlotAndRebuildsTheMenu() throws Exception {
		Ui.settings("dataName", "One,Two,null,null", "dataFolder", "a,b,null,null", "dataFolderYadis", "c,d,null,null");
		MainJFrame before = new MainJFrame();
		Ui.click(Ui.button(fr.getString("str_delete_location")));
		Ui.answer(JOptionPane.OK_OPTION, "Two");
		// This waits for the rebuilt menu, a MainJFrame other than the first.
		Ui.find(MainJFrame.class, f -> f != before);
		// Deleting "Two" empties index 1 in all three keys and keeps slot one as it was.
		assertEquals("One,null,null,null", Ui.setting("dataName"));
		assertEquals("a,null,null,null", Ui.setting("dataFolder"));
		assertEquals("c,null,null,null", Ui.setting("dataFolderYadis"));
		assertEquals(1, Ui.all(MyJButtonText.class, b -> b.getText().equals("One")).size());
		assertTrue(Ui.all(MyJButtonText.class, b -> b.getText().equals("Two")).isEmpty());
	}

	@Test
	public void exitQuits() throws Exception {
		// The child runs the same java and class path; exit 0 means Exit quit, while 3 means Exit
		// did nothing.
		Process menu = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ExitMenu.class.getName()).inheritIO().start();
		assertTrue(menu.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, menu.exitValue());
	}

	@Test
	public void startKeepsItsSettingsBesideTheProgramInAFolderWithASpace() throws Exception {
		File classes = new File(tmp.newFolder("my programs"), "classes");
		// Every compiled file except the settings file is copied into a folder whose path holds a
		// space.
		for (File file : Ui.SETTINGS.getParentFile().listFiles(f -> !f.getName().equals(MainJFrame.PROP_FILE))) {
			copy(file, new File(classes, file.getName()));
		}
		// Putting classes first loads the program from there, so the settings file must appear
		// beside those classes.
		Process menu = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classes + File.pathSeparator + System.getProperty("java.class.path"), ExitMenu.class.getName()).inheritIO().start();
		assertTrue(menu.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, menu.exitValue());
		assertTrue(new File(classes, MainJFrame.PROP_FILE).isFile());
	}

	private static void copy(File from, File to) throws Exception {
		to.getParentFile().mkdirs();
		// Copying a directory only creates it empty, so its children are then copied one by one.
		Files.copy(from.toPath(), to.toPath());
		if (from.isDirectory()) {
			for (File file : from.listFiles()) {
				copy(file, new File(to, file.getName()));
			}
		}
	}

	/** Starts the program in its own process and presses Exit; it would end with 3 if Exit did nothing. */
	public static class ExitMenu {
		public static void main(String[] args) {
			MainJFrame.main(args);
			// Exit is looked up in the language that the settings select.
			Ui.click(Ui.button(ResourceBundle.getBundle("fr.sd.prog.strings", new java.util.Locale(new Language().getLangSelected())).getString("str_exit")));
			Ui.pause(30000);
			System.exit(3);
		}
	}
}
