/*
 * Runs a dialogs showcase on the remote skin: five buttons each open a different dialog, namely
 * color chooser, message, string selection, text input and file chooser. For the first four, the
 * dialog's answer is shown on a helper widget next to the button. The constructor only builds the
 * widget set id; ids and listeners are created in the mount callback, which runs after
 * mountWidgetSet312 asks the server to mount the set. Each dialog is shown against its button's
 * id, and the answer listener registered on that same id receives the result. Every handler that
 * changes the skin ends with sendUpdate.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.dialogs;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventMnemonic;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventColorChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventFileChooserDialogNotification;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventInputDialogAnswer;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowColorChooserDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowFileChooserDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowInputDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowMessageDialog;
import de.renmevio.nyssr.remoteskin.model.events.dialogs.CEventShowSelectDialog;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IColorChooserListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IFileChooserListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IInputDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IMessageDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringSelectDialogListener;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CDialogsUi
{

	private final CDialogsModel        mModel;
	private final IRemoteSkinServerContext mServerContext;
	private final IWidgetApi            mApi;

	/**
	 * Created with the parent's instance name, so every widget id built from it shares that
	 * instance.
	 */
	private final CWidgetSetId mWs312;

	/**
	 * Null until widgetSet312Mounted runs; dismiss falls back to rebuilding the id from the panel
	 * name.
	 */
	private CWidgetId m312PanelMain;

	/**
	 * Each button id is paired with a helper id where that button's dialog result is shown; all
	 * eight are set in the mount callback, so they are null before mounting.
	 */
	private CWidgetId m312Button001;
	private CWidgetId m312Helper001;

	private CWidgetId m312Button002;
	private CWidgetId m312Helper002;

	private CWidgetId m312Button003;
	private CWidgetId m312Helper003;

	private CWidgetId m312Button004;
	private CWidgetId m312Helper004;

	public CDialogsUi(@NotNull CDialogsModel aModel)
	{
		mModel         = aModel;
		mServerContext = aModel.getAppContext().getRemoteSkinServerContext();
		mApi           = mServerContext.getWidgetApi();

		String instance = mModel.getParent().getWidgetSetId().getInstance();

		mWs312 = CWidgetSetId.create("@312_Dialogs", instance);
	}


	/**
	 * Makes the panel visible, then wires each button; all changes go out together in the single
	 * sendUpdate at the end.
	 */
	private void widgetSet312Mounted(@NotNull CWidgetSetId aWidgetSetId)
	{
		m312PanelMain = CWidgetId.create("#312_Panel", mWs312);
		mApi.setVisible(m312PanelMain, true);

		// Each button gets two listeners on the same id: one for the press, which opens the
		// dialog, and one for the dialog's answer, which comes back addressed to that button.
		m312Button001 = CWidgetId.create("#312_Component_001", mWs312);
		mApi.addListener(m312Button001, (IButtonPressedListener)this::onButton001);
		mApi.addListener(m312Button001, (IColorChooserListener)this::onColorChooser001);
		m312Helper001 = CWidgetId.create("#312_Helper_001", mWs312);

		m312Button002 = CWidgetId.create("#312_Component_002", mWs312);
		mApi.addListener(m312Button002, (IButtonPressedListener)this::onButton002);
		mApi.addListener(m312Button002, (IMessageDialogListener)this::onMessage002);
		m312Helper002 = CWidgetId.create("#312_Helper_002", mWs312);

		m312Button003 = CWidgetId.create("#312_Component_003", mWs312);
		mApi.addListener(m312Button003, (IButtonPressedListener)this::onButton003);
		mApi.addListener(m312Button003, (IStringSelectDialogListener)this::onSelect003);
		m312Helper003 = CWidgetId.create("#312_Helper_003", mWs312);

		m312Button004 = CWidgetId.create("#312_Component_004", mWs312);
		mApi.addListener(m312Button004, (IButtonPressedListener)this::onButton004);
		mApi.addListener(m312Button004, (IInputDialogListener)this::onSelect004);
		m312Helper004 = CWidgetId.create("#312_Helper_004", mWs312);

		// Button 5 is kept only in a local; its press handler rebuilds the same id from its name.
		CWidgetId m312Button005  = CWidgetId.create("#312_Component_005", mWs312);
		mApi.addListener(m312Button005, (IButtonPressedListener)this::onButton005);
		mApi.addListener(m312Button005, (IFileChooserListener)this::onSelect005);


		// The app context sends its other widget sets only after this set's update has been sent.
		mServerContext.sendUpdate();
		mModel.getAppContext().sendOtherWidgetSets();
	}

	private void onButton001(@NotNull CEventButtonPressedNotification aEvent)
	{
		// Opens a color chooser with a prompt, starting from blue and tied to this button's id, so
		// the chosen color arrives at onColorChooser001.
		CEventShowColorChooserDialog eventShow = new CEventShowColorChooserDialog(false, "Choose a color:", new CEventColor(
			Color.BLUE), new CEventWidgetId(m312Button001));
		mApi.showColorChooserDialog(m312Button001, eventShow);
		mServerContext.sendUpdate();
	}

	private void onColorChooser001(@NotNull CEventColorChooserDialogNotification aEvent)
	{
		CEventColor eventColor = aEvent.getColor();
		// A null color is ignored: the helper keeps its background and no update is sent.
		if (eventColor != null)
		{
			mApi.setBackgroundColor(m312Helper001, eventColor);
			mServerContext.sendUpdate();
		}
	}

	private void onButton002(@NotNull CEventButtonPressedNotification aEvent)
	{
		// Shows a multi-line message dialog with a title, two buttons with the first as default,
		// and an icon read from the rocket image resource; the pressed button's text arrives at
		// onMessage002.
		CEventShowMessageDialog event = new CEventShowMessageDialog("Fly me to the moon\nLet me play among the stars\nLet me see what spring is like "
			+ "on\nA-Jupiter and Mars...");
		event.setTitle("Frank:");
		event.setButtons(new String[]{"Okay", "Not now"});
		event.setDefaultButton("Okay");

		event.setIcon(CEventIcon.fromResource(this.getClass(), "/images/rocket.png", "Rocket"));
		mApi.showMessageDialog(m312Button002, event);
		mServerContext.sendUpdate();
	}

	private void onMessage002(@Nullable String aButtonText)
	{
		// A null answer is shown as the literal text null rather than passed on.
		mApi.setText(m312Helper002, aButtonText == null ? "null" : aButtonText);
		mServerContext.sendUpdate();
	}

	private void onButton003(@NotNull CEventButtonPressedNotification aEvent)
	{
		// Offers three entries with the first preselected; the chosen entry comes back through
		// onSelect003.
		CEventShowSelectDialog event = new CEventShowSelectDialog();
		event.addListEntry("One");
		event.addListEntry("Two");
		event.addListEntry("Three");
		event.setSelection("One");
		event.setText("Choose one");
		event.setIcon(CEventIcon.fromResource(this.getClass(), "/images/rocket.png", "Rocket"));
		mApi.showSelectDialog(m312Button003, event);
		mServerContext.sendUpdate();
	}

	private void onSelect003(@Nullable String aSelection)
	{
		// As with the message dialog, a null selection is shown as the text null.
		mApi.setText(m312Helper003, aSelection == null ? "null" : aSelection);
		mServerContext.sendUpdate();
	}

	private void onButton004(@NotNull CEventButtonPressedNotification aEvent)
	{
		// The input dialog opens prefilled with the default text no, which the user can replace.
		CEventShowInputDialog event = new CEventShowInputDialog();
		event.setTitle("String Input Test");
		event.setText("Please enter a text:");
		event.setDefaultText("no");
		event.setIcon(CEventIcon.fromResource(this.getClass(), "/images/rocket.png", "Rocket"));
		mApi.showInputDialog(m312Button004, event);
		mServerContext.sendUpdate();
	}

	private void onSelect004(@NotNull CEventInputDialogAnswer aEvent)
	{
		// The entered text is written to the helper as received.
		mApi.setText(m312Helper004, aEvent.getResult());
		mServerContext.sendUpdate();
	}


	private void onButton005(@NotNull CEventButtonPressedNotification aEvent)
	{
		// Configures a file chooser that starts at the path ~, with a custom approve button text,
		// mnemonic and tooltip, a filter for jpg and jpeg, files only, hidden files not shown, and
		// several files selectable at once.
		CEventShowFileChooserDialog event = new CEventShowFileChooserDialog();
		event.setPath("~");
		event.setDialogType(CEventShowFileChooserDialog.EDialogType.neutral);
		event.setApproveButtonText("Ready");
		event.setApproveButtonMnemonic(new CEventMnemonic("VK_E"));
		event.setApproveButtonTooltip("DoIt!");
		event.addFileFilter("JPEG File", new String[]{"jpg", "jpeg"});
		event.setSelectionMode(CEventShowFileChooserDialog.ESelectionMode.files);
		event.setShowHiddenFiles(false);
		event.setMultiSelectionEnabled(true);
		// The rebuilt id uses the same name and widget set as the local id the file chooser
		// listener was registered on.
		mApi.showFileChooserDialog(CWidgetId.create("#312_Component_005", mWs312), event);
		mServerContext.sendUpdate();

	}


	private void onSelect005(CEventFileChooserDialogNotification aEvent)
	{

	}

	// sends messages to remote skin
	void mountWidgetSet312()
	{
		// The panel name passed here is the same one the mounted callback and dismiss use for the
		// main panel.
		mServerContext.mountWidgetSet(mWs312, mModel.getParent(), "#312_Panel", this::widgetSet312Mounted);
		mServerContext.sendUpdate();
	}

	public void dismiss()
	{
		// If dismiss runs before the mount callback has stored the panel id, the id is rebuilt
		// from the same panel name and widget set.
		mApi.unmount(m312PanelMain != null ? m312PanelMain : CWidgetId.create("#312_Panel", mWs312));
	}

}
