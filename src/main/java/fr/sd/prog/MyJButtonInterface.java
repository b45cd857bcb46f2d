/*
 * Draws a borderless, transparent button whose image is scaled and painted by hand rather than by
 * the standard icon. Until images are loaded it shows a bundled loading animation. While no image
 * exists and InterfaceYadis.goForShowButton is set, paintComponent queues loadImage on the event
 * thread. loadImage reads both image files on a worker thread, then marks the button loaded and
 * repaints. Hovering requests focus, so mouse-over and keyboard focus both switch to the selected
 * look: the second image, its own scale factor and an optional white rounded frame.
 */
package fr.sd.prog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class MyJButtonInterface extends JButton implements MouseListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Both images are cast to BufferedImage when painted, so only BufferedImage instances may be
	 * set here.
	 */
	private Image icon, iconSelect;
	/**
	 * Fraction of the button's width and height passed to ImageUtil.getScaledRatio as the target
	 * size, one for the normal state and one for the selected state.
	 */
	private float iconScaleFactor = 1.0f, iconSelScaleFactor = 1.0f;
	private boolean focusButton;
	private boolean mouseOver;
	/**
	 * Compared with "yes" in paintComponent; it has no default, so it must be set before the
	 * selected state is painted with an image.
	 */
	private String paintIconSelectionBox;
	private String iconPath, iconSelectPath;
	private boolean loadImageOk;
	
	MyJButtonInterface() {
		addMouseListener(this);
		setContentAreaFilled(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setRolloverEnabled(true);
		setFocusPainted(false);
		setOpaque(false);
		setIcon(new ImageIcon(getClass().getResource("/fr/sd/prog/loading_icon.gif")));
		// focusListener is a field initializer, so it already exists when the constructor body
		// runs.
		addFocusListener(focusListener);
	}

	@Override
	protected void paintComponent(Graphics g) {

		super.paintComponent(g);

		if (icon != null) {
			// Removes the loading animation so later super.paintComponent calls stop drawing it
			// under the custom image.
			setIcon(null);
			BufferedImage iconResize = null;
			int iconSize_w, iconSize_h, x, y;

			if (!focusButton && !mouseOver) {

				// Example: a 100x80 button with factor 0.8 asks for 80x64; if the returned image
				// is 64x64, it is centered at x = (100 - 64) / 2 = 18, y = (80 - 64) / 2 = 8.
				iconSize_w = (int) (getWidth() * iconScaleFactor);
				iconSize_h = (int) (getHeight() * iconScaleFactor);

				iconResize = ImageUtil.getScaledRatio((BufferedImage) icon, iconSize_w, iconSize_h);

				x = iconResize.getWidth() < getWidth() ? (getWidth() - iconResize.getWidth()) / 2 : 0;
				y = iconResize.getHeight() < getHeight() ? (getHeight() - iconResize.getHeight()) / 2 : 0;

				g.drawImage(iconResize, x, y, null);

			} else {

				iconSize_w = (int) (getWidth() * iconSelScaleFactor);
				iconSize_h = (int) (getHeight() * iconSelScaleFactor);

				if (iconSelect != null) {
					iconResize = ImageUtil.getScaledRatio((BufferedImage) iconSelect, iconSize_w, iconSize_h);
				} else {
					iconResize = ImageUtil.getScaledRatio((BufferedImage) icon, iconSize_w, iconSize_h);
				}

				x = iconResize.getWidth() < getWidth() ? (getWidth() - iconResize.getWidth()) / 2 : 0;
				y = iconResize.getHeight() < getHeight() ? (getHeight() - iconResize.getHeight()) / 2 : 0;

				g.drawImage(iconResize, x, y, null);

				if (paintIconSelectionBox.equals("yes")) {
					Graphics2D graphics2 = (Graphics2D) g;
					graphics2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					graphics2.setPaint(Color.WHITE);
					graphics2.setStroke(new BasicStroke(2));
					RoundRectangle2D roundedRectangle = new RoundRectangle2D.Float(x, y, iconResize.getWidth(),
							iconResize.getHeight(), 20, 20);
					graphics2.draw(roundedRectangle);
				}
			}
		} else if(!loadImageOk && InterfaceYadis.goForShowButton){
			
			/*** Images pas encore chargées : lancement du chargement ***/
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Run through invokeLater, so the worker thread starts after the current paint
					// returns. If no file can be read, icon stays null but loadImageOk becomes
					// true, so painting starts no further load.
					loadImage();
				}
			});
		}
	}
	public void loadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadImageOk = false;
				String iconPath = getIconPath();
				String iconSelPath = getIconSelectPath();
				
				File fileIcon = iconPath != null && !iconPath.isEmpty()?InterfaceYadis.getConvertPath(iconPath, false):null;
				File fileIconSel = iconSelPath != null && !iconSelPath.isEmpty()?InterfaceYadis.getConvertPath(iconSelPath, false):null;
				
				// Each image is stored only if its file exists and ImageUtil.convertFileIcon
				// returns non-null, so a failed read keeps the earlier image.
				if(fileIcon != null && fileIcon.exists()){
					BufferedImage img = ImageUtil.convertFileIcon(fileIcon);
					if(img!=null){
						setImageIcon(img);
					}
				}
				if(fileIconSel!= null && fileIconSel.exists()){
					BufferedImage img =ImageUtil.convertFileIcon(fileIconSel);
					if(img!=null){
						setIconSelect(img);
					}
				}
				
				// The flag, icon reset and repaint run on the event thread, after this worker has
				// stored both images.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						loadImageOk = true;
						setIcon(null);
						repaint();
					}
				});
			}
		}).start();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() == this) { // Gestion de la sélection des boutons sans simple click
			mouseOver = true;
			// Hover moves keyboard focus here, so focusGained also sets focusButton. Leaving only
			// clears mouseOver, so the button keeps the selected look until focus moves elsewhere.
			requestFocus();
		}
	}
	@Override
	public void mouseExited(MouseEvent e) {
		if (e.getSource() == this) {
			mouseOver = false;
		}
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	public void setImageIcon(Image icon) {
		this.icon = icon;
	}
	
	public void setIconSelect(Image iconSelect) {
		this.iconSelect = iconSelect;
	}
	
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
	public void setIconSelectPath(String iconSelectPath) {
		this.iconSelectPath = iconSelectPath;
	}
	
	public String getIconPath() {
		return iconPath;
	}
	
	public String getIconSelectPath() {
		return iconSelectPath;
	}

	public void setIconScaleFactor(float iconScaleFactor) {
		this.iconScaleFactor = iconScaleFactor;
	}
	
	public void setIconSelScaleFactor(float iconSelScaleFactor) {
		this.iconSelScaleFactor = iconSelScaleFactor;
	}
	
	public void setPaintIconSelectionBox(String paintIconSelectionBox) {
		this.paintIconSelectionBox = paintIconSelectionBox;
	}
	
	private FocusListener focusListener = new FocusListener() {
		
		@Override
		public void focusGained(FocusEvent e) {
			focusButton = true;
		}
		
		@Override
		public void focusLost(FocusEvent e) {
			focusButton = false;
		}
	};
}
