/*
 * Serializes digests to JSON and back, keeping the raw hash bytes outside the JSON in a
 * caller-supplied map from integer handle to byte array. toJson writes the algorithm, the hash
 * type name and the handle into a normalized-key CJsonObject, and puts the bytes into the map.
 * fromJson looks up the handle in such a map and rebuilds a CHash. Both directions need the same
 * map contents, because the JSON alone carries no hash bytes.
 */
package de.renmevio.nyssr.jsonio.basic;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.hash.CHash;
import de.renmevio.nyssr.util.hash.EHashType;
import de.renmevio.nyssr.util.hash.IDigest;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilJsonHash {
    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilJsonHash.class);

    private CUtilJsonHash() {
        super();
    }

    /**
     * Returns null when any step fails: the value is not a CJsonObject, the handle is absent or 0,
     * no bytes are stored under it, the type is missing or resolves to EHashType.EMPTY, the
     * algorithm fails CUtilString.isValid, or CHash throws NoSuchAlgorithmException (which is
     * logged).
     */
    public static @Nullable CHash fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        if (aValue instanceof CJsonObject jo) {
            int hashCode = CUtilJsonInteger.fromJson(jo, "hashCode", 0);
            if (hashCode != 0) {
                byte[] bb = aByteArrayStore.get(hashCode);
                if (bb != null) {
                    String s = CUtilJsonString.fromJson(jo, "type", null);
                    if (s != null) {
                        EHashType hashType = CUtilEnum.fromString(EHashType.class, s, EHashType.EMPTY);
                        if (hashType != EHashType.EMPTY) {
                            String algorithm = CUtilJsonString.fromJson(jo, "algorithm", null);
                            if (CUtilString.isValid(algorithm)) {
                                try {
                                    return new CHash(algorithm, hashType, bb);
                                } catch (NoSuchAlgorithmException aE) {
                                    LOG.error(aE, "Couldn't read Hash");
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static @Nullable Object toJson(@Nullable IDigest aDigest, @NotNull Map<Integer, byte[]> aBinaries) {
        if (aDigest != null) {
            CJsonObject jo = new CJsonObject(true);
            byte[] bb = aDigest.getByteArray();
            // A byte[] inherits the identity hash from Object, so equal contents usually get
            // different codes. If another array already uses the code, the next free one is taken.
            int hashCode = Objects.hashCode(bb);
            // Stops at a free code or at one already mapped to this exact array instance, so
            // storing the same array twice reuses its handle.
            while (aBinaries.containsKey(hashCode) && aBinaries.get(hashCode) != bb) {
                // Stepping from -1 jumps to 1, skipping 0, which fromJson reads as no handle.
                // Integer.MAX_VALUE plus one wraps to Integer.MIN_VALUE.
                hashCode = hashCode == -1 ? 1 : hashCode + 1;
            }
            jo.put("algorithm", aDigest.getAlgorithm());
            jo.put("type", aDigest.getHashType().name());
            jo.put("hashCode", hashCode);
            aBinaries.put(hashCode, bb);
            return jo;
        }
        return null;
    }
}
