/*
 * Splits a relative resource path into directory, name, integer version and extension, and
 * rebuilds it as "dir/name-version.ext". Parsing goes through CPathComponents: its parent path
 * becomes the directory, and the text after the last '-' of the extension-free name becomes the
 * version. Instances are immutable and compare by all four fields.
 */
package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A relative path with name, version an extension.
 *
 * The version will be extracted from {@code aCombinedPath} by looking for the last '-' and parsing what comes
 * after as a version. Otherwise the version will be {@code 0}.
 */
public class CRelativePath {
    private final String mPath;
    private final String mName;
    private final int    mVersion;
    private final String mExtension;

    public CRelativePath(@NotNull String aPath, @NotNull String aName, int aVersion, @NotNull String aExtension) {
        mPath      = checkPath(aPath);
        mName      = aName;
        mVersion   = aVersion;
        mExtension = aExtension;
    }

    /**
     * Example: "lib/foo-bar-3.jar" gives path "lib", name "foo-bar", version from "3" and
     * extension ".jar"; "foo.txt" has no '-', so the name stays "foo" and the version is 0.
     */
    public CRelativePath(@NotNull String aCombinedPath) {
        CPathComponents pc = new CPathComponents(aCombinedPath);
        Path pp = pc.getPath();
        mPath = (pp == null) ? "" : checkPath(pp.toString());

        String name = pc.getName();
        int pos = name.lastIndexOf( '-' );
        // A '-' at index 0 also counts, which leaves an empty name.
        if( pos >= 0 ) {
            mName = name.substring(0, pos);
            mVersion = CUtilInteger.fromString( name.substring(pos+1), 0 );
        } else {
            mName = name;
            mVersion = 0;
        }

        mExtension = pc.getExt();
    }

    /**
     * Backslashes become '/', so paths written with either separator compare equal in equals and
     * hashCode.
     */
    private String checkPath(@NotNull String aPath) {
        String p = aPath.replace( '\\', '/' );
        return CUtilString.removeLastChar( p, '/' );
    }

    @NotNull
    public String getPath() {
        return mPath;
    }

    @NotNull
    public String getName() {
        return mName;
    }

    public int getVersion() {
        return mVersion;
    }

    @NotNull
    public String getExtension() {
        return mExtension;
    }

    @Override
    public boolean equals(@Nullable Object aOther) {
        if (this == aOther) return true;
        if ((aOther == null) || (getClass() != aOther.getClass())) return false;
        CRelativePath that = (CRelativePath) aOther;
        return (mVersion == that.mVersion) &&
               mPath.equals(that.mPath) &&
               mName.equals(that.mName) &&
               mExtension.equals(that.mExtension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPath, mName, mVersion, mExtension);
    }

    @Override
    public String toString() {
        // The '-' and version are always written, so "foo.txt" parsed above prints as "foo-0.txt";
        // the extension is appended as is and needs its own leading dot, as getExt returns it.
        return (mPath.isEmpty() ? "" : mPath +"/") +mName +"-" +mVersion +mExtension;
    }
}
