/*
 * Holds the three references a menu target shares with its UI: the owning target, the app context
 * and the parent widget id. All are fixed at construction and read through package-private
 * getters.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.menu;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

import org.jetbrains.annotations.NotNull;

public class CMenuModel {
  private final CMenuTarget mTarget;
  private final IAppContext mContext;
  private final CWidgetId mParent;

  public CMenuModel(@NotNull CMenuTarget aTarget, @NotNull IAppContext aContext, @NotNull CWidgetId aParent) {
    this.mTarget = aTarget;
    this.mContext = aContext;
    this.mParent = aParent;
  }

  @NotNull
  CMenuTarget getTarget() {
    return mTarget;
  }

  @NotNull
  IAppContext getAppContext() {
    return mContext;
  }

  @NotNull
  CWidgetId getParent() {
    return mParent;
  }
}
