/*
 * Supplies the display target with the namespace registry and record helper it uses.
 */
package de.renmevio.nyssr.impl.cli.display;

import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
   @NotNull INamespaceRegistry getNamespaceRegistry();

   @NotNull IRecordHelper getRecordHelper();
}
