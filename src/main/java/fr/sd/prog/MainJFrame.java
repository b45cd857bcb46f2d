/*
 * Builds the launcher window from settings in a properties file, then hands over to another window
 * once a workspace folder is chosen. Saved locations live in three parallel properties (dataName,
 * dataFolder, dataFolderYadis), each holding four comma-separated entries where the literal "null"
 * marks a free slot. The constructor splits them into arrays and makes one button per used slot.
 * ButtonSelected and ActionButDel edit the arrays, join them back and store them. Most actions
 * that change settings call dispose() and then new MainJFrame(), so the window is rebuilt from the
 * stored file.
 */
package fr.sd.prog;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * MainJFrame est la classe principale de YadisGet
 *
 */

public class MainJFrame extends JFrame
{
	private static final long serialVersionUID = 1L;
   /**
    * Titre de la fenêtre d'accueil
    */
	public static final String TITLE = "YadisGet 3.91"; // Nom de de la fenêtre d'accueil
   /**
    * Adresse de l'image de l'icône de l'application
    */
	public static final URL FAVICON = MainJFrame.class.getResource("favicon.png"); // Nom de l'icône de l'application
   /**
    * nom du fichier de propriétés
    */
	public static final String PROP_FILE = "YadisGet.properties"; // Nom du fichier de propriétés de YadisGet
	/**
	 * Used as the content pane; its GradientPanel type paints a background image behind the
	 * components.
	 */
	private JPanel pan = new GradientPanel();							// Panel pricipal pour les composants graphiques
	/**
	 * Passed to setSize, but the later pack() resizes the frame to the preferred sizes of its
	 * components.
	 */
	private int width = 1220;														// Largeur de la fenêtre d'accueil
	private int height = 840;														// Hauteur de la fenêtre d'accueil
	private MyJButtonText butSelectFolderYadis;							// Bouton "Sélectioner un dossier"
	private MyJButtonText butExit;													// Bouton "Quitter"
	private MyJButtonText butData1;													// Bouton du dataName_1
	private MyJButtonText butData2;													// Bouton du dataName_2
	private MyJButtonText butData3;													// Bouton du dataName_3
	private MyJButtonText butData4;													// Bouton du dataName_4
	/**
	 * Created only when at least one of the four slots holds a name.
	 */
	private MyJButtonText butDel;													// Bouton "Enlever un dossier"
	/**
	 * <code>dataNameArray</code> tableau en chaine pour les noms des dossiers.
	 */
	private String[] dataNameArray = new String[4];							// Tableau en chaîne pour les noms des dossiers
	/**
	 * <code>dataFolderArray</code> tableau en chaine pour les chemins d'accès des dossiers.
	 */
	private String[] dataFolderArray = new String[4];						// Tableau en chaîne pour les chemins d'accès des dossiers
	/**
	 * <code>dataFolderArrayYadis</code> tableau en chaine pour les chemins d'accès de YADIS des dossiers.
	 */
	private String[] dataFolderArrayYadis = new String[4];					// Tableau en chaîne pour les chemins d'accès de YADIS des dossiers
	/**
	 * Set to true in the constructor when any slot holds "null"; ButtonSelected offers to save a
	 * new location only when it is true, that is, when a free slot exists.
	 */
	private boolean dataNameArrayVide = false;								// Indicateur de table vide "dataNameArray"
	/**
	 * Builds the help file name in openFileHelp, e.g. "fr" gives "YadisGet-fr.chm".
	 */
	private String lang_selected;												// Langue sélectionnée
	/**
	 * Start directory of the workspace chooser, read from the "lastFolder" key with "." as
	 * default.
	 */
	private String lastfolder;														// Dernier répertoire choisi
	private String lastfolderDune;                                  // Dernier répertoire pour Dune HD
	private ResourceBundle bundle;
	/**
	 * Holds "true" or "false"; ButtonSelected reads it to choose between InterfaceYadis and
	 * InterfaceTable.
	 */
	private String interfaceYadisBox;
	private Properties prop;                                       // Fichier de propriétés de YadisGet

	/**
	 * Reads the language bundle and properties, builds the flag/tool panel, the location buttons
	 * and the logo, then lays them out in pan and shows the frame.
	 */
	public MainJFrame()
	{
		super(TITLE);
		Language lg = new Language();
		bundle = lg.getBundleStrings();
		
		lang_selected = lg.getLangSelected();
		// Chargement des propriétés
		prop = new Properties();
		try {
			prop = PropertyLoader.load(PROP_FILE);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If loading throws, prop stays empty and every key takes its default.
		interfaceYadisBox = prop.getProperty("interfaceYadisBox","true");
		
		// Définition des différentes disposition que l'on retrouvera dans cette interface
		
		GridLayout glLab = new GridLayout(7,1,5,5);
		// Three rows of two cells for the five buttons added below, so one cell stays empty.
		GridLayout glLang = new GridLayout(3,2);
    	
		//---------------------Panel des drapeaux------------------
		JLabel labLang = new JLabel();
		// A JLabel is used as a plain container; its layout places the added buttons.
		labLang.setLayout(glLang);
		MyJButtonImage but_fr = new MyJButtonImage();
		try {
			but_fr.setImageIcon(ImageIO.read(getClass().getResource("/fr/sd/prog/flag_fr.png")));
		} catch (IOException e4) {
			e4.printStackTrace();
		}
		but_fr.setPreferredSize(new Dimension(64, 64));

		but_fr.addActionListener(new ActionListener()
		{
        	public void actionPerformed(ActionEvent e)
        	{
        		try {
        			// The language is written to the file first so that the frame built next
        			// starts from the stored choice.
        			PropertyLoader.store(PROP_FILE,"lang_selected","fr");
        		} catch (IOException e1) {
        			e1.printStackTrace();
        		}
				// The current frame is released before the replacement is built, so only one
				// launcher stays open.
				dispose();
        		new MainJFrame();
        		
        	}
        });
		MyJButtonImage but_gb = new MyJButtonImage();
		try {
			but_gb.setImageIcon(ImageIO.read(getClass().getResource("/fr/sd/prog/flag_gb.png")));
		} catch (IOException e3) {
			e3.printStackTrace();
		}

		but_gb.setPreferredSize(new Dimension(64, 64));

		but_gb.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
					try {
						PropertyLoader.store(PROP_FILE,"lang_selected","en");
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					dispose();
            		new MainJFrame();
			}
        	
		});
		MyJButtonImage but_help = new MyJButtonImage();
		try {
			but_help.setImageIcon(ImageIO.read(getClass().getResource("/fr/sd/prog/help_black.png")));			} catch (IOException e1) {e1.printStackTrace();
		}
		but_help.setToolTipText(bundle.getString("str_help"));
		
		but_help.setPreferredSize(new Dimension(64, 64));
		but_help.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				openFileHelp();
			}
		});
		
		// Declared final because the listener below updates its tooltip.
		final JCheckBox interfaceBox = new JCheckBox();
		interfaceBox.setIcon(new ImageIcon(getClass().getResource("/fr/sd/prog/ic_yadis_off.png")));
		interfaceBox.setSelectedIcon(new ImageIcon(getClass().getResource("/fr/sd/prog/ic_yadis_on.png")));
		interfaceBox.setBorderPainted(false);
		interfaceBox.setFocusPainted(false);
		interfaceBox.setContentAreaFilled(false);
		interfaceBox.setForeground(Color.WHITE);
		// Only the exact text "true" turns the option on; any other stored value, such as "TRUE",
		// counts as off.
		if(interfaceYadisBox.equals("true")){
			interfaceBox.setSelected(true);
			interfaceBox.setToolTipText(bundle.getString("str_interface_yadis")+" : ON");
		}else{
			interfaceBox.setSelected(false);
			interfaceBox.setToolTipText(bundle.getString("str_interface_yadis")+" : OFF");
		}
		interfaceBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				JCheckBox cb = (JCheckBox) event.getSource();
				if (cb.isSelected()){
					try {
						PropertyLoader.store(MainJFrame.PROP_FILE, "interfaceYadisBox", "true");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The field is updated along with the file so that a later location click in
					// this same frame follows the new choice without a rebuild.
					interfaceYadisBox = "true";
					interfaceBox.setToolTipText(bundle.getString("str_interface_yadis")+" : ON");
				}else{
					try {
						PropertyLoader.store(PROP_FILE, "interfaceYadisBox", "false");
					} catch (IOException e) {
						e.printStackTrace();
					}
					interfaceYadisBox = "false";
					interfaceBox.setToolTipText(bundle.getString("str_interface_yadis")+" : OFF");
				}
			}
		});
		
		MyJButtonImage but_dune = new MyJButtonImage();
		try {
			but_dune.setImageIcon(ImageIO.read(getClass().getResource("/fr/sd/prog/ic_dune_hd_06.png")));			} catch (IOException e1) {e1.printStackTrace();
		}
		but_dune.setToolTipText(bundle.getString("str_but_dune"));
		
		but_dune.setPreferredSize(new Dimension(64, 64));
		
		but_dune.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Read from prop as loaded when this frame was built, defaulting to the current
				// directory ".".
				lastfolderDune = prop.getProperty("lastfolderDune",".");
				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new  File(lastfolderDune));
				chooser.setDialogTitle(bundle.getString("str_select_folder_dune"));
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setAcceptAllFileFilterUsed(false);
				if (chooser.showOpenDialog(rootPane) == JFileChooser.APPROVE_OPTION) {
					String folderChoose = chooser.getSelectedFile().getAbsolutePath();
					try {
						PropertyLoader.store(PROP_FILE,"lastfolderDune",folderChoose);
						lastfolderDune = folderChoose;
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					// Opens InterfaceYadis on the chosen folder itself, without the "interface"
					// subfolder that ButtonSelected appends.
					dispose();
					new InterfaceYadis(folderChoose);
					
				}
				
			}});
		
		labLang.add(but_fr);
		labLang.add(but_gb);
		labLang.add(but_help);
		labLang.add(interfaceBox);
		labLang.add(but_dune);
		labLang.setPreferredSize(new Dimension(138, 207));
 
		//--------------------------------------------------------
		
		//----------------------Panel des boutons-----------------
		JLabel labButton = new JLabel();
		labButton.setLayout(glLab);
		labButton.setPreferredSize(new Dimension(200, 340));
		labButton.setMinimumSize(new Dimension(20, 34));
		labButton.setBorder(new EmptyBorder(5, 5, 5, 5));
		//--------------------------------------------------------
		
		// Panel du logo YadisGet2
		JLabel labYadisGet = new JLabel(new ImageIcon(getClass().getResource("/fr/sd/prog/YadisGet2.png")));
		labYadisGet.setPreferredSize(new Dimension(640, 300));
		labYadisGet.setMinimumSize(new Dimension(200, 100));

		butSelectFolderYadis = new MyJButtonText(bundle.getString("str_select_folder_workspace"));
		// Index 0 means "choose a new workspace"; indexes 1 to 4 below map to array slot numBut -
		// 1.
		butSelectFolderYadis.addActionListener(new ButtonSelected(0));
		butSelectFolderYadis.setPreferredSize(new Dimension(200, 90));
		labButton.add(butSelectFolderYadis);
				
		// Each property splits into one entry per comma, e.g. "A,null,B,null" gives
		// ["A","null","B","null"]; the defaults give four "null" entries.
		dataNameArray = prop.getProperty("dataName", "null,null,null,null").split(",");
		dataFolderArray = prop.getProperty("dataFolder", "null,null,null,null").split(",");
		dataFolderArrayYadis = prop.getProperty("dataFolderYadis", "null,null,null,null").split(",");
		
		// With fewer than four names, e.g. a stored "A,B", all three lists are reset to four free
		// slots so indexes 0 to 3 below stay valid; the reset stays in memory until a later store.
		if(dataNameArray.length < 4)
		{
			prop.setProperty("dataName", "null,null,null,null");
			prop.setProperty("dataFolder", "null,null,null,null");
			prop.setProperty("dataFolderYadis", "null,null,null,null");	
			dataNameArray = prop.getProperty("dataName", "null,null,null,null").split(",");
			dataFolderArray = prop.getProperty("dataFolder", "null,null,null,null").split(",");
			dataFolderArrayYadis = prop.getProperty("dataFolderYadis", "null,null,null,null").split(",");
		}
		// A slot gets a button only when its name is not the "null" marker.
		if(!dataNameArray[0].equals("null"))
		{
			butData1 = new MyJButtonText(dataNameArray[0]);
			butData1.addActionListener(new ButtonSelected(1));
			butData1.setPreferredSize(new Dimension(200, 30));
			labButton.add(butData1);
		}
		if(!dataNameArray[1].equals("null"))
		{
			butData2 = new MyJButtonText(dataNameArray[1]);
			butData2.addActionListener(new ButtonSelected(2));
			butData2.setPreferredSize(new Dimension(200, 30));
			labButton.add(butData2);
		}
		if(!dataNameArray[2].equals("null"))
		{
			butData3 = new MyJButtonText(dataNameArray[2]);
			butData3.addActionListener(new ButtonSelected(3));
			butData3.setPreferredSize(new Dimension(200, 30));
			labButton.add(butData3);
		}
		if(!dataNameArray[3].equals("null"))
		{
			butData4 = new MyJButtonText(dataNameArray[3]);
			butData4.addActionListener(new ButtonSelected(4));
			butData4.setPreferredSize(new Dimension(200, 30));
			labButton.add(butData4);
		}
		// Counts free slots, e.g. "A,null,null,null" gives 3, so the delete button appears because
		// 3 < 4.
		int AllEmpty = 0;
		for(int i =0;i < dataNameArray.length; i++)
		{
			if(dataNameArray[i].equals("null"))
			{
				dataNameArrayVide = true;	
				AllEmpty ++;
			}
		}
		if(AllEmpty < dataNameArray.length)
		{
			butDel= new MyJButtonText(bundle.getString("str_delete_location"));
			butDel.addActionListener(new ActionButDel());
			butDel.setPreferredSize(new Dimension(200, 30));
			labButton.add(butDel);
		}
		
		butExit= new MyJButtonText(bundle.getString("str_exit"));
		butExit.addActionListener(new ActionButExit());
		butExit.setPreferredSize(new Dimension(200, 30));
		labButton.add(butExit);
		//---------------------------------------------------
		// définition de l'interface
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(FAVICON));
		setSize(width, height);
		
		
		// Positionnement des différents Panels dans la GridBagLayout de pan
		pan.setLayout(new GridBagLayout());
		// A single constraints object is changed between adds; each add uses the values set at
		// that moment.
		GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.fill = GridBagConstraints.NONE;
	    gbc.anchor = GridBagConstraints.LINE_START;
	    // Column 0 takes weight 1 and columns 1 and 2 take 0.5 each, so extra width goes mostly to
	    // the button column.
	    pan.add(labButton,gbc);
	    gbc.gridx = 1;
	    gbc.weightx = 0.5;
	    gbc.anchor = GridBagConstraints.CENTER;
	    pan.add(labLang,gbc);
	    gbc.gridx = 2;
	    gbc.weightx = 0.5;
	    // RELATIVE makes the logo the next-to-last component in its column.
	    gbc.gridheight=GridBagConstraints.RELATIVE;
	    gbc.anchor = GridBagConstraints.LINE_END;
	    pan.add(labYadisGet,gbc);
		setContentPane(pan);
		//----------------------------------------------------
		pack();
		// A null argument centres the frame on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
		setResizable(true);
	}
	
	/**
	 * Listener shared by the workspace button (0) and the four slot buttons (1 to 4); it sets
	 * repWorkspace and repYadis and, when a workspace is found, replaces this frame with the next
	 * window.
	 */
	public class ButtonSelected implements ActionListener {
		int numBut;
		private String repWorkspace,repYadis;
		/**
		 * Slot index passed to InterfaceTable; keeps its default 0 when the workspace comes from
		 * the chooser.
		 */
		private int selected;
		
		public ButtonSelected(int i) {
		   numBut = i;
		}

		public void actionPerformed(ActionEvent e) {
			if(numBut == 0){
				lastfolder = prop.getProperty("lastFolder",".");
				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new  File(lastfolder));
				chooser.setDialogTitle(bundle.getString("str_select_folder_workspace2"));
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setAcceptAllFileFilterUsed(false);
				if (chooser.showOpenDialog(rootPane) == JFileChooser.APPROVE_OPTION) {
					String folderChoose = chooser.getSelectedFile().getAbsolutePath();
					  try {
						// Stores the chosen folder so the next chooser opens there.
						PropertyLoader.store(PROP_FILE,"lastFolder",folderChoose);
						lastfolder = folderChoose;
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				    // A folder is accepted as a workspace only when it contains a "data" entry;
				    // otherwise a warning is shown and no window opens.
				    File verify = new File(folderChoose+File.separator+"data");
				    if(verify.exists())
				    {
		        		  // The save offer appears only when a free slot exists; with all four
		        		  // slots used the folder is opened without asking.
		        		  if(dataNameArrayVide)
		        		  {
		        			 
		        			  int option = JOptionPane.showConfirmDialog(null, bundle.getString("str_message1"),bundle.getString("str_title1"),  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		        			  if(option == JOptionPane.YES_OPTION)
		        			  {
		        				// Returns null when the dialog is cancelled, in which case nothing
		        				// is saved.
		        				String nom = JOptionPane.showInputDialog(null,bundle.getString("str_message2"), bundle.getString("str_title1"),  JOptionPane.QUESTION_MESSAGE);
		        				 if(nom != null)
		        				 {	
		        				  // Fills the first free slot and leaves the loop at the break, so
		        				  // each save uses exactly one slot.
		        				  for(int i =0 ;i < dataNameArray.length;i++)
									{
										
										if(!dataNameArray[i].equals("null"))
										{
											continue;
										}else
										{
											
											dataNameArray[i] = nom;
											dataFolderArray[i] = folderChoose;
											// Parent of the workspace, e.g. "C:\x\ws" gives
											// "C:\x"; when yaDIS.exe is found there it is used,
											// otherwise the user is asked for its folder.
											int end = dataFolderArray[i].lastIndexOf(File.separator);
											String folderParent = dataFolderArray[i].substring(0,end);	
											String yadisExe = folderParent + File.separator + "yaDIS.exe";
											File yadisFile = new File(yadisExe);
											if (yadisFile.exists()){
												dataFolderArrayYadis[i] = folderParent;
												repYadis = dataFolderArrayYadis[i];
											}else
											{
												// If this chooser is cancelled, or the chosen folder
												// lacks the executable, the slot's third entry keeps
												// "null" and repYadis is left as it was.
												JFileChooser chooserYadis = new JFileChooser();
												chooserYadis.setCurrentDirectory(new  File(lastfolder));
												chooserYadis.setDialogTitle("Sélectionner le dossier de YADIS");
												chooserYadis.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
												chooserYadis.setAcceptAllFileFilterUsed(false);
												if (chooserYadis.showOpenDialog(rootPane) == JFileChooser.APPROVE_OPTION)
												{
													yadisExe = chooserYadis.getSelectedFile().getAbsolutePath() + File.separator + "yaDIS.exe";
													yadisFile = new File(yadisExe);
													if (yadisFile.exists())
													{
														dataFolderArrayYadis[i] = chooserYadis.getSelectedFile().getAbsolutePath();
														repYadis = dataFolderArrayYadis[i];
													}
												}
											}
											break;
										}
									}
		        				  	// Joins the four entries in slot order, matching the split
		        				  	// done in the constructor.
		        				  	String name = dataNameArray[0]
						        			  +","+dataNameArray[1]
						        			  +","+dataNameArray[2]
			        						  +","+dataNameArray[3];
		        				  	String folder = dataFolderArray[0]
						        			  +","+dataFolderArray[1]
						        			  +","+dataFolderArray[2]
							        		  +","+dataFolderArray[3];
		        				  	String folderYadis = dataFolderArrayYadis[0]
						        			  +","+dataFolderArrayYadis[1]
						        			  +","+dataFolderArrayYadis[2]
						        			  +","+dataFolderArrayYadis[3];
		        				  	// If an earlier store throws, the later stores in this block
		        				  	// are skipped.
		        				  	try {
										PropertyLoader.store(PROP_FILE,"dataName",name);
			        				  	PropertyLoader.store(PROP_FILE,"dataFolder",folder);
			        				  	PropertyLoader.store(PROP_FILE,"dataFolderYadis",folderYadis);
									} catch (FileNotFoundException e1) {
										e1.printStackTrace();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
		        				 }
		        			  }
		        			  else
							  {	
		        				// On "No" nothing is saved, but the parent folder is still checked
		        				// for the executable to fill repYadis.
		        				int end = folderChoose.lastIndexOf(File.separator);
		        				String folderParent = folderChoose.substring(0,end);
		        				String yadisExe = folderParent + File.separator + "yaDIS.exe";
								File yadisFile = new File(yadisExe);
		        				if (yadisFile.exists())
								{
								repYadis = folderParent;
								}
			        		  }
		        			 
		        		  }		
		        		// Set whenever the "data" entry exists, so the workspace opens even when
		        		// saving was declined or cancelled.
		        		repWorkspace = chooser.getSelectedFile().getAbsolutePath();  
				    }else
				    {
				    	JOptionPane.showMessageDialog(null, bundle.getString("str_message3"), bundle.getString("str_error"), JOptionPane.WARNING_MESSAGE);
				    }
				}
			}
			// A slot button copies the paths saved in its slot; a "null" marker is copied as that
			// text.
			if(numBut == 1){
					try{
						repWorkspace = dataFolderArray[numBut-1];
						repYadis = dataFolderArrayYadis[numBut-1];
						selected = numBut-1;
				}
				catch(Exception fold)
				{
					fold.printStackTrace();
				}
				}
			if(numBut == 2){
				try{
					repWorkspace = dataFolderArray[numBut-1];
					repYadis = dataFolderArrayYadis[numBut-1];
					selected = numBut-1;
			}
			catch(Exception fold)
			{
				fold.printStackTrace();
			}
				}
			if(numBut == 3){
				try{
					repWorkspace = dataFolderArray[numBut-1];
					repYadis = dataFolderArrayYadis[numBut-1];
					selected = numBut-1;
			}
			catch(Exception fold)
			{
				fold.printStackTrace();
			}
				}
			if(numBut == 4){
				try{
					repWorkspace = dataFolderArray[numBut-1];
					repYadis = dataFolderArrayYadis[numBut-1];
					selected = numBut-1;
			}
			catch(Exception fold)
			{
				fold.printStackTrace();
			}
				}
			// Stays null when the chooser was cancelled or the folder was rejected, and then this
			// frame stays open.
			if(repWorkspace != null){
				if(interfaceYadisBox.equals("true")){
				dispose();
				// The other window is given the "interface" subfolder of the workspace.
				new InterfaceYadis(repWorkspace + File.separator + "interface");
				}else{
                dispose();
				new InterfaceTable(repWorkspace,repYadis,selected);
				}
			}

		}	
	}
	
	
	/**
	 * Draws an image at the top-left corner at its own size; the image is read again on every
	 * repaint.
	 */
	class GradientPanel extends JPanel
	{	
		private static final long serialVersionUID = 1L;
		private BufferedImage image;
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			try {
				// The name is relative, so it is looked up beside this class in its package.
				image = ImageIO.read(getClass().getResource("background_silver.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			g.drawImage(image,0,0,null);
		}
	}
	
	/**
	 * Shows the used slot names in a list, clears the chosen slot in all three lists, stores them
	 * and rebuilds the frame.
	 */
	public class ActionButDel implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Used names are packed to the front and the rest stays null, e.g. "A,null,B,null"
			// gives ["A","B",null,null].
			String[] liste = new String[dataNameArray.length];
			int k = 0;
			for(int j =0 ;j < dataNameArray.length;j++)
			{
				
				if(!dataNameArray[j].equals("null"))
				{
					liste[k] = dataNameArray[j];
					k++;
				}
			}
			String monchoix = (String)JOptionPane.showInputDialog(null,bundle.getString("str_delete_location_message"),bundle.getString("str_delete_location"), JOptionPane.QUESTION_MESSAGE, null, liste, null);
			// The choice is null when the dialog is cancelled, and then nothing changes.
			if (monchoix != null && monchoix != "null"){

				// Only the first slot with a matching name is cleared, so a name saved twice needs
				// two deletions.
				for(int i =0 ;i < dataNameArray.length;i++)
				{
					
					if(dataNameArray[i].equals(monchoix))
					{	
						dataNameArray[i] = "null";
						dataFolderArray[i] = "null";
						dataFolderArrayYadis[i] = "null";
						break;
					}
				}
				String name = dataNameArray[0]
	        			  +","+dataNameArray[1]
	        			  +","+dataNameArray[2]
						  +","+dataNameArray[3];
				String folder = dataFolderArray[0]
	        			  +","+dataFolderArray[1]
	        			  +","+dataFolderArray[2]
		        		  +","+dataFolderArray[3];
				String folderYadis = dataFolderArrayYadis[0]
	        			  +","+dataFolderArrayYadis[1]
	        			  +","+dataFolderArrayYadis[2]
	        			  +","+dataFolderArrayYadis[3];
				try {
					PropertyLoader.store(PROP_FILE,"dataName",name);
					PropertyLoader.store(PROP_FILE,"dataFolder",folder);
					PropertyLoader.store(PROP_FILE,"dataFolderYadis",folderYadis);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
                // The frame is rebuilt so the buttons match the stored slots.
                pan.removeAll();
				dispose();
				new MainJFrame();
			}
			
		}
	}
	
	public class ActionButExit implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Exits the JVM at once; nothing is stored here.
			System.exit(0);
		}
	}
	
	/**
	 * Fonction pour ouvrir la page d'aide
	 */
	public void openFileHelp()
	{
		if (Desktop.isDesktopSupported()){ 		
			
			Desktop desktop = Desktop.getDesktop();
			InputStream resource = getClass().getResourceAsStream("YadisGet-"+lang_selected+".chm");
			try  {
				File file = File.createTempFile("YadisGet-"+lang_selected, ".chm");
				// The copy is removed when the JVM exits.
				file.deleteOnExit();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n;
					// Copies in 4096-byte blocks until read returns -1 at the end of the stream.
					while ((n = resource.read(buf, 0, buf.length)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					// Closed before open so the whole file is on disk when the viewer reads it.
					out.close();
				}
				desktop.open(file);
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}finally {
		    			// The resource stream is closed in every case, after success or an
		    			// IOException.
		    			try {
		    				resource.close();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}
			    }
		}
	}
	
	/**
	 * Applies the system look and feel before the first frame is built; if that fails, the
	 * exception is ignored and the default look is kept.
	 */
	public static void main( String[] args)
	{
		try {
		// Select the look-and-feel
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}
		new MainJFrame();
	}
	
}
