/*
 * Builds the single slot factory used by the service registry: start creates one factory,
 * registers a converter instance for each common slot type, and only then publishes the filled
 * factory under the ISlotFactory interface, while stop removes that registration by type. The
 * registered instances, as the slot classes in this package show, are default-valued slots that
 * also act as single-type factories, answering only for the type they report from getType. The
 * starter declares no dependencies, so nothing else has to be started first, and any service that
 * looks up ISlotFactory needs this start to have run.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.ISlotFactory;

import org.jetbrains.annotations.NotNull;

/** Registers all slot types to a slot factory instance. */
public final class CPackageSlot implements IServiceStarter {

    /**
     * Declares nothing, so the registry has no other service to start before this one.
     */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList) {
        // nothing to do here
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The factory stays local until the last step, so no other code can reach it while the
        // table below is being filled.
        final ISlotFactory slotFactory = new CSlotFactory();
        // Each call binds one slot type to a prototype instance; each type in this list appears
        // once, so no registration here overwrites another.
        slotFactory.registerFactory(CCommonSlotType.BOOLEAN, new CSlotBoolean());
        slotFactory.registerFactory(CCommonSlotType.BOOLEAN_ARRAY, new CSlotBooleanArray());
        slotFactory.registerFactory(CCommonSlotType.BYTE, new CSlotByte());
        slotFactory.registerFactory(CCommonSlotType.BYTE_ARRAY, new CSlotByteArray());
        slotFactory.registerFactory(CCommonSlotType.CHAR, new CSlotChar());
        slotFactory.registerFactory(CCommonSlotType.CHAR_ARRAY, new CSlotCharArray());
        slotFactory.registerFactory(CCommonSlotType.COLOR, new CSlotColor());
        slotFactory.registerFactory(CCommonSlotType.DOUBLE, new CSlotDouble());
        slotFactory.registerFactory(CCommonSlotType.DOUBLE_ARRAY, new CSlotDoubleArray());
        slotFactory.registerFactory(CCommonSlotType.FLOAT, new CSlotFloat());
        slotFactory.registerFactory(CCommonSlotType.FLOAT_ARRAY, new CSlotFloatArray());
        slotFactory.registerFactory(CCommonSlotType.ID, new CSlotId());
        slotFactory.registerFactory(CCommonSlotType.ID_ARRAY, new CSlotIdArray());
        slotFactory.registerFactory(CCommonSlotType.NODE_ID, new CSlotNodeId());
        slotFactory.registerFactory(CCommonSlotType.NODE_ID_ARRAY, new CSlotNodeIdArray());
        slotFactory.registerFactory(CCommonSlotType.SEGMENT_ID, new CSlotSegmentId());
        slotFactory.registerFactory(CCommonSlotType.SEGMENT_ID_ARRAY, new CSlotSegmentIdArray());
        slotFactory.registerFactory(CCommonSlotType.INT, new CSlotInt());
        slotFactory.registerFactory(CCommonSlotType.INT_ARRAY, new CSlotIntArray());
        slotFactory.registerFactory(CCommonSlotType.LONG, new CSlotLong());
        slotFactory.registerFactory(CCommonSlotType.LONG_ARRAY, new CSlotLongArray());
        // Unlike the other entries, the object slot is built through its one-argument constructor,
        // given null here.
        slotFactory.registerFactory(CCommonSlotType.OBJECT, new CSlotObject(null));
        slotFactory.registerFactory(CCommonSlotType.SHORT, new CSlotShort());
        slotFactory.registerFactory(CCommonSlotType.SHORT_ARRAY, new CSlotShortArray());
        slotFactory.registerFactory(CCommonSlotType.STRING, new CSlotString());
        slotFactory.registerFactory(CCommonSlotType.STRING_ARRAY, new CSlotStringArray());
        slotFactory.registerFactory(CCommonSlotType.TARGET_ADDRESS, new CSlotTargetAddress());
        slotFactory.registerFactory(CCommonSlotType.TARGET_ADDRESS_ARRAY, new CSlotTargetAddressArray());
        slotFactory.registerFactory(CCommonSlotType.UUID, new CSlotUuid());
        slotFactory.registerFactory(CCommonSlotType.UUID_ARRAY, new CSlotUuidArray());
        slotFactory.registerFactory(CCommonSlotType.RECORD, new CSlotRecord());
        slotFactory.registerFactory(CCommonSlotType.RECORD_ARRAY, new CSlotRecordArray());
        slotFactory.registerFactory(CCommonSlotType.MESSAGE, new CSlotMessage());
        slotFactory.registerFactory(CCommonSlotType.BIT_FIELD, new CSlotBitField());
        slotFactory.registerFactory(CCommonSlotType.HASH, new CSlotHash());
        slotFactory.registerFactory(CCommonSlotType.HASH_ARRAY, new CSlotHashArray());
        slotFactory.registerFactory(CCommonSlotType.STRING_PROPERTY, new CSlotStringProperty());
        slotFactory.registerFactory(CCommonSlotType.STRING_PROPERTIES, new CSlotStringProperties());
        slotFactory.registerFactory(CCommonSlotType.UTC_TIMESTAMP, new CSlotUtcTimestamp());
        slotFactory.registerFactory(CCommonSlotType.LOCAL_DATE, new CSlotLocalDate());
        slotFactory.registerFactory(CCommonSlotType.LOCAL_DATE_TIME, new CSlotLocalDateTime());
        slotFactory.registerFactory(CCommonSlotType.ZONED_DATE_TIME, new CSlotZonedDateTime());
        slotFactory.registerFactory(CCommonSlotType.ZONED_DATE_TIME_ARRAY, new CSlotZonedDateTimeArray());
        slotFactory.registerFactory(CCommonSlotType.WIDGET_SET_ID, new CSlotWidgetSetId());
        slotFactory.registerFactory(CCommonSlotType.WIDGET_ID, new CSlotWidgetId());
        slotFactory.registerFactory(CCommonSlotType.INSTANT, new CSlotInstant());
        slotFactory.registerFactory(CCommonSlotType.INSTANT_ARRAY, new CSlotInstantArray());
        slotFactory.registerFactory(CCommonSlotType.NODE_ADDRESS, new CSlotNodeAddress());
        slotFactory.registerFactory(CCommonSlotType.NODE_ADDRESS_ARRAY, new CSlotNodeAddressArray());
        // Publishing only after all registrations means any caller that obtains the factory sees
        // the complete type table.
        aServiceRegistry.registerService(ISlotFactory.class, slotFactory);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Removal is by interface type, so whatever is registered under ISlotFactory at this point
        // is dropped, not only the instance created in start.
        aServiceRegistry.deregisterServiceType(ISlotFactory.class);
    }
} // end CPackageSlot
