/*
 * Represents one named state of an HSM, with an optional parent, and owns a handler registry to
 * which it forwards adding, removing and message handling. Its full name is the HSM name, a dot
 * and the state name, built once in the constructor.
 */
package de.renmevio.nyssr.impl.hsm;

import de.renmevio.nyssr.hsm.IHsm;
import de.renmevio.nyssr.hsm.IHsmMessageHandler;
import de.renmevio.nyssr.hsm.IHsmState;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CHsmState implements IHsmState {

    private final IHsm mHsm;
    private final String mName;
    private final CHsmMessageHandlerRegistry mMessageHandlerRegistry;
    private final IHsmState mParent;
    /**
     * Set only in the constructor, so a later change of the HSM's name is not reflected.
     */
    private String mFullName;

    CHsmState(final @NotNull CHsmFactory aFactory, final @NotNull IHsm aHsm, final @Nullable IHsmState aParent, final @NotNull String aName) {
        mHsm = aHsm;
        mParent = aParent;
        mName = aName;
        // Must follow the assignment of mHsm and mName, which it reads; HSM "Door" with state
        // "Open" gives "Door.Open".
        createFullName();
        // Passing this makes the registry hand this state to every handler it calls.
        mMessageHandlerRegistry = new CHsmMessageHandlerRegistry(aFactory, mHsm, this);
    }

    @Override
    public void addMessageHandler(IId aMID, IHsmMessageHandler aHandler) {
        mMessageHandlerRegistry.addMessageHandler(aMID, aHandler);
    }

    private void createFullName() {
        mFullName = mHsm.getHsmName() + "." + mName;
    }

    @Override
    public String getFullName() {
        return mFullName;
    }

    @Override
    public IHsm getHSM() {
        return mHsm;
    }

    @Override
    public IHsmState getParentState() {
        return mParent;
    }

    @Override
    public String getStateName() {
        return mName;
    }

    @Override
    public boolean handleMessage(IHsm aHsm, CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        return mMessageHandlerRegistry.handleMessage(aHsm, aEnvelope, aRecord);
    }

    @Override
    public void removeMessageHandler(IId aMID) {
        mMessageHandlerRegistry.removeMessageHandler(aMID);
    }

    @Override
    public String toString() {
        // Returns only the short name, not the full name.
        return mName;
    }

}
