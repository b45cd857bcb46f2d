/*
 * Exports an .xls workbook to a text file and mirrors poster and series files into a target
 * folder, all on a background thread that the constructor starts. The first sheet is flattened row
 * by row into semicolon-separated UTF-8 text. Each string in its first column also triggers a
 * poster thumbnail. When the export option is 2, the second sheet drives copying of series
 * folders. With update set, files whose timestamps match their source are skipped, and stale
 * target files are deleted. The source timestamps gathered on the way are saved to a properties
 * file, and a success or error dialog replaces the splash.
 */
package fr.sd.prog;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * All work happens in the constructor, which returns as soon as the worker thread is started,
 * before any file is written.
 */
class XlsToTxt {

	/**
	 * Name of the properties file written into the target folder, mapping each poster or series
	 * key to the source modification time in milliseconds.
	 */
	private static String PROP_LAST_MODIF = "lastModif.properties";
	/**
	 * Thumbnail size in pixels, set at the start of the worker thread before any poster is scaled.
	 */
	private int wImg;
	private int hImg;
	private String repWorkspace;
	private ResourceBundle bundle;
	
	
	/**
	 * Option_export 2 adds the series pass, Option_qualite 1 selects the larger thumbnails, and
	 * update enables skip-if-unchanged and the removal of stale files. The splash is shown here on
	 * the caller's thread and is hidden by the worker when it ends.
	 */
	public XlsToTxt(JFrame frameInterface, String repWorksp, File inputFile, File outputFile, String pathAndroid, int Option_export, int Option_qualite, boolean update)
	{

		repWorkspace = repWorksp;
		
		//Récupere la langue de l'interface
		Language lg = new Language();
		bundle = lg.getBundleStrings();
		
		InterfaceTable.splash.setVisible(true);

		new Thread(new Runnable() {
			
			// Shared by the movie and series passes; holds the source timestamp of the file being
			// handled, used both as the property value and to stamp the copy.
			private long lastModif;

			@Override
			public void run() {
				
				// Any value other than 1 gives the smaller size; both keep roughly a 2:3 poster
				// ratio, e.g. 334 by 500.
				if(Option_qualite==1)
				{
					wImg = 334;
					hImg = 500;
				}
				else
				{
					wImg = 210;
					hImg = 312;
				}
				
				String repData = repWorkspace+File.separator+"data";
				File fileGroupsPC = new File(repWorkspace+File.separator+"groups.xml");
				File fileGroupsAndroid = new File(pathAndroid+File.separator+"groups.xml");
				try {
					// A failed copy, such as a missing groups.xml, is only logged and the export
					// goes on.
					copyFile(fileGroupsPC, fileGroupsAndroid);
				} catch (IOException e) {
					e.printStackTrace();
				}

				
				
				Properties properties = new Properties();
				File prop_file = new File(pathAndroid+File.separator+PROP_LAST_MODIF);
				
				final StringBuffer data = new StringBuffer();
				try {
					// Opening the output first creates or empties the text file even if the
					// workbook then fails to load.
					FileOutputStream fos = new FileOutputStream(outputFile);
					FileInputStream xlsInput = new FileInputStream(inputFile);
					final HSSFWorkbook workbook = new HSSFWorkbook(xlsInput);
					
					// Only the first sheet feeds the text file.
					final HSSFSheet sheetFilms = workbook.getSheetAt(0);
		
					final Iterator<Row> rowIterator = sheetFilms.iterator();
		
					
					Row row;
					Cell cell;
					Iterator<Cell> cellIterator;
					final String split = ";";
					String duree = "";
					ArrayList<String> movieList = new ArrayList<String>();
					ArrayList<String> serieList = new ArrayList<String>();
		
					while(rowIterator.hasNext())
					{
						row = rowIterator.next();
						// POI's cell iterator visits only cells that exist in the row, so a cell
						// never filled adds no field, while a blank-typed cell adds N/A.
						cellIterator = row.cellIterator();
						// Store all content of the row in a string with separator
		
						while(cellIterator.hasNext()){
		
							cell = cellIterator.next();
							switch (cell.getCellType()) 
							{
								case Cell.CELL_TYPE_BOOLEAN:
									data.append(cell.getBooleanCellValue()+split);
									break;
									
								case Cell.CELL_TYPE_NUMERIC:
		
									// Durée en fraction de jour, convertie en minutes
									if (cell.getColumnIndex() == 6) 
									{
										// Excel stores a duration as a fraction of a day;
										// multiplying by 1440 (minutes per day) gives minutes,
										// e.g. 0.0625 gives 90. Rounded, since 98/1440*1440 gives 97.99...
										duree = Integer.toString((int) Math.round(cell.getNumericCellValue()*1440));
										data.append(duree+split);
									}
									else
									{
										// Other numbers are written as doubles, so a row of Alien,
										// 1979 and a blank cell becomes Alien;1979.0;N/A; with a
										// trailing separator.
										data.append(cell.getNumericCellValue()+split);
									}
									break;
									
								case Cell.CELL_TYPE_STRING:
									data.append(cell.getStringCellValue()+split);
									
									// Copie les jaquettes des films si existantes
									if(cell.getColumnIndex()==0)
									{
										// The cell text is both the folder name under data and the
										// thumbnail's base name, e.g. Alien reads
										// data/Alien/poster.jpg and writes Alien.jpg.
										boolean updateRun = true;
										File fileData = new File(repData+File.separator+cell.getStringCellValue()+File.separator+"poster.jpg");
										File fileFolder; 
										
										fileFolder = new File(pathAndroid+File.separator+cell.getStringCellValue()+".jpg");
										// lastModified returns 0 for a missing poster, and that 0
										// is still stored in the properties.
										lastModif = fileData.lastModified();
										

										
										// Recorded even when the poster is skipped or fails, so
										// the cleanup below keeps this name.
										movieList.add(cell.getStringCellValue()+".jpg");
										
										properties.setProperty(cell.getStringCellValue(), String.valueOf(lastModif));
										
										// A thumbnail is skipped only when updating and it still
										// carries the source time that setLastModified stamped on
										// it after the last write.
										if(update && fileFolder.exists() && lastModif==fileFolder.lastModified()){
											updateRun = false;
										}
										if(updateRun){
											try{
												final BufferedImage img = ImageIO.read(fileData);
												final BufferedImage imagnew = ImageUtil.createThumbnail(img, wImg, hImg);
												
												writeJPG(imagnew, fileFolder, 0.9F);
												fileFolder.setLastModified(lastModif);
												
											}catch(IOException e){
												
											}
										}
									}
									break;
									
								case Cell.CELL_TYPE_BLANK:
									data.append("N/A"+split);
									break;
								
								default:
									data.append(cell+split);
		
							}
						}
						data.append('\n'); //appends new line at end of the row
					}
					
					

					// Written only after the whole first sheet is read, so a failure mid-sheet
					// leaves the output file empty.
					fos.write(data.toString().getBytes("UTF-8"));
					
					fos.close();
					
					
					//Option de la création des séries
					if(Option_export == 2){
						
						// getSheetAt(1) throws a runtime error on a one-sheet workbook, which the
						// catch below reports as an error.
						HSSFSheet sheetSerie = workbook.getSheetAt(1);
						final Iterator<Row> rowIteratorSerie = sheetSerie.iterator();
						
						while(rowIteratorSerie.hasNext()){
		
							row = rowIteratorSerie.next();
							cellIterator = row.cellIterator();
							while(cellIterator.hasNext()){
		
								cell = cellIterator.next();
		
								switch (cell.getCellType()) 
								{
									case Cell.CELL_TYPE_STRING:
		
										// Copie les fichiers des séries si existants
										if(cell.getColumnIndex()==0){
											String repSeriePC, pathSerieAndroid, strName;
											boolean updateRun = true;
											repSeriePC = repData+File.separator+cell.getStringCellValue();
											File dir = new File(repSeriePC);
											
											// Series names with no folder under data are ignored.
											if(dir.exists()){
												
												pathSerieAndroid = pathAndroid+File.separator+cell.getStringCellValue();
												
												File f = new File(pathSerieAndroid);  
												
									            if (!f.exists()) {              //check whether the folder exists
									                // mkdir creates only the last folder level, so
									                // pathAndroid must already exist.
									                f.mkdir();                  //if the folder does not exists make one
									            }
									            
									            File input, output;
									            
									            String[] items = dir.list();
												for(int i=0; i < items.length; i++){
													updateRun = true;
													
													if(!items[i].equals("fanart.jpg") && !items[i].equals("preview.jpg") && !items[i].endsWith(".db"))
													{											
														serieList.add(items[i]);
														input = new File(repSeriePC+File.separator+items[i]);
														output = new File(pathSerieAndroid+File.separator+items[i]);
														lastModif = input.lastModified();
														
														
														// Only these three names get a property, keyed by
														// series and file, e.g. Lost_poster.jpg.
														if(items[i].equals("poster.jpg") || items[i].equals("banner.jpg") || items[i].equals("data.xml"))
														{
															strName = cell.getStringCellValue()+"_"+items[i];
															properties.setProperty(strName, String.valueOf(lastModif));
														}
														
														if(update && output.exists() && lastModif == output.lastModified()){
															updateRun = false;
														}
														if(updateRun){
															
															switch (items[i])
															{
															
																case "poster.jpg":
																	
																	// Unlike the movie pass, an image read failure here
																	// propagates and ends the whole export with the
																	// error dialog.
																	final BufferedImage img = ImageIO.read(input);
																	final BufferedImage imagnew = ImageUtil.createThumbnail(img, wImg, hImg);
																	writeJPG(imagnew, output, 0.9F);
																	
																	output.setLastModified(input.lastModified());
																	
																	break;
																
																default:
																	
																	// Other files are copied byte for byte; copyFile
																	// keeps the source time only for .jpg names.
																	copyFile(input, output);
																	
																break;
															}
														}
													}
												}
											}
										}
										break;
										
									default: break;
								}
							}
							data.append('\n'); //appends new line at end of the row
						}
					}
					
					// Removes what this run did not produce: top-level .jpg files not in
					// movieList, and in each subfolder the files whose names are absent from the
					// matching data folder.
					if(update)
					{
						File fileTest = new File(pathAndroid);
						if(fileTest.exists() && fileTest.isDirectory())
						{
							File[] fileTestList = fileTest.listFiles();
							for(int index=0 ; index<fileTestList.length ; index++)
							{
								if(fileTestList[index].isFile() && fileTestList[index].getName().endsWith(".jpg"))
								{
									// Top-level files that are not .jpg, such as groups.xml and
									// the properties file, stay.
									if(!movieList.contains(fileTestList[index].getName()))
										fileTestList[index].delete();

								}
								else if(fileTestList[index].isDirectory())
								{
									File[] fileTestListSerie = fileTestList[index].listFiles();
									
									File fileTestSerieData = new File(repData+File.separator+fileTestList[index].getName());
									ArrayList<String> serieListData = new ArrayList<String>();
									
									if(fileTestSerieData.exists())
										serieListData = new ArrayList<String>(Arrays.asList(fileTestSerieData.list()));
									
									for(int subIndex=0 ; subIndex<fileTestListSerie.length ; subIndex++)
									{
										if(fileTestListSerie[subIndex].isFile())
										{
											if(!serieListData.contains(fileTestListSerie[subIndex].getName()))
												fileTestListSerie[subIndex].delete();
										}
										
										
									}
									
									// Listed again after deleting; only a folder left with no
									// entries is removed, since File.delete cannot remove a
									// non-empty folder.
									fileTestListSerie = fileTestList[index].listFiles();
									if(fileTestListSerie.length ==0)
										fileTestList[index].delete();
								}
							}
						}
					}
					
					// The properties file is rewritten from scratch with only the entries
					// collected during this run; if it cannot be opened, the export is reported
					// as failed below.
					FileOutputStream fileOut = new FileOutputStream(prop_file );
					
					try {
						properties.store(fileOut, "Last modif des posters");
						fileOut.close();
						
						workbook.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				    // Hides the splash and shows the success dialog with the target path on the
				    // Swing event thread.
				    SwingUtilities.invokeLater(new Runnable() 
					{
		    	    	 @Override
		    		     public void run()
		    		     {

		    	    		InterfaceTable.splash.setVisible(false);
		    	    	    	JOptionPane.showMessageDialog(null, bundle.getString("str_export_all_ok")+" : "+pathAndroid, bundle.getString("str_export_xls_title"), JOptionPane.INFORMATION_MESSAGE);
		    		     }
		    	     });
					
		
				} catch (FileNotFoundException e) {
					// This catch must precede the IOException one because FileNotFoundException is
					// its subclass; it covers an input or target file that cannot be opened.
					e.printStackTrace();
					InterfaceTable.splash.setVisible(false);
					JOptionPane.showMessageDialog(null, "Error folder app : FileNotFoundException : "+e.getMessage(), " Error ", JOptionPane.WARNING_MESSAGE);
				} catch (IOException | RuntimeException e) {
					// RuntimeException is caught too, so errors such as a missing sheet also hide
					// the splash and report instead of ending the thread silently.
					e.printStackTrace();
					InterfaceTable.splash.setVisible(false);
					JOptionPane.showMessageDialog(null, "Error folder app : "+e.getClass().getSimpleName()+" : "+e.getMessage(), " Error ", JOptionPane.WARNING_MESSAGE);
				}
		
			}
			
			// Encodes the image as JPEG at the given quality on a 0 to 1 scale, using the first
			// JPEG writer found. Explicit compression mode must be set before
			// setCompressionQuality, which otherwise throws. The writer is disposed and the file
			// stream closed even when encoding fails, and the exception still reaches the caller.
			private void writeJPG(BufferedImage image, File destFile, float quality) throws IOException {
			  ImageWriter writer = null;
			  FileImageOutputStream output = null;
			  writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			  ImageWriteParam param = writer.getDefaultWriteParam();
			  param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			  param.setCompressionQuality(quality);
			  output = new FileImageOutputStream(destFile);
			  writer.setOutput(output);
			  IIOImage iioImage = new IIOImage(image, null, null);
			  try {
			    writer.write(null, iioImage, param);
			  } finally {
			    if (writer != null){
			      writer.dispose();
			    }
			    if (output != null){
			      output.close();
			    }
			  }
			  
			}

		}).start();

	}
	
	/**
	 * Copies input to output in 4096-byte chunks, e.g. a 10000-byte file in reads of 4096, 4096
	 * and 1808, until read returns -1. Both streams close through try-with-resources even on
	 * failure, and an existing output is overwritten. Only .jpg copies get the source modification
	 * time; others keep the time of this write.
	 */
	public void copyFile(File input, File output) throws IOException
	{
		//use buffering
		try (InputStream in = new BufferedInputStream(new FileInputStream(input));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {

			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf, 0, buf.length )) > 0)
			 out.write(buf, 0, n);
		}
		
		if(input.getName().endsWith(".jpg"))
			output.setLastModified(input.lastModified());
	}

}
