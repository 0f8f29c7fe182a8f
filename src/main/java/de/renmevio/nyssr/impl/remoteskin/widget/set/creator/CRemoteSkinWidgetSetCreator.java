/*
 * Turns a parsed widget-set description into a live widget set. createWidgetSet picks the instance
 * id, builds an empty set and passes the entry list to createWidgetTree. That method works in
 * three passes: it creates each widget through the factory registered for its type, links the
 * widgets into the set depth-first from the root entries via addChildren, and only then applies
 * attributes and adds listeners. The factory registry field is filled in activate, which must run
 * before any set with entries is built.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.set.creator;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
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
import de.renmevio.nyssr.widget.parser.IWidgetEntry;
import de.renmevio.nyssr.widget.parser.IWidgetEntryList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no per-set state besides the factory registry reference, so one instance can serve
 * repeated createWidgetSet calls.
 */
final class CRemoteSkinWidgetSetCreator implements IService, IRemoteSkinWidgetSetCreator {

    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinWidgetSetCreator.class);

    private IWidgetFactoryRegistry mWidgetFactoryRegistry;

    /**
     * Declares the factory registry as a dependency of this service; activate fetches that
     * registry later.
     */
    static void addDependencies(final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IWidgetFactoryRegistry.class);
    }

    /**
     * Adds the widget of the entry to the set and then, recursively, the widgets of all its child entries.
     */
    private void addChildren(final @NotNull CWidgetSet aWidgetSet, final @NotNull IWidgetEntryList aEntryList, final @NotNull Map<String, CWidget> aWidgets, final @NotNull IWidgetEntry aEntry, final @Nullable IWidgetEntry aParent) {

        // Reads the widget back from the map filled during the creation pass, keyed by the
        // normalized entry id.
        String widgetKey = CUtilNormalize.normalize(aEntry.getId());
        CWidget currentWidget = aWidgets.get(widgetKey);

        CWidget parent = null;

        if (aParent != null) {
            String parentKey = CUtilNormalize.normalize(aParent.getId());
            parent  = aWidgets.get(parentKey);
        }

        // Roots are added with a null parent, and each widget is added before any of its children,
        // since recursion happens only after this call.
        aWidgetSet.add(currentWidget, parent);

        // The TreeSet orders siblings by the entries' natural ordering, so entries must be
        // Comparable, and of two siblings that compare as equal only one is kept.
        TreeSet<IWidgetEntry> children = new TreeSet<>();
        for (IWidgetEntry e : aEntryList.getEntries())
        {
            // Children are matched by reference to this entry, and the whole list is scanned again
            // for every node.
            if (e.getParent() == aEntry) {
                children.add(e);
            }
        }
        for (IWidgetEntry e : children) {
            addChildren(aWidgetSet, aEntryList, aWidgets, e, aEntry);
        }
    }

    /**
     * Creates all widgets of the entry list, builds the tree starting at the root entries
     * and finally applies attributes and listeners.
     */
    private void createWidgetTree(final @NotNull CWidgetSet aWidgetSet, final @NotNull IWidgetEntryList aEntryList, final @Nullable CWidget aParent) throws Exception {

        Map<String, CWidget> widgetMap = new HashMap<>();

        for (IWidgetEntry e : aEntryList.getEntries()) {

            String type = e.getWidgetType();

            // Rejects an empty type through CUtilCheck before any factory lookup.
            CUtilCheck.checkEmptyString(type, "WidgetType is missing for %s.", new Object[] {e.toString()});
            IWidgetFactory fac = mWidgetFactoryRegistry.get(type);

            if (fac == null) {
               CExceptionLogger.logAndThrow(this, 5002, "Couldn't find factory for {0}", new Object[] {type});
               continue;
            }

            CJsonObject attributes = e.getAttributes();
            // Only top-level entries receive the outer parent. For example, when the set is nested
            // under widget P, each root entry's attributes gain "parent" set to P's id, while
            // nested entries keep their own parent.
            if (e.getParent() == null && aParent != null) {
                attributes.put("parent", aParent.getId());
            }

            CWidget w = fac.createWidget(aWidgetSet, e.getId(), attributes);
            if (w == null)
                CExceptionLogger.logAndThrow(this, 5003, "Couldn't create widget {0}", new Object[] {type});

            // Keyed by the created widget's id name.
            widgetMap.put(w.getId().getName(), w);

            CStringProperties properties = e.getProperties();
            for (String key : properties.getKeys()) {
                w.getProperties().put(key, properties.get(key));
            }

            // Placeholder widgets also carry the entry's placeholder id as the "placeholderid"
            // property.
            if (w.getWidgetType().equals(EWidgetTypes.PlaceHolder.name())) {
                w.getProperties().put("placeholderid", e.getPlaceHolderId());
            }
        }

        Collection<IWidgetEntry> entries = aEntryList.getEntries();

        for (IWidgetEntry e : entries) {

            if (e.getParent() == null) {
                addChildren(aWidgetSet, aEntryList, widgetMap, e, null);
            }
        }

        // Attributes and listeners come last so every widget of the set already exists and is
        // linked; entries whose id finds no widget in the set are skipped.
        for (IWidgetEntry e : entries)
        {
            CWidget w = aWidgetSet.getWidgets().get(e.getId());
            if (w != null) {
                w.applyAttributes(e.getAttributes());
                w.addListeners();
            }
        }

    }

    /**
     * An empty instance argument falls back to the instance id from the raw set's JSON; the set
     * name and the instance together form the set id.
     */
    @Override
    public @NotNull CWidgetSet createWidgetSet(final @NotNull IRemoteSkinClientContext aContext, final @NotNull IRawWidgetSet aRawWidgetSet, final @NotNull String aInstance, final @Nullable CWidget aParent, final @NotNull CTargetAddress aWidgetSetOwner) throws Exception {

        String instance = aInstance.isEmpty() ? aRawWidgetSet.getInstanceIdFromJson() : aInstance;
        CWidgetSetId id = CWidgetSetId.create(aRawWidgetSet.getName(), instance);
        CWidgetSet widgetSet = new CWidgetSet(id, aContext, aWidgetSetOwner);
        createWidgetTree(widgetSet, aRawWidgetSet.getWidgetEntries(), aParent);
        LOG.debug("WidgetSet {} successfully parsed.", id);
        return widgetSet;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) {

        // The registry is stored before this service registers itself.
        mWidgetFactoryRegistry = aServiceRegistry.getService(IWidgetFactoryRegistry.class);
        aServiceRegistry.registerService(IRemoteSkinWidgetSetCreator.class, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {

        aServiceRegistry.deregisterService(this);
    }
}
