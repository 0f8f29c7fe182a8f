/*
 * Runs a diagnostic target in the system namespace. When debug logging is on, it periodically logs
 * a table of record id counts taken from its message sender. The target registers itself on
 * activate and deregisters on deactivate. A start-target record creates and starts the timer, and
 * each timer record logs the table and restarts the timer. Both handlers ignore answer envelopes
 * and report them as not handled.
 */
package de.renmevio.nyssr.impl.dev.check;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.IRecordIdDatabase;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CDevCheckTarget extends CTarget implements IService {

  // constants + statics
  private static final IId TIMER_ID = CIdFactory.fromObject("TIMER");
  private static final ILogger LOG = CLoggerFactory.getLogger(CDevCheckTarget.class);
  // fields
  private final IDependencies mDependencies;
  /**
   * Null until the first start-target request is handled, and asyncTimer dereferences it, so timer
   * records depend on that request having come first.
   */
  private CTimer mTimer;

  CDevCheckTarget(@NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(TIMER_ID, this::asyncTimer);
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    INamespaceRegistry namespaceRegistry = mDependencies.getNamespaceRegistry();
    INamespace namespace = namespaceRegistry.getNamespace(CWellKnownNID.SYSTEM);
    // This is checked only when the JVM runs with assertions enabled; otherwise a missing system
    // namespace fails on the next line with a NullPointerException.
    assert namespace != null;
    namespace.getTargetRegistry().registerTarget(this);
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
    deregisterTarget();
  }

  /**
   * Only requests are handled, and answers return false. Each request replaces mTimer with a new
   * timer addressed to this target's own address, starts it and marks the envelope successful.
   */
  private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    boolean result = false;
    if (!aEnvelope.isAnswer()) {
      result = true;
      CTargetAddress address = getAddress();
      mTimer = new CTimer(mDependencies.getTimerManager(), TIMER_ID, address, 5000, false, null);
      mTimer.startIf();
      aEnvelope.setResultSuccess();
    }
    return result;
  }

  private boolean asyncTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
    boolean result = false;
    if (!aEnvelope.isAnswer()) {
      result = true;
      // The timer is told its trigger fired before any logging, and startIf at the end re-arms it
      // whether or not debug logging is enabled.
      mTimer.notifyTriggerOccurred();
      if(LOG.isDebugEnabled()) {
        StringBuilder sb = new StringBuilder();
        sb.append(CUtilString.LINE_CRLF);
        sb.append("Record id statistic\n");
        sb.append(CUtilString.LINE_CRLF);
        Map<IId, Integer> recordIdStatistic = getMessageSender().getRecordIdStatistic();
        IRecordIdDatabase recordIdDatabase = mDependencies.getNameDb().getRecordIdDatabase();
        // There is one row per statistic entry, with three columns: the id text, the registered
        // name or an empty string when none is known, and the count. spaltenBreiten holds the
        // longest text length seen in each column.
        String[][] names = new String[recordIdStatistic.size()][3];
        int[] spaltenBreiten = new int[3];
        int i=0;
        for(Map.Entry<IId, Integer> entry : recordIdStatistic.entrySet()) {
          IId key = entry.getKey();
          names[i][0] = key.toString();
          spaltenBreiten[0] = Math.max(spaltenBreiten[0], names[i][0].length());
          String name = recordIdDatabase.getNameOrNull(key);
          names[i][1] = (name == null) ? "" : name;
          spaltenBreiten[1] = Math.max(spaltenBreiten[1], names[i][1].length());
          names[i][2] = entry.getValue().toString();
          spaltenBreiten[2] = Math.max(spaltenBreiten[2], names[i][2].length());
          ++i;
        }
        for(int row=0; row<recordIdStatistic.size(); ++row) {
          // Each column is padded to its longest entry plus two, with ids and names left-aligned
          // and counts right-aligned. For example, counts 7 and 130 give width 3 and format %5d,
          // which prints "    7" and "  130".
          String s = String.format("%-"+(spaltenBreiten[0]+2)+"s", names[row][0]);
          sb.append(s);
          s = String.format("%-"+(spaltenBreiten[1]+2)+"s", names[row][1]);
          sb.append(s);
          s = String.format("%"+(spaltenBreiten[2]+2)+"d", Integer.parseInt(names[row][2]));
          sb.append(s);
          sb.append("\n");
        }

        LOG.debug(sb.toString());
      }

      mTimer.startIf();
      aEnvelope.setResultSuccess();
    }
    return result;
  }

}
