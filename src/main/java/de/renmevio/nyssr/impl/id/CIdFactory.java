package de.renmevio.nyssr.impl.id;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.IIdFactory;
import de.renmevio.nyssr.id.integer.CPackageIdInteger;
import de.renmevio.nyssr.id.string.CPackageIdString;
import de.renmevio.nyssr.id.uuid.CPackageIdUuid;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.unique.integer.IUniqueInteger;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilRandom;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry point that dispatches to one registered factory per EIdType. Most lookups return
 * IId.INVALID rather than null when no factory or no conversion is available.
 */
public final class CIdFactory {

    public static final IId[] EMPTY_ARRAY = new IId[0];

    private static final ILogger LOG = CLoggerFactory.getLogger(CIdFactory.class);

    private static final Map<EIdType, IIdFactory> FACTORIES;

    private static final int MAX_RANDOM_ID_ARRAY_LENGTH;

    static {
        // The map must be assigned before initialize() is called, so that any registration made
        // during it finds the map.
        FACTORIES = new ConcurrentHashMap<>(4);
        // Upper bound is exclusive: nextInt(100) yields lengths 0 to 99.
        MAX_RANDOM_ID_ARRAY_LENGTH = 100;
        initialize();
    }

    private CIdFactory() {
        // private constructor to hide the public one
    }

    /**
     * @return IId of type "Invalid".
     */
    @NotNull
    public static IId getInvalid() {
        return IId.INVALID;
    }

    /**
     * Creates a random IId of given type.
     *
     * @param aType Type of IId.
     * @return IId in any case.
     */
    @NotNull
    public static IId randomOfType(final @NotNull EIdType aType) {
        IId result = null;
        final IIdFactory f = getFactory(aType);
        if (f != null) {
            result = f.random();
        }
        // Both a missing factory (already logged by getFactory) and a null result from the factory
        // become INVALID.
        return result == null ? IId.INVALID : result;
    }

    /**
     * Converts the given object to a IId.
     *
     * @param aType Type of IId.
     * @param aTemplate Object to convert into a IId.
     * @return IId in any case.
     */
    @NotNull
    public static IId fromObject(final @NotNull EIdType aType, final @NotNull Object aTemplate) {
        IId result = null;
        final IIdFactory f = getFactory(aType);
        if (f != null) {
            result = f.fromObject(aTemplate);
        }
        return result == null ? IId.INVALID : result;
    }

    /**
     * Converts the given object to a IId.
     *
     * @param aId Object to convert into a IId.
     * @return IId in any case.
     */
    @NotNull
    public static IId fromObject(final @Nullable Object aId) {
        IId id = null;

        if (aId == null) {
            id = IId.INVALID;
        } else if (aId instanceof IId IId) {
            id = IId;
        } else {
            // Non-string factories are tried in map iteration order, which is not specified; the
            // first non-null result wins. The string factory comes last, so any object that no
            // other type accepts still becomes a string ID.
            final Collection<IIdFactory> values = FACTORIES.values();
            for (final IIdFactory f : values) {
                if (f.getType() != EIdType.STRING) {
                    id = f.fromObject(aId);
                    if (id != null) {
                        break;
                    }
                }
            }
            // StringId is last resort
            if (id == null) {
                final IIdFactory f = getFactory(EIdType.STRING);
                if (f != null) {
                    id = f.fromObject(aId);
                }
            }
        }
        return id == null ? IId.INVALID : id;
    }


    /**
     * Converts the list into an IId array; any null entries are supported.
     *
     * @param aList List containing either Ids or any other object.
     * @return IId array in any case, even an "empty" list
     */
    public static IId @NotNull [] createArrayFromList(final @Nullable List<?> aList) {
        // Null and empty input both return the shared EMPTY_ARRAY.
        if (aList == null || aList.isEmpty()) {
            return EMPTY_ARRAY;
        }
        List<IId> list = new ArrayList<>();
        for (Object element : aList) {
            // Null elements are dropped, so the result can be shorter than the input. Nested IId[]
            // arrays are flattened with their entries kept as they are. For example, [id, null,
            // [a, b], "x"] gives 4 entries.
            if (element != null) {
                if (element instanceof IId IId) {
                    list.add(IId);
                } else {
                    if (element instanceof IId[] ids) {
                        Collections.addAll(list, ids);
                    } else {
                        IId converted = fromObject(element);
                        list.add(converted);
                    }
                }
            }
        }
        IId[] arr = new IId[list.size()];
        int index = 0;
        for (IId id : list) {
            arr[index] = id;
            index++;
        }
        return arr;
    }


    /**
     * Reads the array from the stream. The array length plus 1
     * was stored before; 0 stands for a null array.
     *
     * @param aStream Stream to read.
     * @return Array (can be empty) or null
     * @throws IOException Exception could be thrown.
     */
    @NotNull
    public static IId @Nullable [] arrayFromStream(final @NotNull DataInput aStream) throws IOException {
        // The stored number is the count plus one: 0 gives null, 1 gives an empty array, and 4
        // gives three IDs. Each element carries its own null flag, matching toStream.
        final int len = CPositiveInteger.fromStream(aStream);
        if(len == 0) return null;

        final List<IId> list = new ArrayList<>();
        for(int i=0; i < len-1; i++) {
            list.add(fromStream(aStream, true));
        }
        return list.toArray(new IId[0]);
    }

    /**
     * Creates an array of Ids from the given string.
     * @param aValue Value as string
     * @return A not null array, but it can be empty
     */
    public static IId @NotNull [] arrayFromString(final @Nullable String aValue) {
        final @Nullable String[] strArray = CUtilStringArray.fromString(aValue);
        return arrayFromStringArray(strArray);
    }

    /**
     * @param aList List of String values
     * @return IId array in any case, even an "empty" list
     */
    private static IId @NotNull [] arrayFromStringArray(final @Nullable String[] aList) {
        // Null strings are not dropped; fromObject turns them into INVALID, so the output length
        // equals the input length.
        if (aList == null || aList.length == 0) {
            return EMPTY_ARRAY;
        }
        final IId[] array = new IId[aList.length];

        int i = 0;
        for (final String element : aList) {
            array[i] = fromObject(element);
            i++;
        }
        return array;
    }

    /**
     * Creates a {@link EIdType#STRING} IId from the prefix string and the next number
     * of the {@link IUniqueInteger} service.
     * If the {@link IUniqueInteger} service has not been registered then
     * a random string ID is created.
     *
     * @param aPrefix Prefix string
     * @return IId in any case.
     */
    @NotNull
    public static IId random(final @NotNull String aPrefix) {
        IId result = null;
        final IUniqueInteger ui = CServiceRegistry.getInstance().getService(IUniqueInteger.class);
        final IIdFactory f = getFactory(EIdType.STRING);
        if (f != null) {
            if (ui != null) {
                // For example, prefix "job" and next number 7 give "job-7". All prefixes share the
                // "StringId" counter.
                final String s = aPrefix + "-" + ui.getNext("StringId");
                result = f.fromObject(s);
            } else {
                result = f.random();
            }
        }
        return result == null ? IId.INVALID : result;
    }

    /**
     * Creates a random UUID Id.
     *
     * @return IId in any case.
     */
    @NotNull
    public static IId random() {
        return fromObject(EIdType.UUID, CUtilUuid.random());
    }

    /**
     * Creates a random array of IId but limited in length.
     *
     * @return IId array, or null if no factory is registered.
     */
    public static IId @NotNull [] randomArray() {
        // The length is random in 0 to 99, and no entries are left null.
        return randomArray(CUtilRandom.getRandom().nextInt(MAX_RANDOM_ID_ARRAY_LENGTH),
                    false);
    }

    /**
     * Creates an IId array of type "random" for the given array length and
     * from all registered IId types.
     *
     * @param aArrayLength Array length.
     * @param aWithNullValues true => Array can contain null entries
     * @return IId array, or null if no factory is registered.
     */
    public static IId @NotNull [] randomArray(final int aArrayLength, final boolean aWithNullValues) {
        final IId[] array;
        final int count = FACTORIES.size();
        if (count == 0) {
            return null;
        }
        // Registered types are snapshotted once, and each element picks one of them uniformly.
        EIdType[] typeArray = new EIdType[count];
        typeArray = FACTORIES.keySet().toArray(typeArray);

        array = new IId[aArrayLength];
        for (int i = 0; i < aArrayLength; i++) {
            //
            // If true then we will have a random non-null value else any value of this type could be null.
            //
            boolean chooseValue = CUtilRandom.getRandom().nextBoolean();
            // When aWithNullValues is true, roughly half of the entries stay null.
            if (chooseValue || !aWithNullValues) {
                final int index = CUtilRandom.getRandom().nextInt(count);
                final IIdFactory f = getFactory(typeArray[index]);
                assert f != null;
                array[i] = f.random();
            }
        }
        return array;
    }

    /**
     * Compares two IIds for equality.
     *
     * @param aId1 IId 1.
     * @param aId2 IId 2.
     * @return true => Equal else not equal.
     */
    public static boolean equals(final @Nullable IId aId1, final @Nullable IId aId2) {
        // The same reference, or both null, counts as equal.
        if (aId1 == aId2) {
            return true;
        }
        if (aId1 == null || aId2 == null) {
            return false;
        }
        return aId1.equals(aId2);
    }

    /**
     * @param aStream Input data stream.
     * @param aCanBeNull true => can be null
     * @return IId, or null if a null ID was stored.
     * @throws IOException Read exception.
     */
    @Nullable
    public static IId fromStream(final @NotNull DataInput aStream, final boolean aCanBeNull)
                throws IOException {
        // The flag is read only when aCanBeNull is true. toStream always writes the flag, so its
        // output must be read with true.
        if (aCanBeNull) {
            // A false flag means a null ID was written.
            final boolean valid = aStream.readBoolean();
            if (!valid) {
                return null;
            }
        }

        final byte typeByte = aStream.readByte();
        final EIdType type = EIdType.get(typeByte);
        // For an unknown type byte or an unregistered type, INVALID is returned and the remaining
        // bytes of that ID are not read.
        if (type != EIdType.INVALID) {
            final IIdFactory f = getFactory(type);
            if (f != null) {
                return f.fromStream(aStream);
            }
        }
        return IId.INVALID;
    }

    /**
     * Returns the IId factory used for creating IId with name 'aType'.
     *
     * @param aType IId type.
     * @return IId factory. May be <code>null</code> if has not been registered.
     */
    @Nullable
    private static IIdFactory getFactory(final @NotNull EIdType aType) {
        final IIdFactory f = FACTORIES.get(aType);
        // Logged on every lookup of a missing type, not just the first.
        if (f == null) {
            LOG.error("The ID factory {} has not been registered yet.", aType);
        }
        return f;
    }

    /**
     * Converts the ID in a non null ID, if necessary.
     *
     * @param aId Original Id, may be <code>null</code>.
     * @return IId Is not <code>null</code>.
     */
    @NotNull
    public static IId getNonNullId(final @Nullable IId aId) {
        if (aId == null) {
            return IId.INVALID;
        }
        return aId;
    }

    /**
     * Initializes all known ID packages manually.
     */
    public static void initialize() {
        CPackageIdInteger.init();
        CPackageIdString.init();
        CPackageIdUuid.init();
    }

    /**
     *
     * @param aValue1 First value array.
     * @param aValue2 Second value array.
     * @return true => identical values
     */
    public static boolean isArrayEqual(final @NotNull IId[] aValue1, final @NotNull IId[] aValue2) {
        if (aValue1 == null) {
            return aValue2 == null;
        }
        if (aValue2 == null) {
            return false;
        }
        if (aValue1.length != aValue2.length) {
            return false;
        }
        for (int i = 0; i < aValue1.length; i++) {
            if (!equals(aValue1[i], aValue2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the ID is empty or not. Empty = invalid reference.
     *
     * @param aId IId to test for emptiness.
     * @return Returns <code>true</code> if the ID is not valid, <code>false</code> in all other cases.
     */
    public static boolean isEmpty(final @Nullable IId aId) {
        return aId == null || !aId.isValid();
    }

    /**
     * Checks whether the ID is valid or not.
     *
     * @param aId IId.
     * @return Returns <code>true</code> if the ID is valid, <code>false</code> in all other cases.
     */
    public static boolean isValid(final @Nullable IId aId) {
        return (aId != null) && aId.isValid();
    }

    /**
     * Registers an IId factory. If a factory for this type already
     * exists then it will be replaced by the new one.
     *
     * @param aFactory Factory.
     */
    public static void registerFactory(final @NotNull IIdFactory aFactory) {
        // One factory per type: registering again replaces the earlier one.
        FACTORIES.put(aFactory.getType(), aFactory);
    }

    /**
     * Writes the given IId array to the stream.
     * A number is written first: 0 for a null array, otherwise
     * the array length plus 1.
     *
     * @param aStream Data stream.
     * @param aValue IId array.
     * @throws IOException Write stream exception.
     */
    public static void arrayToStream(final @NotNull DataOutput aStream, final @Nullable IId @Nullable [] aValue)
                throws IOException {
        if (aValue == null) {
            // write a zero as length
            CPositiveInteger.toStream(aStream, 0);
        } else {
            // The plus one lets 0 mean a null array; see arrayFromStream.
            CPositiveInteger.toStream(aStream, aValue.length + 1);
            for (final IId element : aValue) {
                toStream(aStream, element);
            }
        }
    }

    /**
     * Writes the given IId array into a string value and returns it.
     * If you need a list then use {@link #writeArrayToStringList(IId[], List)}.
     *
     * @param aValue Array of IIds. May be null.
     * @return String containing all values.
     */
    public static String writeArrayToString(final IId @Nullable [] aValue) {
        String result = "";

        if (aValue != null && aValue.length > 0) {
            String[] arr = new String[aValue.length];
            for(int i=0; i < aValue.length; i++) {
                // Null elements become empty strings. A null array and an empty array both give
                // "".
                arr[i] = (aValue[i] == null) ? "" : aValue[i].valueToString();
            }
            result = CUtilStringArray.toStringWithPipe(arr);
        }

        return result;
    }

    /**
     * Writes the IIds separated to the given string list.
     * An empty array does not write anything to the list.
     *
     * @param aValue Array. May be <code>null</code>.
     * @param aList List in which each ID will be written as string value.
     */
    public static void writeArrayToStringList(final @Nullable IId[] aValue, final @NotNull List<String> aList) {
        if(aValue != null && aValue.length > 0) {
            for (final IId element : aValue) {
                String s = (element == null) ? "" : element.valueToString();
                aList.add(s);
            }
        }
    }

    /**
     * Null sorts after any non-null ID. Ordering compares toString text, so it is lexical: "10"
     * sorts before "9".
     */
    public static int compareTo(IId aId1, IId aId2) {
        if (aId1 == aId2) {
            return 0;
        }
        if (aId1 == null) {
            return 1;
        }
        if (aId2 == null) {
            return -1;
        }
        return aId1.toString().compareTo(aId2.toString());
    }

    /**
     * Stores the Id in a stream: a true flag followed by the Id
     * if the Id is not null, otherwise a false flag.
     * @param aStream Stream.
     * @param aId Id. It can be "null".
     * @throws IOException Write exception.
     */
    public static void toStream(final @NotNull DataOutput aStream, final @Nullable IId aId)
                throws IOException {
        if (aId == null) {
            aStream.writeBoolean(false);
        } else {
            aStream.writeBoolean(true);
            aId.toStream(aStream);
        }
    }

    /**
     * @param aValue Original Object; can be null.
     * @return null or a NEW instance
     */
    public static IId @Nullable [] copy(final IId @Nullable [] aValue) {
        if(null == aValue) {
            return null;
        }
        // Shallow copy: a new array that holds the same IId instances.
        return Arrays.copyOf(aValue, aValue.length);
    }

}
