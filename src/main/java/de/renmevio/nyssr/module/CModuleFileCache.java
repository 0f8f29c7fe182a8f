/*
 * Plug-in entry point that, when started, prints the version of the jar at the given URL and
 * registers two package starters with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.file.cache.records.CPackageFileCacheRecords;
import de.renmevio.nyssr.impl.file.cache.CPackageImplFileCache;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleFileCache implements IPlugIn {

  @Override
  public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
    CVersionHelper.printJarVersion(aUrl);
    // The records starter is added before the file-cache implementation starter.
    aServiceRegistry.addStarter(new CPackageFileCacheRecords());
    aServiceRegistry.addStarter(new CPackageImplFileCache());
  }

}
