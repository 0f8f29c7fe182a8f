/*
 * Gives the factory and each dialog target access to the namespace factory, the local
 * micro-service helper and the dialog flavor factory supplied by the package starter.
 */
package de.renmevio.nyssr.impl.dialog.property.editor;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;

interface IDependencies {

    public INamespaceFactory getNamespaceFactory();
    public IHelperForLocalMicroServices getHelperForLocalMicroServices();
    public IDialogFlavorFactory getDialogFlavorFactory();

}
