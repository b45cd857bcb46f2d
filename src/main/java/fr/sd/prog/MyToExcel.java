/*
 * Exports the film and series tables to an Excel .xls workbook when the button is clicked. Each
 * click re-reads the export settings and asks for a target file in a save dialog. It then stores
 * that file's folder as the next starting folder and adds .xls if the name lacks it. toExcel
 * builds one sheet per table with Apache POI, turning the title column into a hyperlink when an id
 * column is filled, and writes the file. With Option_export 0 it only reports success; any other
 * value hands the written file and a folder named after it to XlsToTxt.
 */
package fr.sd.prog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;

public class MyToExcel extends JButton implements ActionListener {

	private static final long serialVersionUID = 1L;
	private String lastfolder = "";
	/**
	 * Only the exact value "fr" adds a French language parameter to the links built in toExcel.
	 */
	private String lang_selected;
	/**
	 * 0 means the export stops after the .xls and shows a message; any other value also runs the
	 * text conversion.
	 */
	private int Option_export;
	/**
	 * Only passed on to XlsToTxt.
	 */
	private int Option_qualite;
	private ResourceBundle bundle;
	/**
	 * Read cell by cell by column index in toExcel, so their column order must match the indexes
	 * used there.
	 */
	private JTable filmTable, serieTable;
	private String repWorkspace;
	private JFrame frameInterface;

	public MyToExcel(JFrame frameInterface, JTable filmTable, JTable serieTable, String repWorkspace) {
		this.frameInterface = frameInterface;
		this.filmTable = filmTable;
		this.serieTable = serieTable;
		this.repWorkspace = repWorkspace;
		addActionListener(this);

		Language lg = new Language();
		bundle = lg.getBundleStrings();

		Properties prop = new Properties();
		try {
			prop = PropertyLoader.load("YadisGet.properties");
		}
		catch(IOException e1) {
			e1.printStackTrace();
		}
		// If loading fails, prop stays empty and the language is French.
		lang_selected = prop.getProperty("lang_selected", "fr");

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {
			Properties prop = PropertyLoader.load("YadisGet.properties");
			lastfolder = prop.getProperty("lastFolderExport", "");
			// If the file read fails, the values from the previous export stay in use, and on the
			// first call the chooser starts in the default folder and nothing more is exported.
			Option_export = Integer.parseInt(prop.getProperty("Option_export", "2"));
			Option_qualite = Integer.parseInt(prop.getProperty("Option_qualite", "1"));
		}
		catch(Exception fold) {
			fold.printStackTrace();
		}

		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(lastfolder));
		fc.setDialogTitle(bundle.getString("str_export_list_title"));

		int option = fc.showSaveDialog(this);

		if(option == JFileChooser.APPROVE_OPTION) {

			try {
				// Détermination du dossier lastFolderExport;
				String lastFolderExport = fc.getSelectedFile().getAbsolutePath();
				// Keeps the text before the last separator, e.g. C:\data\list.xls gives C:\data. A
				// failed store only prints the error, and the export goes on.
				lastFolderExport = fc.getSelectedFile().getAbsolutePath().substring(0, lastFolderExport.lastIndexOf(File.separator));
				PropertyLoader.store("YadisGet.properties", "lastFolderExport", lastFolderExport);
				
			}
			catch(FileNotFoundException e2) {
				e2.printStackTrace();
			}
			catch(IOException e2) {
				e2.printStackTrace();
			}

			String filename = fc.getSelectedFile().getName();
			// The chosen name and its parent folder are rebuilt into the final path; the same
			// folder is later handed to XlsToTxt.
			String path = fc.getSelectedFile().getParentFile().getPath();

			int len = filename.length();
			String ext = "";
			String file = "";

			// Only names longer than 4 characters can keep their extension, and the check is
			// case-sensitive. "films.xls" stays as it is, "films" and "FILMS.XLS" get ".xls"
			// appended, and ".xls" alone becomes ".xls.xls".
			if(len > 4) {
				ext = filename.substring(len - 4, len);
			}

			if(ext.equals(".xls")) {
				file = path + File.separator + filename;
			}
			else {
				file = path + File.separator + filename + ".xls";
			}
			
			toExcel(new File(file), path);
		}
	}

	public void toExcel(File file, String path) {

		// Styles and fonts belong to the workbook, so each is created once here and shared by
		// every cell that uses it.
		HSSFWorkbook wb = new HSSFWorkbook();
		CreationHelper createHelper = wb.getCreationHelper();
		HSSFCellStyle styleTitle = wb.createCellStyle();
		HSSFCellStyle styleRuntime = wb.createCellStyle();
		HSSFCellStyle styleYear = wb.createCellStyle();
		HSSFCellStyle styleDate = wb.createCellStyle();
		HSSFDataFormat format = wb.createDataFormat();
		HSSFFont font = wb.createFont();

		font.setColor(IndexedColors.DARK_BLUE.getIndex());
		font.setFontHeightInPoints((short) 10);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		styleTitle.setFont(font);
		styleTitle.setAlignment(CellStyle.ALIGN_CENTER);
		styleTitle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		styleTitle.setWrapText(true);

		styleRuntime.setAlignment(CellStyle.ALIGN_CENTER);
		styleRuntime.setDataFormat(format.getFormat("h:mm"));

		styleYear.setAlignment(CellStyle.ALIGN_CENTER);

		styleDate.setDataFormat(createHelper.createDataFormat().getFormat("dd/MM/yyyy"));

		/*********************************************** feuille 1 : Movies **********************************************/
		CellStyle hlink_style = wb.createCellStyle();
		Font hlink_font = wb.createFont();
		hlink_font.setUnderline(Font.U_SINGLE);
		hlink_font.setColor(IndexedColors.BLUE.getIndex());
		hlink_style.setFont(hlink_font);

		HSSFSheet sheetFilms = wb.createSheet(bundle.getString("str_movies"));

		// Runs one row past the table's row count: sheet row 0 is the header built from the column
		// names, and sheet row r holds table row r - 1.
		for(int r = 0; r < filmTable.getRowCount() + 1; r++) {

			HSSFRow row = sheetFilms.createRow(r);

			for(int c = 0; c < filmTable.getColumnCount(); c++) {

				if(r == 0) {// Head

					row.createCell(c).setCellValue(filmTable.getColumnName(c).toString());
					row.getCell(c).setCellStyle(styleTitle);

				}
				else {

					HSSFCell cell = row.createCell(c);

					if(c == 3) {

						// Column 15 holds the id used to build the link for the title in column 3;
						// an empty id leaves a plain text cell.
						if(!filmTable.getValueAt(r - 1, 15).toString().isEmpty()) { // Si id id_themoviedb existe

							Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);

							if(lang_selected.equals("fr")) {
								link.setAddress("http://www.themoviedb.org/movie/" + filmTable.getValueAt(r - 1, 15) + "?language=fr");
							}
							else {
								link.setAddress("http://www.themoviedb.org/movie/" + filmTable.getValueAt(r - 1, 15));
							}
							cell.setCellValue(filmTable.getValueAt(r - 1, c).toString());
							cell.setHyperlink(link);
							cell.setCellStyle(hlink_style);
						}
						else {
							cell.setCellValue(filmTable.getValueAt(r - 1, c).toString());
						}

					}
					else {
						if(c == 4) {
							cell.setCellValue(filmTable.getValueAt(r - 1, c).toString());
							cell.setCellStyle(styleYear);
						}
						else {

							if(c == 6) {
								String minStr = (String) filmTable.getValueAt(r - 1, c);

								try {
									// Parsed into a double so the division below is not integer
									// division. For example, "90" gives 90 / 1440 = 0.0625 of a
									// day, which the h:mm style shows as 1:30. Text that is not a
									// number is written unchanged.
									double min = Integer.parseInt(minStr);

									// minutes converties en fraction de jour pour le format h:mm
									double minConvert = min / 1440;
									cell.setCellType(Cell.CELL_TYPE_NUMERIC);
									cell.setCellValue(minConvert);
									cell.setCellStyle(styleRuntime);
								}
								catch(Exception e) {
									cell.setCellValue(minStr);
								}

							}
							else {

								if(c == 17) {
									// Column 17 must hold a java.util.Date; it is written as a
									// date value so the dd/MM/yyyy style applies.
									Date date = (Date) filmTable.getValueAt(r - 1, c);
									Timestamp timeStampDate = new Timestamp(date.getTime());

									cell.setCellValue(timeStampDate);
									cell.setCellStyle(styleDate);
								}
								else {

									cell.setCellValue(filmTable.getValueAt(r - 1, c).toString());
								}
							}
						}
					}
				}
			}
		}

		// Only these columns are sized to their content; the others keep the default width.
		sheetFilms.autoSizeColumn(3);
		sheetFilms.autoSizeColumn(6);
		sheetFilms.autoSizeColumn(8);
		sheetFilms.autoSizeColumn(9);
		sheetFilms.autoSizeColumn(10);
		sheetFilms.autoSizeColumn(17);
		// A1:R1 spans the 18 columns A to R, up to index 17 used above, and puts filter buttons on
		// the header row.
		sheetFilms.setAutoFilter(CellRangeAddress.valueOf("A1:R1"));

		/*********************************************** feuille 2 : Series **********************************************/

		HSSFSheet sheetSeries = wb.createSheet(bundle.getString("str_series"));

		for(int r = 0; r < serieTable.getRowCount() + 1; r++) {
			HSSFRow row = sheetSeries.createRow(r);
			for(int c = 0; c < serieTable.getColumnCount(); c++) {

				if(r == 0) {

					row.createCell(c).setCellValue(serieTable.getColumnName(c).toString());
					row.getCell(c).setCellStyle(styleTitle);
				}
				else {

					HSSFCell cell = row.createCell(c);

					if(c == 3) {

						// Series titles are linked from the id in column 9, the same way films use
						// column 15.
						if(!serieTable.getValueAt(r - 1, 9).toString().isEmpty()) { // Si id id_thetvdb existe

							Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);

							if(lang_selected.equals("fr")) {
								link.setAddress("http://thetvdb.com/?tab=series&id=" + serieTable.getValueAt(r - 1, 9) + "&lid=17");
							}
							else {
								link.setAddress("http://thetvdb.com/?tab=series&id=" + serieTable.getValueAt(r - 1, 9));
							}

							cell.setCellValue(serieTable.getValueAt(r - 1, c).toString());
							cell.setHyperlink(link);
							cell.setCellStyle(hlink_style);
						}
						else {
							cell.setCellValue(serieTable.getValueAt(r - 1, c).toString());
						}

					}
					else {
						cell.setCellValue(serieTable.getValueAt(r - 1, c).toString());
					}

				}
			}
		}

		sheetSeries.autoSizeColumn(3);
		sheetSeries.autoSizeColumn(6);
		// A1:K1 spans the 11 columns A to K.
		sheetSeries.setAutoFilter(CellRangeAddress.valueOf("A1:K1"));

		/********************************************** création du fichier xls **********************************************/
		FileOutputStream fileOut;

		try {
			fileOut = new FileOutputStream(file);
			// The finally block closes the stream and the workbook whether or not the write
			// succeeds.
			try {
				wb.write(fileOut);
			}
			finally {
				fileOut.close();
				wb.close();
			}
			// A success message is shown here only when no conversion follows.
			if(Option_export == 0) {
				JOptionPane.showMessageDialog(this, bundle.getString("str_export_xls_ok") + " : " + file, bundle.getString("str_export_xls_title"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error .xls: FileNotFoundException : " + e.getMessage(), " Error ", JOptionPane.WARNING_MESSAGE);
			// Returning here keeps a failed write from reaching the conversion below.
			return;
		}
		catch(IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error .xls: IOException : " + e.getMessage(), " Error ", JOptionPane.WARNING_MESSAGE);
			return;
		}

		/******************************************************* Conversion XLS vers TXT ********************************************************/
		if(Option_export != 0) {
			boolean update = true;
			String fileName = file.getName();
			int i = fileName.lastIndexOf('.');

			// The extension is stripped only at a dot that is neither first nor last: "list.xls"
			// gives "list", while ".xls" stays whole.
			if(i > 0 && i < fileName.length() - 1) {
				fileName = fileName.substring(0, i);
			}

			String pathFileAndroid = path + File.separator + fileName;

			File f = new File(pathFileAndroid);
			// update is true when the folder already existed and false when it was just created;
			// either value is passed to XlsToTxt.
			if(!f.exists()) {
				f.mkdir();
				update = false;
			}
			// For example, path C:\data and file list.xls give C:\data\list\list.txt.
			File outputFile = new File(pathFileAndroid + File.separator + fileName + ".txt");
			new XlsToTxt(frameInterface, repWorkspace, file, outputFile, pathFileAndroid, Option_export, Option_qualite, update);
		}
	}
}
