package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;

public class CUtilIcon {

	/**
	 * Masks one 8-bit channel, 0 to 255.
	 */
	public static final int BYTE_MASK = 0b1111_1111;

	private CUtilIcon() {
		super();
	}

	/**
	 * Filters the icon - must be an {@link ImageIcon}
	 *
	 * @param aImage ImageIcon to filter
	 * @param aColor the color to use
	 * @return filtered icon
	 */
	@NotNull
	public static ImageIcon changeColor(@NotNull ImageIcon aImage, @NotNull Color aColor) {
		Image image = aImage.getImage();
		BufferedImage origImage = toBufferedImage(image);
		int width = origImage.getWidth();
		int height = origImage.getHeight();
		BufferedImage newImage = new BufferedImage(width, height, origImage.getType());

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int origColor = origImage.getRGB(x, y);
				// ARGB 0x80FF0000 gives alpha 128, red 255, green 0, blue 0.
				int alpha = (origColor >> 24) & BYTE_MASK;
				int red = (origColor >> 16) & BYTE_MASK;
				int green = (origColor >> 8) & BYTE_MASK;
				int blue = (origColor) & BYTE_MASK;

				// 255 here means alpha 255, fully opaque.
				if (alpha == BYTE_MASK) {
					red = aColor.getRed();
					green = aColor.getGreen();
					blue = aColor.getBlue();
				}
				newImage.setRGB(x, y, new Color(red, green, blue, alpha).getRGB());
			}
		}

		return new ImageIcon(newImage);
	}

	/**
	 * Inverts the icon - must be an {@link ImageIcon}
	 *
	 * @param aImage ImageIcon to invert
	 * @return inverted icon
	 */
	@NotNull
	public static ImageIcon invert2(@NotNull ImageIcon aImage) {
		Image image = aImage.getImage();
		BufferedImage orig = toBufferedImage(image);
		BufferedImage rcImage = new BufferedImage(orig.getWidth(), orig.getHeight(), orig.getType());

		int width = orig.getWidth();
		int height = orig.getHeight();

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int origColor = orig.getRGB(x, y);
				int alpha = (origColor >> 24) & BYTE_MASK;
				int newAlpha = BYTE_MASK - alpha;
				int red = (origColor >> 16) & BYTE_MASK;
				int green = (origColor >> 8) & BYTE_MASK;
				int blue = (origColor) & BYTE_MASK;

				rcImage.setRGB(x, y, new Color(red, green, blue, newAlpha).getRGB());
			}
		}

		return new ImageIcon(rcImage);
	}

	/**
	 * A BufferedImage is returned as the same instance, so callers must not change it in place.
	 */
	@NotNull
	public static BufferedImage toBufferedImage(@NotNull Image aImage) {
		if (aImage instanceof BufferedImage)
			return (BufferedImage) aImage;

		// Create a buffered image with transparency
		BufferedImage bufferedImage = new BufferedImage(aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		// Draw the image on to the buffered image
		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.drawImage(aImage, 0, 0, null);
		g2d.dispose();

		// Return the buffered image
		return bufferedImage;
	}
}
