package de.renmevio.nyssr.util.version;

import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ein Werkzeug, das den Vergleich von Versionsständen zulässt.
 */
public final class CVersion implements Comparable<CVersion> {

    private static final String DELIMITER_NUMBERS = ".";

    private static final String DELIMITER_SUFFIX = "-";

    /** Regex-Bedingung, um Versionsnummern zu extrahieren. */
    static final String MATCH1 = "(?!\\.)(\\d+(\\.\\d+)+)(?:[-.][A-Z]+)?(?![\\d.])$";

    private static final String MATCH2 = "\\.";

    private static final String MATCH3 = "-";

    private static final int MAX_VERSIONS = 3;

    /**
     * Extrahiert die Versionsnummer aus dem Filenamen.
     *
     * @param aFilename Name
     */
    @NotNull
    public static CVersion fromFilename(@NotNull String aFilename) {
        String suffix = "";
        String vs = "";
        int[] numbers = new int[MAX_VERSIONS];

        // Die Versionsangabe wird vom Name abgetrennt.
        String[] dashParts = aFilename.split(MATCH3);
        if (dashParts.length == 1) {

            // Ohne Marker wird der String als ein Versionstring identifiziert.
            vs = aFilename;
            suffix = "";

        } else if (dashParts.length == 2) {

            // Name und Versionsangabe ohne Marker-String.
            vs = dashParts[1];
            suffix = "";

        } else if (dashParts[dashParts.length - 1].matches("\\d+(\\.\\d+)*")) {

            // Name mit Bindestrich und Versionsangabe ohne Marker-String.
            vs = dashParts[dashParts.length - 1];
            suffix = "";

        } else if (dashParts.length >= 2) {

            // Mit sehr wahrscheinlch einem Marker-String.
            vs = dashParts[dashParts.length - 2];
            suffix = dashParts[dashParts.length - 1];
        }

        // Die gefundenen Versionsnummern werden zerlegt und in Integerzahlen zerlegt.
        if (!vs.isEmpty()) {
            String[] parts = vs.split(MATCH2);
            for (int i = 0; (i < parts.length) && (i < MAX_VERSIONS); i++) {
                try {
                    numbers[i] = Integer.parseInt(parts[i]);
                } catch (NumberFormatException ignore) {
                    // Format Error.
                    numbers[i] = 0;
                }
            }
        }

        return new CVersion(numbers[0], numbers[1], numbers[2], suffix);
    }

    /**
     * Extrahiert die Versionsnummer aus dem Filenamen der Datei.
     *
     * @param aFile Datei
     */
    @NotNull
    public static CVersion fromFile(@NotNull File aFile) {
        String temp = aFile.getName();
        // Strip file extension.
        temp = CUtilPath.stripExtension(temp);

        // Assemble version.
        CVersion v = fromFilename(temp);

        // Assign file reference.
        v.setData(aFile);

        return v;
    }

    private final int[] mNumbers = new int[MAX_VERSIONS]; // Major, Minor, Revision

    private String mSuffix = "";

    private Object mData;

    /**
     * Konstruktor, der die Versionnummer und einen optionalen Anhang speichert.
     *
     * @param aVersion1 Hauptversionsnr. (Major)
     * @param aVersion2 Nebenversionsnr. (Minor)
     * @param aVersion3 Patchversionnsnr. (Micro)
     * @param aSuffix   Anhang
     */
    public CVersion(int aVersion1, int aVersion2, int aVersion3, @NotNull String aSuffix) {
        mNumbers[0] = aVersion1;
        mNumbers[1] = aVersion2;
        mNumbers[2] = aVersion3;
        mSuffix = aSuffix;
        mData = null;
    }

    public int getMajorVersion() {
        return mNumbers[0];
    }

    public int getMinorVersion() {
        return mNumbers[1];
    }

    public int getPatchVersion() {
        return mNumbers[2];
    }

    public String getSuffix() {
        return mSuffix;
    }

    /**
     * Vergleicht nach Major-, Minor- und Patchversion und zuletzt nach dem Anhang.
     */
    @Override
    public int compareTo(@Nullable CVersion aThat) {
        if (aThat == null) {
            // aThat ist nach obiger Definition älter wenn er nicht existiert.
            return 1;
        }
        int result = Integer.compare(getMajorVersion(), aThat.getMajorVersion());
        if (result == 0) {

            result = Integer.compare(getMinorVersion(), aThat.getMinorVersion());
            if (result == 0) {

                result = Integer.compare(getPatchVersion(), aThat.getPatchVersion());
                if (result == 0) {

                    // Mit identischer Versionsnummer wird der zusätzliche String verglichen.
                    boolean e1 = getSuffix().isEmpty();
                    boolean e2 = aThat.getSuffix().isEmpty();
                    if (e1 != e2) {
                        // Definition.
                        // Ein Eintrag ohne Marker wiegt weniger als ein Eintrag mit Marker.
                        result = e1 ? -1 : 1;
                    } else {
                        // Wenn nun beide einen Marker haben dann wird nach Alphabet sortiert.
                        result = getSuffix().compareTo(aThat.getSuffix());
                    }
                }
            }
        }
        return result;
    }

    public Object getData() {
        return mData;
    }

    public void setData(@Nullable Object aData) {
        this.mData = aData;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) {
            return true;
        }
        if ((aO == null) || (getClass() != aO.getClass())) {
            return false;
        }
        CVersion cVersion = (CVersion) aO;
        return Arrays.equals(mNumbers, cVersion.mNumbers) && mSuffix.equals(cVersion.mSuffix);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(mSuffix);
        result = (31 * result) + Arrays.hashCode(mNumbers);
        return result;
    }

    @Contract(pure = true ) @NotNull
    @Override
    public String toString() {
        return mNumbers[0] + DELIMITER_NUMBERS + mNumbers[1] + DELIMITER_NUMBERS + mNumbers[2]
                + (mSuffix.isEmpty() ? "" : DELIMITER_SUFFIX + mSuffix);
    }
}
