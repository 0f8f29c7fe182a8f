/*
 * Serial job manager for one software update run. On top of its base class's queue, it holds the
 * session token, the rights found for that session, and two flags telling which file sets were
 * queued for replacement. Jobs share this state through the machine they are given.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.util.job.serial.CAbstractSerialJobManager;
import de.renmevio.nyssr.util.job.serial.INotifyJobsFinished;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CSerialJobMachine extends CAbstractSerialJobManager {

  private byte[] mSessionToken;
  @Nullable
  private String[] mRights;

  private boolean mLibUpdated;
  private boolean mPluginsUpdated;

  CSerialJobMachine(@NotNull INotifyJobsFinished aParent) {
    super(aParent);
  }

  byte[] getSessionToken() {
    return mSessionToken;
  }

  void setSessionToken(byte[] aSessionToken) {
    mSessionToken = aSessionToken;
  }

  String[] getRights() {
    return mRights;
  }

  void setRights(String[] aRights) {
    mRights = aRights;
  }

  /**
   * The match is case-insensitive and skips null entries, and it is false when no rights are set;
   * for example, checkRight("ny_shutdown") is true for the rights {"NY_Shutdown"}.
   */
  boolean checkRight(String aRight) {
    if (mRights != null) {
      for (String right : mRights) {
        if (right != null && right.equalsIgnoreCase(aRight)) {
          return true;
        }
      }
    }

    return false;
  }

  public boolean isLibUpdated() {
    return mLibUpdated;
  }

  public void setLibUpdated(boolean aLibUpdated) {
    mLibUpdated = aLibUpdated;
  }

  public boolean isPluginsUpdated() {
    return mPluginsUpdated;
  }

  public void setPluginsUpdated(boolean aPluginsUpdated) {
    mPluginsUpdated = aPluginsUpdated;
  }

  @Override
  public String getJobManagerName() {
    return "LocalSoftwareUpdater";
  }
}
