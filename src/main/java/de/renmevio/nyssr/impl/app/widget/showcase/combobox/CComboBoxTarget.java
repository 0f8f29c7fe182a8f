package de.renmevio.nyssr.impl.app.widget.showcase.combobox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

/**
 * Tied to the combo box UI for its whole life: the constructor builds both model and UI before the
 * start handler is registered.
 */
public class CComboBoxTarget extends CTarget
{

	private final CComboBoxUi mUi;

	public CComboBoxTarget(IAppContext aContext, CWidgetId aParent)
	{
		CComboBoxModel model = new CComboBoxModel(this, aContext, aParent);
		mUi = new CComboBoxUi(model);

		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
	}

	@Override
	public void notifyTargetWillBeRemoved()
	{
		mUi.dismiss();
	}

	/**
	 * Answers to a start record are ignored by returning false; a request mounts the widget set,
	 * then the envelope is marked successful and true is returned.
	 */
	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
	{
		if (aEnvelope.isAnswer())
		{
			return false;
		}

		mUi.mountWidgetSet317();

		aEnvelope.setResultSuccess();
		return true;
	}
}
