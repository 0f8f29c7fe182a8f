/*
 * Supplies the dev-check target with the namespace registry, timer manager and name database it
 * uses, and is implemented by CPackageImplDevCheck.
 */
package de.renmevio.nyssr.impl.dev.check;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

  @NotNull INamespaceRegistry getNamespaceRegistry();
  @NotNull ITimerManager getTimerManager();
  @NotNull INameDb getNameDb();

}
