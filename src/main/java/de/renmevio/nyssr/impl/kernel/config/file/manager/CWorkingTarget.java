/*
 * Handles one config-file request for the caller and then removes itself. The constructor keeps
 * the original envelope and record and marks the envelope blocked; when started, the target sends
 * a session-validate request with the caller's token. On the answer it requires the
 * NY_EditConfiguration right, then dispatches on the original record's ID to read, write, delete
 * or create a file. Each reply goes through sendFinished, which writes the result into the
 * original envelope, unblocks it, sends it back and deregisters the target.
 */
package de.renmevio.nyssr.impl.kernel.config.file.manager;

import de.renmevio.nyssr.configuration.files.records.CRecordCreateConfigFile;
import de.renmevio.nyssr.configuration.files.records.CRecordDeleteConfigFile;
import de.renmevio.nyssr.configuration.files.records.CRecordGetConfigFileContent;
import de.renmevio.nyssr.configuration.files.records.CRecordSetConfigFileContent;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilFile;
import de.renmevio.nyssr.util.files.CUtilPath;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

class CWorkingTarget extends CTarget {
  private static final IId        MICRO_SERVICE_ID_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

  private final IDependencies     mDependencies;
  private final byte[]            mSessionToken;
  private final CEnvelope         mEnvelope;
  private final CRecord           mRecord;

  CWorkingTarget(@NotNull IDependencies aDependencies,
                 byte[] aSessionToken,
                 @NotNull CEnvelope aEnvelope,
                 @NotNull CRecord aRecord) {

    mDependencies = aDependencies;
    mSessionToken = aSessionToken;
    mEnvelope = aEnvelope;
    mRecord = aRecord;
    // The envelope stays blocked until sendFinished clears the flag.
    mEnvelope.setBlocked(true);
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordSessionValidate.ID, this::asyncSessionValidate);
  }

  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer())
      return false;

    sendSessionValidate();

    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncSessionValidate(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException, IOException {
    if (aEnvelope.isAnswer()) {
      final int resultCode = aEnvelope.getResultCode();
      // Zero is success; any other code from the session service is passed on to the caller with
      // its text unchanged.
      if (resultCode == 0) {
        CRecordSessionValidate.getUserId(aRecord, null);
        final String[] rights = CRecordSessionValidate.getRights(aRecord, null);
        if (!checkRights(rights)) {
          sendFinished(5105, "Missing Right");
          return true;
        }

        // Dispatch uses the ID of the original request record, not of the session answer; an
        // unrecognised ID is answered with code 15.
        final IId id = mRecord.getId();
        if (CRecordGetConfigFileContent.ID.equals(id)) {
          getFileContent();
        } else if (CRecordSetConfigFileContent.ID.equals(id)) {
          setFileContent();
        } else if (CRecordDeleteConfigFile.ID.equals(id)) {
          deleteFile();
        } else if (CRecordCreateConfigFile.ID.equals(id)) {
          createFile();
        } else {
          sendFinished(15, "unknown message");
        }
      } else {
        sendFinished(resultCode, aEnvelope.getResultText());
      }
      return true;
    }
    return false;
  }

  /**
   * The path is used as given, not resolved against the configuration directory, and must pass
   * CUtilPath.isParent against it; File.delete returning false gives code 15, and the config file
   * reader is notified only after a successful delete.
   */
  private void deleteFile() throws CException {
    final String pathString = CRecordDeleteConfigFile.getPath(mRecord, null);
    if (CUtilString.isEmpty(pathString)) {
      sendFinished(8, "path missing");
    } else {
      final Path configurationPath = mDependencies.getKernelConfiguration().getConfigurationPath();
      final Path path = Paths.get(pathString);
      if (!CUtilPath.isParent(path, configurationPath)) {
        sendFinished(15, "Not supported path");
      } else {
        final boolean deleted = path.toFile().delete();
        if (!deleted) {
          sendFinished(15, "Couldn't delete file");
        } else {
          mDependencies.getConfigFileReader().notifyFileDeleted(path);
          sendFinished(0, "");
        }
      }
    }
  }

  /**
   * The name is resolved against the configuration directory and normalised before the check.
   * Content is optional and base64-decoded when present; missing content, or a decode yielding
   * null, writes an empty file. The resulting path is written back into the record.
   */
  private void createFile() throws CException, IOException {
    final String filename = CRecordCreateConfigFile.getFilename(mRecord, null);
    String content = CRecordCreateConfigFile.getContent(mRecord, null);
    if (CUtilString.isValid(content))
      content = CUtilBase64.decodeString(content);
    final Path configurationPath = mDependencies.getKernelConfiguration().getConfigurationPath();
    final Path path = configurationPath.resolve(filename).normalize();
    final Path basePath = configurationPath.toAbsolutePath().normalize();
    final Path absolutePath = path.toAbsolutePath().normalize();
    // Example with directory /cfg: a/../b.cfg becomes /cfg/b.cfg and passes; ../x.cfg becomes
    // /x.cfg and is rejected; an empty name or . normalises to /cfg itself, which the equals test
    // rejects.
    if (!absolutePath.startsWith(basePath) || absolutePath.equals(basePath)) {
      sendFinished(15, "Not supported path");
      return;
    }
    final File file = path.toFile();
    CUtilFile.overwrite(file, content == null ? "" : content);
    CRecordCreateConfigFile.setPath(mRecord, path.toString());
    sendFinished(0, "");
  }

  /**
   * Checks run in order, each answering and returning on failure: path present (8), path accepted
   * by CUtilPath.isParent (15), content present (8), content decodes from base64 (6). Unlike
   * create, missing content is an error here.
   */
  private void setFileContent() throws CException, IOException {
    final String pathString = CRecordSetConfigFileContent.getPath(mRecord, null);
    if (CUtilString.isEmpty(pathString)) {
      sendFinished(8, "path missing");
      return;
    }
    final Path configurationPath = mDependencies.getKernelConfiguration().getConfigurationPath();
    if (!CUtilPath.isParent(Paths.get(pathString), configurationPath)) {
      sendFinished(15, "Not supported path");
      return;
    }
    String content = CRecordSetConfigFileContent.getContent(mRecord, null);
    if (content == null) {
      sendFinished(8, "content missing");
      return;
    }
    content = CUtilBase64.decodeString(content);
    if (content == null) {
      sendFinished(6, "content must be base64 encoded");
      return;
    }
    final File file = new File(pathString);
    CUtilFile.overwrite(file, content);
    sendFinished(0, "");
  }

  /**
   * Stores the UTF-8 file text base64-encoded with a prefix as the record's content; an
   * IOException from reading is answered with code 2 and its message instead of propagating.
   */
  private void getFileContent() throws CException {
    final String pathString = CRecordSetConfigFileContent.getPath(mRecord, null);
    if (CUtilString.isEmpty(pathString)) {
      sendFinished(8, "path missing");
      return;
    }
    final Path configurationPath = mDependencies.getKernelConfiguration().getConfigurationPath();
    final Path path = Paths.get(pathString);
    if (!CUtilPath.isParent(path, configurationPath)) {
      sendFinished(15, "Not supported path");
      return;
    }
    try {
      final String s = CUtilFile.readTextFile(path, StandardCharsets.UTF_8);
      final String encoded = CUtilBase64.encodeToStringWithPrefix(s);
      CRecordGetConfigFileContent.setContent(mRecord, encoded);
      sendFinished(0, "");
    } catch (IOException aE) {
      sendFinished(2, aE.getMessage());
    }
  }

  /**
   * Matching ignores case, so ny_editconfiguration also grants access; a null or empty array
   * denies.
   */
  private boolean checkRights(String[] aRights) {
    if (aRights != null) {
      for (String right : aRights) {
        if (right.equalsIgnoreCase("NY_EditConfiguration")) {
          return true;
        }
      }
    }
    return false;
  }

  private void sendSessionValidate() throws CException {
    final CEnvelope env = CEnvelope.forMicroService(MICRO_SERVICE_ID_SESSION);
    env.setSessionToken(mSessionToken);
    final CRecord record = CRecordSessionValidate.create();
    sendRequest(env, record);
  }

  /**
   * The result is written and the block cleared before the envelope is sent back; deregistering
   * last ends this worker after its single reply.
   */
  private void sendFinished(int aResultCode, @NotNull String aResultText) throws CException {
    mEnvelope.setResult(aResultCode, aResultText);
    mEnvelope.setBlocked(false);
    getMessageSender().sendBack(mEnvelope, mRecord);
    deregisterTarget();
  }
}
