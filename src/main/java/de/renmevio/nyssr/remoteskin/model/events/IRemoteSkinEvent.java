/*
 * Common contract for remote-skin event payloads: each one serializes itself to a non-null JSON
 * value.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import org.jetbrains.annotations.NotNull;

public interface IRemoteSkinEvent
{

    @NotNull
    Object toJson();

}
