/*
 * Catalog of predefined slot types. Each is a CSlotType built from an integer id, a constant-style
 * name, the Java simple name of its value class as type string, and a storable flag. CSlotType
 * compares and hashes by id only, so the id is a type's identity. The name is what toString
 * returns, for example in exception messages. The class has only constants and a private
 * constructor, so it is never instantiated.
 */
package de.renmevio.nyssr.slot;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.hash.IDigest;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CStringProperty;

import java.awt.Color;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.UUID;

public final class CCommonSlotType
{
   /**
    * EMPTY has id 0 and an empty type string. It and OBJECT are the only two types here not marked
    * storable; all others are storable.
    */
   public static final CSlotType EMPTY = new CSlotType( 0, "EMPTY", "", false );
   /**
    * Type strings come from Class.getSimpleName, so a primitive gives its keyword and an array
    * adds brackets; for example, BYTE_ARRAY gets "byte[]".
    */
   public static final CSlotType BYTE = new CSlotType( 1, "BYTE", byte.class.getSimpleName(), true );
   public static final CSlotType BYTE_ARRAY = new CSlotType( 2, "BYTE_ARRAY", byte[].class.getSimpleName(), true );
   public static final CSlotType CHAR = new CSlotType( 3, "CHAR", char.class.getSimpleName(), true );
   public static final CSlotType CHAR_ARRAY = new CSlotType( 4, "CHAR_ARRAY", char[].class.getSimpleName(), true );
   public static final CSlotType BOOLEAN = new CSlotType( 5, "BOOLEAN", boolean.class.getSimpleName(), true );
   public static final CSlotType BOOLEAN_ARRAY = new CSlotType( 6, "BOOLEAN_ARRAY", boolean[].class.getSimpleName(), true );
   public static final CSlotType SHORT = new CSlotType( 7, "SHORT", short.class.getSimpleName(), true );
   public static final CSlotType SHORT_ARRAY = new CSlotType( 8, "SHORT_ARRAY", short[].class.getSimpleName(), true );
   public static final CSlotType LONG = new CSlotType( 9, "LONG", long.class.getSimpleName(), true );
   public static final CSlotType LONG_ARRAY = new CSlotType( 10, "LONG_ARRAY", long[].class.getSimpleName(), true );
   public static final CSlotType INT = new CSlotType( 11, "INT", int.class.getSimpleName(), true );
   public static final CSlotType INT_ARRAY = new CSlotType( 12, "INT_ARRAY", int[].class.getSimpleName(), true );
   public static final CSlotType FLOAT = new CSlotType( 13, "FLOAT", float.class.getSimpleName(), true );
   public static final CSlotType FLOAT_ARRAY = new CSlotType( 14, "FLOAT_ARRAY", float[].class.getSimpleName(), true );
   public static final CSlotType DOUBLE = new CSlotType( 15, "DOUBLE", double.class.getSimpleName(), true );
   public static final CSlotType DOUBLE_ARRAY = new CSlotType( 16, "DOUBLE_ARRAY", double[].class.getSimpleName(), true );
   public static final CSlotType STRING = new CSlotType( 17, "STRING", String.class.getSimpleName(), true );
   public static final CSlotType STRING_ARRAY = new CSlotType( 18, "STRING_ARRAY", String[].class.getSimpleName(), true );
   public static final CSlotType TARGET_ADDRESS = new CSlotType( 19, "TARGET_ADDRESS", CTargetAddress.class.getSimpleName(), true );
   public static final CSlotType TARGET_ADDRESS_ARRAY = new CSlotType( 20, "TARGET_ADDRESS_ARRAY", CTargetAddress[].class.getSimpleName(), true );
   public static final CSlotType RECORD = new CSlotType( 21, "RECORD", CRecord.class.getSimpleName(), true );
   public static final CSlotType RECORD_ARRAY = new CSlotType( 22, "RECORD_ARRAY", CRecord[].class.getSimpleName(), true );
   /**
    * Ids are not contiguous: 23 is skipped between RECORD_ARRAY and UUID, and 32 and 33 between
    * NODE_ID_ARRAY and MESSAGE. A new constant needs an id not used here, because an equal id
    * makes two types equal.
    */
   public static final CSlotType UUID = new CSlotType( 24, "UUID", UUID.class.getSimpleName(), true );
   public static final CSlotType UUID_ARRAY = new CSlotType( 25, "UUID_ARRAY", UUID[].class.getSimpleName(), true );
   /**
    * OBJECT holds any value typed as Object.
    */
   public static final CSlotType OBJECT = new CSlotType( 26, "OBJECT", Object.class.getSimpleName(), false );
   /**
    * ID takes its type string from the interface IId, so any implementation fits this type.
    */
   public static final CSlotType ID = new CSlotType( 27, "ID", IId.class.getSimpleName(), true );
   public static final CSlotType ID_ARRAY = new CSlotType( 28, "ID_ARRAY", IId[].class.getSimpleName(), true );
   public static final CSlotType COLOR = new CSlotType( 29, "COLOR", Color.class.getSimpleName(), true );
   public static final CSlotType NODE_ID = new CSlotType( 30, "NODE_ID", CNodeId.class.getSimpleName(), true );
   public static final CSlotType NODE_ID_ARRAY = new CSlotType( 31, "NODE_ID_ARRAY", CNodeId[].class.getSimpleName(), true );
   /**
    * A slot can hold a whole CMessage here, just as RECORD holds a CRecord.
    */
   public static final CSlotType MESSAGE = new CSlotType( 34, "MESSAGE", CMessage.class.getSimpleName(), true );
   public static final CSlotType BIT_FIELD = new CSlotType( 35, "BIT_FIELD", CBitField.class.getSimpleName(), true );
   /**
    * HASH takes its type string from the IDigest interface.
    */
   public static final CSlotType HASH = new CSlotType( 36, "HASH", IDigest.class.getSimpleName(), true );
   public static final CSlotType HASH_ARRAY = new CSlotType( 37, "HASH_ARRAY", IDigest[].class.getSimpleName(), true );
   public static final CSlotType STRING_PROPERTY = new CSlotType( 38, "STRING_PROPERTY", CStringProperty.class.getSimpleName(), true );
   public static final CSlotType STRING_PROPERTIES = new CSlotType( 39, "STRING_PROPERTIES", CStringProperties.class.getSimpleName(), true );
   /**
    * UTC_TIMESTAMP and LOCAL_DATE_TIME both use LocalDateTime as type string, so type strings are
    * not unique and only ids tell them apart.
    */
   public static final CSlotType UTC_TIMESTAMP = new CSlotType( 40, "UTC_TIMESTAMP", LocalDateTime.class.getSimpleName(), true );
   /**
    * ZONED_DATE_TIME_ARRAY has id 41 and comes before its single-value type ZONED_DATE_TIME at 44.
    * In most pairs here, the array id is the single id plus one; this pair does not follow that
    * pattern.
    */
   public static final CSlotType ZONED_DATE_TIME_ARRAY = new CSlotType( 41, "ZONED_DATE_TIME_ARRAY", ZonedDateTime[].class.getSimpleName(), true );
   public static final CSlotType LOCAL_DATE = new CSlotType( 42, "LOCAL_DATE", LocalDate.class.getSimpleName(), true );
   public static final CSlotType LOCAL_DATE_TIME = new CSlotType( 43, "LOCAL_DATE_TIME", LocalDateTime.class.getSimpleName(), true );
   public static final CSlotType ZONED_DATE_TIME = new CSlotType( 44, "ZONED_DATE_TIME", ZonedDateTime.class.getSimpleName(), true );
   public static final CSlotType WIDGET_SET_ID = new CSlotType( 45, "WIDGET_SET_ID", CWidgetSetId.class.getSimpleName(), true );
   public static final CSlotType WIDGET_ID = new CSlotType( 46, "WIDGET_ID", CWidgetId.class.getSimpleName(), true );
   /**
    * INSTANT uses java.time.Instant and is separate from UTC_TIMESTAMP, which carries a
    * LocalDateTime.
    */
   public static final CSlotType INSTANT = new CSlotType( 47, "INSTANT", Instant.class.getSimpleName(), true );
   public static final CSlotType INSTANT_ARRAY = new CSlotType( 48, "INSTANT_ARRAY", Instant[].class.getSimpleName(), true );
   public static final CSlotType NODE_ADDRESS = new CSlotType( 49, "NODE_ADDRESS", CNodeAddress.class.getSimpleName(), true );
   public static final CSlotType NODE_ADDRESS_ARRAY = new CSlotType( 50, "NODE_ADDRESS_ARRAY", CNodeAddress[].class.getSimpleName(), true );
   public static final CSlotType SEGMENT_ID = new CSlotType( 51, "SEGMENT_ID", CSegmentId.class.getSimpleName(), true );
   public static final CSlotType SEGMENT_ID_ARRAY = new CSlotType( 52, "SEGMENT_ID_ARRAY", CSegmentId[].class.getSimpleName(), true );

   private CCommonSlotType()
   {
   }
}
