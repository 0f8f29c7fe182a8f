/*
 * Services that CPackageImplDialogPasswordChange fetches at start and hands to the factory and to
 * each CMainTarget.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.timer.ITimerManager;

@SuppressWarnings("nls")
interface IDependencies {
  INamespaceFactory getNamespaceFactory();

  IHelperForLocalMicroServices getHelperForLocalMicroServices();
  
  IDialogFlavorFactory getDialogFlavorFactory();
  
  ITimerManager getTimerManager();
}
