/*
 * Runs a message target that keeps an in-memory registry of files, each announced with a path, a
 * hash, a modification time and the target holding it. activate creates a namespace and registers
 * this target, and the start message then subscribes to remote-node removals and registers the
 * micro service under this target's address. Add-file-info messages fill the CFileEntryList, and
 * get-paths and get-info messages read it back into the request record. File-store get-file-info
 * requests are forwarded to a target holding a matching file, and a removal notice for a remote
 * node purges the entries that node supplied.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.registry.CMicroServiceConstants;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryAddFileInfos;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryFileInfo;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryGetFileInfo;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryGetFilePaths;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreGetFileInfo;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CFileRegistryTarget extends CTarget implements IService {

  private final IDependencies     mDependencies;
  private final CFileEntryList mFileList = new CFileEntryList();

  CFileRegistryTarget(@NotNull final IDependencies aDependencies) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordFileStoreGetFileInfo.ID, this::asyncForwardGetFileInfo);
    addMessageHandler(CRecordFileRegistryAddFileInfos.ID, this::asyncAddFileInfos);
    addMessageHandler(CRecordFileRegistryGetFilePaths.ID, this::asyncGetFilePaths);
    addMessageHandler(CRecordFileRegistryGetFileInfo.ID, this::asyncGetFileInfo);
    addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
  }

  private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    // As in every handler here, an answer envelope is left alone and false is returned, so only
    // requests are processed.
    if ( aEnvelope.isAnswer() ) return false;
    // This subscription feeds node-removal notices to asyncNotifyRemoteNodeRemoved, which purges
    // that node's entries.
    mDependencies.getRecordHelper().addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
    registerMicroService();
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncForwardGetFileInfo(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    if ( aEnvelope.isAnswer() ) return false;
    CRecord record = CRecordFileStoreGetFileInfo.getFile(aRecord, null);
    String path = CRecordFileStoreFile.getPath(record, null);
    CUtilCheck.checkEmptyString(path, "No path given");
    String hash = CRecordFileStoreFile.getHash(record, null);
    Instant timeOfLastModification = CRecordFileStoreFile.getTimeOfLastModification(record, null);
    // The hash and the time may each be absent, and findEntry picks the lookup according to which
    // of them are given.
    List<CFileEntry> ee = findEntry(path, hash, timeOfLastModification);
    if ( ee.isEmpty() ) {
      // Both an unknown path and a known path without a matching entry end here, because findEntry
      // turns null into an empty list.
      aEnvelope.setResult(5, "No matching file found. path=" + path + ", hash=" + hash);
    } else {
      // When several targets hold a matching file, the first listed entry wins, and the request
      // envelope is forwarded to that entry's source target instead of being answered here.
      CFileEntry e = ee.get(0);
      aEnvelope.forwardMessage(e.getSourceTarget());
    }
    return true;
  }

  private boolean asyncAddFileInfos(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    if ( aEnvelope.isAnswer() ) return false;
    CRecord[] infos = CRecordFileRegistryAddFileInfos.getFileInfo(aRecord, null);
    CUtilCheck.checkNotNullEx(infos, "Missing file infos");
    for ( CRecord info : infos ) {
      String path = CRecordFileRegistryFileInfo.getPath(info, null);
      String hash = CRecordFileRegistryFileInfo.getHash(info, null);
      Instant timeOfLastModification = CRecordFileRegistryFileInfo.getTimeOfLastModification(info, null);
      // An info without its own source address is credited to the sender of the message.
      CTargetAddress sourceAddress = CRecordFileRegistryFileInfo.getSourceAddress(info, aEnvelope.getSender());
      CFileEntry entry = new CFileEntry(path, hash, timeOfLastModification, sourceAddress);
      // Infos are appended without checking for existing entries, so announcing the same file
      // again adds another entry for that path.
      mFileList.add(entry);
    }

    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncGetFilePaths(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    if ( aEnvelope.isAnswer() ) return false;
    // A missing directory defaults to the empty string, which getFilePaths treats as having no
    // directory prefix.
    String directory = CRecordFileRegistryGetFilePaths.getDirectory(aRecord, "");
    String[] filePaths = mFileList.getFilePaths(directory);
    // The paths are written into the request record itself rather than into a new one.
    CRecordFileRegistryGetFilePaths.setPaths(aRecord, filePaths);
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncGetFileInfo(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException {
    if ( aEnvelope.isAnswer() ) return false;

    String path = CRecordFileRegistryGetFileInfo.getPath(aRecord, null);
    CUtilCheck.checkEmptyString(path, "Missing path");

    List<CRecord> records = new ArrayList<>();
    List<CFileEntry> ee = mFileList.getFileInfo(path);
    // For an unknown path the file-info field is left unset, yet the result is still success, so a
    // reply with no array means no files are known.
    if ( ee != null && !ee.isEmpty() ) {
      for ( CFileEntry e : ee ) {
        CRecord record = CRecordFileRegistryFileInfo.create();
        CRecordFileRegistryFileInfo.setPath(record, e.getPath());
        CRecordFileRegistryFileInfo.setHash(record, e.getHash());
        CRecordFileRegistryFileInfo.setTimeOfLastModification(record, e.getTimeOfLastModification());
        CRecordFileRegistryFileInfo.setSourceAddress(record, e.getSourceTarget());
        records.add(record);
      }
      CRecord[] array = records.toArray(new CRecord[0]);
      CRecordFileRegistryGetFileInfo.setFileInfo(aRecord, array);
    }
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncNotifyRemoteNodeRemoved(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) {
    if ( aEnvelope.isAnswer() ) return false;
    CNodeAddress nodeAddress = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
    mFileList.notifyRemoteNodeRemoved(nodeAddress);
    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    createNamespaceAndRegisterTarget();
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    // Micro services registered under this target's address are removed before the target itself
    // is deregistered.
    mDependencies.getHelperForLocalMicroServices()
                 .deregisterMicroServices(getAddress());
    deregisterTarget();
  }

  @NotNull
  private List<CFileEntry> findEntry(@NotNull final String aPath, @Nullable final String aHash, @Nullable final Instant aTimeOfLastModification) {
    List<CFileEntry> ee;
    // No time and no hash picks the newest entries, a hash alone matches by hash, a time alone
    // matches by time, and when both are given they must match together. An empty hash counts as
    // no hash, so a hash of "" with a null time falls back to the newest entries.
    if ( aTimeOfLastModification == null ) {
      if ( CUtilString.isEmpty(aHash) ) {
        ee = mFileList.getNewestEntries(aPath);
      } else {
        ee = mFileList.getEntries(aPath, aHash);
      }
    } else {
      if ( CUtilString.isEmpty(aHash) ) {
        ee = mFileList.getEntries(aPath, aTimeOfLastModification);
      } else {
        ee = mFileList.getEntries(aPath, aHash, aTimeOfLastModification);
      }
    }
    // the list lookups return null for unknown paths
    return ee != null ? ee : new ArrayList<>();
  }

  private void createNamespaceAndRegisterTarget() throws CException {
    // The namespace id is random on each activation, while the target id inside it is built from
    // the fixed name "FileRegistry".
    IId nid = CIdFactory.random("FileTransfer");
    INamespace ns = mDependencies.getNamespaceFactory()
                                 .createAndRegisterNamespace(nid, "FileTransfer");
    ITargetRegistry targetRegistry = ns.getTargetRegistry();
    IId tid = CIdFactory.fromObject("FileRegistry");
    targetRegistry.registerTarget(this, tid);
  }

  private void registerMicroService() throws CException {
    mDependencies.getHelperForLocalMicroServices()
                 .registerMicroService(CMicroServiceConstants.MICRO_SERVICE_ID, "A registry for files and directories", new ArrayList<>(), CIdFactory.random(), getAddress());
  }
}
