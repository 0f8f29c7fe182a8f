/*
 * Holds what the dialogs UI needs: the owning target, the app context that supplies the remote
 * skin server, and the parent widget, whose widget set gives the UI its instance name. All fields
 * are set once.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.dialogs;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CDialogsModel
{

	private final CDialogsTarget mTarget;
	private final IAppContext     mContext;
	private final CWidgetId       mParent;

	public CDialogsModel(@NotNull CDialogsTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent)
	{
		mTarget  = aTarget;
		mContext = aContext;
		mParent  = aParent;
	}

	@NotNull
	CDialogsTarget getTarget()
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
