/*
 * Widget-set-mounted callback receiving a non-null CWidgetSetId; CException is the only checked
 * exception it may throw.
 */
package de.renmevio.nyssr.remoteskin.server.listeners;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetSetId;

import org.jetbrains.annotations.NotNull;

public interface IWidgetSetMountedListener extends IListener {
    void notify(@NotNull CWidgetSetId id) throws CException;
}
