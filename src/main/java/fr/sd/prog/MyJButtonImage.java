package fr.sd.prog;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;

/**
 * Button that draws its image over its whole bounds (flags, help, media-player button).
 */
public class MyJButtonImage extends JButton {

	private static final long serialVersionUID = 1L;
	private Image image;

	public MyJButtonImage() {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
	}

	public void setImageIcon(Image image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
