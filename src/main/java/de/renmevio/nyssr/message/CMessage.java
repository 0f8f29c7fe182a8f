/*
 * Pairs a CEnvelope with a CRecord as one transferable message. The envelope and record references
 * are final, and the copy constructor builds a fresh pair through CEnvelope.copy and the CRecord
 * copy constructor. Streaming always handles the envelope before the record, so fromStream and
 * toStream must keep that order to stay compatible. Equality and hashing both rely on the envelope
 * and the record together.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CMessage {

    /**
     * Extra characters reserved in toString's capacity estimate, on top of the two rendered parts
     * and the separator lines.
     */
    private static final int SB1 = 10;

    private final CEnvelope mEnvelope;
    private final CRecord   mRecord;

    public CMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        mEnvelope = aEnvelope;
        mRecord   = aRecord;
    }

    /**
     * Copies both halves, so changes to the new message's envelope or record go through separate
     * objects from the template's. This holds as far as CEnvelope.copy and the CRecord copy
     * constructor produce new instances.
     */
    public CMessage(@NotNull CMessage aTemplate) {
        mEnvelope = CEnvelope.copy(aTemplate.mEnvelope);
        mRecord = new CRecord(aTemplate.getRecord());
    }

    @NotNull
    public static CMessage fromStream(@NotNull final DataInput aStream) throws IOException {
        // The envelope is read first because toStream writes it first; swapping these two reads
        // would misread the stream.
        CEnvelope env = CEnvelope.fromStream(aStream);
        CRecord   rec = CRecord.fromStream(aStream);
        return new CMessage(env,rec);
    }

    @NotNull
    public CEnvelope getEnvelope() {
        return mEnvelope;
    }

    @NotNull
    public CRecord getRecord() {
        return mRecord;
    }

    public void toStream(@NotNull final DataOutput aStream) throws IOException {
        mEnvelope.toStream(aStream);
        mRecord.toStream(aStream);
    }

    @Override
    @NotNull
    public String toString() {
        String s1 = mEnvelope.toString();
        String s2 = mRecord.toString();
        // The capacity is only an estimate made from the part lengths; StringBuilder still grows
        // if the estimate is too small.
        final StringBuilder sb = new StringBuilder(s1.length() + s2.length() + SB1 + 2 * CUtilString.LINE_CRLF.length() );
        sb.append(CUtilString.CRLF);
        sb.append(CUtilString.LINE_CRLF);
        sb.append(s1);
        sb.append(CUtilString.CRLF);
        sb.append(s2);
        sb.append(CUtilString.CRLF);
        sb.append(CUtilString.LINE_CRLF);
        return sb.toString();
    }

    @Override
    public boolean equals(@Nullable final Object aO) {
        if (this == aO) return true;
        if ( aO == null || getClass() != aO.getClass() ) return false;
        CMessage message = (CMessage)aO;
        boolean envEq = mEnvelope.equals(message.mEnvelope);
        boolean recEq = mRecord.equals(message.mRecord);
        return envEq && recEq;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal messages give equal hash
        // codes.
        return Objects.hash(mEnvelope, mRecord);
    }
}
