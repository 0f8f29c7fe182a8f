/*
 * Keeps raw widget set descriptions by normalized name and turns them into widget sets on request.
 * JSON text is parsed by the raw JSON parser service and stored. createWidgetSet looks up the raw
 * set by the id's name and passes it, with the id's instance, to the widget set creator service.
 * Both services are fetched in activate, which must run before JSON is added or sets are created.
 */
package de.renmevio.nyssr.impl.widget.raw;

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

public class CRawWidgetSetList implements IService, IRawWidgetSetList {

  private static final ILogger LOG = CLoggerFactory.getLogger(CRawWidgetSetList.class);

  /**
   * Keyed by normalized name, and a later set with the same normalized name replaces the earlier
   * one. ConcurrentHashMap lets adds and lookups run from different threads without extra locking.
   */
  private final Map<String, IRawWidgetSet> mWidgetSets = new ConcurrentHashMap<>();

  private IRemoteSkinRawJsonParser mRemoteSkinRawJsonParser;
  private IRemoteSkinWidgetSetCreator mWidgetSetCreator;

  static void getDependencies(final IServiceDependencyList aDependencyList) {
    aDependencyList.add(IRemoteSkinRawJsonParser.class);
    aDependencyList.add(IRemoteSkinWidgetSetCreator.class);
  }

  public void addWidgetSet(@NotNull final IRawWidgetSet aWidgetSet) {
    final String key = CUtilNormalize.normalize(aWidgetSet.getName());
    mWidgetSets.put(key, aWidgetSet);
  }

  @Nullable
  @Override
  public IRawWidgetSet get(@NotNull final String aName) {
    // The prefix is stripped before normalizing, so prefixed and bare names reach the same entry.
    String key = CUtilReference.stripPrefix(aName);
    key = CUtilNormalize.normalize(key);
    return mWidgetSets.get(key);
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
    mRemoteSkinRawJsonParser = aServiceRegistry.getService(IRemoteSkinRawJsonParser.class);
    mWidgetSetCreator = aServiceRegistry.getService(IRemoteSkinWidgetSetCreator.class);
    aServiceRegistry.registerService(IRawWidgetSetList.class, this);
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
    aServiceRegistry.deregisterService(this);
  }

  @Override
  public String addWidgetSet(@NotNull final String aJson) throws CException {
    // Returns the name as the parser reported it, not the normalized key used for storage.
    final IRawWidgetSet rws = mRemoteSkinRawJsonParser.parse(aJson);
    LOG.debug("Add WidgetSet {}", rws.getName());
    this.addWidgetSet(rws);
    return rws.getName();
  }

  @Nullable
  @Override
  public CWidgetSet createWidgetSet(@NotNull final IRemoteSkinClientContext aContext, @NotNull final CWidgetSetId aWidgetSetId, @Nullable final CWidget aParent, @NotNull final CTargetAddress aOwner) throws Exception {
    // Returns null when no raw set with that name has been added.
    final IRawWidgetSet rawWidgetSet = this.get(aWidgetSetId.getName());
    if(rawWidgetSet != null) {
      return mWidgetSetCreator.createWidgetSet(aContext, rawWidgetSet, aWidgetSetId.getInstance(), aParent, aOwner);
    }
    return null;
  }
}
