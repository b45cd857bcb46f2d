/*
 * Shows a maximised, undecorated window that lays out the subfolders and media items of one folder
 * as a grid of buttons over a background image. The user moves through the grid with the arrow
 * keys, the mouse wheel and clicks. Each folder load runs through MonSwingWorker: its constructor
 * covers the window with panelGlass and starts the work, doInBackground reads the folder's
 * settings through DuneFolder and builds the whole button array butWalls, and done installs the
 * background and hands over to calcul and refreshButton, which size the content box and place one
 * page of buttons. The selection is a single row-major index, position, shared by the key, wheel
 * and click handlers. Entering a subfolder pushes the current folder and selection onto two
 * parallel stacks, which backInterface pops on Escape or a middle click.
 */
package fr.sd.prog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Holds all state for one window; panelGlass, currentFolder and bundle are static so that the
 * static helpers disableAllComponents and getConvertPath can reach them without an instance.
 */
public class InterfaceYadis {
        
        /**
         * Compared with an item's caption to choose between opening the item's media file and
         * browsing into it.
         */
        protected static final String PLAY = "Play";
        /**
         * Media action value meaning a subfolder's media URL is a folder to enter; any other
         * action value opens the URL as a file.
         */
        protected static final String BROWSE = "browse";
        
        /**
         * Loads one folder per instance; each instance configures and starts itself in its
         * constructor, so callers only write new MonSwingWorker(...) and keep no reference.
         */
        class MonSwingWorker extends SwingWorker<BufferedImage, Void>
        {
                /**
                 * Background read in doInBackground, returned as the worker result and read back
                 * in done; stays null when the folder names no background.
                 */
                private BufferedImage imageBG;
                
                /**
                 * Sets position and currentFolder, and resets the caption and the first visible
                 * row, on the calling thread before execute. done and refreshButton(true)
                 * therefore start from row 0 and scroll to the passed position, such as the cursor
                 * restored by backInterface.
                 */
                public MonSwingWorker(File currentF, int pos)
                {
                        position = pos;
                        currentFolder = currentF;
                        itemCaption = "";
                        start_grid_pos_row = 0;
                        
                        // Loading only starts while arrow_left_right is false; the click handler
                        // and backInterface clear it before creating a worker.
                        if (arrow_left_right == false)
                        {
                                // Disabling the components under lp and showing the glass panel on
                                // the top layer block input for the length of the load; done
                                // reverses both.
                                disableAllComponents(lp);
                                panelGlass.setVisible(true);
                                lbl.setVisible(false);
                                // The icon label appears only if the load is still running 600 ms
                                // later, so quick loads never flash it; the one-shot timer fires
                                // on the event thread.
                                Timer timer = new Timer(600, new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                                if (isDone() != true)
                                                        lbl.setVisible(true);
                                        }
                                });
                                timer.setRepeats(false);
                                timer.start();
                                // execute comes last so that every field set above is in place
                                // before doInBackground reads it on a worker thread.
                                execute();
                        }
                }
                
                /**
                 * Runs off the event thread. col, row and content_box go into fields because done,
                 * calcul, refreshButton and the key handlers all use them after this method
                 * returns.
                 */
                @Override
                public BufferedImage doInBackground() {
                        
                        DuneFolder duneFolder = new DuneFolder(currentFolder.getPath());
                        
                        String background = duneFolder.getBackgroundPath();
                        col = duneFolder.getNumCols();
                        row = duneFolder.getNumRows();
                        content_box = duneFolder.getContentBox();
                        String paint_icon_selection_box = duneFolder.getPaintIconSelectionBox();
                        // An empty per-folder value falls back to the value the constructor read
                        // from the interface root folder.
                        if (paint_icon_selection_box.isEmpty()) {
                                paint_icon_selection_box = AllChildrenPaintIconSelectionBox;
                        }
                        String[] item_caption = duneFolder.getItemCaption();
                        String[] item_media_url = duneFolder.getItemMediaUrl();
                        String[] item_icon_path = duneFolder.getItemIconPath();
                        String[] item_icon_sel_path = duneFolder.getItemIconSelPath();
                        float[] item_icon_scale_factor = duneFolder.getItemIconScaleFactor();
                        float[] item_icon_sel_scale_factor = duneFolder.getItemIconSelScaleFactor();
                        // Names of subfolders that must not appear as grid entries.
                        String[] system_files = duneFolder.getSystemFiles();
                        
                        //SOUS DOSSIERS
                        File[] files = currentFolder.listFiles();
                        // dirs is rebuilt from scratch on each load; listFiles returns null when
                        // the path is not a readable folder, which leaves the list empty. Only
                        // directories are kept, in the order listFiles returns them, which is not
                        // guaranteed to be sorted.
                        dirs = new ArrayList<FileInfo>();
                        if (files != null) {
                                for (File file : files) {
                                        if (file.isDirectory()) {
                                                // Names are matched exactly against the subfolder's
                                                // name.
                                                if (!Arrays.asList(system_files).contains(file.getName())) {
                                                        dirs.add(new FileInfo(file.getName(), currentFolder.getPath(), file.getAbsolutePath()));
                                                }
                                        }
                                }
                        }
                        
                        //Lier aux sous-dossiers et fichiers
                        position_max = -1;
                        // position_max is the last valid grid index, with subfolders first and
                        // media items after them. For example, 5 subfolders and 2 items give 5 - 1
                        // + 2 = 6; an empty folder with no items gives -1, which refreshButton
                        // treats as nothing to show.
                        if (dirs != null)
                                position_max = dirs.size()-1;
                        if (item_media_url != null) {
                                position_max += item_media_url.length;
                        }
                        
                        //BACKGROUND
                        imageBG = null;
                        // An empty background path leaves imageBG null; a path that does not
                        // resolve to an existing file falls back to the bundled
                        // background_silver.png resource.
                        if (background.isEmpty() == false) {
                                // With media false, a path without ../ is simply appended to
                                // currentFolder, with no prefix stripping.
                                File bgFile = getConvertPath(background, false);
                                if (bgFile != null && bgFile.exists()) {
                                        try {
                                                imageBG = ImageIO.read(bgFile);
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                } else {
                                        try {
                                                imageBG = ImageIO.read(getClass().getResource("background_silver.png"));
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                        
                        if (dirs != null || item_media_url != null) {
                                // A one-element array lets the down-arrow handler of every button
                                // built here change the column while still being captured by the
                                // anonymous listener.
                                final int[] colTemp = new int[1];
                                int pos_row = 0;
                                int pos_col = 0;
                                int item_count = 0;
                                // Holds the first page's last index only until refreshButton
                                // recomputes it from start_grid_pos_row.
                                gridMaxi = row*col-1;
                                File fileIcon = null;
                                File fileIconSel = null;
                                String fileMediaUrlTemp = null;
                                // Allocates enough rows of col cells to hold every entry: 7
                                // entries with col 3 give ceil(7/3) = 3 rows, and the two cells
                                // after the last entry stay null. This is why the key and layout
                                // code compare indices with position_max before touching a cell.
                                butWalls = new MyJButtonInterface[(int) Math.ceil((double)(position_max+1) / col)][col];

                                // Fills cells in row-major order; pos_row and pos_col advance
                                // together at the end of the loop, so index i always equals
                                // trouvePosition(pos_row, pos_col).
                                for (int i = 0; i <= position_max; i++)
                                {
                                        // Copies of the cell coordinates for the listeners below,
                                        // since pos_row and pos_col change on every pass.
                                        final int curRow = pos_row;
                                        final int curCol = pos_col;
                                        butWalls[pos_row][pos_col] = new MyJButtonInterface();
                                        // A middle click on a button goes back one level, the same
                                        // as a middle click on the panels behind it.
                                        butWalls[pos_row][pos_col].addMouseListener(BackMiddleClic);
                                        fileIcon = null;
                                        fileIconSel = null;
                                        itemCaption = "";
                                        
                                        // Indices below dirs.size() are subfolders, configured
                                        // from each subfolder's own settings; the rest are this
                                        // folder's media items, indexed from 0 by item_count.
                                        if (dirs!= null && i < dirs.size()) {
                                                DuneFolder duneFolderSub = new DuneFolder(currentFolder + File.separator + dirs.get(i).getName());
                                                String icon_path = duneFolderSub.getIconPath();
                                                String icon_sel_path = duneFolderSub.getIconSelPath();
                                                
                                                if (!icon_path.isEmpty()) {
                                                        // Icon paths are stored relative to this folder,
                                                        // starting with the separator and the subfolder
                                                        // name.
                                                        butWalls[pos_row][pos_col].setIconPath(File.separator + dirs.get(i).getName() + File.separator + icon_path);
                                                }
                                                
                                                // Icon images are read from disk here only when the
                                                // folder has fewer than 20 subfolders; otherwise the
                                                // buttons get only the stored paths.
                                                if (dirs.size() < 20) {
                                                        if (!icon_path.isEmpty()) 
                                                                fileIcon = new File(currentFolder + File.separator + dirs.get(i).getName() + File.separator + icon_path);
                                                        if (!icon_sel_path.isEmpty())
                                                                fileIconSel = new File(currentFolder + File.separator + dirs.get(i).getName() + File.separator + icon_sel_path);
                                                }
                                                
                                                if (!icon_sel_path.isEmpty()) {
                                                        butWalls[pos_row][pos_col].setIconSelectPath(File.separator + dirs.get(i).getName() + File.separator + icon_sel_path);
                                                }
                                                
                                                butWalls[pos_row][pos_col].setIconScaleFactor(duneFolderSub.getIconScaleFactor());
                                                butWalls[pos_row][pos_col].setIconSelScaleFactor(duneFolderSub.getIconSelScaleFactor());
                                                butWalls[pos_row][pos_col].setIconSelScaleFactor(duneFolderSub.getIconSelScaleFactor());
                                                butWalls[pos_row][pos_col].setPaintIconSelectionBox(paint_icon_selection_box);
                                                
                                        } else if (item_media_url != null) {
                                                // The item arrays are indexed by item_count, not i,
                                                // so item 0 matches grid index dirs.size(). Each
                                                // array must hold at least as many entries as
                                                // item_media_url.
                                                butWalls[pos_row][pos_col].setIconScaleFactor(item_icon_scale_factor[item_count]);
                                                butWalls[pos_row][pos_col].setIconSelScaleFactor(item_icon_sel_scale_factor[item_count]);
                                                butWalls[pos_row][pos_col].setPaintIconSelectionBox(paint_icon_selection_box);
                                                
                                                itemCaption = item_caption[item_count];
                                                fileMediaUrlTemp = item_media_url[item_count];
                                                
                                                butWalls[pos_row][pos_col].setIconPath(item_icon_path[item_count]);
                                                butWalls[pos_row][pos_col].setIconSelectPath(item_icon_sel_path[item_count]);
                                                
                                                item_count++;
                                        }
                                        // Captured per button. Because subfolders come first,
                                        // fileMediaUrl is still null for every subfolder button,
                                        // and caption is the empty string for them.
                                        final String fileMediaUrl = fileMediaUrlTemp;
                                        final String caption = itemCaption;
                                        
                                        // An image is set only for a file that exists and that
                                        // ImageUtil.convertFileIcon turns into a non-null image.
                                        if (fileIcon!= null && fileIcon.exists()) {
                                                BufferedImage img = ImageUtil.convertFileIcon(fileIcon);
                                                if (img != null)
                                                        butWalls[pos_row][pos_col].setImageIcon(img);
                                        }
                                        
                                        if (fileIconSel!= null && fileIconSel.exists()) {
                                                BufferedImage img = ImageUtil.convertFileIcon(fileIconSel);
                                                if (img != null)
                                                        butWalls[pos_row][pos_col].setIconSelect(img);
                                        }
                                        
                                        butWalls[pos_row][pos_col].addActionListener(new ActionListener() {
                                                @Override
                                                public void actionPerformed(ActionEvent e) {
                                                        // Clicks are ignored while a load is running.
                                                        if (panelGlass.isVisible() == false) {
                                                                
                                                                arrow_left_right = false;
                                                                // Moving the selection to the clicked cell keeps
                                                                // position in step with the button that received the
                                                                // click.
                                                                position = trouvePosition(curRow, curCol);
                                                                
                                                                // A subfolder with a media URL either opens that URL
                                                                // or, for the BROWSE action, enters it; a subfolder
                                                                // without one is itself entered.
                                                                if (dirs != null && position < dirs.size()) {
                                                                        DuneFolder duneFolder = new DuneFolder(dirs.get(position).getPath());
                                                                        String mediaUrl = duneFolder.getMediaUrl();
                                                                        if (!mediaUrl.isEmpty()) {
                                                                                String mediaAction = duneFolder.getMediaAction();
                                                                                // Any action other than BROWSE opens the resolved
                                                                                // media file with the desktop's default application.
                                                                                if (mediaAction.equals(BROWSE) == false) {
                                                                                        File file = getConvertPath(mediaUrl, true);
                                                                                        if (file.exists()) {
                                                                                                playFile(file);
                                                                                        }
                                                                                } else {
                                                                                        // A ../ URL must be resolved against the subfolder,
                                                                                        // so currentFolder is switched to the subfolder for
                                                                                        // getConvertPath and restored if the target does not
                                                                                        // exist. On success, the new worker overwrites
                                                                                        // currentFolder anyway.
                                                                                        if (mediaUrl.startsWith("../")) {
                                                                                                File currentFolderTemp = currentFolder;
                                                                                                currentFolder = new File(dirs.get(position).getPath());
                                                                                                File file = getConvertPath(mediaUrl, true);
                                                                                                if (file.exists()) {
                                                                                                        // The folder being left and the clicked index are
                                                                                                        // pushed as a pair, and backInterface pops both.
                                                                                                        parentFolderArray.add(currentFolderTemp.getPath());
                                                                                                        position_mem.add(trouvePosition(curRow, curCol));
                                                                                                        new MonSwingWorker(file, 0);
                                                                                                } else {
                                                                                                        currentFolder = currentFolderTemp;
                                                                                                }
                                                                                        } else {
                                                                                                // A BROWSE URL that does not start with ../ goes
                                                                                                // through the media path conversion and is opened as
                                                                                                // a file rather than entered.
                                                                                                File file = getConvertPath(mediaUrl, true);
                                                                                                if (file.exists()) {
                                                                                                        playFile(file);
                                                                                                }
                                                                                        }
                                                                                }
                                                                        } else {
                                                                                // With no media URL, the subfolder itself is
                                                                                // entered, and the new worker starts at index 0.
                                                                                File file = new File(dirs.get(position).getPath());
                                                                                if (file.exists()) {
                                                                                        parentFolderArray.add(currentFolder.getPath());
                                                                                        position_mem.add(position);
                                                                                        new MonSwingWorker(file, 0);
                                                                                }
                                                                        }
                                                                } else if (item_media_url != null && position - dirs.size() < item_media_url.length && !fileMediaUrl.isEmpty()) {
                                                                        // The caption of this item decides: Play opens the
                                                                        // file, any other caption browses into it.
                                                                        if (caption.equals(PLAY)) {
                                                                                File file = getConvertPath(fileMediaUrl, true);
                                                                                if (file.exists()) {
                                                                                        playFile(file);
                                                                                }
                                                                        } else {
                                                                                File file = getConvertPath(fileMediaUrl, true);
                                                                                if (file.exists()) {
                                                                                        parentFolderArray.add(currentFolder.getPath());
                                                                                        position_mem.add(trouvePosition(curRow, curCol));
                                                                                        new MonSwingWorker(file, 0);
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                                
                                                // Opens an existing file with the default desktop
                                                // application; an IOException is printed and
                                                // otherwise ignored.
                                                private void playFile(File file) {
                                                        try {
                                                                if (file != null && file.exists()) {
                                                                        Desktop.getDesktop().open(file);
                                                                }
                                                        } catch (IOException e1) {
                                                                e1.printStackTrace();
                                                        }
                                                }
                                        });
                                        butWalls[pos_row][pos_col].addKeyListener(new KeyAdapter() {
                                                @Override
                                                public void keyPressed(KeyEvent e) {
                                                        if (panelGlass.isVisible() == false) {
                                                                
                                                                // Each case moves focus to an existing neighbouring
                                                                // button and updates position to match.
                                                                // refreshButton runs afterwards through invokeLater
                                                                // and changes the page only when the new position
                                                                // lies outside the visible rows.
                                                                int c = e.getKeyCode();
                                                                switch (c) {
                                                                        case KeyEvent.VK_RIGHT:
                                                                                // Right moves one column on while the selection is
                                                                                // not the last entry; at the end of a row it wraps
                                                                                // to column 0 of the next row. With col 4, row 0
                                                                                // column 3 goes to row 1 column 0, which is index 4.
                                                                                if (curCol < col-1 && position < position_max) {
                                                                                        butWalls[curRow][curCol+1].requestFocus();
                                                                                        position = trouvePosition(curRow,curCol+1);
                                                                                        SwingUtilities.invokeLater(new Runnable() {
                                                                                                public void run() {
                                                                                                        refreshButton(false);
                                                                                                }
                                                                                        });
                                                                                } else if (curRow+1 < butWalls.length && butWalls[curRow+1] != null) {
                                                                                        butWalls[curRow+1][0].requestFocus();
                                                                                        position = trouvePosition(curRow+1,0);
                                                                                        SwingUtilities.invokeLater(new Runnable() {
                                                                                                public void run() {
                                                                                                        refreshButton(false);
                                                                                                }
                                                                                        });
                                                                                }
                                                                                break;
                                                                        case KeyEvent.VK_LEFT:
                                                                                // Left wraps from column 0 to the last column of the
                                                                                // previous row, which is always full because only
                                                                                // the last row can be short.
                                                                                if (curCol > 0) {
                                                                                        butWalls[curRow][curCol-1].requestFocus();
                                                                                        position = trouvePosition(curRow,curCol-1);
                                                                                        SwingUtilities.invokeLater(new Runnable() {
                                                                                                public void run() {
                                                                                                        refreshButton(false);
                                                                                                }
                                                                                        });
                                                                                } else if (curRow-1 >= 0 && butWalls[curRow-1] != null) {
                                                                                        butWalls[curRow-1][col-1].requestFocus();
                                                                                        position = trouvePosition(curRow-1,col-1);
                                                                                        SwingUtilities.invokeLater(new Runnable() {
                                                                                                public void run() {
                                                                                                        refreshButton(false);
                                                                                                }
                                                                                        });
                                                                                }
                                                                                break;
                                                                        case KeyEvent.VK_DOWN:
                                                                                // Down keeps the column when possible and otherwise
                                                                                // steps left until the index exists. With col 4 and
                                                                                // position_max 9, going down from row 1 column 3
                                                                                // tries index 11, then 10, then 9, and lands on row
                                                                                // 2 column 1.
                                                                                if (curRow+1 < butWalls.length) {
                                                                                        colTemp[0] = curCol;
                                                                                        position = trouvePosition(curRow+1, colTemp[0]);
                                                                                        while (position > position_max) {
                                                                                                colTemp[0]--;
                                                                                                position = trouvePosition(curRow+1, colTemp[0]);
                                                                                        }
                                                                                        
                                                                                        butWalls[curRow+1][colTemp[0]].requestFocus();
                                                                                        SwingUtilities.invokeLater(new Runnable() {
                                                                                                public void run() {
                                                                                                        refreshButton(false);
                                                                                                }
                                                                                        });
                                                                                }
                                                                                break;
                                                                        case KeyEvent.VK_UP:
                                                                                // Up keeps the column; every row above the last one
                                                                                // is full, so the cell always exists.
                                                                                if (curRow > 0) {
                                                                                        butWalls[curRow-1][curCol].requestFocus();
                                                                                        position = trouvePosition(curRow-1,curCol);
                                                                                        SwingUtilities.invokeLater(new Runnable() {
                                                                                                public void run() {
                                                                                                        refreshButton(false);
                                                                                                }
                                                                                        });
                                                                                }
                                                                                break;
                                                                }
                                                        }
                                                }
                                        });
                                        
                                        
                                        // Advances to the next cell, wrapping to column 0 of the
                                        // next row after column col-1.
                                        if (pos_col == col-1) {
                                                pos_row++;
                                                pos_col = 0;
                                        } else {
                                                pos_col++;
                                        }
                                }
                        }
                        // The buttons stay in fields; only the background image is handed to done
                        // as the result.
                        return imageBG;
                }
                
                /**
                 * Runs on the event thread. get rethrows a failure of doInBackground as an
                 * ExecutionException; it is printed, and imageBG keeps the value doInBackground
                 * last assigned.
                 */
                @Override
                protected void done() {
                        
                        try {
                                imageBG = get();
                        } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                        }
                        if (imageBG != null) {
                                panel_background.setImage(imageBG);
                                panel_background.setBounds(0, 0, frameWidth, frameHeight);
                        } else {
                                panel_background.setImage(null);
                        }
                        
                        // These bounds still come from the previous calcul; the queued calcul
                        // below recomputes them with the content box just read.
                        panelContent.setBounds(content_box_x, content_box_y, content_box_w, content_box_h);
                        panel_background.setBounds(0, 0, frameWidth, frameHeight);
                        
                        // Queued so that it runs after done returns: the old buttons are removed,
                        // input is enabled again and the glass panel hidden, then the layout is
                        // recomputed and refreshButton(true) places the page that contains
                        // position.
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                        panelContent.removeAll();
                                        enableAllComponents(lp);
                                        panelGlass.setVisible(false);
                                        calcul();
                                        refreshButton(true);
                                }
                        });
                }
        }
        
        /**
         * Static, so it is shared by every instance. It sits on the top layer of lp and is visible
         * while a folder loads; the click, key, Escape and resize handlers test this to ignore
         * input.
         */
        private static JPanel panelGlass = new JPanel();
        /**
         * The folder whose entries are shown; static because getConvertPath resolves relative
         * paths against it.
         */
        private static File currentFolder;
        private static ResourceBundle bundle;
        /**
         * Cleared while refreshButton places buttons, and set again in the follow-up pass queued
         * after the repaint.
         */
        public static boolean goForShowButton;
        private JFrame frameInterface = new JFrame();
        private PaintPanel panel_background = new PaintPanel();
        private JPanel panelContent = new JPanel();
        private JLayeredPane  lp = new JLayeredPane();
        /**
         * Every entry of the folder as [row][column], built in doInBackground; cells past
         * position_max are null.
         */
        private MyJButtonInterface[][] butWalls;
        private int frameWidth;
        private int frameHeight;
        /**
         * x, y, width and height of the content area in a 1920 by 1080 reference frame, which
         * calcul scales into content_box_x to content_box_h.
         */
        private int[] content_box;
        private int content_box_x;
        private int content_box_y;
        private int content_box_w;
        private int content_box_h;
        /**
         * The largest 16:9 box centred in the frame; the background image is drawn into it.
         */
        private int bg_x;
        private int bg_y;
        private int bg_w;
        private int bg_h;
        /**
         * Index of the selected entry in row-major order, row*col + column, from 0 to
         * position_max.
         */
        private int position;
        private int position_max;
        /**
         * Selection saved for each level entered, kept parallel to parentFolderArray.
         */
        private ArrayList<Integer> position_mem = new ArrayList<>();
        private List<FileInfo> dirs;
        private int col;
        private int row;
        private boolean arrow_left_right;
        private ArrayList<String> parentFolderArray = new ArrayList<>();
        /**
         * First and last indices of the page currently placed in panelContent.
         */
        private int gridMini;
        private int gridMaxi;
        private String itemCaption;
        /**
         * Selection-box setting read from the interface root, used by folders that set none.
         */
        private String AllChildrenPaintIconSelectionBox;
        /**
         * First row of butWalls on screen; reset to 0 for each new folder.
         */
        private int start_grid_pos_row;
        
        private String repInterface;
        private JLabel lbl;
        
        public InterfaceYadis(String interfacePath) {
                
                // The bundle is loaded first because getConvertPath and backInterface take message
                // strings from it.
                Language lg = new Language();
                bundle = lg.getBundleStrings();
                
                repInterface = interfacePath;
                
                // Null layouts, because calcul and refreshButton set every bound by hand.
                panel_background.setLayout(null);
                panel_background.setFocusable(true);
                panel_background.setOpaque(false);
                
                panelContent.setLayout(null);
                panelContent.setOpaque(false);
                
                panelGlass.setLayout(new BorderLayout());
                panelGlass.setName("panelGlass");
                panelGlass.setPreferredSize(frameInterface.getSize());
                panelGlass.setFocusable(true);
                panelGlass.setOpaque(false);
                
                // Empty mouse, motion and wheel listeners make the glass panel receive those
                // events itself while it is shown, so they do not reach the buttons and panels on
                // lower layers.
                panelGlass.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseReleased(MouseEvent mouseEvent) {
                        }
                });
                panelGlass.addMouseMotionListener(new MouseAdapter() { });
                panelGlass.addMouseWheelListener(new MouseWheelListener() {
                        @Override
                        public void mouseWheelMoved(MouseWheelEvent e) {
                        }
                });
                
                Icon icon = new ImageIcon(getClass().getResource("/fr/sd/prog/loading76.gif"));
                lbl = new JLabel(icon);
                panelGlass.add(lbl, BorderLayout.CENTER);
                lbl.setBorder(null);
                lbl.setVisible(false);
                panelGlass.setVisible(false);
        
                lp.setOpaque(false);
                
                // Layer 0 holds the background, layer 1 the buttons and layer 2 the glass panel;
                // higher layers paint on top and get mouse events first.
                lp.add(panel_background, new Integer(0));
                lp.add(panelContent, new Integer(1));
                lp.add(panelGlass, new Integer(2));
                
                // One notch pages by a full screen of row*col entries, clamped to 0 and
                // position_max. With col 4, row 2 and position_max 20, a downward turn moves 3 to
                // 11 and 15 to 20, and an upward turn moves 5 to 0. refreshButton(false) then
                // scrolls the page to the new position.
                lp.addMouseWheelListener(new MouseWheelListener() {
                        @Override
                        public void mouseWheelMoved(MouseWheelEvent e) {
                                int notches = e.getWheelRotation();
                                if (notches > 0) { // Souris vers le bas
                                        if (position < position_max)
                                        {
                                                if (position+col*row < position_max)
                                                        position = position+col*row;
                                                else 
                                                        position = position_max;
                                                
                                                refreshButton(false);
                                        }
                                }
                                else if (notches < 0) // souris vers le haut
                                {
                                        if (position > 0)
                                        {
                                                if (position-col*row > 0)
                                                        position = position-col*row;
                                                else
                                                        position = 0;
                                                
                                                refreshButton(false);
                                        }
                                }
                        }
                });

                // WHEN_IN_FOCUSED_WINDOW bindings fire whichever component of the window has
                // focus, so Escape and F11 still work while a grid button is focused.
                InputMap im = panel_background.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
                im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
                ActionMap am = panel_background.getActionMap();
                am.put("Escape", new KeyAction("Escape"));
                am.put("F11", new KeyAction("F11"));

                
                // BackMiddleClic is a field initialised before this constructor body runs, so it
                // is non-null here.
                lp.addMouseListener(BackMiddleClic);
                panel_background.addMouseListener(BackMiddleClic);
                panelContent.addMouseListener(BackMiddleClic);
                
                frameInterface.setIconImage(Toolkit.getDefaultToolkit().getImage(MainJFrame.FAVICON));
                frameInterface.setTitle(MainJFrame.TITLE);
                // The frame starts undecorated and maximised; F11 toggles this through KeyAction.
                frameInterface.setUndecorated(true);
                frameInterface.setExtendedState(JFrame.MAXIMIZED_BOTH);
                frameInterface.setPreferredSize(new Dimension(800, 450));
                frameInterface.setMinimumSize(new Dimension(320, 180));
                frameInterface.setBackground(Color.BLACK);
                frameInterface.getContentPane().setBackground(Color.BLACK);
                frameInterface.setContentPane(lp);
                frameInterface.setResizable(true);
                frameInterface.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                // A resize recomputes the 16:9 box and re-places the current page, but not while a
                // load runs; done does the same once the load finishes.
                frameInterface.addComponentListener(new ComponentAdapter() {
                        public void componentResized(ComponentEvent e) {
                                if (panelGlass.isVisible() == false) {
                                        SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                        calcul();
                                                        refreshButton(true);
                                                        lp.repaint();
                                                }
                                        });
                                }
                        }
                });
                frameInterface.setVisible(true);
                
                //Trouve les paramètres du dossier de l'interface
                DuneFolder duneFolder = new DuneFolder(repInterface);
                // The root folder's settings supply the selection-box fallback and the first
                // content_box, which calcul needs before any worker has run.
                AllChildrenPaintIconSelectionBox = duneFolder.getAllChildrenPaintIconSelectionBox();
                content_box = duneFolder.getContentBox();
                // calcul reads the frame's current size, so it comes after setVisible.
                calcul();
                
                // Loads the root folder with the selection on its first entry.
                new MonSwingWorker(new File(repInterface), 0);
        }
        
        /**
         * Converts a cell to its row-major index, row*col + column: row 2, column 1 with col 4
         * gives 9. The result depends on the col of the folder currently loaded.
         */
        protected Integer trouvePosition(int rowConvert, int colConvert) {
                int pos = rowConvert*col;
                if (rowConvert == 0)
                        pos += colConvert;
                else
                        pos += colConvert;
                
                return pos;
        }
        
        /**
         * Disables every named component under c, at any depth, except one named like panelGlass;
         * components with no name keep their state but are still descended into.
         */
        public static void disableAllComponents(final Container c) {
                final Component[] comps = c.getComponents();
                for (Component comp : comps) {
                        if (comp.getName() != null) {
                                if (comp.getName().equals(panelGlass.getName()) == false) {
                                        comp.setEnabled(false);
                                }
                        }
                        if (comp instanceof Container) {
                                disableAllComponents((Container) comp);
                        }
                }
        }
        
        /**
         * Sets each direct child of c enabled.
         */
        public static void enableAllComponents(final Container c) {
                final Component[] comps = c.getComponents();
                for (Component comp : comps) {
                        comp.setEnabled(true);
                        if (comp instanceof Container) {
                                disableAllComponents((Container) comp);
                        }
                }
        }
        
        /**
         * Fits a 16:9 box into the frame and maps content_box from 1920 by 1080 reference
         * coordinates into it. For example, a 1000 by 700 frame gives a 1000 by 562 box at (0,
         * 69), and content_box {192, 108, 960, 540} then maps to x 100, y 125, w 500, h 281 with
         * integer division.
         */
        private void calcul() {
                
                frameWidth = frameInterface.getWidth() - frameInterface.getInsets().left - frameInterface.getInsets().right;
                frameHeight = frameInterface.getHeight() - frameInterface.getInsets().top - frameInterface.getInsets().bottom;
                
                bg_w = frameWidth;
                bg_h = (bg_w * 9) / 16;
                
                // A frame wider than 16:9 is limited by its height instead: a 1600 by 700 frame
                // gives a 1244 by 700 box with bg_x 178.
                if (bg_h > frameHeight) {
                        bg_w = (frameHeight * 16) / 9;
                        bg_h = frameHeight;
                }

                // Centres the box by splitting the spare width or height evenly, rounded down.
                bg_x = (frameWidth - bg_w) == 0 ? 0 : (frameWidth - bg_w) / 2;
                bg_y = (frameHeight - bg_h) == 0 ? 0 : (frameHeight - bg_h) / 2;
                
                content_box_x = bg_x + (content_box[0] * bg_w) / 1920;
                content_box_y = bg_y + (content_box[1] * bg_h) / 1080;
                content_box_w = (content_box[2] * bg_w) / 1920;
                content_box_h = (content_box[3] * bg_h) / 1080;
                
                panelContent.setBounds(content_box_x, content_box_y, content_box_w, content_box_h);
                panel_background.setBounds(0, 0, frameWidth, frameHeight);
                panelGlass.setBounds(0, 0, frameWidth, frameHeight);
        }
        
        /**
         * Places the page of row*col buttons that holds position into panelContent. With init
         * false it does nothing while position stays within gridMini to gridMaxi, so moving inside
         * the page only changes focus.
         */
        private void refreshButton(boolean init) {
                
                if (butWalls != null && position_max > -1) {
                        goForShowButton = false;
                        // Each cell gets an equal share of the content box, rounded down.
                        int widthButton = content_box_w/col;
                        int heightButton = content_box_h/row;
                        int but_pos_x = 0, but_pos_y = 0;
                        int pos_row = start_grid_pos_row;
                        int pos_col = 0;
                        int sizeGrid = row*col;
                        gridMini = start_grid_pos_row*col;
                        gridMaxi = (start_grid_pos_row*col)+sizeGrid-1;
                        
                        // init forces a rebuild even when the page stays the same, as after a
                        // folder load or a resize.
                        if (init == true || position < gridMini || position > gridMaxi) {
                                
                                // Scrolls down by whole rows until position is on the page's last
                                // row or above. With col 4, row 2 and start row 0, position 10
                                // stops at pos_row 1, which shows indices 4 to 11.
                                if (position > gridMaxi) {
                                        while (position > (sizeGrid+(pos_row*col)-1)) 
                                                pos_row++;
                                }
                                // Scrolling up stops as soon as position is on the first visible
                                // row: start row 3, col 4 and position 5 give pos_row 1, which
                                // shows indices 4 to 11.
                                if (position < gridMini) {
                                        while (position < (pos_row*col)) 
                                                pos_row--;
                                }
                                
                                // focus tracks the index of each placed button so the selected
                                // button's cell can be found; if none matches, focus goes to row
                                // 0, column 0.
                                int focus = pos_row*col, focus_row = 0, focus_col = 0;
                                
                                if (butWalls != null) {
                                        
                                        panelContent.removeAll();
                                        
                                        for (int i = 0; i < sizeGrid; i++) {
                                                // Cells past position_max are skipped without
                                                // advancing the column, so on the last page the
                                                // remaining passes place nothing.
                                                if (trouvePosition(pos_row, pos_col) <= position_max) { 
                                                        
                                                        if (focus == position) {
                                                                focus_row = pos_row;
                                                                focus_col = pos_col;
                                                        }
                                                        
                                                        // Records the first placed row as the page start,
                                                        // which later calls use for gridMini and gridMaxi.
                                                        if (i == 0)
                                                                start_grid_pos_row = pos_row;
                                                        
                                                        butWalls[pos_row][pos_col].setBounds(but_pos_x, but_pos_y, widthButton, heightButton);
                                                        panelContent.add(butWalls[pos_row][pos_col]);
                                                        
                                                        if  (pos_col == col-1) {
                                                                pos_row++;
                                                                pos_col = 0;
                                                                but_pos_x = 0;
                                                                but_pos_y += heightButton;
                                                        } else {
                                                                but_pos_x += widthButton;
                                                                pos_col++;
                                                        }
                                                        
                                                        focus++;
                                                }
                                        }
                                        panelContent.repaint();
                                        // Focusing the selected button lets its own key listener
                                        // handle the next arrow key.
                                        butWalls[focus_row][focus_col].requestFocus();
                                        // goForShowButton is set again only in a later
                                        // event-thread pass, after the repaint above.
                                        SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                        panelContent.repaint();
                                                        goForShowButton = true;
                                                }
                                        });
                                } 
                        }
                }
        }
        
        /**
         * Background layer of lp. It draws the image stored by done, rescaled on every paint from
         * the bg fields, so a resize only needs calcul and a repaint.
         */
        private class PaintPanel extends JPanel {
                private static final long serialVersionUID = 1L;
                private BufferedImage image;
                
                @Override
                public void paintComponent(Graphics g) {
                        super.paintComponent(g);
                        if (image != null) {
                                // The image is drawn scaled to the 16:9 box.
                                BufferedImage imgOk = ImageUtil.createThumbnail(image, bg_w, bg_h);
                                g.drawImage(imgOk, bg_x, bg_y, null);
                        }
                }
                
                /**
                 * null clears the background, leaving only the panel's own painting.
                 */
                public void setImage(BufferedImage img) {
                        image = img;
                }
        }
        
        /**
         * Turns a path from a folder's settings into a File. ../ paths climb from currentFolder,
         * media paths drop a prefix, and any other path is taken relative to currentFolder. The
         * File is returned even when it does not exist, after a message is printed, so callers
         * test exists themselves.
         */
        public static File getConvertPath(String path, boolean media) {
                int countOccurence = 0;
                String fileConvertedPath = currentFolder.getPath();
                
                if (path.startsWith("../")) {
                        // Splitting "../../a" on "../" gives ["", "", "a"]: length - 1 = 2 levels
                        // to go up, and 3 characters are cut for each. The -1 keeps trailing
                        // empty parts, so "../" gives ["", ""] and goes up one level.
                        countOccurence = path.split("\\.\\./", -1).length-1;
                        // For example, currentFolder /m/a/b with ../c leaves path c, climbs once
                        // to /m/a and gives /m/a/c.
                        path = path.substring(3*countOccurence);
                        while (countOccurence > 0) {
                                fileConvertedPath = fileConvertedPath.substring(0, fileConvertedPath.lastIndexOf(File.separator));
                                countOccurence--;
                        }
                        fileConvertedPath += File.separator + path;
                } else if (media) {
                        if (path.contains("@")) {
                                
                                path = path.substring(path.indexOf("@")+1);
                                fileConvertedPath = File.separator + File.separator + path;
                        } else {
                                // Without @, everything up to and including the first colon is
                                // dropped; with no colon, indexOf gives -1 and the whole path is
                                // kept. For example, proto:/x/f gives /x/f.
                                path = path.substring(path.indexOf(":")+1);
                                fileConvertedPath = path;
                        }
                } else {
                        fileConvertedPath = fileConvertedPath + File.separator + path;
                }
                
                // Forward slashes become the platform separator; quoteReplacement is needed
                // because a backslash separator has a special meaning in a replacement string.
                fileConvertedPath = fileConvertedPath.contains("/") ? fileConvertedPath.replaceAll("/", Matcher.quoteReplacement(File.separator)) : fileConvertedPath;
                
                File file = new File(fileConvertedPath);
                if (file.exists() == false) {
                        System.out.println("error_paths.add : " + bundle.getString("str_error_file") + " : " + fileConvertedPath);
                }
                return file;
        }
        
        /**
         * Action bound to Escape and F11 by the constructor's key bindings, with the behaviour
         * chosen by the command name.
         */
        private class KeyAction extends AbstractAction {
                private String cmd;

                public KeyAction(String cmd) {
                        this.cmd = cmd;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                        // Escape is ignored while a folder is still loading.
                        if(cmd.equalsIgnoreCase("Escape") && panelGlass.isVisible() == false) {
                                backInterface();
                        }
                        if(cmd.equalsIgnoreCase("F11")) {
                                // A frame's decoration can only change while the frame is not
                                // displayable, so the frame is disposed, toggled and shown again;
                                // switching back to undecorated also restores the maximised state.
                                frameInterface.dispose();
                                if (frameInterface.isUndecorated())
                                        frameInterface.setUndecorated(false);
                                else {
                                        frameInterface.setUndecorated(true);
                                        frameInterface.setExtendedState(JFrame.MAXIMIZED_BOTH);
                                }
                                frameInterface.setVisible(true);
                        }
                }
        }
        
        /**
         * Shared listener that goes back one level on a middle-button release; it is added to lp,
         * both panels and every grid button.
         */
        private MouseAdapter BackMiddleClic = new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent mouseEvent) {
                        if (SwingUtilities.isMiddleMouseButton(mouseEvent))
                        {
                                backInterface();
                        }
                }
        };
        
        /**
         * Goes up one level by popping the last folder and its saved selection, then reloading
         * that folder with the selection restored. At the root, it asks whether to leave and, on
         * yes, opens MainJFrame and disposes this window.
         */
        public void backInterface()
        {
                arrow_left_right = false;
                if (parentFolderArray.size() > 0) {
                        //Activer parent
                        int posParentFolder = parentFolderArray.size()-1;
                        // Both stacks are read before removal; they always have the same size
                        // because every push and every pop handles them as a pair.
                        int posCursor = position_mem.get(position_mem.size()-1);
                        String parent = parentFolderArray.get(posParentFolder);
                        parentFolderArray.remove(posParentFolder);
                        position_mem.remove(position_mem.size()-1);
                        new MonSwingWorker(new File(parent), posCursor);
                } else {
                        //Quitter Interface / Revenir au menu
                        int result = JOptionPane.showConfirmDialog (frameInterface, bundle.getString("str_quit_interface_confirm"), bundle.getString("str_exit"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        // Any answer other than yes keeps the window open.
                        if(result == JOptionPane.YES_OPTION){
                                new MainJFrame();
                                frameInterface.dispose();
                        }
                }
        }
}
