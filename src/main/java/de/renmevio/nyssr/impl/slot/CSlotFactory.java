/*
 * Keeps a registry of single-type slot factories under three keys (the CSlotType, its numeric id
 * and its name) and routes slot creation, binary reading and writing, and JSON conversion to the
 * matching factory. registerFactory fills all three maps only when the type is not yet present,
 * and both deregister methods clear all three, which keeps the maps aligned. In the binary
 * framing, toStream writes the type id, then the payload length, then the payload. fromStream
 * reads the two prefixes and uses the length to skip or buffer payloads whose type is unknown or
 * whose parsing fails.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.slot.ISlotFactory;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotFactory implements ISlotFactory {

    /**
     * The primary map: its key set decides whether a type counts as registered, and it is the one
     * scanned by the untyped fromObject.
     */
    private final Map<CSlotType, ISingleSlotTypeFactory> mFactories = new ConcurrentHashMap<>(50);
    /**
     * Keyed by aType.getId(), which is the ordinal written as the first prefix of each streamed
     * slot.
     */
    private final Map<Integer, ISingleSlotTypeFactory>   mFactoriesByType     = new ConcurrentHashMap<>(50);
    private final Map<String, ISingleSlotTypeFactory>   mFactoriesByName     = new ConcurrentHashMap<>(50);

    private static final ILogger LOG = CLoggerFactory.getLogger(CSlotFactory.class);

    public CSlotFactory() {
        super();
    }

    @Override
    public ISlot create(@NotNull CSlotType aType) throws CException {
        // Passing null yields each factory's fallback value, for example 0.0 for DOUBLE or a null
        // array for DOUBLE_ARRAY.
        return fromObject(aType, null);
    }

    @Override
    public ISlot fromObject(CSlotType aType, Object aValue) throws CException {
        ISingleSlotTypeFactory factory = getFactory(aType);
        if (factory == null) {
            // An unknown type throws here, while fromJson returns null for the same case.
            throw new CException(CResultCode.UNKNOWN_SLOT_TYPE).append("The slot type ").append(aType).append(" is unknown.");
        }
        return factory.fromObject(aType, aValue);
    }

    @Override
    public ISlot fromObject(@Nullable Object aValue) {
        ISlot slot = null;
        if (aValue != null) {
            Class<?> valueClass = aValue.getClass();
            // Linear scan with exact class equality, and the first match wins; a Double 2.0
            // matches a factory producing Double.class, but a subclass instance matches nothing.
            // If two factories produce the same class, which one is found first depends on
            // ConcurrentHashMap iteration order, which is unspecified.
            for (ISingleSlotTypeFactory sf : mFactories.values()) {
                Class<?> factoryClass = sf.getClassOfProducedObject();
                if (valueClass.equals(factoryClass)){
                    slot = sf.fromObject(sf.getType(), aValue);
                    break;
                }
            }
            if (slot == null) {
                LOG.error("Error creating a slot because no matching factory has been registered.");
            }
        } else {
            LOG.error("Error creating a slot of unknown type with a null value only.");
        }
        return slot;
    }

    @Override
    @Nullable
    public ISlot fromStream(@NotNull DataInput aStream) throws IOException {
        // Both prefixes are read before the lookup, so the payload length is known even when the
        // type is unregistered.
        int typeOrdinal = CPositiveInteger.fromStream(aStream);
        int length = CPositiveInteger.fromStream(aStream);
        ISingleSlotTypeFactory f = mFactoriesByType.get(typeOrdinal);
        if (f != null) {
            final DataInputStream dis;
            // Only a DataInputStream with mark support can rewind. The mark holds for up to
            // Short.MAX_VALUE (32767) bytes. A DataInputStream without mark support has its payload
            // read into a buffer first. On any other DataInput, a failed read propagates.
            if (aStream instanceof DataInputStream && ((DataInputStream)aStream).markSupported()) {
                dis = (DataInputStream)aStream;
                dis.mark(Short.MAX_VALUE);
            } else {
                dis = null;
            }
            CSlotType type = f.getType();
            // Taken for a DataInputStream without mark support: exactly length bytes are read up
            // front, so the outer stream ends right after this slot whatever readSlot does. A
            // parse failure then returns null, while a short stream still throws from readFully.
            if (dis == null && aStream instanceof DataInputStream) {
                byte[] payload = new byte[length];
                aStream.readFully(payload);
                try {
                    return f.readSlot(new DataInputStream(new ByteArrayInputStream(payload)), type);
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                // On success no skip follows, so the stream position depends on readSlot consuming
                // exactly the payload bytes.
                return f.readSlot(aStream, type);
            } catch (Exception e) {
                if (dis != null) {
                    // Rewinds to the mark, which sits just after the two prefixes, and then skips
                    // the whole payload so the next read starts at the following slot.
                    dis.reset();
                    skip(aStream, length);
                } else {
                    // With neither marking nor buffering available, the position cannot be
                    // restored, so the failure goes to the caller.
                    throw e;
                }
                return null;
            }
        }
        // For an unregistered type, the payload is skipped and null is returned, so reading can go
        // on with the next slot.
        skip(aStream, length);
        return null;
    }

    @Override
    public void deregisterFactory(@NotNull CSlotType aType) {
        mFactories.remove(aType);
        mFactoriesByType.remove(aType.getId());
        mFactoriesByName.remove(aType.getName());
    }

    @Override
    public void deregisterFactory(@NotNull CSlotType aType, @NotNull ISingleSlotTypeFactory aFactory) {
        // Removes whatever is registered for aType; aFactory is not compared with the registered
        // factory.
        if (mFactories.containsKey(aType)){
            mFactories.remove(aType);
            mFactoriesByType.remove(aType.getId());
            mFactoriesByName.remove(aType.getName());
        }
    }

    private ISingleSlotTypeFactory getFactory(@NotNull CSlotType aType){
        ISingleSlotTypeFactory factory = mFactories.get(aType);
        if (factory == null) {
            // Logs and returns null on a miss; fromObject with a type turns that null into a
            // CException.
            LOG.error("No Factory {} registered.", aType);
        }
        return factory;
    }

    @Override
    @Nullable
    public CSlotType getSlotTypeByName(@Nullable String aName) {
        // A null or empty name returns null without a lookup.
        if (!CUtilString.isEmpty(aName)) {
            ISingleSlotTypeFactory f = mFactoriesByName.get(aName);
            if (f != null) {
                return f.getType();
            }
        }
        return null;
    }

    @Override
    @Nullable
    public CSlotType getSlotTypeByOrdinal(int aOrdinal) {
        ISingleSlotTypeFactory f = mFactoriesByType.get(aOrdinal);
        if (f != null) {
            return f.getType();
        }
        return null;
    }

    @Override
    public void registerFactory(@NotNull CSlotType aType,@NotNull ISingleSlotTypeFactory aFactory) {
        // The first registration for a type wins, and later calls are ignored, so replacing a
        // factory requires deregisterFactory first. Two types sharing an id or a name overwrite
        // each other in the secondary maps.
        if (!mFactories.containsKey(aType)){
            LOG.info("Register SlotFactory for {}.", aFactory.getType());
            mFactories.put(aType, aFactory);
            mFactoriesByType.put(aType.getId(), aFactory);
            mFactoriesByName.put(aType.getName(), aFactory);
        }
    }

    /**
     * Loops because skipBytes may skip fewer bytes than asked: with length 100, a first call
     * skipping 60 and a second skipping 40 ends the loop with skippedBytes at 100.
     */
    private void skip(@NotNull DataInput aStream, int aLength) throws IOException {
        int bytesToSkip = aLength;
        int skippedBytes = 0;
        int read;
        do {
            read = aStream.skipBytes(bytesToSkip);
            if (read > 0) {
                bytesToSkip = bytesToSkip - read;
                skippedBytes = skippedBytes + read;
            }
            // skipBytes returns 0 at the end of the stream, so stop then
        } while (read > 0 && (skippedBytes < aLength));
    }

    @Override
    public void toStream(@NotNull DataOutput aStream, @NotNull ISlot aSlot)
            throws IOException {
        int ordinal = aSlot.getType().getId();
        CPositiveInteger.toStream(aStream, ordinal);

        // The payload is serialized to memory first so its length can be written before it; a
        // DOUBLE slot gives the id, then 8, then 8 bytes. The capacity of 200 grows as needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(200);
        DataOutputStream dos = new DataOutputStream(bos);
        aSlot.toStream(dos);
        // Makes sure every byte written through dos has reached bos before toByteArray copies it
        // out.
        dos.flush();
        byte[] data = bos.toByteArray();

        CPositiveInteger.toStream(aStream, data.length);
        aStream.write(data);
    }

    @Nullable
    @Override
    @Contract(pure = true)
    public ISlot fromJson(@NotNull CSlotType aSlotType, @NotNull Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Only the type map is consulted, and a miss returns null without logging.
        ISingleSlotTypeFactory f = mFactories.get(aSlotType);
        if (f != null) {
            return f.fromJson(aValue, aByteArrayStore);
        }
        return null;
    }


}
