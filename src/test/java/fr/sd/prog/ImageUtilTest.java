package fr.sd.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scaling that the icons, the background and the exported posters rest on.
 */
public class ImageUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scaledRatioFitsTheBoxAndKeepsTheShape() {
		BufferedImage wide = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		BufferedImage fitted = ImageUtil.getScaledRatio(wide, 50, 50);
		assertEquals(50, fitted.getWidth());
		assertEquals(25, fitted.getHeight());
		BufferedImage tall = ImageUtil.getScaledRatio(new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB), 80, 100);
		assertEquals(50, tall.getWidth());
		assertEquals(100, tall.getHeight());
	}

	@Test
	public void thumbnailHasExactlyTheSizeAndAnOpaqueOneWritesAsJpeg() throws Exception {
		BufferedImage poster = ImageIO.read(TestData.poster(tmp.getRoot(), "poster.jpg", 600, 700));
		BufferedImage thumbnail = ImageUtil.createThumbnail(poster, 334, 500);
		assertEquals(334, thumbnail.getWidth());
		assertEquals(500, thumbnail.getHeight());
		assertTrue(ImageIO.write(thumbnail, "jpg", new ByteArrayOutputStream()));
	}
}
