package fr.sd.prog;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the windows of the program as a user would, from the test thread.
 */
final class Ui {

	/** Each file handed to the system's opener is written here by the opener that the tests register. */
	static final File OPENED = new File("target/xdg/opened.log").getAbsoluteFile();

	/** The settings file, beside the compiled classes. */
	static final File SETTINGS = new File(MainJFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath(), MainJFrame.PROP_FILE);

	static {
		try {
			registerOpener();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Ui() {
	}

	/**
	 * Starts again from the settings file written on first start, with these key, value pairs.
	 */
	static void settings(String... keyValues) throws IOException {
		SETTINGS.delete();
		PropertyLoader.load(MainJFrame.PROP_FILE);
		for (int i = 0; i < keyValues.length; i += 2) {
			PropertyLoader.store(MainJFrame.PROP_FILE, keyValues[i], keyValues[i + 1]);
		}
	}

	static String setting(String key) throws IOException {
		return PropertyLoader.load(MainJFrame.PROP_FILE).getProperty(key);
	}

	static void onEdt(Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks later on the event thread, so that a dialog it opens does not block the test. */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** All the components of that type in the showing windows that pass the test. */
	static <T extends Component> List<T> all(Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					collect(window, type, test, found);
				}
			}
		});
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, test, found);
			}
		}
	}

	/** Waits up to 10 s for such a component. */
	static <T extends Component> T find(Class<T> type, Predicate<T> test) {
		for (int i = 0; i < 200; i++) {
			List<T> found = all(type, test);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			pause(50);
		}
		fail("no " + type.getSimpleName() + " shown");
		return null;
	}

	/** Waits up to 10 s for the condition. */
	static void until(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			pause(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static <T extends Component> T find(Class<T> type) {
		return find(type, c -> true);
	}

	static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	static void chooseFile(File file) {
		JFileChooser chooser = find(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Answers the message shown with that value, and with the input when it asks for one. */
	static String answer(Object value, Object input) {
		JOptionPane pane = find(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> {
			if (input != null) {
				pane.setInputValue(input);
			}
			pane.setValue(value);
		});
		return message;
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void closeAll() {
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/**
	 * Registers, through the XDG folders that the build gives the tests, an opener for .chm and
	 * .mkv files that writes the path of each file it gets in OPENED.
	 */
	private static void registerOpener() throws IOException {
		File xdg = OPENED.getParentFile();
		new File(xdg, "data/applications").mkdirs();
		new File(xdg, "config").mkdirs();
		write(new File(xdg, "data/applications/opener.desktop"), "[Desktop Entry]\nType=Application\nName=opener\n"
				+ "Exec=sh -c 'echo \"$1\" >> " + OPENED + "' sh %f\n"
				+ "MimeType=application/vnd.ms-htmlhelp;video/x-matroska;\n");
		write(new File(xdg, "config/mimeapps.list"), "[Default Applications]\n"
				+ "application/vnd.ms-htmlhelp=opener.desktop\nvideo/x-matroska=opener.desktop\n");
	}

	/** Waits up to 10 s for the opener to get a file, and gives it. */
	static File opened() throws IOException {
		for (int i = 0; i < 200 && !OPENED.exists(); i++) {
			pause(50);
		}
		if (!OPENED.exists()) {
			fail("nothing handed to the system's opener");
		}
		return new File(Files.readAllLines(OPENED.toPath()).get(0));
	}

	/** How many files this process holds open on that file (read from Linux's /proc). */
	static int openHandles(File file) throws IOException {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			if (fd.getCanonicalFile().equals(file.getCanonicalFile())) {
				n++;
			}
		}
		return n;
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
