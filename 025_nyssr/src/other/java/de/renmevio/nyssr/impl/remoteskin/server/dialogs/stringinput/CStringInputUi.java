/*
 * Drives a string input dialog on a remote skin server. start pushes the widget set JSON, creates
 * the widget ids and attaches listeners, and mountDialog then mounts the set. The mount callback
 * fills in the title, message, colours and initial text, and shows the dialog. Text changes are
 * stored in the model and toggle the Okay button. Okay, Cancel and window closing each unmount the
 * dialog and report a button text with the initial and entered text to the model's listeners.
 * start must run before mountDialog, because mounting uses the set id and the callbacks use the
 * widget ids that start creates.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CUtilJson;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.events.CEventButtonPressedNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventTextChangeNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventWindowNotification;
import de.renmevio.nyssr.remoteskin.model.localevents.CEventStringInputDialogResult;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IWidgetApi;
import de.renmevio.nyssr.remoteskin.server.listeners.IButtonPressedListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringInputDialogListener;
import de.renmevio.nyssr.remoteskin.server.listeners.ITextChangeListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWindowClosingListener;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput.CWidgetSet_500.*;

public class CStringInputUi {

	/**
	 * Supplies the dialog content and holds the entered text, the Okay button state and the result
	 * listeners.
	 */
	private final CStringInputModel mModel;

	/**
	 * These fields stay null until start assigns them, and the dialog methods rely on them.
	 */
	private IRemoteSkinServerContext mServerContext;
	private IWidgetApi mApi;
	private CWidgetSetId mWidgetSetId;
	private CWidgetId mDialog;
	private CWidgetId mPanelBackground;
	private CWidgetId mLabel;
	private CWidgetId mTextField;
	private CWidgetId mButtonOkay;


	public CStringInputUi( @NotNull CStringInputModel aModel )
	{
		mModel = aModel;
	}

	void start() throws CException
	{
		// The server context is assigned before pushJson, because pushJson pushes through it.
		mServerContext = mModel.getRemoteSkinServerContext();
		mApi = mServerContext.getWidgetApi();
		pushJson();

		String instance = "1";
		// Every widget id below is created from this set id, built from the set name and one fixed
		// instance.
		mWidgetSetId = CWidgetSetId.create(WS_NAME, instance );

		mDialog = mWidgetSetId.createWidgetId( DIALOG );
		mApi.addListener( mDialog, (IWindowClosingListener)this::onWindowClosing );
		mPanelBackground = mWidgetSetId.createWidgetId( PANEL_BACKGROUND );

		mLabel = mWidgetSetId.createWidgetId( LABEL );

		mTextField = mWidgetSetId.createWidgetId( TEXT_FIELD );
		mApi.addListener( mTextField, (ITextChangeListener)this::onTextChange );

		mButtonOkay = mWidgetSetId.createWidgetId( BUTTON_OKAY );
		mApi.addListener( mButtonOkay, (IButtonPressedListener)this::onButtonOkay );

		CWidgetId buttonCancel = mWidgetSetId.createWidgetId( BUTTON_CANCEL );
		mApi.addListener( buttonCancel, (IButtonPressedListener)this::onButtonCancel );
	}

	private void pushJson() throws CException
	{
		List<String> jsonList = new ArrayList<>();
		String json = CUtilJson.loadJson( getClass(), JSON );
		jsonList.add( json );
		mServerContext.pushWidgetSets( jsonList, null );
	}

	private void widgetSet500Mounted( @NotNull CWidgetSetId aWidgetSetId )
	{
		mApi.setTitle( mDialog, mModel.getTitle() );
		mApi.setText( mLabel, mModel.getMessage() );
		mApi.setForegroundColor( mLabel, new CEventColor( mModel.getForegroundColor() ) );
		String text = mModel.getInitialInputValue();
		mApi.setText( mTextField, text );
		// Passing false sends no update here, because the final update(true) sends all of these
		// changes together.
		checkButtonOkay( text, false );

		mApi.setBackgroundColor( mPanelBackground, new CEventColor( mModel.getBackgroundColor() ) );

		// Packing comes before centering, so centering works on the packed size.
		mApi.pack( mDialog );

		CWidgetId parent = mModel.getParent();
		if( parent != null ) {
			mApi.centerWidget( mDialog, parent );
		}
		else {
			mApi.centerWidgetOnScreen( mDialog );
		}

		mApi.setVisible( mDialog, true );
		update( true );
	}

	private void onTextChange( @NotNull CEventTextChangeNotification aEvent )
	{
		String text = aEvent.getText();
		mModel.setEnteredText( text );
		checkButtonOkay( text, true );
	}

	private void checkButtonOkay( @NotNull String aText, boolean aUpdate )
	{
		boolean valid = CUtilString.isValid( aText );
		// Acts only when validity changes, so keystrokes that keep the same state send nothing;
		// for example, with Okay enabled and the text still valid, no call is made.
		if( valid != mModel.isButtonOkayEnabled() ) {
			mModel.setButtonOkayEnabled( valid );
			mApi.setEnabled( mButtonOkay, valid );
			update( aUpdate );
		}
	}

	private void onWindowClosing( @NotNull CEventWindowNotification aEvent )
	{
		// Closing the window is reported as "Cancel", the same as the Cancel button.
		sendCloseDialog( true );
		informListeners( "Cancel" );
	}

	private void onButtonOkay( @NotNull CEventButtonPressedNotification aEvent )
	{
		sendCloseDialog( true );
		informListeners( "Okay" );
	}

	private void onButtonCancel( @NotNull CEventButtonPressedNotification aEvent )
	{
		sendCloseDialog( true );
		informListeners( "Cancel" );
	}

	void applyNotification( CRecord aRecord ) throws CException
	{
		mServerContext.applyNotification( aRecord );
	}

	/**
	 * Passing false lets a caller batch this unmount with other changes before one update.
	 */
	void sendCloseDialog( boolean aUpdate )
	{
		mServerContext.unmountWidget( mDialog );
		update( aUpdate );
	}

	void mountDialog()
	{
		// widgetSet500Mounted runs as the callback once the set is mounted, which is where the
		// widgets get their content.
		mServerContext.mountWidgetSet( mWidgetSetId, null, null, this::widgetSet500Mounted );
		update( true );
	}

	void update( boolean aDoUpdate )
	{
		if( aDoUpdate ) {
			mServerContext.sendUpdate();
		}
	}

	private void informListeners( @NotNull String aButtonText )
	{
		List<IStringInputDialogListener> listeners = mModel.getListeners();
		// The list is cleared after notifying, so a later close event finds it empty and notifies
		// nobody again.
		if( !listeners.isEmpty() ) {
			String enteredText = mModel.getEnteredText();
			String initialInputValue = mModel.getInitialInputValue();
			CEventStringInputDialogResult event = new CEventStringInputDialogResult( aButtonText, initialInputValue, enteredText );
			// each listener is notified once; failures of one listener do not stop the others
			listeners.forEach( l -> { try { l.notify( event ); } catch( Exception ignored ) {} } );
			listeners.clear();
		}
	}
}
