/*
 * Renders a CEnvelope as multi-line, human-readable text. print() runs a fixed sequence of section
 * writers that all append to one shared StringBuilder. Some sections appear only when their flag
 * or value is present. Sender and receiver addresses are followed by a name when a name database
 * has been installed through the static setter. That setter is driven by CPackageMessage when the
 * service starts and stops.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

public class CEnvelopePrinter {

    /**
     * Process-wide name database shared by all printers; it is null until setNameDb installs one,
     * and again after it is cleared.
     */
    private static final AtomicReference<INameDb> NAME_DB = new AtomicReference<>(null);

    private final CEnvelope mEnvelope;

    /**
     * Captured once at construction, so a later setNameDb call does not affect a printer that
     * already exists.
     */
    private final INameDb nameDb = NAME_DB.get();

    /**
     * Accumulates the whole output. The initial capacity of 500 is only a starting size and the
     * builder grows as needed.
     */
    private final StringBuilder mSb = new StringBuilder(500);

    public CEnvelopePrinter(@NotNull CEnvelope aEnvelope) {
        mEnvelope = aEnvelope;
    }

    /**
     * Package-private, so only code in this package (CPackageMessage) can install or clear the
     * shared name database.
     */
    static void setNameDb(INameDb aNameDb) {
        NAME_DB.set(aNameDb);
    }

    private void newLine() {
        mSb.append(CUtilString.CRLF);
    }

    /**
     * Sections are written in a fixed order, starting with the header and ending with the internal
     * ids. Each call appends to the same builder, so calling print twice on one printer returns
     * every section twice.
     */
    public String print() {
        printHeader();
        printMicroService();
        printSender();
        printReceiver();
        printBlocked();
        printWantAnswer();
        printAnswer();
        printTransactionId();
        printIsNanoServiceMessage();
        printInternalIds();
        return mSb.toString();
    }

    private void printInternalIds() {
        mSb.append("    Instance ID    = ");
        mSb.append(mEnvelope.getInstanceId());
        newLine();
        mSb.append("    Env ID         = ");
        mSb.append(mEnvelope.getEnvId());
        newLine();
    }

    private void printIsNanoServiceMessage() {
        if ( mEnvelope.isNanoServiceMessage() ) {
            mSb.append("    is Nano Service Message");
            newLine();
        }
    }

    private void printTransactionId() {
        UUID transactionId = mEnvelope.getTransactionId();
        if ( transactionId != null ) {
            mSb.append("    Transaction ID  = ");
            mSb.append( CUtilUuid.toShortString(transactionId) );
            newLine();
        }
    }

    private void printAnswer() {
        if (mEnvelope.isAnswer()) {
            mSb.append("     Answer:");
            if ( mEnvelope.hasBeenHandled() ) mSb.append(" Handled");
            mSb.append(" RC=");
            mSb.append(mEnvelope.getResultCode());
            mSb.append(" RT=");
            mSb.append(mEnvelope.getResultText());
            newLine();
        }
    }

    private void printWantAnswer() {
        if ( mEnvelope.wantAnswer() ) {
            mSb.append("    WantAnswer");
            newLine();
        }
    }

    private void printBlocked() {
        if ( mEnvelope.isBlocked() ) {
            mSb.append("    Blocked");
            newLine();
        }
    }

    private void printMicroService() {
        IId microServiceId = mEnvelope.getMicroServiceId();
        if (microServiceId != null) {
            mSb.append("    MicroServiceId = ");
            mSb.append(microServiceId);
            newLine();
        }
    }

    /**
     * Prints "self" only when the receiver's TID, NID and node id all match the sender's. If any
     * one of the three differs, the full receiver address is printed instead, with its name when
     * one is known.
     */
    private void printReceiver() {
        CTargetAddress receiver = mEnvelope.getReceiver();
        CTargetAddress sender = mEnvelope.getSender();

        mSb.append("    Receiver       = ");
        boolean self = true;
        IId rTID = receiver.getTID();
        IId rNID = receiver.getNID();
        CNodeId rNodeId = receiver.getNodeId();

        if ( ! CIdFactory.equals( sender.getTID(), rTID ) ) self = false;
        if ( ! CIdFactory.equals( sender.getNID(), rNID  ) ) self = false;
        if ( ! CNodeId.equals( sender.getNodeId(), rNodeId) ) self = false;
        if (self) {
            mSb.append("self");
        } else {
            printTargetAddress(receiver);
        }
        newLine();
    }

    /**
     * Always writes the address itself. The name in parentheses is added only when a name database
     * is installed and it knows this address; otherwise the line holds the bare address.
     */
    private void printTargetAddress(CTargetAddress aReceiver) {
        mSb.append(aReceiver);
        if (nameDb != null) {
            String nameReceiver = nameDb.getTargetAddressDatabase().getNameOrNull(aReceiver);
            if ( nameReceiver != null ) {
                mSb.append(" (");
                mSb.append(nameReceiver);
                mSb.append(")");
            }
        }
    }

    private void printSender() {
        CTargetAddress sender = mEnvelope.getSender();
        mSb.append("    Sender         = ");
        printTargetAddress(sender);
        newLine();
    }

    /**
     * The first line says "Envelope Answer" or "Envelope Request", based only on isAnswer().
     */
    private void printHeader() {
        mSb.append("Envelope ");
        if ( mEnvelope.isAnswer() ) {
            mSb.append("Answer");
        } else {
            mSb.append("Request");
        }
        newLine();
    }

}
