/*
 * An ordered list of gate-keeper rules with deny-overrides matching: match is true only when at
 * least one matching rule allows and none denies. It does no locking, so CGateKeeper wraps every
 * call in a block synchronized on the instance.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.gatekeeper.IGateKeeperRule;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class CRuleList {
    private final List<IGateKeeperRule> mRules = new ArrayList<>();

    CRuleList() {
    }

    void add(IGateKeeperRule aRule) {
        this.mRules.add(aRule);
    }

    /**
     * Returns a copy, so later additions or removals do not change the returned collection.
     */
    Collection<IGateKeeperRule> getRules() {
        return new ArrayList<>(this.mRules);
    }

    /**
     * With an allow rule for any gate and a deny rule for gate 3, a message on gate 3 returns
     * false and one on gate 4 returns true. An empty list, or one with no matching rule, returns
     * false.
     */
    boolean match(int aGate, IId aMID, IId aReceiverNID, CNodeId aSenderNodeId) {
        boolean result = false;
        Iterator<IGateKeeperRule> it = this.mRules.iterator();
        while (it.hasNext()) {
            IGateKeeperRule r = it.next();
            if (r.match(aGate, aMID, aReceiverNID, aSenderNodeId)) {
                // a matching deny rule wins over any allow rule
                if (!r.isAllowRule()) {
                    return false;
                }
                result = true;
            }
        }
        return result;
    }

    IGateKeeperRule removeRule(String aDescription) {
        // Removes all rules whose description equals aDescription, not only the first.
        this.mRules.removeIf(next -> {
            return CUtilString.equals(aDescription, next.getDescription());
        });
        return null;
    }

    int size() {
        return this.mRules.size();
    }
}
