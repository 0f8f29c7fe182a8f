/*
 * Holds the main frame target and the application context so CMainFrameUi can reach both;
 * CMainFrameTarget creates it with itself as the target before building the UI.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.main;

import de.renmevio.nyssr.impl.app.widget.showcase.IAppContext;

public class CMainFrameModel
{
  // fields
  private final CMainFrameTarget mMainFrameTarget;
  private final IAppContext mAppContext;

  // constructors
  public CMainFrameModel(CMainFrameTarget aMainFrameTarget, IAppContext aAppContext)
  {
    /// the model holds the target and the application context
    mMainFrameTarget = aMainFrameTarget;
    mAppContext = aAppContext;
  }

  public CMainFrameTarget getTarget()
  {
    return mMainFrameTarget;
  }

  public IAppContext getAppContext()
  {
    return mAppContext;
  }
}
