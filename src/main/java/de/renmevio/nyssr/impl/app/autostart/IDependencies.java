/*
 * Narrow view of the three services the auto-start target needs, supplied by the package starter
 * after it fetches them.
 */
package de.renmevio.nyssr.impl.app.autostart;

import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.timer.ITimerManager;

interface IDependencies {
  IApplicationPresetRegistry getApplicationPresetRegistry();

  INameDb getNameDb();

  ITimerManager getTimerManager();
}
