/*
 * Loads the file store plug-in. It prints the version of the jar at the given URL, then registers
 * two service starters: one for the file store records and one for the file store service itself.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.file.store.records.CPackageFileStoreRecords;
import de.renmevio.nyssr.impl.file.store.service.CPackageImplFileStoreApp;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleFileStore implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        aServiceRegistry.addStarter(new CPackageFileStoreRecords());
        aServiceRegistry.addStarter(new CPackageImplFileStoreApp());
    }

}
