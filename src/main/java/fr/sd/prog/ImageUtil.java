package fr.sd.prog;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reading and scaling of the icons, backgrounds and posters.
 */
public class ImageUtil {

	/**
	 * The image of the file, or null when it cannot be read.
	 */
	public static BufferedImage convertFileIcon(File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The image scaled to fit in width x height, keeping its aspect ratio.
	 */
	public static BufferedImage getScaledRatio(BufferedImage image, int width, int height) {
		double ratio = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
		return createThumbnail(image, (int) Math.round(image.getWidth() * ratio), (int) Math.round(image.getHeight() * ratio));
	}

	/**
	 * The image scaled to exactly width x height (at least 1x1); opaque images stay RGB so that
	 * they can be written as JPEG.
	 */
	public static BufferedImage createThumbnail(BufferedImage image, int width, int height) {
		int type = image.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		return draw(image, new BufferedImage(Math.max(width, 1), Math.max(height, 1), type));
	}

	private static BufferedImage draw(BufferedImage image, BufferedImage target) {
		Graphics2D g = target.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, target.getWidth(), target.getHeight(), null);
		g.dispose();
		return target;
	}
}
