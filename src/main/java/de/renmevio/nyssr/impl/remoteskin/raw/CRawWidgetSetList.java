/*
 * Keeps parsed widget sets by normalized name and turns them into widget trees for a client
 * context on request. JSON strings are parsed by the parser service fetched in activate and stored
 * under their normalized name. Later, createWidgetSet looks one up by name and hands it to the
 * creator service. activate must run before the JSON-based addWidgetSet or createWidgetSet, since
 * both use the services it fetches.
 */
package de.renmevio.nyssr.impl.remoteskin.raw;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CUtilReference;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.widget.parser.IRawWidgetSet;
import de.renmevio.nyssr.widget.parser.IRawWidgetSetList;
import de.renmevio.nyssr.widget.parser.IRemoteSkinRawJsonParser;
import de.renmevio.nyssr.widget.parser.IRemoteSkinWidgetSetCreator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A RawWidgetSet represents a WidgetSet, which is parsed from raw JSON data.
 * The RawWidgetSet must be instantiated as Widget tree ({@link CWidgetSet})
 * for a certain context / platform. The instantiation is done by an instance
 * of {@link IRemoteSkinWidgetSetCreator}.
 */
public class CRawWidgetSetList
        implements IService,
        IRawWidgetSetList
{
    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private static final ILogger LOG = CLoggerFactory.getLogger (CRawWidgetSetList.class);

    /**
     * Concurrent map keyed by normalized name; adding a set whose normalized name already exists
     * replaces the earlier one.
     */
    private final Map <String, IRawWidgetSet> mWidgetSets = new ConcurrentHashMap <> ();
    private IRemoteSkinRawJsonParser mRemoteSkinRawJsonParser;
    private IRemoteSkinWidgetSetCreator mWidgetSetCreator;

    //------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------

    static void getDependencies (IServiceDependencyList aDependencyList)
    {
        // Declared here because activate fetches both services from the registry.
        aDependencyList.add (IRemoteSkinRawJsonParser.class);
        aDependencyList.add (IRemoteSkinWidgetSetCreator.class);
    }

    //------------------------------------------------------------------------

    public void addWidgetSet (@NotNull IRawWidgetSet aWidgetSet)
    {
        // Only the normalized form is used as key, so names that normalize alike share one slot.
        String key  = CUtilNormalize.normalize (aWidgetSet.getName());
        mWidgetSets.put (key, aWidgetSet);
    }

    //------------------------------------------------------------------------

    @Override
    @Nullable
    public IRawWidgetSet get (@NotNull String aName)
    {
        // A lookup name may carry a reference prefix, which is removed before normalizing so it
        // matches the key built from the bare name in addWidgetSet.
        String key = CUtilReference.stripPrefix (aName);

        key = CUtilNormalize.normalize (key);
        // Returns null when no set with that name was added.
        return mWidgetSets.get (key);
    }

    //------------------------------------------------------------------------
    // IService

    @Override
    public void activate (@NotNull IServiceRegistry aServiceRegistry)
    {
        mRemoteSkinRawJsonParser = aServiceRegistry.getService (IRemoteSkinRawJsonParser.class);
        mWidgetSetCreator = aServiceRegistry.getService (IRemoteSkinWidgetSetCreator.class);

        // Registered only after both services are stored, so users of this service find them set.
        aServiceRegistry.registerService (IRawWidgetSetList.class, this);
    }

    @Override
    public void deactivate (@NotNull IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService (this);
    }

    //------------------------------------------------------------------------
    // IRawWidgetSetList

    @Override
    public String addWidgetSet (@NotNull String aJson) throws CException
    {
        IRawWidgetSet rws = mRemoteSkinRawJsonParser.parse (aJson);
        // The set is stored under its normalized name, but the name returned is the one the parser
        // produced.
        LOG.debug ("Add WidgetSet {}", rws.getName ());
        addWidgetSet (rws);
        return rws.getName ();
    }

    @Override
    @Nullable
    public CWidgetSet createWidgetSet (@NotNull IRemoteSkinClientContext aContext,
                                                  @NotNull CWidgetSetId aWidgetSetId,
                                                  @Nullable CWidget aParent,
                                                  @NotNull CTargetAddress aOwner) throws Exception
    {
        // Only the name part of the id selects the raw set; its instance part is passed on to the
        // creator.
        IRawWidgetSet rawWidgetSet = get (aWidgetSetId.getName ());

        if (rawWidgetSet != null)
        {
            return mWidgetSetCreator.createWidgetSet (aContext,
                                                      rawWidgetSet,
                                                      aWidgetSetId.getInstance (),
                                                      aParent,
                                                      aOwner);
        }

        // An unknown name gives null rather than an exception.
        return null;
    }

    //------------------------------------------------------------------------
}
