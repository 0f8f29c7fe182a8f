/*
 * Lets code holding only the app reach its shared context, dependencies and session token, without
 * depending on CApp itself.
 */
package de.renmevio.nyssr.impl.web.app.nodemanager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface ILocalAppContext {

    @NotNull CApplicationContext getApplicationContext();
    
    @NotNull IDependencies getDependencies();

    byte[] getSessionToken();

    void setSessionToken(byte @Nullable [] aSessionToken);
}
