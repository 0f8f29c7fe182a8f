/*
 * Drives the remote widgets of the string input dialog through the server context taken from the
 * model. start pushes the widget JSON and binds handlers to the widget IDs. mountDialog asks the
 * context to mount the widget set, and the mount callback fills in the title, message, colors and
 * initial text before positioning and showing the window. Text changes keep the entered text and
 * the OK button state in the model. OK, Cancel and closing the window each unmount the dialog and
 * then report the outcome to the listeners.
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

public class CStringInputUi
	{
	private final CStringInputModel mModel;

	/**
	 * Set by start; every other method that uses the context needs start to have run first.
	 */
	private IRemoteSkinServerContext mServerContext;
	private IWidgetApi mApi;

	/**
	 * Also set in start; mountDialog mounts this set, so start must come before it.
	 */
	private CWidgetSetId mWidgetSetId;

	private CWidgetId mDialog;
	private CWidgetId mPanelBackground;
	private CWidgetId mLabel;
	private CWidgetId mTextField;
	private CWidgetId mButtonOkay;

	//
	public CStringInputUi(
		@NotNull final CStringInputModel aModel )
		{
		mModel = aModel;
		}

	//
	void start()
		throws CException
		{
		// push widget sets
		mServerContext = mModel.getRemoteSkinServerContext();
		mApi = mServerContext.getWidgetApi();
		pushJson();

		// set widget ids
		final String instance = "1";
		mWidgetSetId = CWidgetSetId.create( "@500_StringInput", "1" );
		// Each widget ID is derived from the set ID, so these names must match the widgets defined
		// in the pushed JSON.
		mDialog = mWidgetSetId.createWidgetId( "#500_Dialog" );
		mApi.addListener( mDialog, (IWindowClosingListener)this::onWindowClosing );
		mPanelBackground = mWidgetSetId.createWidgetId( "#500_PanelBackground" );
		mLabel = mWidgetSetId.createWidgetId( "#500_Label" );
		mTextField = mWidgetSetId.createWidgetId( "#500_TextField" );
		mApi.addListener( mTextField, (ITextChangeListener)this::onTextChange );
		mButtonOkay = mWidgetSetId.createWidgetId( "#500_ButtonOkay" );
		mApi.addListener( mButtonOkay, (IButtonPressedListener)this::onButtonOkay );
		// Cancel needs only a listener, so its ID is not kept in a field.
		final CWidgetId buttonCancel = mWidgetSetId.createWidgetId( "#500_ButtonCancel" );
		mApi.addListener( buttonCancel, (IButtonPressedListener)this::onButtonCancel );
		}

	//
	private void pushJson()
		throws CException
		{
		final List<String> jsonList = new ArrayList<>();

		final String json = CUtilJson.loadJson( this.getClass(), "/json/500_StringInput.json" );
		jsonList.add( json );

		mServerContext.pushWidgetSets( jsonList, null );
		}

	//
	private void widgetSet500Mounted(
		@NotNull final CWidgetSetId aWidgetSetId )
		{
		// Runs only after the mount reported through mountDialog's callback, so the widgets exist
		// when they are written.
		mApi.setTitle( mDialog, mModel.getTitle() );
		mApi.setText( mLabel, mModel.getMessage() );
		mApi.setForegroundColor( mLabel, new CEventColor( mModel.getForegroundColor() ) );

		final String text = mModel.getInitialInputValue();
		mApi.setText( mTextField, text );
		// A false flag defers sending; the update at the end of this callback sends all of its
		// changes in one batch.
		checkButtonOkay( text, false );
		mApi.setBackgroundColor( mPanelBackground, new CEventColor( mModel.getBackgroundColor() ) );

		// Packing comes before centering, so the window is centered at its final size.
		mApi.pack( mDialog );

		//
		final CWidgetId parent = mModel.getParent();
		if( parent != null )
			mApi.centerWindow( mDialog, parent );
		else
			mApi.centerWindowToScreen( mDialog );

		mApi.setVisible( mDialog, true );

		update( true );
		}

	//
	private void onTextChange(
		@NotNull final CEventTextChangeNotification aEvent )
		{
		String text = aEvent.getText();
		mModel.setEnteredText( text );
		// The OK state follows each change. For example, typing into an empty field turns the
		// result of isValid to true, which enables OK and sends at once. Later keystrokes leave
		// the state unchanged and send nothing.
		checkButtonOkay( text, true );
		}

	//
	private void checkButtonOkay(
		@NotNull final String aText,
		final boolean aUpdate )
		{
		final boolean valid = CUtilString.isValid( aText );
		// The widget is touched only when validity differs from the state stored in the model,
		// which avoids a round trip for each keystroke.
		if( valid != mModel.isButtonOkayEnabled() )
			{
			mModel.setButtonOkayEnabled( valid );
			mApi.setEnabled( mButtonOkay, valid );
			update( aUpdate );
			}
		}

	//
	private void onWindowClosing(
			@NotNull final CEventWindowNotification aEvent )
		{
		// Closing the window is reported as Cancel.
		sendCloseDialog( true );
		informListeners( "Cancel" );
		}

	//
	private void onButtonOkay(
			@NotNull final CEventButtonPressedNotification aEvent )
		{
		// The unmount is sent before any listener runs.
		sendCloseDialog( true );
		informListeners( "Okay" );
		}

	//
	private void onButtonCancel(
		@NotNull final CEventButtonPressedNotification aEvent )
		{
		sendCloseDialog( true );
		informListeners( "Cancel" );
		}

	//
	void applyNotification(
		final CRecord aRecord )
		throws CException
		{
		mServerContext.applyNotification( aRecord );
		}

	//
	void sendCloseDialog(
			final boolean aUpdate )
		{
		// Unmounting the dialog widget closes the whole window. The flag lets callers decide
		// whether to send now or batch the change.
		mServerContext.unmountWidget( mDialog );
		update( aUpdate );
		}

	//
	void mountDialog()
		{
		// Filling the widgets happens later, in the callback; the update here sends the mount
		// request.
		mServerContext.mountWidgetSet( mWidgetSetId, null, null, this::widgetSet500Mounted );

		update( true );
		}

	//
	void update(
		final boolean aDoUpdate )
		{
		if( aDoUpdate )
			mServerContext.sendUpdate();
		}

	//
	private void informListeners(
		@NotNull final String aButtonText )
		{
		// With no listeners, no event is built and nothing is cleared.
		final List<IStringInputDialogListener> listeners = mModel.getListeners();
		if( !listeners.isEmpty() )
			{
			final String enteredText = mModel.getEnteredText();
			final String initialInputValue = mModel.getInitialInputValue();

			final CEventStringInputDialogResult event = new CEventStringInputDialogResult( aButtonText, initialInputValue, enteredText );

			listeners.forEach( l ->
				{
				try
					{
					// Each listener gets the same event, carrying the button text together with
					// the initial and entered text.
					l.notify( event );
					}
				catch( final Exception e )
					{}
				} );
			// Cleared after notifying, so a later close event finds no listeners to notify.
			listeners.clear();
			}
		}
	}
