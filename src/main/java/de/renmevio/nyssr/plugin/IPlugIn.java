/*
 * Declares a plugin's start method, which receives a URL, a class loader and the service registry
 * and may fail with CException.
 */
package de.renmevio.nyssr.plugin;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public interface IPlugIn {
    void startPlugin(@NotNull URL aPath, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) throws CException;
}
