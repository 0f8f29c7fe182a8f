package de.renmevio.nyssr.remoteskin;

import java.awt.Dimension;
import java.awt.Point;

import org.jetbrains.annotations.NotNull;

/**
 * Serviceobjekt zur Positionierung von Fenstern.
 * In diesem Service wird die effektive Bildschirmgröße beachtet.
 */
public interface IWindowPositioner {
	/**
	 * Liefert die Koordinaten der linken oberen Ecke des Fensters.
	 *
	 * @param aWindowDimensions Die Größe des Fensters, das neu positioniert werden soll.
	 * @return Sinnvolle Koordinaten für die linke obere Ecke
	 */
	@NotNull
	Point getNextPosition(@NotNull Dimension aWindowDimensions);
}
