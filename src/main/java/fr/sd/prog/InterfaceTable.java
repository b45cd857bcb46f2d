package fr.sd.prog;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Table view of a workspace: its films and its series, one row for each subfolder of its data
 * folder whose data.xml has a movie or a serie root, and the export button.
 */
public class InterfaceTable {

	/**
	 * Film columns: the subfolder's name, then the data.xml fields of those names. MyToExcel and
	 * XlsToTxt rely on 3 title, 4 year, 6 runtime in minutes, 15 id and 17 date.
	 */
	private static final String[] FILM_COLUMNS = { "folder", "original_title", "set", "title", "year", "rating",
			"runtime", "certification", "genre", "director", "actors", "country", "studio", "file", "resolution",
			"id_themoviedb", "id_imdb", "date" };
	/**
	 * Series columns, as the film columns: 3 title and 9 id.
	 */
	private static final String[] SERIE_COLUMNS = { "folder", "original_title", "network", "title", "year", "rating",
			"genre", "actors", "seasons", "id_thetvdb", "status" };
	private static final int FILM_DATE = 17;

	/**
	 * Shown by XlsToTxt while it writes the folder for the phone.
	 */
	public static JWindow splash = new JWindow();
	static {
		splash.getContentPane().add(new JLabel(new ImageIcon(InterfaceTable.class.getResource("/fr/sd/prog/loading76.gif"))));
		splash.pack();
		splash.setLocationRelativeTo(null);
	}

	private JFrame frameInterface = new JFrame();

	/**
	 * The menu also hands on the folder of yaDIS.exe and the slot, which the tables do not use.
	 */
	public InterfaceTable(String repWorkspace, String repYadis, int selected) {

		ResourceBundle bundle = new Language().getBundleStrings();
		DefaultTableModel filmModel = readOnlyModel(FILM_COLUMNS);
		DefaultTableModel serieModel = readOnlyModel(SERIE_COLUMNS);

		File[] folders = new File(repWorkspace + File.separator + "data").listFiles();
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				readData(folder, filmModel, serieModel);
			}
		}
		JTable filmTable = new JTable(filmModel);
		JTable serieTable = new JTable(serieModel);

		MyToExcel export = new MyToExcel(frameInterface, filmTable, serieTable, repWorkspace);
		export.setText(bundle.getString("str_export_list_title"));

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(bundle.getString("str_movies"), new JScrollPane(filmTable));
		tabs.addTab(bundle.getString("str_series"), new JScrollPane(serieTable));

		frameInterface.setIconImage(Toolkit.getDefaultToolkit().getImage(MainJFrame.FAVICON));
		frameInterface.setTitle(MainJFrame.TITLE);
		frameInterface.add(tabs, BorderLayout.CENTER);
		frameInterface.add(export, BorderLayout.SOUTH);
		frameInterface.setSize(1200, 700);
		frameInterface.setLocationRelativeTo(null);
		frameInterface.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frameInterface.setVisible(true);
	}

	private static DefaultTableModel readOnlyModel(String[] columns) {
		return new DefaultTableModel(columns, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	/**
	 * Adds the row of one title folder; a field missing from its data.xml is "".
	 */
	private static void readData(File folder, DefaultTableModel filmModel, DefaultTableModel serieModel) {
		File dataXml = new File(folder, "data.xml");
		if (!dataXml.isFile()) {
			return;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataXml).getDocumentElement();
			boolean film = root.getTagName().equals("movie");
			if (!film && !root.getTagName().equals("serie")) {
				return;
			}
			String[] columns = film ? FILM_COLUMNS : SERIE_COLUMNS;
			Object[] row = new Object[columns.length];
			row[0] = folder.getName();
			for (int c = 1; c < columns.length; c++) {
				NodeList nodes = root.getElementsByTagName(columns[c]);
				row[c] = nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
			}
			if (film) {
				row[FILM_DATE] = date((String) row[FILM_DATE], dataXml);
				filmModel.addRow(row);
			} else {
				serieModel.addRow(row);
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The date written yyyy-MM-dd, or else the date data.xml was last changed.
	 */
	private static Date date(String text, File dataXml) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			return new Date(dataXml.lastModified());
		}
	}
}
