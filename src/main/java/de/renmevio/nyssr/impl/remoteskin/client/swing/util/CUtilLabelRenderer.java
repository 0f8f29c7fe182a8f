/*
 * Applies one entry's attributes to a JLabel that draws list-like items: tooltip, icon, border,
 * font, foreground and background. Most handlers set their property on every call, using the
 * entry's value, a caller default or null, so a reused label does not keep the previous entry's
 * setting. Foreground and background share the same priority order: drop-location color first,
 * then selection color, then the entry's own color, then the default.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelAttributes;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

public class CUtilLabelRenderer {

	private CUtilLabelRenderer() {
		super();
	}

	public static void handleTooltip(@NotNull JLabel aLabel, @NotNull CEventLabelAttributes aEntry) {
		// Tooltip
		String tooltip = aEntry.getTooltip();
		aLabel.setToolTipText(tooltip);
	}

	public static void handleIcon(@NotNull JLabel aLabel, @NotNull CEventLabelAttributes aEntry) {
		CEventIcon evIcon = aEntry.getIcon();
		if (evIcon != null) {
			ImageIcon icon = evIcon.createIcon(CUtilLabelRenderer.class);
			aLabel.setIcon(icon);
		} else
			aLabel.setIcon(null);
	}

	public static void handleBorder(@NotNull JLabel aLabel, @NotNull CEventLabelAttributes aEntry) {
		IBorder evBorder = aEntry.getBorder();
		if (evBorder != null) {
			Border border = evBorder.createBorder();
			aLabel.setBorder(border);
		} else
			aLabel.setBorder(null);
	}

	public static void handleFont(@NotNull JLabel aLabel, @NotNull CEventLabelAttributes aEntry, @NotNull Font aDefaultFont) {
		Font font;
		CEventFont evFont = aEntry.getFont();
		if (evFont != null)
			font = evFont.createFont();
		else
			font = aDefaultFont;
		aLabel.setFont(font);
	}

	public static void handleForeground(@NotNull JLabel aLabel, @NotNull CEventLabelAttributes aEntry, @NotNull Color aDropLocationColor, @NotNull Color aSelectionColor, @NotNull Color aDefaultColor, boolean aIsSelected, boolean aIsDropLocation) {
		Color foreground;
		// The drop-location color wins over the selection color, and both win over the entry's own
		// foreground. For example, a selected entry with its own red foreground is still painted
		// in aSelectionColor.
		if (aIsDropLocation)
			foreground = aDropLocationColor;
		else if (aIsSelected)
			foreground = aSelectionColor;
		else {
			CEventColor evForeground = aEntry.getForeground();
			if (evForeground != null)
				foreground = evForeground.createColor();
			else
				foreground = aDefaultColor;
		}
		aLabel.setForeground(foreground);
	}

	public static void handleBackground(@NotNull JLabel aLabel, @NotNull CEventLabelAttributes aEntry, @NotNull Color aDropLocationColor, @NotNull Color aSelectionColor, @NotNull Color aDefaultColor, boolean aIsSelected, boolean aIsDropLocation, boolean aOpaque) {
		Color background = null;
		if (aIsDropLocation) {
			aLabel.setOpaque(true);
			background = aDropLocationColor;
		} else if (aIsSelected) {
			aLabel.setOpaque(true);
			background = aSelectionColor;
		} else {
			// Outside the drop and selection cases, opacity follows aOpaque. When aOpaque is false
			// no background is computed, because a non-opaque label does not paint its background.
			aLabel.setOpaque(aOpaque);
			if (aOpaque) {
				CEventColor evBackground = aEntry.getBackground();
				if (evBackground != null)
					background = evBackground.createColor();
				else
					background = aDefaultColor;
			}
		}
		// Background is null only in the non-opaque case, where the label's existing background is
		// left as it is.
		if (background != null)
			aLabel.setBackground(background);
	}
}
