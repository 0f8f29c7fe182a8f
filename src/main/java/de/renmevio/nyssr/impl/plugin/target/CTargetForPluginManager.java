/*
 * Message target that answers plugin-list queries from the plugin manager. The constructor binds
 * handlers for start-target and get-plugin-list records. Activate registers the target under the
 * well-known plugin-manager TID in the system namespace. On a start-target request it subscribes
 * itself as an observer of the plugin-list nano service. Each plugin-list request copies plugin
 * entries into plugin records and writes them back into the same request record.
 */
package de.renmevio.nyssr.impl.plugin.target;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.plugin.IPlugInEntry;
import de.renmevio.nyssr.plugin.records.CRecordGetPlugInList;
import de.renmevio.nyssr.plugin.records.CRecordPlugIn;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CTargetForPluginManager extends CTarget implements IService {
  private final IDependencies mDependencies;

  CTargetForPluginManager(@NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordGetPlugInList.ID, this::asyncGetPlugInList);
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    ITargetRegistry targetRegistry = mDependencies.getSystemNamespace().getTargetRegistry();
    targetRegistry.registerTarget(this, CWellKnownTID.PLUGIN_MANAGER);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    deregisterTarget();
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    // Returning false leaves answers unhandled, so only incoming requests are processed here.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // Subscribes this target to the plugin-list nano service, with false passed for sending the
    // last value.
    CRecordHelper.addObserver(CRecordGetPlugInList.class, this, false);
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncGetPlugInList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    Collection<IPlugInEntry> plugIns = mDependencies.getPlugInManager().getPlugIns();
    if (plugIns != null && !plugIns.isEmpty()) {
      // loadedOnly defaults to false when the request record does not set it; when it is true,
      // entries without success are skipped.
      boolean loadedOnly = CRecordGetPlugInList.getLoadedOnly(aRecord, false);
      List<CRecord> records = new ArrayList<>();
      for (IPlugInEntry entry : plugIns) {
        if (loadedOnly && !entry.hasSuccess()) {
          continue;
        }
        CRecord rec = toRecord(entry);
        records.add(rec);
      }
      // If every entry is filtered out, no plugins field is written, yet the result is still
      // success.
      if (!records.isEmpty()) {
        CRecord[] array = new CRecord[records.size()];
        array = records.toArray(array);
        CRecordGetPlugInList.setPlugins(aRecord, array);
      }
      aEnvelope.setResultSuccess();
    } else {
      // A null or empty plugin collection yields result code 4 instead of success.
      aEnvelope.setResult(4, "PlugInList is empty.");
    }
    return true;
  }

  /**
   * Maps one entry to a plugin record; the loaded flag mirrors hasSuccess, and the error code and
   * text come from the entry's result.
   */
  private @NotNull CRecord toRecord(@NotNull IPlugInEntry aEntry) throws CException {
    CRecord rec = CRecordPlugIn.create();
    CRecordPlugIn.setClass(rec, aEntry.getPlugInClassName());
    CRecordPlugIn.setErrorCode(rec, aEntry.getResult().getCode());
    CRecordPlugIn.setErrorMessage(rec, aEntry.getResult().getText());
    CRecordPlugIn.setLoaded(rec, aEntry.hasSuccess());
    CRecordPlugIn.setName(rec, aEntry.getName());
    CRecordPlugIn.setPath(rec, aEntry.getPath());
    CRecordPlugIn.setStartTime(rec, aEntry.getStartTime());
    return rec;
  }

}
