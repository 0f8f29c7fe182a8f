/*
 * Writes a text value into a Swing component according to its type, and looks up a widget's
 * component by id through the client context. Labels and text components get the text itself,
 * sliders a parsed int, and spinners the string as their value. Other component types and a null
 * component are left untouched.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilDisplay {

	private CUtilDisplay() {
		super();
	}

	public static void display(@Nullable Component aComponent, @Nullable String aValue) {
		if (aComponent != null) {
			// A null value is displayed as the literal text "(null)" rather than clearing the
			// component.
			String v = aValue == null ? "(null)" : aValue;
			if (aComponent instanceof JLabel label)
				label.setText(v);
			else if (aComponent instanceof JTextComponent textComponent)
				textComponent.setText(v);
			else if (aComponent instanceof JSlider slider) {
				// A slider needs an int, so the text is converted, with 0 passed as the fallback.
				int i = CUtilInteger.fromString(v, 0);
				slider.setValue(i);
			} else if (aComponent instanceof JSpinner spinner)
				spinner.setValue(v);
		}
	}

	@Nullable
	public static Component getDisplayComponent(@NotNull IRemoteSkinClientContext aContext, @NotNull CWidgetId aWidgetId) {
		// Null is returned when the context knows no widget with this id.
		CWidget widget = aContext.findWidget(aWidgetId);
		if (widget != null)
			return widget.getComponent();
		return null;
	}
}
