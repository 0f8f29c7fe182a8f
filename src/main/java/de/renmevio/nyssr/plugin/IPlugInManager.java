/*
 * Exposes the manager's plugin entries as a collection of IPlugInEntry.
 */
package de.renmevio.nyssr.plugin;

import java.util.Collection;

public interface IPlugInManager {

    Collection<IPlugInEntry> getPlugIns();

}
