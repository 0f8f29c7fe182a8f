/*
 * A single callback that takes a CMessage and returns a boolean.
 */
package de.renmevio.nyssr.message;

import org.jetbrains.annotations.NotNull;

public interface IMicroServiceTransportHandler {
    boolean handleMessage(@NotNull final CMessage aMessage);
}
