/*
 * Holds one configuration value, addressed by path and key, together with the source it came from.
 * A new value replaces the current one only when its source ranks at least as high in
 * EConfigurationSource order.
 */
package de.renmevio.nyssr.impl.kernel.config;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CConfigurationEntry implements Comparable<CConfigurationEntry> {

    private static final ILogger LOG = CLoggerFactory.getLogger(CConfigurationEntry.class);

    /**
     * mPathKey is built once and serves as the list's map key, the sort key and the log label.
     */
    private final String mKey, mPath, mPathKey;

    private EConfigurationSource mSource;
    private String mValue;

    CConfigurationEntry(
            @NotNull EConfigurationSource aSource,
            @NotNull String aPath,
            @NotNull String aKey,
            @Nullable String aValue) {

        mSource = aSource;
        mKey = aKey;
        mPath = CUtilString.removeLastChar(aPath, '/');
        mValue = aValue;

        // The path key joins the stored path and the key with '/'; for example, path "net" and key
        // "port" give "net/port".
        mPathKey = mPath + "/" + mKey;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        CConfigurationEntry that = (CConfigurationEntry) aO;

        if (mKey != null ? !mKey.equals(that.mKey) : that.mKey != null) return false;
        return mPath.equals(that.mPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mKey, mPath);
    }

    public EConfigurationSource getSource() {
        return mSource;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(
            @NotNull EConfigurationSource aSource,
            @Nullable String aValue) {
        // The lower ordinal wins, and ties are accepted too: an entry from FILE (4) is overwritten
        // by ENVIRONMENT (1) or by another FILE value, but a PREFERENCE (5) value is ignored.
        if( aSource.ordinal() <= mSource.ordinal() ) {
            mSource = aSource;
            mValue = aValue;
            LOG.debug("From {}: set {} = {}", mSource.name(), mPathKey, mValue);
        }
    }

    public String getPath() {
        return mPath;
    }

    public String getPathKey() {
        return mPathKey;
    }

    @Override
    public int compareTo(@NotNull CConfigurationEntry aOther) {
        return mPathKey.compareTo(aOther.mPathKey);
    }

    @Override
    public String toString() {
        return mPathKey + " = " + mValue + " (from " + mSource + ")";
    }
}
