/*
 * Runs the file registry as a message target. It records which targets hold which file versions,
 * lists file paths in a directory, describes the versions of a path, and forwards file-info
 * requests from the file store to a holder. activate creates the namespace and registers the
 * target; the start-target message then subscribes to remote-node-removed notifications and
 * registers the microservice, and deactivate undoes both registrations. All state lives in one
 * CFileEntryList, which holds remote files as well as local ones.
 */
package de.renmevio.nyssr.impl.file.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.registry.CFileRegistryConstants;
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
import de.renmevio.nyssr.result.CResultCode;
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

	private final IDependencies mDependencies;
	/**
	 * Single registry of versions and holders that every handler reads or changes.
	 */
	private final CFileEntryList mFileList = new CFileEntryList();

	CFileRegistryTarget(@NotNull IDependencies aDependencies) {
		mDependencies = aDependencies;
		// Each record ID is routed to one handler. Every handler returns false for answers and
		// true once it has processed a request.
		addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler(CRecordFileStoreGetFileInfo.ID, this::asyncForwardGetFileInfo);
		addMessageHandler(CRecordFileRegistryAddFileInfos.ID, this::asyncAddFileInfos);
		addMessageHandler(CRecordFileRegistryGetFilePaths.ID, this::asyncGetFilePaths);
		addMessageHandler(CRecordFileRegistryGetFileInfo.ID, this::asyncGetFileInfo);
		addMessageHandler(CRecordNotifyRemoteNodeRemoved.ID, this::asyncNotifyRemoteNodeRemoved);
	}

	private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}
		// notifications registrieren
		mDependencies.getRecordHelper().addObserver(CRecordNotifyRemoteNodeRemoved.class, this, false);
		// mikroservice info hinterlegen
		registerMicroService();
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncForwardGetFileInfo(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}
		// der lokale file registry enthaelt auch remote files, nicht nur lokale
		CRecord record = CRecordFileStoreGetFileInfo.getFile(aRecord, null);
		String path = CRecordFileStoreFile.getPath(record, null);
		CUtilCheck.checkEmptyString(path, "No path given");
		String hash = CRecordFileStoreFile.getHash(record, null);
		Instant timeOfLastModification = CRecordFileStoreFile.getTimeOfLastModification(record, null);
		// passende eintraege finden...
		List<CFileEntry> ee = findEntry(path, hash, timeOfLastModification);
		// An unknown path can make getNewestEntries return null, so both null and an empty list
		// lead to NOT_FOUND.
		if ((ee == null) || ee.isEmpty()) {
			aEnvelope.setResult(CResultCode.NOT_FOUND, "No matching file found. path=" + path + ", hash=" + hash);
		} else {
			// The first match in insertion order that still has a holder is used. Under the newest
			// time there can be several hashes.
			CTargetAddress source = null;
			for (CFileEntry e : ee) {
				// getSourceTarget throws IllegalArgumentException for a version whose holders were
				// all removed, so the loop moves on to the next version.
				try {
					source = e.getSourceTarget();
					break;
				} catch (IllegalArgumentException ex) {
					// keine holder mehr, naechsten eintrag versuchen
				}
			}
			// Every matching version lacked a holder, which is reported the same way as an unknown
			// file.
			if (source == null) {
				aEnvelope.setResult(CResultCode.NOT_FOUND, "No matching file found. path=" + path + ", hash=" + hash);
			} else {
				// The request is forwarded to the chosen holder rather than answered here.
				aEnvelope.forwardMessage(source);
			}
		}
		return true;
	}

	private boolean asyncAddFileInfos(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}
		CRecord[] infos = CRecordFileRegistryAddFileInfos.getFileInfo(aRecord, null);
		// A record without the file info array fails here, before anything is added.
		CUtilCheck.checkNotNullEx(infos, "Missing file infos");
		for (CRecord info : infos) {
			String path = CRecordFileRegistryFileInfo.getPath(info, null);
			String hash = CRecordFileRegistryFileInfo.getHash(info, null);
			Instant timeOfLastModification = CRecordFileRegistryFileInfo.getTimeOfLastModification(info, null);
			// When the info carries no explicit source address, the sender of the message becomes
			// the holder.
			CTargetAddress sourceAddress = CRecordFileRegistryFileInfo.getSourceAddress(info, aEnvelope.getSender());
			// neues entry
			CFileEntry entry = new CFileEntry(path, hash, timeOfLastModification, sourceAddress);
			// ... der liste hinzufuegen
			mFileList.add(entry);
		}
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncGetFilePaths(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}
		// A missing directory defaults to empty, which lists top-level paths.
		String directory = CRecordFileRegistryGetFilePaths.getDirectory(aRecord, "");
		String[] filePaths = mFileList.getFilePaths(directory);
		// ... und Response fuellen
		CRecordFileRegistryGetFilePaths.setPaths(aRecord, filePaths);
		aEnvelope.setResultSuccess();
		return true;
	}

	/**
	 * Replies with one record per known version of the path that still has a holder, each with a
	 * randomly chosen holder.
	 * For an unknown path the file info stays unset, and the result is still success.
	 */
	private boolean asyncGetFileInfo(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
		if (aEnvelope.isAnswer()) {
			return false;
		}
		String path = CRecordFileRegistryGetFileInfo.getPath(aRecord, null);
		CUtilCheck.checkEmptyString(path, "Missing path");
		List<CRecord> records = new ArrayList<>();
		// ... nachlesen
		List<CFileEntry> ee = mFileList.getFileInfo(path);
		// getFileInfo works on a copy of the path bucket, so this loop cannot disturb the
		// registry.
		if ((ee != null) && (!ee.isEmpty())) {
			// ... alle eintraege uebernehmen
			for (CFileEntry e : ee) {
				CTargetAddress source;
				try {
					source = e.getSourceTarget();
				} catch (IllegalArgumentException ex) {
					// version ohne holder auslassen
					continue;
				}
				CRecord record = CRecordFileRegistryFileInfo.create();
				CRecordFileRegistryFileInfo.setPath(record, e.getPath());
				CRecordFileRegistryFileInfo.setHash(record, e.getHash());
				CRecordFileRegistryFileInfo.setTimeOfLastModification(record, e.getTimeOfLastModification());
				CRecordFileRegistryFileInfo.setSourceAddress(record, source);
				records.add(record);
			}
			// und in response speichern
			CRecord[] array = records.toArray(new CRecord[0]);
			// ... und Response fuellen
			CRecordFileRegistryGetFileInfo.setFileInfo(aRecord, array);
		}
		// liste steht
		aEnvelope.setResultSuccess();
		return true;
	}

	private boolean asyncNotifyRemoteNodeRemoved(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
		if (aEnvelope.isAnswer()) {
			return false;
		}
		// The node's holders are dropped everywhere. The entries stay and are listed again once
		// another holder reports the same path and hash.
		CNodeAddress nodeAddress = CRecordNotifyRemoteNodeRemoved.getRemoteNode(aRecord, null);
		// ... im file register
		mFileList.notifyRemoteNodeRemoved(nodeAddress);
		aEnvelope.setResultSuccess();
		return true;
	}


	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// namespace erzeugen und target registrieren
		createNamespaceAndRegisterTarget();
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// mikroservices wieder entfernen
		mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
		// kernel das target wieder entfernen lassen
		deregisterTarget();
	}

	@Nullable
	private List<CFileEntry> findEntry(@NotNull String aPath, @Nullable String aHash, @Nullable Instant aTimeOfLastModification) {
		List<CFileEntry> ee;
		if (aTimeOfLastModification == null) {
			if (CUtilString.isEmpty(aHash)) {
				// path gesetzt, time unbekannt, nur die neueste anfragen
				ee = mFileList.getNewestEntries(aPath);
			} else {
				// nur path und hash, z.b. wenn schon lokal ein file vorhanden ist, dann es dort holen.
				ee = mFileList.getEntries(aPath, aHash);
			}
		} else {
			if (CUtilString.isEmpty(aHash)) {
				// nur path und time, z.b. einfache file liste auf server
				ee = mFileList.getEntries(aPath, aTimeOfLastModification);
			} else {
				// path, hash und time sind gesetzt.
				ee = mFileList.getEntries(aPath, aHash, aTimeOfLastModification);
			}
		}
		return ee;
	}

	private void createNamespaceAndRegisterTarget() throws CException {
		// The namespace ID comes from the upper-cased namespace name, while the display name keeps
		// its case. The target ID comes from the module name unchanged.
		IId nid = CIdFactory.fromObject(CFileRegistryConstants.NAMESPACE_NAME.toUpperCase());
		INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, CFileRegistryConstants.NAMESPACE_NAME);
		ITargetRegistry targetRegistry = ns.getTargetRegistry();
		IId tid = CIdFactory.fromObject(CFileRegistryConstants.MODULE_NAME);
		targetRegistry.registerTarget(this, tid);
	}

	private void registerMicroService() throws CException {
		// A new random ID is passed on each registration, so each start-target message registers
		// under a different one.
		mDependencies.getHelperForLocalMicroServices().registerMicroService(CMicroServiceConstants.MICRO_SERVICE_ID, "A registry for files and directories",
				new ArrayList<>(), CIdFactory.random(), getAddress()
		);
	}
}
