/*
 * Holds the three values the toolbar showcase shares between its target and its UI: the owning
 * target, the application context that supplies the remote-skin server context, and the parent
 * widget whose widget set instance names the toolbar widgets.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.toolbar;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CToolbarModel
{
  private final CToolbarTarget mTarget;
  private final IAppContext    mContext;
  private final CWidgetId      mParent;


  public CToolbarModel(
      @NotNull final CToolbarTarget target,
      @NotNull final IAppContext context,
      @NotNull final CWidgetId parent)
  {
    mTarget = target;
    mContext = context;
    mParent = parent;
  }


  @NotNull
  CToolbarTarget getTarget()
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
