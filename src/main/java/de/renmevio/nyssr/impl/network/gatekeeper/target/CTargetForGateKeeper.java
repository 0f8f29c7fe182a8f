/*
 * Serves a gatekeeper over messages. Activate fetches the gatekeeper and registers this target
 * under the well-known gatekeeper id in the transport target registry. A later start message adds
 * observers for the rule records and announces the gatekeeper in a notification. Add and remove
 * messages change rules only when the sender is on this target's node. A list request writes every
 * current rule into the record. Every handler uses the gatekeeper field set in activate.
 */
package de.renmevio.nyssr.impl.network.gatekeeper.target;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.gatekeeper.IGateKeeper;
import de.renmevio.nyssr.gatekeeper.IGateKeeperRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperAdd;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperAddRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperGetRuleList;
import de.renmevio.nyssr.gatekeeper.records.CRecordGateKeeperRemoveRule;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.network.gatekeeper.CGateKeeperRule;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.helper.CRecordHelper;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

final class CTargetForGateKeeper extends CTarget implements IService {
  /**
   * Selects the transport namespace's target registry both as a dependency and in activate, so the
   * two uses must keep the same string.
   */
  private static final String FILTER = "nid=TRANSPORT";
  private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForGateKeeper.class);

  private IGateKeeper mGateKeeper;

  /**
   * Binds each record id to its handler. Every handler returns true and reports its outcome
   * through the envelope result.
   */
  CTargetForGateKeeper() {
    addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    addMessageHandler(CRecordGateKeeperAddRule.ID, this::asyncAddRule);
    addMessageHandler(CRecordGateKeeperRemoveRule.ID, this::asyncRemoveRule);
    addMessageHandler(CRecordGateKeeperGetRuleList.ID, this::GetRuleList);
  }

  static void getDependencies(final IServiceDependencyList aDependencyList){
    aDependencyList.add(IGateKeeper.class);
    aDependencyList.add(ITargetRegistry.class, FILTER);
    // The start handler observes the rule records in SYSTEM, so that namespace must exist then.
    aDependencyList.add(INamespace.class, "nid=SYSTEM");
  }

  private boolean GetRuleList(final CEnvelope aEnvelope, final CRecord aRecord)
  throws CException {
    final Collection<IGateKeeperRule> rules = mGateKeeper.getRules();
    // The array is sized from the collection and filled in its iteration order. Each rule is cast
    // to the implementation class so it can be turned back into a record.
    final CRecord[] records = new CRecord[rules.size()];
    int i = 0;
    for (final IGateKeeperRule r: rules) {
      records[i] = ((CGateKeeperRule)r).ruleToRecord();
      i++;
    }
    // The rule list is written into the incoming record rather than into a new one.
    CRecordGateKeeperGetRuleList.setRuleList(aRecord, records);
    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  public void activate(final @NotNull IServiceRegistry aServiceRegistry)
    throws Exception {
    LOG.debug("Activate {}", getClass().getSimpleName());
    mGateKeeper = aServiceRegistry.getService(IGateKeeper.class);
    ITargetRegistry tr = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
    assert tr != null;
    tr.registerTarget(this, CWellKnownTID.GATEKEEPER);
  }

  private boolean asyncAddRule(final CEnvelope aEnvelope,
                               final CRecord aRecord){
    // A request whose sender node differs from this target's node gets NOT_SUPPORTED, and the
    // rules stay unchanged.
    if(!getAddress().getNodeId().equals(aEnvelope.getSender().getNodeId())){
      aEnvelope.setResult(CResultCode.NOT_SUPPORTED, "Don't accept adding rules from outer space.");
      return true;
    }
    final CRecord ruleRecord = CRecordGateKeeperAddRule.getRule(aRecord, null);
    final CGateKeeperRule rule = new CGateKeeperRule(ruleRecord);
    mGateKeeper.addRule(rule);
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncRemoveRule(final CEnvelope aEnvelope,
                          final CRecord aRecord){
    if(!getAddress().getNodeId().equals(aEnvelope.getSender().getNodeId())){
      aEnvelope.setResult(CResultCode.NOT_SUPPORTED, "Don't accept removing rules from outer space.");
      return true;
    }
    final String description = CRecordGateKeeperRemoveRule.getDescription(aRecord, null);
    // An empty description is answered with a result code and a message, and nothing is removed.
    // Otherwise the rule with that description is removed.
    if(CUtilString.isEmpty(description)){
      aEnvelope.setResult(7,
                          "Missing description.");
    } else {
      mGateKeeper.removeRule(description);
      aEnvelope.setResultSuccess();
    }
    return true;
  }

  private boolean asyncStartTarget(final CEnvelope aEnvelope,
                                   final CRecord aRecord) throws CException {
    // Observers are added only when the start message arrives, which is after registration in
    // activate and before the gatekeeper is announced.
    CRecordHelper.addObserver(CRecordGateKeeperAddRule.class, this, false);
    CRecordHelper.addObserver(CRecordGateKeeperRemoveRule.class, this, false);
    CRecordHelper.addObserver(CRecordGateKeeperGetRuleList.class, this, false);
    sendAddGateKeeper();
    aEnvelope.setResultSuccess();
    return true;
  }

  @Override
  public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {
    // Only deregisters the target. The observers added at start and the gatekeeper field are left
    // as they are.
    deregisterTarget();
  }

  private void sendAddGateKeeper() throws CException {
    // The record starter may not have registered the nano service yet. Registered here, the
    // registry keeps the notification for the connection registry, which observes with send-last.
    CRecordHelper.getNamespace(CRecordGateKeeperAdd.class, this).getNanoServiceRegistry()
                 .addNanoService(CRecordGateKeeperAdd.ID, CRecordGateKeeperAdd.NAME);
    // The notification carries the gatekeeper object itself in its record and is addressed to the
    // local nano service added just above.
    final CEnvelope env = CEnvelope.forLocalNanoService(CRecordGateKeeperAdd.class);
    final CRecord rec = CRecordGateKeeperAdd.create();
    CRecordGateKeeperAdd.setGateKeeper(rec, mGateKeeper);
    sendNotification(env, rec);
  }
}
