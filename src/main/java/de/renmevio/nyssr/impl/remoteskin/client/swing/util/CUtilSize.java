/*
 * Converts a size string into pixels relative to a widget. The first character picks the
 * reference: P, p or % means a percentage of the parent component, S or s a percentage of the
 * effective screen area, and R or r a percentage of the root component. Any other first character
 * means the whole string is an absolute number. Only width is exposed, while calc's flag chooses
 * between width and height.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Component;
import java.awt.Rectangle;

public class CUtilSize {

	private static final ILogger LOG = CLoggerFactory.getLogger(CUtilSize.class);

	private CUtilSize() {
		super();
	}

	public static int calcWidth(CWidget aReferenceWidget, String aSize) {
		return calc(aReferenceWidget, aSize, true);
	}

	private static int calc(CWidget aWidget, String aSize, boolean aWidth) {
		// The value 10 is returned whenever a percentage case cannot resolve: a null widget, a
		// missing parent or root, or no screen rectangle.
		int size = 10;
		// aSize must be non-null and not blank, since an empty trimmed string makes charAt(0)
		// throw.
		char first = aSize.trim().charAt(0);
		switch (first) {
			case '%', 'P', 'p' -> {
				// Percentage of parent
				if (aWidget != null) {
					// The text after the prefix is the percentage, with 50 passed as the fallback.
					// For example, "p25" on a parent 400 pixels wide gives 25 * 400 / 100 = 100.
					String percentText = aSize.trim().substring(1);
					int percent = CUtilInteger.fromString(percentText, 50);
					CWidget parent = aWidget.getParent();
					if (parent == null)
						LOG.error("Widget {} has no parent", aWidget.getId());
					else {
						Component component = parent.getComponent();
						int refValue = aWidth ? component.getWidth() : component.getHeight();
						// Multiplying before dividing keeps integer precision. For example, 33
						// percent of 250 gives 8250 / 100 = 82, whereas 33 / 100 * 250 would give
						// 0.
						size = percent * refValue / 100;
					}
				}
			}
			case 'S', 's' -> {
				// Percentage of available space on screen
				if (aWidget != null) {
					Component component = aWidget.getComponent();
					String percentText = aSize.trim().substring(1);
					int percent = CUtilInteger.fromString(percentText, 50);
					Rectangle rect = CUtilToolset.getEffectiveScreenSize(component);
					if (rect != null) {
						int refValue = aWidth ? rect.width : rect.height;
						size = percent * refValue / 100;
					}
				}
			}
			case 'R', 'r' -> {
				// Percentage of root
				if (aWidget != null) {
					String percentText = aSize.trim().substring(1);
					int percent = CUtilInteger.fromString(percentText, 50);
					CWidget root = aWidget.getRoot();
					if (root == null)
						LOG.error("Widget {} has no root", aWidget.getId());
					else {
						Component component = root.getComponent();
						int refValue = aWidth ? component.getWidth() : component.getHeight();
						size = percent * refValue / 100;
					}
				}
			}
			default -> {
				// Absolute size
				size = CUtilInteger.fromString(aSize);
			}
		}
		return size;
	}
}
