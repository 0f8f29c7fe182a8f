/*
 * Collects the fully qualified class names a generated record source needs and prints them as Java
 * import lines. A fixed table built in the constructor maps slot types to the class their values
 * use. Callers add entries by slot type or by raw name, then print them all at once. The set lives
 * as long as the handler, so a caller must clear it before collecting for the next record, or
 * earlier imports carry over.
 */
package de.renmevio.nyssr.impl.record.generator;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.hash.IDigest;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CStringProperty;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.awt.Color;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class CImportHandler
{
	/**
	 * Sorted and free of duplicates, so output is alphabetical and a class added twice gives one
	 * import line: an ID slot, an ID_ARRAY slot and the raw name of IId all yield a single "import
	 * ...IId;".
	 */
	private final Set<String> mImports = new TreeSet<>();
	/**
	 * Slot type to the class name its values need; an array type shares its element's entry, since
	 * importing a class also covers its array type.
	 */
	private final Map<CSlotType, String> mImportBase = new HashMap<>();

	CImportHandler()
	{
		mImportBase.put(CCommonSlotType.COLOR, Color.class.getName());

		mImportBase.put(CCommonSlotType.ID, IId.class.getName());
		mImportBase.put(CCommonSlotType.ID_ARRAY, IId.class.getName());

		mImportBase.put(CCommonSlotType.NODE_ID, CNodeId.class.getName());
		mImportBase.put(CCommonSlotType.NODE_ID_ARRAY, CNodeId.class.getName());

		mImportBase.put(CCommonSlotType.SEGMENT_ID, CSegmentId.class.getName());
		mImportBase.put(CCommonSlotType.SEGMENT_ID_ARRAY, CSegmentId.class.getName());

		mImportBase.put(CCommonSlotType.NODE_ADDRESS, CNodeAddress.class.getName());
		mImportBase.put(CCommonSlotType.NODE_ADDRESS_ARRAY, CNodeAddress.class.getName());

		mImportBase.put(CCommonSlotType.MESSAGE, CMessage.class.getName());

		mImportBase.put(CCommonSlotType.RECORD, CRecord.class.getName());
		mImportBase.put(CCommonSlotType.RECORD_ARRAY, CRecord.class.getName());

		mImportBase.put(CCommonSlotType.TARGET_ADDRESS, CTargetAddress.class.getName());
		mImportBase.put(CCommonSlotType.TARGET_ADDRESS_ARRAY, CTargetAddress.class.getName());

		mImportBase.put(CCommonSlotType.UUID, UUID.class.getName());
		mImportBase.put(CCommonSlotType.UUID_ARRAY, UUID.class.getName());

		mImportBase.put(CCommonSlotType.BIT_FIELD, CBitField.class.getName());

		mImportBase.put(CCommonSlotType.HASH, IDigest.class.getName());
		mImportBase.put(CCommonSlotType.HASH_ARRAY, IDigest.class.getName());

		mImportBase.put(CCommonSlotType.STRING_PROPERTY, CStringProperty.class.getName());
		mImportBase.put(CCommonSlotType.STRING_PROPERTIES, CStringProperties.class.getName());

		mImportBase.put(CCommonSlotType.UTC_TIMESTAMP, LocalDateTime.class.getName());

		mImportBase.put(CCommonSlotType.LOCAL_DATE, LocalDate.class.getName());
		mImportBase.put(CCommonSlotType.LOCAL_DATE_TIME, LocalDateTime.class.getName());

		mImportBase.put(CCommonSlotType.ZONED_DATE_TIME, ZonedDateTime.class.getName());
		mImportBase.put(CCommonSlotType.ZONED_DATE_TIME_ARRAY, ZonedDateTime.class.getName());

		mImportBase.put(CCommonSlotType.WIDGET_SET_ID, CWidgetSetId.class.getName());
		mImportBase.put(CCommonSlotType.WIDGET_ID, CWidgetId.class.getName());

		mImportBase.put(CCommonSlotType.INSTANT, Instant.class.getName());
		mImportBase.put(CCommonSlotType.INSTANT_ARRAY, Instant.class.getName());
	}

	/**
	 * A slot type absent from the table adds nothing, so callers can pass every slot type without
	 * checking it first.
	 */
	void addImport(CSlotType aType)
	{
		final String i = mImportBase.get(aType);

		if (i != null)
		{
			mImports.add(i);
		}
	}

	void addImport(String aStr)
	{
		mImports.add(aStr);
	}

	void clear()
	{
		mImports.clear();
	}

	/**
	 * Appends one "import name;" line per entry in sorted order; an empty set appends nothing.
	 */
	void getImports(CStringBuilder aSb)
	{
		for (final String s : mImports)
		{
			aSb.println("import %s;", s);
		}
	}
}
