/*
 * Exposes one running instance's session token, launch context and shared dependencies.
 */
package de.renmevio.nyssr.impl.web.app.chooseapp;

import org.jetbrains.annotations.NotNull;

interface ILocalAppContext
{
    byte[] getSessionToken();

    @NotNull
    CApplicationContext getApplicationContext();

    @NotNull
    IDependencies getDependencies();
}
