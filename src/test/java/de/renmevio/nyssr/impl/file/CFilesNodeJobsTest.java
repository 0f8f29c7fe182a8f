/*
 * Drives the file plug-ins of a copied "files" node that runs inside the test JVM, sending records
 * through CFilesNodeClient and checking both the answers and the files on disk. startNode runs
 * once before all tests. It seeds the copy with a 25000-byte random file, an empty file, a file
 * waiting in the import directory and a file in the local store, then boots the kernel and waits
 * for the nano services. All tests share that node and client, so each adds entries under paths of
 * its own. Requests go to a local nano service in SYSTEM or FileCache, to the registry micro
 * service, or straight to the target that sent an earlier answer.
 */
package de.renmevio.nyssr.impl.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheGetFile;
import de.renmevio.nyssr.file.cache.records.CRecordFileCacheStoreFile;
import de.renmevio.nyssr.file.registry.CMicroServiceConstants;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryAddFileInfos;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryFileInfo;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryGetFileInfo;
import de.renmevio.nyssr.file.registry.records.CRecordFileRegistryGetFilePaths;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreGetFileInfo;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreGetChunk;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.local.file.store.records.CRecordLfsGetFile;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.notification.records.CRecordNotifyRemoteNodeRemoved;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.hash.CMd5;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the file plug-ins on the example node "files", through the kernel and the plug-in jars. */
class CFilesNodeJobsTest {

	/**
	 * Namespace ID of the file cache, used both to await its GetFile service and to address its
	 * records.
	 */
	private static final IId FILE_CACHE = CIdFactory.fromObject(EIdType.STRING, "FileCache");
	/**
	 * 25000 bytes so that 10000-byte chunks take three requests: 10000, 10000 and 5000.
	 */
	private static final byte[] BIG = new byte[25000];

	/**
	 * Static, so one directory holds the node copy and the preferences for the whole class.
	 */
	@TempDir
	static Path sTemp;
	private static Path sNode;
	private static CFilesNodeClient sClient;

	@BeforeAll
	static void startNode() throws Exception {
		// Seed 7 gives the same bytes each run; they must be filled before big.bin is written from
		// them.
		new Random(7).nextBytes(BIG);
		sNode = CFilesNodeClient.copyNode(sTemp);
		// These files are written before the kernel starts, so they are already there when the
		// plug-ins read their directories.
		Files.createDirectories(sNode.resolve("storage/FileStore/indexed/docs"));
		Files.write(sNode.resolve("storage/FileStore/indexed/docs/big.bin"), BIG);
		Files.write(sNode.resolve("storage/FileStore/indexed/docs/empty.txt"), new byte[0]);
		Files.createDirectories(sNode.resolve("storage/FileStore/incoming"));
		Files.writeString(sNode.resolve("storage/FileStore/incoming/early.txt"), "early");
		// local.txt exists only in the local file store, so that store can answer it without
		// asking the file store.
		Files.createDirectories(sNode.resolve("storage/LocalFileStore/indexed"));
		Files.writeString(sNode.resolve("storage/LocalFileStore/indexed/local.txt"), "local");
		sClient = CFilesNodeClient.start(sTemp, sNode);
		// No test may send before the file store's GetFileInfo service has an observer in SYSTEM.
		assertTrue(CFilesNodeClient.awaitNanoService(CWellKnownNID.SYSTEM, CRecordFileStoreGetFileInfo.ID, 1));
		// the file store and the local file store both serve this record ID (RequestFile = LfsGetFile)
		assertTrue(CFilesNodeClient.awaitNanoService(CWellKnownNID.SYSTEM, CRecordLfsGetFile.ID, 2));
	}

	/**
	 * Wraps a file record that carries only the path in a GetFileInfo request. The answer's file
	 * record then carries the hash and length. An unknown path answers with result code 5.
	 */
	private static CMessage getFileInfo(String aPath) throws Exception {
		CRecord info = CRecordFileStoreGetFileInfo.create();
		CRecord file = CRecordFileStoreFile.create();
		CRecordFileStoreFile.setPath(file, aPath);
		CRecordFileStoreGetFileInfo.setFile(info, file);
		return sClient.request(CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM), info);
	}

	@Test
	void fileStoreHashesListsAndDeliversChunks() throws Exception {
		CMessage info = getFileInfo("docs/big.bin");
		assertEquals(0, info.getEnvelope().getResultCode());
		CRecord file = CRecordFileStoreGetFileInfo.getFile(info.getRecord(), null);
		String hash = CRecordFileStoreFile.getHash(file, null);
		// The expected hash is the Base32 text of the MD5 of the seeded bytes.
		assertEquals(CMd5.create(MessageDigest.getInstance("MD5").digest(BIG)).toBase32(), hash);
		assertEquals(BIG.length, CRecordFileStoreFile.getFileLength(file, -1));
		// an MD5 is 16 bytes in Base64 as in Base32
		CMd5 md5 = CMd5.createByBase32(hash);
		// Base32 to CMd5 to Base64 and back must give an equal CMd5.
		assertEquals(md5, CMd5.createByBase64(md5.toBase64()));
		// Four Base64 characters hold at most 3 bytes, too few for the 16 of an MD5.
		assertThrows(IllegalArgumentException.class, () -> CMd5.createByBase64("AAAA"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each pass asks for up to 10000 bytes at the current output size. The request goes to the
		// sender of the info answer, which is the file store target itself.
		int chunks = 0;
		while (out.size() < BIG.length) {
			// The helper also gets the file length. At position 20000 a raw length above 5000 is
			// refused (see the last check below), so the third request ends up asking for 5000.
			CRecord get = CUtilFileStore.createRecordGetChunk(hash, BIG.length, out.size(), 10000);
			CMessage chunk = sClient.request(CEnvelope.forSingleTarget(info.getEnvelope().getSender()), get);
			out.write(CRecordFileStoreGetChunk.getBytes(chunk.getRecord(), null));
			chunks++;
		}
		// 25000 bytes at 10000 per chunk: 10000 + 10000 + 5000, so 3 requests.
		assertEquals(3, chunks);
		assertArrayEquals(BIG, out.toByteArray());

		assertEquals(5, getFileInfo("docs/none.bin").getEnvelope().getResultCode());
		assertEquals("File not found", chunkError(info, "NOSUCHHASH", 0, 10));
		// Position 25000 equals the file length, so no byte is left to read there.
		assertEquals("Position invalid", chunkError(info, hash, BIG.length, 0));
		// 20000 + 5001 = 25001 runs one byte past the end; 5000 would fit exactly.
		assertEquals("Length invalid", chunkError(info, hash, 20000, 5001));
	}

	/**
	 * Builds the chunk record by hand, without the helper, so the given position and length reach
	 * the store unchanged. Checks for a non-zero code and no bytes, then returns the error text.
	 */
	private static String chunkError(CMessage aInfo, String aHash, long aPos, int aLength) throws Exception {
		CRecord get = CRecordFileStoreGetChunk.create();
		CRecordFileStoreGetChunk.setHash(get, aHash);
		CRecordFileStoreGetChunk.setChunkPosition(get, aPos);
		CRecordFileStoreGetChunk.setChunkLength(get, aLength);
		CMessage answer = sClient.request(CEnvelope.forSingleTarget(aInfo.getEnvelope().getSender()), get);
		assertNotEquals(0, answer.getEnvelope().getResultCode());
		assertEquals(null, CRecordFileStoreGetChunk.getBytes(answer.getRecord(), null));
		return answer.getEnvelope().getResultText();
	}

	@Test
	void droppedFileIsImported() throws Exception {
		// a file already in the import directory at start-up
		assertTrue(CFilesNodeClient.await(() -> {
			try {
				// Polled through await because early.txt is imported after start-up, not at once.
				return getFileInfo("early.txt").getEnvelope().getResultCode() == 0;
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so they are wrapped.
				throw new IllegalStateException(e);
			}
		}));
		Path incoming = sNode.resolve("storage/FileStore/incoming/drop");
		Files.createDirectories(incoming);
		// The file is written outside and then moved in, so it appears in the import directory
		// already complete rather than being written there in pieces.
		Files.writeString(sTemp.resolve("new.txt"), "dropped");
		Files.move(sTemp.resolve("new.txt"), incoming.resolve("new.txt"));
		Path indexed = sNode.resolve("storage/FileStore/indexed/drop");
		// Waits until the indexed drop directory exists and holds exactly one entry.
		assertTrue(CFilesNodeClient.await(() -> Files.isDirectory(indexed) && indexed.toFile().list().length == 1));
		String hash = CMd5.create(MessageDigest.getInstance("MD5").digest("dropped".getBytes(StandardCharsets.UTF_8))).toBase32();
		// The stored name is the original name, then "._32_", then the Base32 MD5 of the content.
		assertEquals("new.txt._32_" + hash, indexed.toFile().list()[0]);
		// The import removes the source from the incoming directory.
		assertTrue(CFilesNodeClient.await(() -> !Files.exists(incoming.resolve("new.txt"))));
		// The logical path has no hash suffix, and its info carries the same hash as the stored
		// name.
		CMessage info = getFileInfo("drop/new.txt");
		assertEquals(0, info.getEnvelope().getResultCode());
		assertEquals(hash, CRecordFileStoreFile.getHash(CRecordFileStoreGetFileInfo.getFile(info.getRecord(), null), null));
	}

	/**
	 * The file store and the local file store both serve this record ID, so two answers can come
	 * back. The filter keeps only the answer whose sender lies in the FILE_TRANSFER namespace.
	 */
	private static CMessage lfsGetFile(String aPath) throws Exception {
		CRecord get = CRecordLfsGetFile.create();
		CRecordLfsGetFile.setPath(get, aPath);
		return sClient.request(CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM), get,
				m -> CWellKnownNID.FILE_TRANSFER.equals(m.getEnvelope().getSender().getNID()));
	}

	@Test
	void localFileStoreAnswersAndFetchesFromFileStore() throws Exception {
		CMessage own = lfsGetFile("local.txt");
		assertEquals(0, own.getEnvelope().getResultCode());
		assertEquals("local", new String(CRecordLfsGetFile.getBytes(own.getRecord(), null), StandardCharsets.UTF_8));

		// docs/big.bin exists only in the file store, so the local store must fetch it before
		// answering.
		CMessage fetched = lfsGetFile("docs/big.bin");
		assertEquals(0, fetched.getEnvelope().getResultCode());
		assertArrayEquals(BIG, CRecordLfsGetFile.getBytes(fetched.getRecord(), null));
		// The fetched bytes are also written under the local store's own indexed directory.
		assertArrayEquals(BIG, Files.readAllBytes(sNode.resolve("storage/LocalFileStore/indexed/docs/big.bin")));
	}

	@Test
	void localFileStoreFetchesEmptyFileFromFileStore() throws Exception {
		CMessage fetched = lfsGetFile("docs/empty.txt");
		assertEquals(0, fetched.getEnvelope().getResultCode());
		// An empty source still produces a zero-length copy in the local store.
		assertEquals(0, Files.size(sNode.resolve("storage/LocalFileStore/indexed/docs/empty.txt")));
	}

	@Test
	void localFileStoreAnswersFileMissingOnFileStore() throws Exception {
		// twice: the first answer ends the pending fetch, so the second request is sent on again
		assertEquals(5, lfsGetFile("docs/none.bin").getEnvelope().getResultCode());
		assertEquals(5, lfsGetFile("docs/none.bin").getEnvelope().getResultCode());
	}

	@Test
	void fileCacheKeepsContentAndFileRegistryAnswersQueries() throws Exception {
		// The cache lives in its own FileCache namespace, so the test waits for its service there.
		assertTrue(CFilesNodeClient.awaitNanoService(FILE_CACHE, CRecordFileCacheGetFile.ID, 1));
		byte[] bytes = "cached".getBytes(StandardCharsets.UTF_8);
		CRecord store = CRecordFileCacheStoreFile.create();
		CRecordFileCacheStoreFile.setHash(store, "H1");
		CRecordFileCacheStoreFile.setFileType(store, "txt");
		CRecordFileCacheStoreFile.setBytes(store, bytes);
		// Stores "cached" under hash H1 with file type txt; result code 0 means it was accepted.
		assertEquals(0, sClient.request(CEnvelope.forLocalNanoService(FILE_CACHE), store).getEnvelope().getResultCode());
		CRecord noBytes = CRecordFileCacheStoreFile.create();
		CRecordFileCacheStoreFile.setHash(noBytes, "H2");
		CRecordFileCacheStoreFile.setFileType(noBytes, "txt");
		// A store record without bytes is refused, with this text.
		assertEquals("Bytes are null.", sClient.request(CEnvelope.forLocalNanoService(FILE_CACHE), noBytes).getEnvelope().getResultText());
		CRecord get = CRecordFileCacheGetFile.create();
		CRecordFileCacheGetFile.setHash(get, "H1");
		CMessage answer = sClient.request(CEnvelope.forLocalNanoService(FILE_CACHE), get);
		// Reading H1 back must give the stored bytes.
		assertArrayEquals(bytes, CRecordFileCacheGetFile.getBytes(answer.getRecord(), null));
		// The same GetFile record is reused with a hash that was never stored, which answers with
		// code 2202.
		CRecordFileCacheGetFile.setHash(get, "unknown");
		assertEquals(2202, sClient.request(CEnvelope.forLocalNanoService(FILE_CACHE), get).getEnvelope().getResultCode());

		// the file store announces its files to the registry (timer: 5 s)
		CRecord[][] infos = new CRecord[1][];
		// The registry fills only when the file store's timer announces its files, so the query is
		// repeated within await's 300 polls of 100 ms. A one-element array carries the last result
		// out of the lambda, because a lambda cannot assign a local variable.
		assertTrue(CFilesNodeClient.await(() -> {
			try {
				CRecord query = CRecordFileRegistryGetFileInfo.create();
				CRecordFileRegistryGetFileInfo.setPath(query, "docs/big.bin");
				infos[0] = CRecordFileRegistryGetFileInfo.getFileInfo(
						sClient.request(CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID), query).getRecord(), null);
				return infos[0] != null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
		// Exactly one entry for docs/big.bin, with BIG's hash and a source target whose TID is
		// FileStore.
		assertEquals(1, infos[0].length);
		assertEquals(CMd5.create(MessageDigest.getInstance("MD5").digest(BIG)).toBase32(), CRecordFileRegistryFileInfo.getHash(infos[0][0], null));
		assertEquals("FileStore", CRecordFileRegistryFileInfo.getSourceAddress(infos[0][0], null).getTID().toString());
	}

	@Test
	void fileRegistryListsDirectoryWithoutTrailingSeparator() throws Exception {
		// Three paths: reg/a.txt lies directly in reg, reg/sub/b.txt lies in a subdirectory, and
		// reg2.txt only shares the prefix "reg".
		CRecord[] infos = new CRecord[3];
		String[] names = { "reg/a.txt", "reg/sub/b.txt", "reg2.txt" };
		for (int i = 0; i < infos.length; i++) {
			infos[i] = CRecordFileRegistryFileInfo.create();
			CRecordFileRegistryFileInfo.setPath(infos[i], names[i]);
			CRecordFileRegistryFileInfo.setHash(infos[i], "H" + i);
			// Each info gets a path, a hash and a modification time before it is added.
			CRecordFileRegistryFileInfo.setTimeOfLastModification(infos[i], Instant.now());
		}
		CRecord add = CRecordFileRegistryAddFileInfos.create();
		CRecordFileRegistryAddFileInfos.setFileInfo(add, infos);
		assertEquals(0, sClient.request(CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID), add).getEnvelope().getResultCode());
		CRecord paths = CRecordFileRegistryGetFilePaths.create();
		// The directory is given as "reg", without a trailing separator.
		CRecordFileRegistryGetFilePaths.setDirectory(paths, "reg");
		CRecord answer = sClient.request(CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID), paths).getRecord();
		// Only the direct child is listed; the subdirectory file and reg2.txt are not.
		assertArrayEquals(new String[] { "reg/a.txt" }, CRecordFileRegistryGetFilePaths.getPaths(answer, null));
	}

	@Test
	void fileRegistryDropsFilesOfVanishedNode() throws Exception {
		// A node "gone" in the local segment, named as the source of one file info.
		CNodeAddress gone = new CNodeAddress(new CNodeId("gone"), CSegmentId.getLocal());
		CRecord info = CRecordFileRegistryFileInfo.create();
		CRecordFileRegistryFileInfo.setPath(info, "remote.txt");
		CRecordFileRegistryFileInfo.setHash(info, "H");
		CRecordFileRegistryFileInfo.setTimeOfLastModification(info, Instant.now());
		// The source target lives on node gone, so that file info depends on that node.
		CRecordFileRegistryFileInfo.setSourceAddress(info, new CTargetAddress(CIdFactory.fromObject("FileStore"), CIdFactory.fromObject("FS"), gone));
		CRecord add = CRecordFileRegistryAddFileInfos.create();
		CRecordFileRegistryAddFileInfos.setFileInfo(add, new CRecord[] { info });
		// The envelope is kept so that its sender, the registry target that answered, can be
		// addressed directly below.
		CEnvelope added = sClient.request(CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID), add).getEnvelope();
		assertEquals(0, added.getResultCode());
		CRecord removed = CRecordNotifyRemoteNodeRemoved.create();
		CRecordNotifyRemoteNodeRemoved.setRemoteNode(removed, gone);
		// The removal notice for gone goes straight to the registry target and is answered with 0.
		assertEquals(0, sClient.request(CEnvelope.forSingleTarget(added.getSender()), removed).getEnvelope().getResultCode());

		CRecord paths = CRecordFileRegistryGetFilePaths.create();
		// No directory is set, so the query asks for the listed paths without a directory filter;
		// new String[0] stands in if the answer holds none.
		CRecord answer = sClient.request(CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID), paths).getRecord();
		assertFalse(Arrays.asList(CRecordFileRegistryGetFilePaths.getPaths(answer, new String[0])).contains("remote.txt"));
		CRecord query = CRecordFileRegistryGetFileInfo.create();
		CRecordFileRegistryGetFileInfo.setPath(query, "remote.txt");
		// A query for the dropped path still answers 0, with an empty info array rather than an
		// error.
		CMessage infos = sClient.request(CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID), query);
		assertEquals(0, infos.getEnvelope().getResultCode());
		assertEquals(0, CRecordFileRegistryGetFileInfo.getFileInfo(infos.getRecord(), null).length);
	}
}
