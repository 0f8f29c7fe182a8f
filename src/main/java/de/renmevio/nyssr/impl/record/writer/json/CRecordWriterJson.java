/*
 * Serialises records from a record database into indented JSON text in the layout the JSON record
 * parser reads, and writes that text to a file. getFormattedJson opens the root object and the
 * 'records' array, then calls printRecord for each ID. printRecord emits the record's fields
 * through the printRecord helpers in a fixed order, then its slots through printSlot and the
 * printSlot helpers. All output goes into one CStringBuilder whose indentation is raised with inc
 * and lowered with dec, so every inc needs a matching dec. writeJson stores the formatted text as
 * a UTF-8 file.
 */
package de.renmevio.nyssr.impl.record.writer.json;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.EAccess;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.db.ISlotRecord;
import de.renmevio.nyssr.record.writer.json.IRecordWriterJson;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.string.builder.CCommaSeparatedList;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state besides the logger; each call builds its own CStringBuilder.
 */
public class CRecordWriterJson implements IService, IRecordWriterJson
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRecordWriterJson.class);

    // -----------------------------------------------------------------------------------------------------------------
    // public methods
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry)
    {
        // Registration makes this writer reachable under IRecordWriterJson until deactivate
        // removes it.
        aServiceRegistry.registerService(IRecordWriterJson.class, this);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry)
    {
        aServiceRegistry.deregisterService(this);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public String getFormattedJson(@NotNull final IRecordDatabase aDatabase,
                                   @Nullable final Collection<String> aRecordIdList)
    {
        // -------------------------------------------------------------------------------------------------------------
        // create Json string builder
        // -------------------------------------------------------------------------------------------------------------
        final CStringBuilder sb = new CStringBuilder();
        // start root object
        sb.append('{').newLine().inc();
        // start records array
        sb.appendTab().append('"').append("records").append("\": [").newLine().inc();
        // print all records
        final Collection<String> ids;
        // A null list means all records, with the ID strings taken from the database; a given list
        // may name only a subset.
        if (aRecordIdList != null)
        {
            // The given collection's iteration order becomes the record order in the file.
            ids = aRecordIdList;
        }
        else
        {
            ids = aDatabase.getRecordIdStrings();
        }

        // Comma placement depends on the count. With 3 IDs, i runs 0, 1, 2 and only i = 2 gives
        // false, so the last record closes without the trailing comma that JSON forbids. With no
        // IDs the array stays empty.
        final int max = ids.size();
        int i = 0;
        for (final String idString : ids)
        {
            // print a comma after every record but the last one
            final boolean printColon = i < max - 1;
            // print record
            // get id
            final IId id = CIdFactory.fromObject(idString);
            // get record
            final IRecordEntry record = aDatabase.getRecord(id);
            // Each ID string is turned back into an IId to look the record up, and the record is
            // printed at the array's indentation level.
            printRecord(sb, record, printColon);
            // increase loop var
            i++;
        }
        // close Records array
        sb.dec().appendTab().append(']').newLine().dec();
        // close root object
        sb.append('}').newLine();

        // -------------------------------------------------------------------------------------------------------------
        // return result
        // -------------------------------------------------------------------------------------------------------------
        return sb.toString();
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public String getUnformattedJson(@NotNull final IRecordDatabase aDatabase, @Nullable final Collection<String> aRecordIdList)
    {
        // TODO
        return null;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecord(final CStringBuilder aSb, final IRecordEntry aRecord, final boolean aPrintColon)
    {
        // Opens the record object and raises the level one step. Every field line below ends with
        // a comma, because the 'slots' array always follows, even for a record with no slots.
        aSb.appendTab().append('{').newLine().inc();

        // print record ID
        printRecordId(aSb, aRecord);
        // print record name
        printRecordName(aSb, aRecord);
        // print the nano service flag
        printRecordIsNanoService(aSb, aRecord);
        // print record access type
        printRecordAccess(aSb, aRecord);
        // print the 'has other record slots' flag
        printRecordHasOtherSlots(aSb, aRecord);
        // print the namespaces
        printRecordNamespaces(aSb, aRecord);
        // print the description
        printRecordDescription(aSb, aRecord);

        // start slots array
        aSb.appendTab().append('"').append("slots").append("\": [").newLine().inc();
        // The slot count must match the iterator: with 2 slots the first is printed with a comma
        // and the second without.
        final int max = aRecord.getSlotCount();
        int i = 0;
        final Iterator<ISlotRecord> slots = aRecord.getSlots();
        while (slots.hasNext())
        {
            final boolean printColon = i < max - 1;
            printSlot(aSb, slots.next(), printColon);
            i++;
        }
        // close slot array
        aSb.dec().appendTab().append(']').newLine().dec();
        // close record object
        aSb.appendTab().append('}');
        // The caller decides the trailing comma, since only it knows whether another record
        // follows.
        if (aPrintColon)
        {
            aSb.append(',');
        }
        aSb.newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordAccess(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        final EAccess accessType = aRecord.getAccessType();
        // PUBLIC is the parser's default, so it is left out. Other access types are written as the
        // enum constant name, which the parser reads back with valueOf.
        if (accessType != EAccess.PUBLIC)
        {
            // print the access type
            aSb.appendTab().append('"').append("access").append("\": \"").append(accessType.name()).append("\",").newLine();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordDescription(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        // The text is made to fit one JSON string: CR and LF each become a space, then backslashes
        // are doubled before quotes are escaped, so the backslash added for a quote is not doubled
        // again. Example: a"b\c becomes a"b\\c and then a\"b\\c.
        String description = aRecord.getDescription();
        // remove all line wraps
        description = description.replaceAll("([\r\n])", " ");
        // escape all backslashes
        description = description.replace("\\", "\\\\");
        // replace all quotes
        description = description.replaceAll("\"", "\\\\\"");
        // Trimming runs last, so the spaces left by leading or trailing line breaks are removed
        // too.
        description = description.trim();
        aSb.appendTab().append('"').append("description").append("\": \"").append(description).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordHasOtherSlots(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        // Written only when true, because a missing key already gives false in the parser. The
        // value is the quoted string "true", which the parser's string-only lookup can read.
        if (aRecord.hasOtherSlots())
        {
            // print the 'has other slots' flag
            aSb.appendTab().append('"').append("hasOtherSlots").append("\": \"").append("true").append("\",").newLine();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordId(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        // print record ID
        aSb.appendTab().append('"').append("id").append("\": \"").append(aRecord.getId().valueToString()).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordIsNanoService(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        // The nano service flag is stored under 'isService', the key the parser reads it from, and
        // is left out when false.
        if (aRecord.isNanoService())
        {
            aSb.appendTab().append('"').append("isService").append("\": \"").append("true").append("\",").newLine();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordName(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        // print record name
        aSb.appendTab().append('"').append("name").append("\": \"").append(aRecord.getName()).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printRecordNamespaces(final CStringBuilder aSb, final IRecordEntry aRecord)
    {
        final Collection<String> namespaces = aRecord.getNamespaces();
        final int max = namespaces.size();
        // Nothing is written for a record without namespaces, so on reading the parser adds none.
        if (max > 0)
        {
            // create the CSL
            final CCommaSeparatedList csl = new CCommaSeparatedList();
            // The collection is joined into a single text value by CCommaSeparatedList.
            csl.addCollection(namespaces);
            // print all namespaces
            aSb.appendTab().append('"').append("namespaces").append("\": \"").append(csl.toString()).append("\",")
                    .newLine();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlot(final CStringBuilder aSb, final ISlotRecord aSlot, final boolean aPrintColon)
    {
        // open slot object
        aSb.appendTab().append('{').newLine().inc();

        // print slot key
        printSlotKey(aSb, aSlot);
        // print slot name
        printSlotName(aSb, aSlot);
        // print slot direction
        printSlotDirection(aSb, aSlot);
        // print slot 'mandatory' info
        printSlotMandatory(aSb, aSlot);
        // print slot data type
        printSlotDataType(aSb, aSlot);
        // print slot description
        printSlotDescription(aSb, aSlot);

        // close slot object
        aSb.dec().appendTab().append('}');
        // printRecord passes false only for the last slot. Every slot always carries 'direction'
        // and 'mandatory', so the parser's 'answer' fallback is never used for this output.
        if (aPrintColon)
        {
            aSb.append(',');
        }
        aSb.newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlotDataType(final CStringBuilder aSb, final ISlotRecord aSlot)
    {
        // print slot type
        aSb.appendTab().append('"').append("type").append("\": \"").append(aSlot.getSlotTypeName()).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlotDescription(final CStringBuilder aSb, final ISlotRecord aSlot)
    {
        // Uses the same escaping as printRecordDescription. No trailing comma follows, because the
        // description is the slot's last field.
        String description = aSlot.getDescription();
        // remove all line wraps
        description = description.replaceAll("([\r\n])", " ");
        // escape all backslashes
        description = description.replace("\\", "\\\\");
        // replace all quotes
        description = description.replaceAll("\"", "\\\\\"");
        // remove all leading and trailing spaces
        description = description.trim();
        // print slot description
        aSb.appendTab().append('"').append("description").append("\": \"").append(description).append("\"").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlotDirection(final CStringBuilder aSb, final ISlotRecord aSlot)
    {
        // print slot direction
        aSb.appendTab().append('"').append("direction").append("\": \"")
                .append(aSlot.getTransportDirection().name()).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlotKey(final CStringBuilder aSb, final ISlotRecord aSlot)
    {
        // print slot key
        aSb.appendTab().append('"').append("key").append("\": \"").append(aSlot.getKey()).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlotMandatory(final CStringBuilder aSb, final ISlotRecord aSlot)
    {
        // print slot 'mandatory' flag
        aSb.appendTab().append('"').append("mandatory").append("\": \"")
                .append(Boolean.toString(aSlot.isMandatory())).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void printSlotName(final CStringBuilder aSb, final ISlotRecord aSlot)
    {
        // print slot name
        aSb.appendTab().append('"').append("name").append("\": \"").append(aSlot.getName()).append("\",").newLine();
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void writeJson(@NotNull final IRecordDatabase aDb, @NotNull final Path aPath,
                          @Nullable final Collection<String> aRecordIdList) throws CException
    {
        try
        {
            // The full text is built first, so a failure inside getFormattedJson happens before
            // the file is opened and leaves an existing file untouched.
            final String text = getFormattedJson(aDb, aRecordIdList);
            final File file = aPath.toFile();
            // FileOutputStream creates the file or truncates an existing one. The writer encodes
            // in UTF-8, the charset the parser decodes with. The resources close in reverse order,
            // writer before stream.
            try (final FileOutputStream fos = new FileOutputStream(file);
                 final Writer writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8))
            {
                writer.write(text);
                // Closing at the end of this block flushes the OutputStreamWriter's buffer. Without it, the text
                // may never reach the file.
            }
        }
        catch (final IOException ex)
        {
            // Only IOException is caught here, logged and rethrown as a CException; runtime
            // exceptions pass through unchanged.
            LOG.error(ex, "Error writing JSON");
            throw new CException(2105).append(ex);
        }
    }
}
