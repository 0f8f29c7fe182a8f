/*
 * Builds a CWidgetSet from a parsed raw widget set description. createWidgetSet derives the set id
 * from the raw name and an instance. createWidgetTree then makes one widget per entry through the
 * factory registered for its type, adds the widgets to the set from each root entry down through
 * its children, and finally applies attributes and listeners. The factory registry is fetched in
 * activate, so createWidgetSet relies on activation having run first.
 */
package de.renmevio.nyssr.impl.widget.set.creator;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.widget.parser.raw.CWidgetEntry;
import de.renmevio.nyssr.impl.widget.parser.raw.CWidgetEntryList;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactory;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.widget.parser.IRawWidgetSet;
import de.renmevio.nyssr.widget.parser.IRemoteSkinWidgetSetCreator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRemoteSkinWidgetSetCreator implements IService, IRemoteSkinWidgetSetCreator {

  private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinWidgetSetCreator.class);

  /**
   * Set in activate and read once per entry in createWidgetTree.
   */
  private IWidgetFactoryRegistry mWidgetFactoryRegistry;

  static void addDependencies(final IServiceDependencyList aDependencyList) {
    aDependencyList.add(IWidgetFactoryRegistry.class);
  }

  /**
   * Adds aEntry's widget to the set under its parent's widget, or with a null parent for a root
   * entry. It then recurses depth-first into every entry whose parent is this very entry object,
   * so a parent is always added before its children. Children are visited in the TreeSet's sort
   * order, which comes from CWidgetEntry's own ordering.
   */
  private void addChildren(@NotNull final CWidgetSet aWidgetSet, @NotNull final CWidgetEntryList aEntryList,
                           @NotNull final Map<String, CWidget> aWidgets, @NotNull final CWidgetEntry aEntry, @Nullable final CWidgetEntry aParent) {
    final String key1 = CUtilNormalize.normalize(aEntry.getId());
    final CWidget currentWidget = aWidgets.get(key1);
    CWidget parent = null;
    if(aParent != null) {
      final String key2 = CUtilNormalize.normalize(aParent.getId());
      parent = aWidgets.get(key2);
    }

    aWidgetSet.add(currentWidget, parent);

    TreeSet<CWidgetEntry> children = new TreeSet<>();
    for(CWidgetEntry e : aEntryList.getEntries()) {
      if(e.getParent() == aEntry) {
        children.add(e);
      }
    }

    for(CWidgetEntry e : children) {
      addChildren(aWidgetSet, aEntryList, aWidgets, e, aEntry);
    }
  }

  /**
   * Makes three passes over the entries: create every widget into a map, link them into the set
   * via addChildren, then apply attributes. All widgets must exist before linking, because
   * addChildren looks up both an entry's widget and its parent's widget in the map.
   */
  private void createWidgetTree(@NotNull final CWidgetSet aWidgetSet, @NotNull final CWidgetEntryList aEntryList,
                                @Nullable final CWidget aParent) throws Exception {
    final Map<String, CWidget> widgetMap = new HashMap<>();

    for(CWidgetEntry e : aEntryList.getEntries()) {
      final String type = e.getWidgetType();
      CUtilCheck.checkEmptyString(type, "WidgetType is missing for %s.", e.toString());

      final IWidgetFactory fac = mWidgetFactoryRegistry.get(type);
      if(fac == null) {
        CExceptionLogger.logAndThrow(this, 5002, "Couldn't find factory for {0}", type);
        continue;
      }
      final CJsonObject attributes = e.getAttributes();
      // Root entries of a nested set get the enclosing widget's id as their "parent" attribute,
      // which ties the new tree to aParent.
      if(e.getParent() == null && aParent != null) {
        attributes.put("parent", aParent.getId());
      }
      CWidget w = fac.createWidget(aWidgetSet, e.getId(), attributes);
      if(w == null) {
        CExceptionLogger.logAndThrow(this, 5003, "Couldn't create widget {0}", type);
      }
      // The map is keyed by the created widget's id name.
      widgetMap.put(w.getId().getName(), w);

      // Every entry property is copied onto the widget, overwriting any the factory already set
      // under the same key.
      CStringProperties properties = e.getProperties();
      for(String key : properties.getKeys()) {
        w.getProperties().put(key, properties.get(key));
      }
      // Placeholder widgets also carry the entry's placeholder id as a property.
      if(w.getWidgetType().equals(EWidgetTypes.PlaceHolder.name())) {
        w.getProperties().put("placeholderid", e.getPlaceHolderId());
      }
    }

    // Build the widget hierarchy, starting at the root entries
    Collection<CWidgetEntry> entries = aEntryList.getEntries();
    for(CWidgetEntry e : entries) {
      if(e.getParent() == null) {
        addChildren(aWidgetSet, aEntryList, widgetMap, e, null);
      }
    }

    // After widget creation set the attributes.
    for(CWidgetEntry e : entries) {
      // Attributes and listeners are applied only to entries whose widget is found in the set
      // after linking, and entries with no widget there are skipped.
      CWidget w = aWidgetSet.getWidgets().get(e.getId());
      if(w != null) {
        w.applyAttributes(e.getAttributes());
        w.addListeners();
      }
    }
  }

  @Override
  @NotNull
  public CWidgetSet createWidgetSet(@NotNull final IRemoteSkinClientContext aContext, @NotNull final IRawWidgetSet aRawWidgetSet,
                                    @NotNull final String aInstance, @Nullable final CWidget aParent, @NotNull final CTargetAddress aWidgetSetOwner) throws Exception {
    // An empty aInstance falls back to the instance id stored in the raw JSON. For example, ""
    // with a JSON instance "main" gives the id (name, "main").
    String instance = aInstance.isEmpty() ? aRawWidgetSet.getInstanceIdFromJson() : aInstance;
    CWidgetSetId id = CWidgetSetId.create(aRawWidgetSet.getName(), instance);
    CWidgetSet widgetSet = new CWidgetSet(id, aContext, aWidgetSetOwner);

    this.createWidgetTree(widgetSet, aRawWidgetSet.getWidgetEntries(), aParent);
    LOG.debug("WidgetSet {} successfully parsed.", id);
    return widgetSet;
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
    // The factory registry is fetched before this creator registers itself, so it can resolve
    // factories as soon as other services can see it.
    mWidgetFactoryRegistry = aServiceRegistry.getService(IWidgetFactoryRegistry.class);
    aServiceRegistry.registerService(IRemoteSkinWidgetSetCreator.class, this);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
    aServiceRegistry.deregisterService(this);
  }
}
