/*
 * Declares the contract for a slot factory. Slots can be built from a CSlotType, from an object
 * with or without a type, from a DataInput, or from a JSON node plus an Integer-to-byte-array map,
 * and written to a DataOutput. ISingleSlotTypeFactory instances are registered and deregistered
 * against a CSlotType.
 */
package de.renmevio.nyssr.slot;

import de.renmevio.nyssr.exception.CException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISlotFactory {

  ISlot create(@NotNull CSlotType aSlotType) throws CException;

  ISlot fromObject(
    CSlotType aSlotType,
    Object aValue
  ) throws CException;

  /**
   * Unlike the two-argument overload, this one declares no CException and accepts a null value.
   */
  ISlot fromObject(@Nullable Object aValue);

  @Nullable ISlot fromStream(@NotNull DataInput aInput) throws IOException;

  void deregisterFactory(@NotNull CSlotType aSlotType);

  void deregisterFactory(
    @NotNull CSlotType aSlotType,
    @NotNull ISingleSlotTypeFactory aFactory
  );

  CSlotType getSlotTypeByName(@NotNull String aName);

  CSlotType getSlotTypeByOrdinal(int aOrdinal);

  void registerFactory(
    @NotNull CSlotType aSlotType,
    @NotNull ISingleSlotTypeFactory aFactory
  );

  void toStream(
    @NotNull DataOutput aOutput,
    @NotNull ISlot aSlot
  ) throws IOException;

  @Nullable ISlot fromJson(
    @NotNull CSlotType aSlotType,
    @NotNull Object aNode,
    @NotNull Map<Integer, byte[]> aBinMap
  );

}
