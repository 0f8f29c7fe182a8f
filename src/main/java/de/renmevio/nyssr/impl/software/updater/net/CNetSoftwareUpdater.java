/*
 * Watches a directory for jar list files and turns each one into software update requests for
 * remote nodes. Handling the start record creates the directory and starts a daemon thread that
 * polls the directory every half second. Each file that has not been modified for at least a
 * second is read, deleted and handed to this same target as a notification. The notification
 * handler parses the JSON and sends one request to each listed node. The answers to those requests
 * are only logged. mThread links starting to deregistration.
 */
package de.renmevio.nyssr.impl.software.updater.net;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.software.updater.net.records.CRecordSoftwareUpdateIncomingJarList;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.software.updater.CConstantsSoftwareUpdater;
import de.renmevio.nyssr.software.updater.records.CRecordSetPluginList;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Takes each jar list file (the JSON that the CLI command "version" prints) from the incoming
 * directory once it has been quiet for a second, and sends its libraries, plugins and plugins to
 * load as SetPluginList, with the list's session token, to the local software updater of each
 * node it names.
 */
class CNetSoftwareUpdater extends CTarget {

  private static final ILogger LOG = CLoggerFactory.getLogger(CNetSoftwareUpdater.class);
  /**
   * Minimum age of a file's last modification before it is taken. The poll loop also sleeps half
   * of this, 500 ms, between scans.
   */
  private static final long QUIET_MILLIS = 1000;

  private final IJsonParser mJsonParser;
  private final Path mIncoming;
  /**
   * Set when the start record is handled; interrupted and cleared on deregistration.
   */
  private Thread mThread;

  CNetSoftwareUpdater(@NotNull IJsonParser aJsonParser, @NotNull Path aIncoming) {
    mJsonParser = aJsonParser;
    mIncoming = aIncoming;

    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordSoftwareUpdateIncomingJarList.ID, this::asyncIncomingJarList);
    addMessageHandler(CRecordSetPluginList.ID, this::asyncAnswerSetPluginList);
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws IOException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // The directory must exist before the watcher starts, or every Files.list call would fail and
    // only log an error.
    Files.createDirectories(mIncoming);
    mThread = new Thread(this::watch, "SoftwareUpdaterNet");
    // As a daemon, the watcher does not keep the JVM running.
    mThread.setDaemon(true);
    mThread.start();
    LOG.info("Watching {} for jar lists", mIncoming);

    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  public void notifyTargetDeRegistered() {
    // The null check skips deregistration before start, and also a second deregistration.
    if (mThread != null) {
      mThread.interrupt();
      mThread = null;
    }
    super.notifyTargetDeRegistered();
  }

  private void watch() {
    try {
      while (!Thread.currentThread().isInterrupted()) {
        try (Stream<Path> files = Files.list(mIncoming)) {
          // The listing is collected into a list first, because takeJarList deletes files while
          // the loop runs.
          for (Path file : files.toList()) {
            try {
              // Example: a file last written at 10000 ms is skipped at 10500 ms and taken at 11000
              // ms. A failure on one file is logged and the loop goes on to the next.
              if (Files.isRegularFile(file)
                  && System.currentTimeMillis() - Files.getLastModifiedTime(file).toMillis() >= QUIET_MILLIS) {
                takeJarList(file);
              }
            }
            catch (IOException aException) {
              LOG.error("Can't take jar list {}: {}", file, aException.getMessage());
            }
          }
        }
        catch (IOException aException) {
          LOG.error("Can't read {}: {}", mIncoming, aException.getMessage());
        }
        // An interrupt here throws InterruptedException, which ends the watcher.
        Thread.sleep(QUIET_MILLIS / 2);
      }
    }
    catch (InterruptedException aException) {
      LOG.debug("Jar list watcher stopped");
    }
  }

  private void takeJarList(@NotNull Path aFile) throws IOException {
    String content;
    try {
      content = Files.readString(aFile);
    }
    finally {
      // The file is deleted even when reading fails, so a bad file is not picked up again on every
      // poll. A failed delete propagates to watch and is logged there.
      Files.delete(aFile);
    }
    LOG.info("Incoming jar list {}", aFile.getFileName());
    try {
      CRecord record = CRecordSoftwareUpdateIncomingJarList.create();
      CRecordSoftwareUpdateIncomingJarList.setFileContent(record, content);
      // Addressed to this target, so the parsing runs in asyncIncomingJarList.
      sendNotification(CEnvelope.forSingleTarget(getAddress()), record);
    }
    catch (CException aException) {
      LOG.error("Can't pass on jar list {}: {}", aFile, aException.getMessage());
    }
  }

  private boolean asyncIncomingJarList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }

    // Missing content falls back to "{}", which has no JAR_LIST entry and so fails with
    // INVALID_FORMAT.
    CJsonObject root = mJsonParser.parse(CRecordSoftwareUpdateIncomingJarList.getFileContent(aRecord, "{}"), false);
    CJsonObject jarList = (CJsonObject) root.getValue(CConstantsSoftwareUpdater.JAR_LIST);
    if (jarList == null) {
      throw new CException(CResultCode.INVALID_FORMAT).append("Jar list without ").append(CConstantsSoftwareUpdater.JAR_LIST);
    }

    // An empty or missing token sends no session token. Otherwise the Base64-decoded bytes are
    // sent.
    String token = (String) jarList.getValue(CConstantsSoftwareUpdater.SESSION_TOKEN, "");
    // A missing NODES entry gives an empty list, so nothing is sent but the result is still
    // success.
    for (String node : getList(jarList, CConstantsSoftwareUpdater.NODES)) {
      CEnvelope env = CEnvelope.forRemoteNanoService(CRecordSetPluginList.class, new CNodeAddress(new CNodeId(node)));
      env.setSessionToken(token.isEmpty() ? null : CUtilBase64.decode(token));
      CRecord record = CRecordSetPluginList.create();
      CRecordSetPluginList.setLibraryList(record, getList(jarList, CConstantsSoftwareUpdater.LIBRARIES).toArray(new String[0]));
      CRecordSetPluginList.setPluginList(record, getList(jarList, CConstantsSoftwareUpdater.PLUGINS).toArray(new String[0]));
      CRecordSetPluginList.setPluginToLoadList(record, getList(jarList, CConstantsSoftwareUpdater.PLUGINS_TO_LOAD).toArray(new String[0]));
      // Reboot is set only for a JSON boolean true; the string "true" gives false.
      CRecordSetPluginList.setReboot(record, Boolean.TRUE.equals(jarList.getValue(CConstantsSoftwareUpdater.REBOOT)));
      LOG.info("Sending the jar list to node {}", node);
      sendRequest(env, record);
    }

    // Success means the requests went out. Each node's result arrives later in
    // asyncAnswerSetPluginList.
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncAnswerSetPluginList(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    if (!aEnvelope.isAnswer()) {
      return false;
    }

    LOG.info("Software update of node {}: {}", aEnvelope.getSender().getNodeId(), aEnvelope.getResult());
    return true;
  }

  @NotNull
  private static List<String> getList(@NotNull CJsonObject aJarList, @NotNull String aKey) {
    Object value = aJarList.getValue(aKey);
    // A missing key or a value that is not an array gives an empty list instead of null.
    return value instanceof CJsonArray array ? array.getStringList() : List.of();
  }
}
