/*
 * Holds one JSON payload in two forms, a parsed tree and its UTF-8 bytes, and converts between
 * them lazily. pack serialises the root with the writer only when no bytes are held yet, and
 * unpack parses the bytes only when no root is held yet. Neither call clears the other form, so
 * after setJsonObject on a holder that already has bytes, pack keeps the old bytes. mType is used
 * only to label the trace output.
 */
package de.renmevio.nyssr.impl.network.packet.factory.jsonmessage;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

class CJsonHolder
{
    private static final ILogger JSON_MSG_JSON_LOG = CLoggerFactory.getLogger("network.message.json");
    /**
     * Initial capacity only; the builder grows if the written JSON is longer.
     */
    private static final int BUILDER_SIZE = 200;

    private final IDependencies mDependencies;
    private final String mType;

    /**
     * At least one of these two must be set before pack or unpack, otherwise they throw
     * WRONG_STATE.
     */
    private CJsonObject  mRoot;
    private byte[] mPackedJson;

    CJsonHolder(@NotNull IDependencies aDependencies, @NotNull String aType)
    {
        mDependencies = aDependencies;
        mType = aType;
    }
    CJsonObject getRoot()
    {
        return mRoot;
    }
    void setBytes(byte[] aBytes)
    {
        mPackedJson = aBytes;
    }
    void setJsonObject(@NotNull CJsonObject aRoot)
    {
        mRoot = aRoot;
    }
    byte[] getPackedJson()
    {
        return mPackedJson;
    }
    void pack() throws CException
    {
        // Already held bytes win, so pack is a no-op on a second call.
        if (mPackedJson == null)
        {
            if (mRoot == null) { throw new CException(CResultCode.WRONG_STATE).append("No Root"); }
            StringBuilder sb = new StringBuilder(BUILDER_SIZE);
            mDependencies.getWriter().write(sb, mRoot);
            String s = sb.toString();
            JSON_MSG_JSON_LOG.trace("JSON out {}: {}", mType, s);
            // UTF-8 here matches the decoding in unpack, so the bytes round-trip.
            mPackedJson = s.getBytes(StandardCharsets.UTF_8);
        }
    }
    void unpack() throws CException
    {
        // An already parsed root is kept and the bytes are not parsed again.
        if (mRoot == null)
        {
            if (mPackedJson == null) { throw new CException(CResultCode.WRONG_STATE).append("No Bytes"); }
            String s = new String(mPackedJson, StandardCharsets.UTF_8);
            JSON_MSG_JSON_LOG.trace("JSON in {}: {}", mType, s);
            mRoot = mDependencies.getParser().parse(s, true);
        }

    }
}
