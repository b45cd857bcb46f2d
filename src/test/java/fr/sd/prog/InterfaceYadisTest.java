/*
 * Drives the folder view over a temporary tree of dune_folder.txt files, opened either from
 * MainJFrame or through new InterfaceYadis. The grid is read through the icon paths of its
 * MyJButtonInterface buttons. Key, mouse and wheel events are queued on the event thread, and
 * shown() waits for an expected button before the test goes on. The tests cover browsing with
 * clicks, Escape and the middle button, playing media, paging, leaving full screen and the
 * conversion of description paths.
 */
package fr.sd.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The media-player folder view, on a tree of dune_folder.txt files.
 */
public class InterfaceYadisTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;
	private File film;

	/**
	 * root: background, subfolders A (holding A1), B, C (a browse link to A) and hidden (a system
	 * file), then an item that browses A and one that plays film.mkv.
	 */
	@Before
	public void tree() throws Exception {
		Ui.settings();
		root = tmp.newFolder("interface");
		film = new File(tmp.getRoot(), "film.mkv");
		Ui.write(film, "a film");
		// A plain red background, so a painted pixel can tell whether the background was drawn.
		BufferedImage red = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 32, 18);
		ImageIO.write(red, "png", new File(root, "bg.png"));
		// 5 columns by 1 row gives 5 cells. Item 0 links to A by absolute path, item 1 plays the
		// film, and "hidden" is kept off the grid.
		Ui.write(new File(root, "dune_folder.txt"), "# root\nbackground_path = bg.png\nnum_cols = 5\nnum_rows = 1\n"
				+ "system_files = hidden\nitem.0.caption = Trailers\nitem.0.icon_path = trailers.png\nitem.0.media_url = "
				+ new File(root, "A").getPath() + "\nitem.1.caption = Play\nitem.1.media_url = " + film.getPath() + "\n");
		for (String sub : new String[] { "A", "B", "C", "A/A1" }) {
			Ui.write(new File(root, sub + "/dune_folder.txt"), "icon_path = icon.png\n");
		}
		// This overwrites the file that the loop gave C, adding a browse link to its sibling A.
		Ui.write(new File(root, "C/dune_folder.txt"), "icon_path = icon.png\nmedia_url = ../A\nmedia_action = browse\n");
		new File(root, "hidden").mkdir();
	}

	@After
	public void close() {
		Ui.closeAll();
	}

	/** The icon paths of the buttons shown, once the one with that icon path is shown. */
	private List<String> shown(String iconPath) {
		Ui.find(MyJButtonInterface.class, b -> iconPath.equals(b.getIconPath()));
		return Ui.all(MyJButtonInterface.class, b -> true).stream().map(MyJButtonInterface::getIconPath).collect(Collectors.toList());
	}

	private MyJButtonInterface button(String iconPath) {
		// String.valueOf turns a null icon path into "null", so a button without one cannot make
		// the comparison throw.
		return Ui.find(MyJButtonInterface.class, b -> String.valueOf(b.getIconPath()).equals(iconPath));
	}

	private static void press(Component c, int key) {
		// The event is queued on the event thread rather than sent from the test thread.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	public void browsesTheTreeAndPlaysItsMedia() throws Exception {
		String mediaPlayer = new Language().getBundleStrings().getString("str_but_dune");
		new MainJFrame();
		// The media-player button is found by its tooltip, which comes from the bundle.
		Ui.click(Ui.find(MyJButtonImage.class, b -> mediaPlayer.equals(b.getToolTipText())));
		Ui.chooseFile(root);
		List<String> grid = shown("/A/icon.png");
		assertEquals(5, grid.size());
		// The five cells are A, B and C, the Trailers item and the Play item. The Play item has no
		// icon_path, so its path is "". "hidden" is left out.
		assertTrue(grid.containsAll(java.util.Arrays.asList("/A/icon.png", "/B/icon.png", "/C/icon.png", "trailers.png", "")));

		JLayeredPane lp = (JLayeredPane) Ui.find(JFrame.class, f -> f.getContentPane() instanceof JLayeredPane).getContentPane();
		BufferedImage screen = new BufferedImage(lp.getWidth(), lp.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The layered pane is painted into an image on the event thread; a red pixel at (2, 2)
		// shows the background.
		Ui.onEdt(() -> lp.paint(screen.getGraphics()));
		assertEquals(Color.RED.getRGB(), screen.getRGB(2, 2));

		Ui.click(button("/A/icon.png"));
		assertEquals(1, shown("/A1/icon.png").size());
		// Escape inside A goes back to the root, where C shows again.
		press(button("/A1/icon.png"), KeyEvent.VK_ESCAPE);
		shown("/C/icon.png");

		Ui.click(button("/C/icon.png"));
		MyJButtonInterface inA = button("/A1/icon.png");
		// C browses ../A, so its grid is A1; releasing the middle button goes back to the root,
		// where B shows.
		SwingUtilities.invokeLater(() -> inA.dispatchEvent(new MouseEvent(inA, MouseEvent.MOUSE_RELEASED, 0,
				InputEvent.BUTTON2_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON2)));
		shown("/B/icon.png");

		Ui.click(button("trailers.png"));
		press(button("/A1/icon.png"), KeyEvent.VK_ESCAPE);
		shown("/B/icon.png");
		// The opened marker is cleared first, so the file read afterwards comes from this click;
		// the paths are compared in canonical form.
		Ui.OPENED.delete();
		Ui.click(button(""));
		assertEquals(film.getCanonicalPath(), Ui.opened().getCanonicalPath());

		press(button("/B/icon.png"), KeyEvent.VK_ESCAPE);
		// Escape at the root asks to quit the view, and answering yes brings back MainJFrame.
		assertEquals(new Language().getBundleStrings().getString("str_quit_interface_confirm"), Ui.answer(JOptionPane.YES_OPTION, null));
		Ui.find(MainJFrame.class);
	}

	@Test
	public void escapeIsIgnoredWhileAFolderLoads() throws Exception {
		new InterfaceYadis(root.getPath());
		MyJButtonInterface a = button("/A/icon.png");
		// The click and the Escape run in one event-thread task, so the Escape arrives while A
		// loads. A still opens, and only the later Escape goes back.
		Ui.onEdt(() -> {
			a.doClick();
			a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		});
		press(button("/A1/icon.png"), KeyEvent.VK_ESCAPE);
		shown("/C/icon.png");
	}

	@Test
	public void workspaceOpensItsInterfaceFolderWhenTheSwitchIsOn() throws Exception {
		// The workspace folder W is the temporary root, whose "interface" subfolder is the tree;
		// with the switch on, clicking W opens that tree.
		Ui.settings("dataName", "W,null,null,null", "dataFolder", tmp.getRoot().getPath() + ",null,null,null", "interfaceYadisBox", "true");
		new MainJFrame();
		Ui.click(Ui.button("W"));
		assertEquals(5, shown("/A/icon.png").size());
	}

	@Test
	public void arrowsAndWheelMoveThroughThePagesAndF11LeavesFullScreen() throws Exception {
		// Two cells for each page over A, B and C gives pages of 2 and 1 buttons. Right on the
		// second button reaches the page of 1, and a wheel turn of -1 goes back.
		Ui.write(new File(root, "dune_folder.txt"), "num_cols = 2\nnum_rows = 1\nsystem_files = hidden\n");
		new InterfaceYadis(root.getPath());
		Ui.until(() -> Ui.all(MyJButtonInterface.class, b -> true).size() == 2);
		press(Ui.all(MyJButtonInterface.class, b -> true).get(0), KeyEvent.VK_RIGHT);
		Ui.pause(300);
		press(Ui.all(MyJButtonInterface.class, b -> true).get(1), KeyEvent.VK_RIGHT);
		Ui.until(() -> Ui.all(MyJButtonInterface.class, b -> true).size() == 1);

		JFrame frame = Ui.find(JFrame.class, f -> f.getContentPane() instanceof JLayeredPane);
		Component lp = frame.getContentPane();
		SwingUtilities.invokeLater(() -> lp.dispatchEvent(new MouseWheelEvent(lp, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		Ui.until(() -> Ui.all(MyJButtonInterface.class, b -> true).size() == 2);

		// The view opens undecorated, as full screen, and F11 gives the frame its decorations
		// back.
		assertTrue(frame.isUndecorated());
		press(Ui.all(MyJButtonInterface.class, b -> true).get(0), KeyEvent.VK_F11);
		Ui.until(() -> !frame.isUndecorated());
	}

	@Test
	public void convertsPathsOfTheFolderDescription() throws Exception {
		File a = new File(root, "A");
		new InterfaceYadis(a.getPath());
		shown("/A1/icon.png");
		// Relative paths resolve against the open folder A. "file:" is stripped, and an smb URL
		// becomes a //server path without the user part.
		assertEquals(new File(root, "C/icon.png"), InterfaceYadis.getConvertPath("../C/icon.png", false));
		assertEquals(film, InterfaceYadis.getConvertPath("../../film.mkv", true));
		assertEquals(new File(a, "icon.png"), InterfaceYadis.getConvertPath("icon.png", false));
		assertEquals(root, InterfaceYadis.getConvertPath("../", true));
		assertEquals(film, InterfaceYadis.getConvertPath("file:" + film.getPath(), true));
		assertEquals(new File("//server/films/film.mkv"), InterfaceYadis.getConvertPath("smb://user@server/films/film.mkv", true));
	}
}
