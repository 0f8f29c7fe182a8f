/*
 * A message target that is the caller's handle for a string input dialog. Setters store values in
 * the model shared with the UI. showDialog has the UI push its widgets and then registers this
 * target, and the resulting start message mounts the dialog. getText and the listener methods read
 * or change the model, which the UI fills as the user types.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputDialog;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringInputDialogListener;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.awt.Color;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CStringInputTarget
	extends CTarget
	implements IStringInputDialog
	{
	private final CStringInputModel mModel;
	private final ITargetRegistry mTargetRegistry;

	//
	public CStringInputTarget(
		@NotNull final CStringInputModel aModel,
		@NotNull final ITargetRegistry aTargetRegistry )
		{
		mModel = aModel;
		mTargetRegistry = aTargetRegistry;
		// Added in the constructor, so the handler is in place before showDialog registers the
		// target and the start message can arrive.
		addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
		}

	// start target
	private boolean asyncStartTarget(
		@NotNull final CEnvelope aEnvelope,
		@NotNull final CRecord aRecord )
		{
		// mountDialog uses the server context and widget set id set by showDialog, which registers
		// this target, and so sends this start message, only after setting them.
		if( !aEnvelope.isAnswer() )
			{
			mModel.getUi().mountDialog();
			aEnvelope.setResultSuccess();
			return true;
			}

		// Answers to the start record are not handled here.
		return false;
		}

	@Override
	public void setTitle(
		@NotNull final String aTitle )
		{
		mModel.setTitle( aTitle );
		}

	@Override
	public void setMessage(
		@NotNull final String aMessage )
		{
		mModel.setMessage( aMessage );
		}

	@Override
	public void setInitialInputValue(
			@NotNull final String aValue )
		{
		mModel.setInitialInputValue( aValue );
		}

	@Override
	public void setParent(
		@Nullable final CWidgetId aParent )
		{
		// A null parent makes the UI center the window on the screen instead of over a widget.
		mModel.setParent( aParent );
		}

	@Override
	public void showDialog()
		throws CException
		{
		// Pushes the widget JSON and wires the listeners. Mounting follows when the start message
		// that the registration sends is handled.
		mModel.getUi().start();
		// Registering a second time would trigger another start message and mount the dialog
		// again.
		mTargetRegistry.registerTarget( this );
		}

	@Override
	public void setBackgroundColor(
			@NotNull final Color aBackgroundColor )
		{
		mModel.setBackgroundColor( aBackgroundColor );
		}

	@Override
	public void setForegroundColor(
			@NotNull final Color aForegroundColor )
		{
		mModel.setForegroundColor( aForegroundColor );
		}

	@Override
	public @NotNull String getText()
		{
		// Returns the text the UI stored on the latest text change event.
		return mModel.getEnteredText();
		}

	@Override
	public void setListeners(
			@NotNull final List<IStringInputDialogListener> aListeners )
		{
		mModel.setListeners( aListeners );
		}

	@Override
	public void addListener(
			@NotNull final IStringInputDialogListener aListener )
		{
		// Adds through the list that the model returns. informListeners clears the list it gets
		// from the model after notifying, so a listener added here is told about one outcome at
		// most.
		mModel.getListeners().add( aListener );
		}
	}
