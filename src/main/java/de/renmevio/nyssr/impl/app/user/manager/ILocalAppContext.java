/*
 * Gives the main target and the dialog holders access to the app's contexts and dependencies, and
 * lets the main target publish the message panel holder once its dialog has opened; CApp
 * implements it.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;

public interface ILocalAppContext {
  IApplicationContext getApplicationContext();
  IDependencies getDependencies();
  IRemoteSkinClientContext getClientContext();
  IRemoteSkinServerContext getServerContext();
  CMessagePanelHolder getMessagePanel();
  void setMessagePanel(CMessagePanelHolder aMessagePanel);
}
