/*
 * Gives the dialog factory its three services; CPackageImplDialogUser returns null for each until
 * its start has run.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;

interface IDependencies {
  INamespaceFactory getNamespaceFactory();

  IHelperForLocalMicroServices getHelperForLocalMicroServices();

  IDialogFlavorFactory getDialogFlavorFactory();

}
