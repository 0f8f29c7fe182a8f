/*
 * Shows a Swing color chooser for a widget and reports what the user does back through that widget
 * as "onColorChooser" notifications. show turns the incoming value into a dialog request, builds a
 * chooser that starts on the requested color, and opens the dialog. Live selection changes, OK and
 * Cancel each then add a JSON notification and send it. The chooser and dialog are stored in
 * fields by show, so the listeners depend on show having run first.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventColorChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowColorChooserDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CColorChooserDialog implements IDialog {

	private final CWidget mWidget;

	private JDialog mDialog;

	private JColorChooser mColorChooser;

	public CColorChooserDialog(@NotNull CWidget aWidget) {
		mWidget = aWidget;
	}

	@Override
	public boolean show(@NotNull String aKey, @Nullable Object aValue) {
		CEventShowColorChooserDialog event = CEventShowColorChooserDialog.create(aValue);
		if (event != null) {
			mColorChooser = new JColorChooser(event.getColor().createColor());
			// This listener is registered before the dialog opens, so changes are reported while
			// the user is still picking. They are sent with both flags false, meaning neither
			// confirmed nor cancelled.
			mColorChooser.getSelectionModel().addChangeListener(this::onColorChange);
			mDialog = JColorChooser.createDialog(
					mWidget.getComponent(),
					event.getTitle(),
					event.isModal(),
					mColorChooser,
					this::okListener,
					this::cancelListener);
			// For a modal request, this call blocks until OK or Cancel closes the dialog.
			mDialog.setVisible(true);
			return true;
		}
		// False means the value could not be read as a dialog request, so no dialog was shown.
		return false;
	}

	private void cancelListener(ActionEvent aActionEvent) {
		mDialog.dispose();
		// A cancel carries no color, with the second flag false and the third true. OK sends the
		// chosen color with these flags reversed.
		CEventColorChooserDialogNotification event = new CEventColorChooserDialogNotification(null, false, true);
		mWidget.addNotification("onColorChooser", event.toJson());
		mWidget.sendNotification();
	}

	private void okListener(ActionEvent aActionEvent) {
		Color color = mColorChooser.getColor();
		mDialog.dispose();
		CEventColor colorEvent = new CEventColor(color);
		CEventColorChooserDialogNotification event = new CEventColorChooserDialogNotification(colorEvent, true, false);
		mWidget.addNotification("onColorChooser", event.toJson());
		mWidget.sendNotification();
	}

	private void onColorChange(ChangeEvent aChangeEvent) {
		Color color = mColorChooser.getColor();
		CEventColor colorEvent = new CEventColor(color);
		CEventColorChooserDialogNotification event = new CEventColorChooserDialogNotification(colorEvent, false, false);
		mWidget.addNotification("onColorChooser", event.toJson());
		mWidget.sendNotification();
	}
}
