/*
 * Builds the Java source for one record entry in a text buffer and writes it to a file named after
 * the entry. writeClass emits, in order, the package line, sorted imports, a class implementing
 * IGeneratedRecord, the ID, NAME and DESCRIPTION constants, one SLOT_ key constant per slot,
 * NAMESPACES, IS_NANO_SERVICE, a create() factory, and a static getter and setter per slot.
 * Imports come from the context's shared handler, which addImports clears and refills per record.
 * The class header raises the builder's indentation and the footer lowers it, so the two must stay
 * paired around the members.
 */
package de.renmevio.nyssr.impl.record.generator;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.EAccess;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.db.ISlotRecord;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@NonNls
final class CRecordWriter
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CRecordWriter.class);
	private final CStringBuilder mSb;
	private final IAppContext mAppContext;


	CRecordWriter(@NotNull final IAppContext aAppContext)
	{
		mAppContext = aAppContext;
		mSb = new CStringBuilder();
		mSb.setTabSize(4);
	}


	private void addImports(@NotNull final IRecordEntry aRecord)
	{
		// Set on the first slot; a record with no slots gets no CException, CCommonSlotType,
		// CSlotFactoryHelper or ISlot import, which only the generated getters and setters use.
		boolean hasSlots = false;
		final CImportHandler ih = mAppContext.getImportHandler();
		// Clearing first drops imports left by the previous record written through the same shared
		// handler.
		ih.clear();

		Iterator<ISlotRecord> it = aRecord.getSlots();
		while (it.hasNext())
		{
			final ISlotRecord slot = it.next();
			hasSlots = true;
			ih.addImport(slot.getSlotType());
		}

		if (hasSlots)
		{
			ih.addImport("de.renmevio.nyssr.exception.CException");
		}

		// Needed by every generated class, slots or not: the ID constant, the create() factory
		// with its @NotNull, and the IGeneratedRecord header.
		ih.addImport("de.renmevio.nyssr.impl.id.CIdFactory");
		ih.addImport("de.renmevio.nyssr.id.IId");
		ih.addImport("de.renmevio.nyssr.record.CRecord");
		ih.addImport("de.renmevio.nyssr.record.IGeneratedRecord");
		ih.addImport("org.jetbrains.annotations.NotNull");

		if (hasSlots)
		{
			ih.addImport("de.renmevio.nyssr.slot.CCommonSlotType");
			ih.addImport("de.renmevio.nyssr.slot.CSlotFactoryHelper");
			ih.addImport("de.renmevio.nyssr.slot.ISlot");
		}
	}

	private void description(@NotNull final String aText)
	{
		// When CUtilString.isValid rejects the text, a bare " *" line is written with no trailing
		// space.
		if (CUtilString.isValid(aText))
		{
			mSb.print(" * ").append(aText).newLine();
		}
		else
		{
			mSb.print(" *").newLine();
		}
	}

	private void description(@NotNull final Collection<String> aDescription)
	{
		for (final String s : aDescription)
		{
			description(s);
		}
	}

	private void descriptionEnd()
	{
		mSb.print(" */").newLine();
	}

	private void descriptionSplit(@NotNull final String aDescription)
	{
		// Splits on CRLF, LF or a lone CR and trims each piece: "a\r\nb " gives " * a" and " * b",
		// and an empty text gives one " *" line.
		final String[] split = aDescription.split("\\r?\\n|\\r|^");

		for (final String s : split)
		{
			description(s.trim());
		}
	}

	private void descriptionStart()
	{
		mSb.newLine().print("/**").newLine();
	}

	String getCurrentText()
	{
		return mSb.toString();
	}

	@NotNull
	private String getPublic(@NotNull final IRecordEntry aRecord)
	{
		// Non-public records get a package-private class and members, though NAME and DESCRIPTION
		// are always written public.
		return aRecord.getAccessType() == EAccess.PUBLIC ? "public " : "";
	}

	@NotNull
	private String getRecordName(@NotNull final String aFileName)
	{
		String name;

		// "CRecordFoo" and "CFoo" both become "Foo", while "Foo" stays as is; the longer prefix is
		// tested first because "CRecord..." also starts with "C".
		if (aFileName.startsWith("CRecord"))
		{
			name = aFileName.substring("CRecord".length());
		}
		else if (aFileName.startsWith("C"))
		{
			name = aFileName.substring("C".length());
		}
		else
		{
			name = aFileName;
		}

		return name;
	}

	private void reset()
	{
		mSb.setLength(0);
	}

	void write(final String aDirectory, final IRecordEntry aRecord) throws IOException
	{
		reset();

		final String packageString = mAppContext.getPackage(aDirectory);
		writeClass(aRecord, packageString, aRecord.getFileName());

		// The file sits beside the record file and replaces any existing file of that name.
		final File newFile = new File(aDirectory + File.separator + aRecord.getFileName() + ".java");

		LOG.debug("Create {}", newFile.getName());
		// FileWriter uses the platform default charset; closing in finally releases the file even
		// when writing fails.
		final FileWriter fw = new FileWriter(newFile);
		try
		{
			fw.write(mSb.toString());
		}
		finally
		{
			fw.close();
		}
	}

	String writeClass(final IRecordEntry aRecord, final String aPackage, final String aFileName)
	{
		// Resetting here lets writeClass be called on its own to get the text without writing a
		// file.
		reset();
		writePackage(aPackage);
		writeImports(aRecord);
		writeClassHeader(aRecord, aFileName);
		writeId(aRecord);
		writeName(aFileName);
		writeDesc(aRecord);
		writeSlotKeys(aRecord);
		writeNamespaces(aRecord);
		writeIsNanoService(aRecord);
		writeCreateRecord(aRecord);
		writeStaticGetter(aRecord);
		writeStaticSetter(aRecord);
		writeClassFooter();

		return mSb.toString();
	}

	void writeClassFooter()
	{
		mSb.dec().println("}");
	}

	void writeClassHeader(@NotNull final IRecordEntry aRecord, @NotNull final String aFileName)
	{
		writeRecordDescription(aRecord.getDescription());
		final String pub = getPublic(aRecord);
		mSb.println("%sfinal class %s implements IGeneratedRecord", pub, aFileName).println("{").inc();
	}

	void writeCreateRecord(final IRecordEntry aRecord)
	{
		final String pub = getPublic(aRecord);
		descriptionStart();
		description("Create Record with this ID.");
		description("");
		description("@return The record with this ID.");
		descriptionEnd();
		mSb.println("@NotNull").println("%sstatic CRecord create()", pub).println("{").inc().println("return new CRecord(ID);").dec().println("}");
	}

	void writeId(final IRecordEntry aRecord)
	{
		final String pub = getPublic(aRecord);
		descriptionStart();
		description("Record ID.");
		descriptionEnd();
		// The ID's text form goes into a string literal and is turned back into an ID by
		// CIdFactory.fromObject when the generated class initializes.
		mSb.println("%sstatic final IId ID = CIdFactory.fromObject(\"%s\");", pub, aRecord.getId().valueToString());
	}

	void writeImports(final IRecordEntry aRecord)
	{
		addImports(aRecord);
		mAppContext.getImportHandler().getImports(mSb);
	}

	void writeIsNanoService(final IRecordEntry aRecord)
	{
		final String pub = getPublic(aRecord);
		final String isNano = aRecord.isNanoService() ? "true" : "false";
		descriptionStart();
		description("True if the record belongs to a Service.");
		descriptionEnd();
		mSb.println("%sstatic final boolean IS_NANO_SERVICE = %s;", pub, isNano);
	}

	void writeName(final String aFileName)
	{
		final String recordName = getRecordName(aFileName);
		descriptionStart();
		description("Name.");
		descriptionEnd();
		mSb.println("public static final String NAME = \"%s\";", recordName);
	}

	void writeDesc(@NotNull final IRecordEntry aRecord)
	{
		descriptionStart();
		description("Description.");
		descriptionEnd();
		final String desc = CUtilString.normalizeText(aRecord.getDescription());
		mSb.println("public static final String DESCRIPTION = \"%s\";", desc);
	}

	void writeNamespaces(final IRecordEntry aRecord)
	{
		final String pub = getPublic(aRecord);
		descriptionStart();
		description("Namespaces if the record belongs to a NanoService.");
		descriptionEnd();

		// Namespaces go on one line after appendTab, separated by ", ": ["a", "b"] gives "a", "b";
		// an empty collection leaves that line with no entries.
		mSb.println("%sstatic final String[] NAMESPACES =", pub).println("{").inc().appendTab();
		int count = 0;
		final Collection<String> namespaces = aRecord.getNamespaces();

		for (final String namespace : namespaces)
		{
			if (count > 0)
			{
				mSb.append(", ");
			}

			mSb.append("\"").append(namespace).append("\"");
			count++;
		}

		mSb.newLine().dec().println("};");
	}

	void writePackage(final String aPackage)
	{
		mSb.print(aPackage).newLine().newLine();
	}

	private void writeRecordDescription(@NotNull final String aDescription)
	{
		// A record without description gets no class Javadoc, whereas a slot with an empty
		// description still gets a comment block.
		if (!aDescription.isEmpty())
		{
			descriptionStart();
			descriptionSplit(aDescription);
			descriptionEnd();
		}
	}

	void writeSlotKeys(@NotNull final IRecordEntry aRecord)
	{
		@NotNull final Iterator<ISlotRecord> it = aRecord.getSlots();

		while (it.hasNext())
		{
			final ISlotRecord slot = it.next();
			final Collection<String> list = slot.getCommonDescriptions();
			final String description = slot.getDescription();

			descriptionStart();
			description(list);
			descriptionSplit(description);
			descriptionEnd();
			final String pub = getPublic(aRecord);
			// The generated getter and setter look slots up through SLOT_<name>, so each slot name
			// must be valid inside a Java identifier.
			mSb.println("@SuppressWarnings(\"WeakerAccess\")")
			   .println("%sstatic final String SLOT_%s = \"%s\";", pub, slot.getName(), slot.getKey());
		}
	}

	void writeStaticGetter(@NotNull final IRecordEntry aRecord)
	{
		@NotNull final Iterator<ISlotRecord> it = aRecord.getSlots();
		String slotName;
		String typeString;
		String description;
		CSlotType type;

		while (it.hasNext())
		{
			@NotNull final ISlotRecord slot = it.next();
			type = slot.getSlotType();
			// A slot named MY_VALUE yields getMyValue and setMyValue, while the key constant keeps
			// the form SLOT_MY_VALUE.
			slotName = CUtil.getCamelCase(slot.getName());
			typeString = type.getTypeString();
			description = slot.getDescription();

			descriptionStart();
			descriptionSplit(description);
			description("");
			description("@param aRecord");
			description("       The record.");
			description("@param aDefault");
			description("       Default value, if slot (data) not found.");
			description("@return The value if found, otherwise the default value.");
			descriptionEnd();
			final String pub = getPublic(aRecord);
			// The generated getter returns aDefault when the record lacks the slot and otherwise
			// casts the stored value to the slot's type string, so a value of another type fails
			// the cast at run time.
			mSb.println("%sstatic %s get%s(@NotNull final CRecord aRecord, final %s aDefault)", pub, typeString, slotName, typeString)
			   .println("{")
			   .inc()
			   .println("final ISlot slot = aRecord.getSlot(SLOT_%s);", slot.getName())
			   .println("if (slot == null)")
			   .println("{")
			   .inc()
			   .println("return aDefault;")
			   .dec()
			   .println("}")
			   .println("else")
			   .println("{")
			   .inc()
			   .println("return (%s)slot.getValue();", typeString)
			   .dec()
			   .println("}")
			   .dec()
			   .println("}");
		}
	}

	void writeStaticSetter(@NotNull final IRecordEntry aRecord)
	{
		@NotNull final Iterator<ISlotRecord> it = aRecord.getSlots();
		String slotName;
		ISlotRecord slot;
		String typeString;
		CSlotType type;

		while (it.hasNext())
		{
			slot = it.next();
			type = slot.getSlotType();
			slotName = CUtil.getCamelCase(slot.getName());
			typeString = type.getTypeString();


			descriptionStart();
			descriptionSplit(slot.getDescription());
			description("");
			description("@param aRecord");
			description("       The record.");
			description("@param aValue");
			description("       The value to set.");
			description("@throws CException");
			description("       on parsing the value.");
			descriptionEnd();
			final String pub = getPublic(aRecord);
			mSb.println("%sstatic void set%s(@NotNull final CRecord aRecord, final %s aValue) throws CException", pub, slotName, typeString)
			   .println("{")
			   .inc()
			   .println("final ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.%s, aValue);", type.toString())
			   .println("aRecord.addSlot(SLOT_%s, slot);", slot.getName())
			   .dec()
			   .println("}");
		}
	}
}
