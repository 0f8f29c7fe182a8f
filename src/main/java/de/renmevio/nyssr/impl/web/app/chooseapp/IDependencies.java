/*
 * Gives the app factory and its applications the namespace factory, record helper and session
 * verifier through one object.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
    @NotNull
    INamespaceFactory getNamespaceFactory();

    @NotNull
    IRecordHelper getRecordHelper();

    @NotNull
    ISessionVerifier getSessionVerifier();
}
