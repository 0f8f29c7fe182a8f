/*
 * Reads a JSON record description file into a record database and returns the IDs of the records
 * it added. parseFile decodes the file as UTF-8, hands the text to the JSON parser service and
 * walks the 'records' array. parseRecord builds one CRecordEntry per object, parseSlots and
 * parseSlot build its CSlotEntry children, and each finished record is added to the database.
 * Every field is read through parseString, which matches keys case-insensitively and accepts only
 * string values, so flags and enum names arrive as text. activate must run before parseFile,
 * because it fills the slot factory and JSON parser fields.
 */
package de.renmevio.nyssr.impl.record.parser.json;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.record.db.CRecordEntry;
import de.renmevio.nyssr.impl.record.db.CSlotEntry;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.EAccess;
import de.renmevio.nyssr.record.db.ETransportDirection;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.parser.json.IRecordParserJson;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.slot.ISlotFactory;
import de.renmevio.nyssr.util.CUtilString;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// -----------------------------------------------------------------------------------------------------------------
// ----- class CRecordParserJson -----
// -----------------------------------------------------------------------------------------------------------------
class CRecordParserJson implements IService, IRecordParserJson
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CRecordParserJson.class);

    // -----------------------------------------------------------------------------------------------------------------
    // attributes
    // -----------------------------------------------------------------------------------------------------------------
    private ISlotFactory mSlotFactory;
    /**
     * Set in activate and dereferenced by parseFile, so parsing before activation has no parser to
     * call.
     */
    @Nullable
    private IJsonParser mJsonParser;

    // -----------------------------------------------------------------------------------------------------------------
    // public methods
    // -----------------------------------------------------------------------------------------------------------------

    static void getDependencies(final IServiceDependencyList aDependencyList)
    {
        // These are exactly the two services activate fetches from the registry;
        // CPackageImplRecordParserJson forwards this list as the starter's dependencies.
        aDependencyList.add(ISlotFactory.class);
        aDependencyList.add(IJsonParser.class);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry)
    {
        // Both services are looked up once here; parseSlot passes the slot factory into every
        // CSlotEntry it creates.
        mSlotFactory = aServiceRegistry.getService(ISlotFactory.class);
        mJsonParser = aServiceRegistry.getService(IJsonParser.class);
        // Registration comes after both lookups, so the service becomes reachable only once its
        // collaborators are set.
        aServiceRegistry.registerService(IRecordParserJson.class, this);
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry)
    {
        // Only the registration is removed; the looked-up services stay in their fields.
        aServiceRegistry.deregisterService(this);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // private methods
    // -----------------------------------------------------------------------------------------------------------------
    @NotNull
    private EAccess parseAccess(final CJsonObject aRecord)
    {
        // A record without an 'access' key stays PUBLIC, which matches the writer leaving the key
        // out for PUBLIC records.
        EAccess access = EAccess.PUBLIC;
        final String accessString = parseString(aRecord, "access", null);
        if (accessString != null)
        {
            // valueOf needs the exact enum constant name and throws IllegalArgumentException
            // otherwise; parseFile catches that and reports a PARSING_EXCEPTION for the whole
            // file.
            access = EAccess.valueOf(accessString);
        }
        return access;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private boolean parseBoolean(@NotNull final CJsonObject aJSONObject, @NotNull final String aKey, final boolean aDefault)
    {
        // Only string values count, and the writer emits flags as the quoted string "true".
        // Boolean.parseBoolean gives true only for 'true' in any case, so a present value such as
        // 'yes' or '1' gives false, not the default.
        final String text = parseString(aJSONObject, aKey, null);
        if (text != null)
        {
            return Boolean.parseBoolean(text);
        }
        return aDefault;
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public Collection<IId> parseFile(@NotNull final IRecordDatabase aDb, @NotNull final Path aPath) throws CException
    {
        // IDs are collected in file order, one as each record is added to the database.
        List<IId> list = new ArrayList<>();
        try
        {
            // read text file
            final byte[] bytes = Files.readAllBytes(aPath);
            final String text = new String(bytes, StandardCharsets.UTF_8);

            // parse JSON from text
            assert mJsonParser != null;
            final CJsonObject root = mJsonParser.parse(text, false);
            final Object obj = root.getValue("records");
            // The check is fed whether 'records' holds an array, and the pattern match below binds
            // that array, so parseRecords only ever sees an array.
            CUtilCheck.checkTrueEx(obj instanceof CJsonArray, "JSON: Array records not found.");

            // read records
            if (obj instanceof CJsonArray array)
            {
                parseRecords(aDb, list, array);
            }
        }
        catch (final Exception e)
        {
            // Any failure is logged with the path and rewrapped as PARSING_EXCEPTION. This covers
            // a read error, a slot without a type and an unknown enum name. Records added before
            // the failure stay in the database, and no ID list is returned.
            LOG.error(e, "Error parsing the JSON file {}", aPath);
            throw new CException(CResultCode.PARSING_EXCEPTION).append(e);
        }
        // return result
        return list;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void parseRecord(@NotNull final IRecordDatabase aDb, final List<IId> aList, final CJsonObject aRecord)
            throws CException
    {
        // get ID
        final String id = parseString(aRecord, "id", null);
        // parseString yields null when the key is absent or holds no string, so a missing id
        // reaches this check as null and the record is logged and skipped without touching the
        // database.
        if (CUtilString.isEmpty(id))
        {
            LOG.error("No ID found. Skip");
            return;
        }
        // get name
        final String name = parseString(aRecord, "name", null);
        if (CUtilString.isEmpty(name))
        {
            LOG.error("No Name found. Skip");
            return;
        }

        // get 'isService'
        final boolean isService = parseBoolean(aRecord, "isService", false);

        // get access
        final EAccess access = parseAccess(aRecord);

        // create record
        final CRecordEntry recordEntry = new CRecordEntry(id, name, isService, access);
        // set other slots
        final boolean hasOtherSlots = parseBoolean(aRecord, "hasOtherSlots", false);
        // An absent flag or any text other than 'true' gives false, matching the writer, which
        // prints the key only when the flag is set.
        recordEntry.setHasOtherSlots(hasOtherSlots);
        // add all namespaces
        final String namespaces = parseString(aRecord, "namespaces", null);
        if (namespaces != null)
        {
            // The writer emits all namespaces as one comma-separated value under this key.
            for (final String namespace : namespaces.split(","))
            {
                // Each part is trimmed, so the value 'a, b' yields the namespaces 'a' and 'b'.
                recordEntry.addNamespace(namespace.trim());
            }
        }
        // get description
        final String description = parseString(aRecord, "description", null);
        if (description != null)
        {
            // When no description is present, the entry's description is left untouched.
            recordEntry.setDescription(description);
        }
        // parse all slots
        final Object obj = aRecord.getValue("slots");
        // A missing or non-array 'slots' value gives a record with no slots instead of an error.
        if (obj instanceof CJsonArray array)
        {
            parseSlots(array, recordEntry);
        }
        // add record to DB
        aDb.addRecord(recordEntry);
        // store the ID in the result list
        aList.add(recordEntry.getId());
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void parseRecords(@NotNull final IRecordDatabase aDb, final List<IId> aList, final CJsonArray aRecords)
            throws CException
    {
        // Entries that are not JSON objects are skipped silently, and a record skipped for a
        // missing id or name does not stop the records after it.
        for (final Object object : aRecords.getChildren())
        {
            if (object instanceof CJsonObject child)
            {
                parseRecord(aDb, aList, child);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private CSlotEntry parseSlot(final CJsonObject aSlot) throws CException
    {
        // get key
        final String key = parseString(aSlot, "key", "");
        // The key defaults to the empty string, so a missing key and an empty key take the same
        // path: a null return that parseSlots drops.
        if (CUtilString.isEmpty(key))
        {
            LOG.error("Whether slot type nor slot id available; skip slot");
            return null;
        }
        // get name
        final String name = parseString(aSlot, "name", null);
        if (CUtilString.isEmpty(name))
        {
            LOG.error("Empty slot name; skip slot");
            return null;
        }
        // get type
        final String type = parseString(aSlot, "type", null);
        // Unlike a missing key or name, a missing type is not skipped but thrown, and parseFile
        // then aborts the whole file.
        if (type == null)
        {
            throw new CException(CResultCode.PARSING_EXCEPTION).append("Unknown type");
        }
        // parse transport direction
        final ETransportDirection direction = parseTransportDirection(aSlot);
        // parse whether the slot is mandatory
        final boolean mandatory = parseBoolean(aSlot, "mandatory", false);

        // create the slot entry
        final CSlotEntry slotRecord = new CSlotEntry(mSlotFactory, key, type, name, direction, mandatory);

        // get comment
        final String description = parseString(aSlot, "description", null);
        if (description != null)
        {
            slotRecord.setDescription(description);
        }

        return slotRecord;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private void parseSlots(final CJsonArray aSlots, final CRecordEntry aRecordEntry) throws CException
    {
        // Non-object children are ignored and null results from parseSlot are dropped, so only
        // slots with a key, a name and a type reach the record.
        for (final Object obj : aSlots.getChildren())
        {
            // verify whether the array child is an object
            if (obj instanceof CJsonObject child)
            {
                // parse the slot
                final CSlotEntry slot = parseSlot(child);
                // add the slot to the record if the returned slot is not null
                if (slot != null)
                {
                    aRecordEntry.addSlot(slot);
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Nullable
    private String parseString(@NotNull final CJsonObject aObject, @NotNull final String aKey, @Nullable final String aDefault)
    {
        // Both sides are lower-cased, so 'isService', 'isservice' and 'ISSERVICE' all select the
        // same field.
        final String key = aKey.toLowerCase();
        final Collection<String> set = aObject.keys();
        // The scan is linear over all keys, and the first matching key with a string value wins.
        for (final String keyOfObject : set)
        {
            final String key1 = keyOfObject.toLowerCase();
            if (key.equals(key1))
            {
                final Object value = aObject.getValue(keyOfObject);
                // A matching key whose value is not a String is passed over and the scan
                // continues, so such a value yields the default.
                if (value instanceof String string)
                {
                    return string;
                }
            }
        }
        return aDefault;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private ETransportDirection parseTransportDirection(final CJsonObject aSlot)
    {
        // Precedence: an explicit 'direction' name wins; otherwise 'answer' set to 'true' selects
        // ANSWER; otherwise REQUEST. Example: direction "ANSWER" with answer "false" gives ANSWER,
        // because 'answer' is never read when 'direction' is present.
        ETransportDirection direction = ETransportDirection.REQUEST;
        String text = parseString(aSlot, "direction", null);
        if (text != null)
        {
            // As in parseAccess, valueOf needs the exact constant name and throws on anything
            // else, which fails the whole file.
            direction = ETransportDirection.valueOf(text);
        }
        else
        {
            // try the 'answer' string
            text = parseString(aSlot, "answer", null);
            if (text != null)
            {
                final boolean isAnswer = Boolean.parseBoolean(text);
                if (isAnswer)
                {
                    direction = ETransportDirection.ANSWER;
                }
            }
        }
        return direction;
    }
}
