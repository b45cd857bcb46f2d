package fr.sd.prog;

import javax.swing.JButton;

/**
 * Text button of the menu column.
 */
public class MyJButtonText extends JButton {

	private static final long serialVersionUID = 1L;

	public MyJButtonText(String text) {
		super(text);
		setFocusPainted(false);
	}
}
