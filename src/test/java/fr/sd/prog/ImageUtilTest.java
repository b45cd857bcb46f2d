/*
 * Checks that getScaledRatio uses the smaller of the two ratios, so the image fits the box.
 */
package fr.sd.prog;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The scaling that the icons of the folder view rest on.
 */
public class ImageUtilTest {

	@Test
	public void scaledRatioFitsTheBoxAndKeepsTheShape() {
		BufferedImage wide = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		// 200x100 into 50x50 gives ratios 0.25 and 0.5; 0.25 wins, so 50x25.
		BufferedImage fitted = ImageUtil.getScaledRatio(wide, 50, 50);
		assertEquals(50, fitted.getWidth());
		assertEquals(25, fitted.getHeight());
		// 100x200 into 80x100 gives ratios 0.8 and 0.5; 0.5 wins, so 50x100.
		BufferedImage tall = ImageUtil.getScaledRatio(new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB), 80, 100);
		assertEquals(50, tall.getWidth());
		assertEquals(100, tall.getHeight());
	}
}
