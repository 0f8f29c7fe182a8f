/*
 * Creates a link-cost target bound to one packet context; creation may throw CException.
 */
package de.renmevio.nyssr.impl.network.ping;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.packets.IPacketContext;

import org.jetbrains.annotations.NotNull;

public interface ILinkCostTargetFactory {
    ITargetLinkCosts createTarget(@NotNull IPacketContext aPacketContext) throws CException;
}
