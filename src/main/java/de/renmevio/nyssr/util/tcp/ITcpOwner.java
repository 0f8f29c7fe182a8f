/*
 * Gets connection open, close and chunk events; getName labels server threads and logs.
 */
package de.renmevio.nyssr.util.tcp;

import org.jetbrains.annotations.NotNull;

public interface ITcpOwner extends IInputListener {
    void notifyOpened(@NotNull CTcpConnection aConnection);
    void notifyClosed(@NotNull CTcpConnection aConnection);
    @NotNull
    String getName();
}
