/*
 * Services that the display target reads through its constructor argument; the package starter
 * implements it by returning the instances it fetched in start.
 */
package de.renmevio.nyssr.impl.cli.display;

import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull INamespaceRegistry getNamespaceRegistry();

    @NotNull IRecordHelper getRecordHelper();

    @NotNull ISessionVerifier getSessionVerifier();
}
