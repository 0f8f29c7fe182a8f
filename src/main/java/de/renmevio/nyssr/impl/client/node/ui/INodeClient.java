/*
 * Operations the UI windows call on the node client: the connect dialog drives connect, login,
 * cancel and disconnect by status, and the app chooser calls startApp.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

public interface INodeClient {

    void notifyConnectCanceled();

    void doConnect( @NotNull final String aNodeAddress, @NotNull final String aUserId, @NotNull final String aPassword );

    void dismissDialog();

    @NotNull
    EStatus getStatus();

    void disconnect();

    void login( @NotNull final String aUserId, @NotNull final String aPassword ) throws CException;

    void startApp( @NotNull final CAppEntry aAppEntry );
}
