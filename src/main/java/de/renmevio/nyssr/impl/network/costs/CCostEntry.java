/*
 * Accumulates cost samples for one node as a running sum and count, and reports their integer
 * average until reset clears both.
 */
package de.renmevio.nyssr.impl.network.costs;

import de.renmevio.nyssr.address.CNodeId;

import org.jetbrains.annotations.NotNull;

class CCostEntry {
    private final CNodeId mNode;
    private int mCostSum;
    private int mCostCount;


    CCostEntry(final @NotNull CNodeId aNode) {
        this.mNode = aNode;
    }


    CNodeId getNode() {
        return this.mNode;
    }

    void addCosts(final int aCosts) {
        this.mCostSum += aCosts;
        this.mCostCount++;
    }


    /**
     * The node is kept, so the entry can collect the next interval's samples.
     */
    void reset() {
        this.mCostSum = 0;
        this.mCostCount = 0;
    }


    /**
     * Integer division truncates, so a sum of 10 over 4 samples gives 2; with no samples it
     * returns 0 instead of dividing by zero.
     */
    int getAverage() {
        int answer = 0;

        if (this.mCostCount > 0) {
            answer = this.mCostSum / this.mCostCount;
        }

        return answer;
    }

    int getRecordCount() {
        return this.mCostCount;
    }

}
