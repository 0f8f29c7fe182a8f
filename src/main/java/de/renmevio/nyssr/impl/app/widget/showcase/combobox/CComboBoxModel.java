/*
 * Holds what the combo box UI needs: the owning target, the app context that supplies the remote
 * skin server, and the parent widget. The UI takes its widget set instance from the parent. All
 * three are fixed at construction.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.combobox;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CComboBoxModel
{

	private final CComboBoxTarget mTarget;
	private final IAppContext     mContext;
	private final CWidgetId       mParent;

	public CComboBoxModel(@NotNull CComboBoxTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent)
	{
		mTarget  = aTarget;
		mContext = aContext;
		mParent  = aParent;
	}

	@NotNull
	CComboBoxTarget getTarget()
	{
		return mTarget;
	}

	@NotNull
	IAppContext getAppContext()
	{
		return mContext;
	}

	@NotNull
	CWidgetId getParent()
	{
		return mParent;
	}

}
