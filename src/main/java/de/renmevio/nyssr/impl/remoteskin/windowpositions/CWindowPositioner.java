package de.renmevio.nyssr.impl.remoteskin.windowpositions;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilToolset;
import de.renmevio.nyssr.remoteskin.IWindowPositioner;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;

/**
 * Einfacher Service zur Positionierung von Fenstern.
 * <p/><p/>
 * Der effektive Bildschirmbereich wird in ein Raster von etwa 10 * 10 Positionen aufgeteilt.
 * Die Positionierung erfolgt von oben links nach unten rechts.
 * Wenn keine weiteren Felder mehr frei sind, wird von vorne wieder eins angeboten.
 */
public class CWindowPositioner implements IService, IWindowPositioner {
	/** Das maximale "Begrenzungs-Rechteck" auf dem Bildschirm */
	private Rectangle mRectangle;

	/** Die aktuelle Fensterposition im Raster */
	private int mPosition = 0;

///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();

		// The screen area is measured once at activation; later display changes are not picked up.
		mRectangle = CUtilToolset.getEffectiveScreenSize(gc);

		aServiceRegistry.registerService(IWindowPositioner.class, this);
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.deregisterService(this);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	@NotNull
	public Point getNextPosition(@NotNull Dimension aWindowDimensions) {
		int height = mRectangle.height;
		int width = mRectangle.width;

		// Walks the grid with x outer and y inner, so cells fill one column top to bottom before
		// moving right. The step is a tenth of the size: 1920x1080 gives steps of 192 and 108 and
		// 100 cells, while a width of 1915 gives a step of 191 and 11 columns.
		int p = 0;
		for (int x = 0; x < width; x += width / 10) {
			for (int y = 0; y < height; y += height / 10) {
				if (p == mPosition) {
					// The cell is used up even when the window does not fit, so the next cell is
					// tried in the same call.
					mPosition++;
					// A window may overhang the right or bottom edge by up to 10 pixels.
					if ((x + aWindowDimensions.width <= width + 10)
					&& (y + aWindowDimensions.height <= height + 10))
						return new Point(x + mRectangle.x, y + mRectangle.y);
				}
				p++;
			}
		}
		// Once all cells are used, the top-left cell is handed out again and counting resumes at
		// cell 1.
		mPosition = 1;
		return new Point(mRectangle.x, mRectangle.y);
	}

//////////////////////////////////////////////////////////////////////////////
}
