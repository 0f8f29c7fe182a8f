/*
 * Runs as the last job of a software update queue: it ends the process with an exit code chosen
 * from which file sets the update replaced, but only if the session holds the shutdown right.
 * Without that right it logs an error and reports itself finished, so the queue goes on.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.kernel.configuration.ESystemExit;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.job.serial.ISerialJobQueueEntry;

import org.jetbrains.annotations.NotNull;

class CJobReboot implements ISerialJobQueueEntry {
  private static final ILogger LOG = CLoggerFactory.getLogger(CJobReboot.class);

  private final CSerialJobMachine mParent;

  CJobReboot(@NotNull CSerialJobMachine aParent) {
    mParent = aParent;
  }

  @Override
  public @NotNull String getId() {
    return "reboot";
  }

  @Override
  public void stop() {
    // nothing to stop: start() either exits the process or finishes at once
  }

  @Override
  public void start() {
    // The rights live on the job machine; checkRight is false while no rights array has been set
    // there.
    boolean hasRight = mParent.checkRight("NY_Shutdown");
    if (!hasRight) {
      LOG.error("Insufficient rights to perform reboot");
      mParent.jobFinished(this);
      return;
    }

    boolean libUpdated = mParent.isLibUpdated();
    boolean pluginsUpdated = mParent.isPluginsUpdated();

    // The two flags give four exit codes: both set gives REBOOT_AND_UPDATE_LIB_AND_PLUGINS, lib
    // only gives REBOOT_AND_UPDATE_LIB, plugins only gives REBOOT_AND_UPDATE_PLUGINS, and neither
    // gives plain REBOOT.
    if (libUpdated) {
      if (pluginsUpdated) {
        System.exit(ESystemExit.REBOOT_AND_UPDATE_LIB_AND_PLUGINS.getValue());
      }
      else {
        System.exit(ESystemExit.REBOOT_AND_UPDATE_LIB.getValue());
      }
    }
    else if (pluginsUpdated) {
      System.exit(ESystemExit.REBOOT_AND_UPDATE_PLUGINS.getValue());
    }
    else {
      System.exit(ESystemExit.REBOOT.getValue());
    }
  }
}
