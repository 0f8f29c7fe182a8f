/*
 * Declares a lookup of Swing icons by name, optionally narrowed by a node address, and a presence
 * check by name; arguments may be null.
 */
package de.renmevio.nyssr.remoteskin.client;

import de.renmevio.nyssr.address.CNodeAddress;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

public interface IIconStore {
    ImageIcon getIcon(@Nullable final String aName);

    ImageIcon getIcon(@Nullable final String aName,
                      @Nullable final CNodeAddress aAddress);

    boolean hasIcon(@Nullable final String aName);
}
