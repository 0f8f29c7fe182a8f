/*
 * Plug-in entry point for the role-editing web dialog: on start it prints the version of the jar
 * at the given URL, then hands a new package starter to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.editrole.CPackageImplWebDialogEditRole;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Module start implementation: web dialog to edit roles.
 */
public class CModuleWebDialogEditRole
  implements IPlugIn
{
  /**
   * {@inheritDoc}
   */
  @Override
  public void startPlugin( @NotNull URL aUrl,
                           @NotNull ClassLoader aClassLoader,
                           @NotNull IServiceRegistry aServiceRegistry )
  {
    CVersionHelper.printJarVersion( aUrl );

    // Each call registers a fresh starter instance, so starting twice adds two starters.
    aServiceRegistry.addStarter( new CPackageImplWebDialogEditRole() );
  }
}
