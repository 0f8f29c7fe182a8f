/*
 * Holds the widget factory for each widget type, matched case-insensitively by lower-casing type
 * names on register, lookup and removal. The registry is published as IWidgetFactoryRegistry on
 * activate. Factories can be removed by type, or by factory instance, which removes that factory
 * from all of its types at once.
 */
package de.renmevio.nyssr.impl.widget.registry;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactory;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

class CWidgetRegistry implements IWidgetFactoryRegistry, IService {

  private static final ILogger LOG = CLoggerFactory.getLogger(CWidgetRegistry.class);

  /**
   * Registering a second factory for a type that is already present replaces the first.
   */
  private final Map<String, IWidgetFactory> mFactories = new ConcurrentHashMap<>();

  static void getDependencies(final IServiceDependencyList aDependencyList) {
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
    aServiceRegistry.registerService(IWidgetFactoryRegistry.class, this);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
    aServiceRegistry.deregisterService(this);
  }

  @Override
  public void deregisterFactory(@NotNull final IWidgetFactory aFactory) {
    // Matches by identity and collects the keys before removing them, so one factory registered
    // under several types is removed from each of them.
    final List<String> types = new ArrayList<>();
    for(Map.Entry<String, IWidgetFactory> entry : mFactories.entrySet()) {
      if(aFactory == entry.getValue()) {
        types.add(entry.getKey());
      }
    }

    for(String type : types) {
      this.deregisterFactory(type);
    }
  }

  @Override
  public void deregisterFactory(@NotNull final String aWidgetType) {
    LOG.debug("Deregister factory for {}", aWidgetType);
    mFactories.remove(aWidgetType.toLowerCase());
  }

  @Override
  public IWidgetFactory get(@NotNull final String aType) {
    // Returns null for an unknown type, and createWidgetTree treats that as a missing factory.
    return mFactories.get(aType.toLowerCase());
  }

  @Override
  public void registerFactory(@NotNull final String aWidgetType, @NotNull final IWidgetFactory aFactory) {
    LOG.debug("Register factory for {}", aWidgetType);
    mFactories.put(aWidgetType.toLowerCase(), aFactory);
  }
}
