/*
 * Creates job engines, keeps every engine it created and dismisses them all on deactivation. It
 * also serves as their local dependencies, passing on the namespace factory it looks up in
 * activate.
 */
package de.renmevio.nyssr.impl.job;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.job.IJobEngineFactory;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CJobEngineFactory implements IJobEngineFactory, IService, ILocalDependencies {
  private final List<IJobEngine> mEngines = new ArrayList<>();
  private INamespaceFactory mNamespaceFactory;


  @Override
  public @NotNull IJobEngine createEngine(final @NotNull String aName) throws CException {
    final IJobEngine e = new CJobEngine(this, aName);
    mEngines.add(e);
    return e;
  }

  @Override
  public void activate(final @NotNull IServiceRegistry aServiceRegistry) {
    mNamespaceFactory = aServiceRegistry.getService(INamespaceFactory.class);
    aServiceRegistry.registerService(IJobEngineFactory.class, this);
  }

  @Override
  public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    aServiceRegistry.deregisterService(this);
    for (final IJobEngine e : mEngines) {
      e.dismiss();
    }
    mEngines.clear();
  }

  @Override
  public INamespaceFactory getNamespaceFactory() {
    return mNamespaceFactory;
  }
}
