/*
 * Checks the record converter's services end to end. An XML definition is parsed into a record
 * database, written as JSON, parsed back and written as XML again, and that XML must equal the
 * formatted XML of the first database; the JSON direction starts from an example definition and
 * compares formatted JSON of both databases. A third test pins the parser rules: key case,
 * defaults, duplicate ids, nameless records, malformed input, a missing file and the declared
 * encoding. The services come once from CRecordToolServices into static fields shared by all
 * tests.
 */
package de.renmevio.nyssr.impl.record.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.record.CRecordToolServices;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.record.db.EAccess;
import de.renmevio.nyssr.record.db.ETransportDirection;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordDatabaseFactory;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.parser.json.IRecordParserJson;
import de.renmevio.nyssr.record.parser.xml.IRecordParserXml;
import de.renmevio.nyssr.record.writer.json.IRecordWriterJson;
import de.renmevio.nyssr.record.writer.xml.IRecordWriterXml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The converter's services: XML to JSON and back, JSON to XML and back, and the rules of the two parsers. */
class CRecordConverterTest {

	/**
	 * Static, so JUnit creates it before the BeforeAll method runs and all tests share the same
	 * base directory.
	 */
	@TempDir
	static Path sBase;
	private static IRecordDatabaseFactory sDbFactory;
	private static IRecordParserXml sParserXml;
	private static IRecordParserJson sParserJson;
	private static IRecordWriterXml sWriterXml;
	private static IRecordWriterJson sWriterJson;

	@BeforeAll
	static void startServices() {
		// One registry for the class; each test creates fresh databases from sDbFactory so their
		// records stay apart.
		CServiceRegistry sr = CRecordToolServices.start(sBase);
		sDbFactory = sr.getService(IRecordDatabaseFactory.class);
		sParserXml = sr.getService(IRecordParserXml.class);
		sParserJson = sr.getService(IRecordParserJson.class);
		sWriterXml = sr.getService(IRecordWriterXml.class);
		sWriterJson = sr.getService(IRecordWriterJson.class);
	}

	@Test
	void xmlToJsonAndBackGivesTheSameDefinition(@TempDir Path aDir) throws Exception {
		Path xml = aDir.resolve("rec.xml");
		// The definition carries quotes in a description, a backslash in a slot description, two
		// namespaces, PACKAGE access and an answer slot, and each of these is checked after the
		// round trip.
		Files.writeString(xml, "<records><record id=\"5e0c7a1b-2d3f-4a4b-9c5d-6e7f8a9b0c1d\" name=\"NODE_STATE\" isService=\"true\""
				+ " hasOtherSlots=\"true\" access=\"PACKAGE\"><description>State \"of\" a node.</description>"
				+ "<namespaces>SYSTEM</namespaces><namespaces>MONITOR</namespaces>"
				+ "<slot key=\"s\" name=\"STATE\" type=\"STRING\" direction=\"BOTH\" mandatory=\"true\"><description>e.g. C:\\temp</description></slot>"
				+ "<slot key=\"n\" name=\"NODES\" type=\"UUID_ARRAY\" answer=\"true\"/></record></records>");
		IRecordDatabase db = sDbFactory.createRecordDatabase();
		sParserXml.parseFile(db, xml);
		Path json = aDir.resolve("rec.json");
		sWriterJson.writeJson(db, json, db.getRecordIdStrings());
		IRecordDatabase db2 = sDbFactory.createRecordDatabase();
		sParserJson.parseFile(db2, json);
		Path xml2 = aDir.resolve("rec2.xml");
		sWriterXml.writeXml(db2, xml2, db2.getRecordIdStrings());

		// Read as ISO-8859-1, the XML writer's encoding; the file from the second database must
		// equal the formatted XML of the first, so nothing is lost or changed on the way through
		// JSON.
		assertEquals(sWriterXml.getFormattedXml(db, null), Files.readString(xml2, java.nio.charset.StandardCharsets.ISO_8859_1));
		IRecordEntry e = db2.getRecord(CIdFactory.fromObject("5e0c7a1b-2d3f-4a4b-9c5d-6e7f8a9b0c1d"));
		assertEquals(Set.of("SYSTEM", "MONITOR"), Set.copyOf(e.getNamespaces()));
		assertEquals(EAccess.PACKAGE, e.getAccessType());
		assertEquals(ETransportDirection.ANSWER, e.getSlot("n").getTransportDirection());
		assertEquals("State \"of\" a node.", e.getDescription());
		assertEquals("e.g. C:\\temp", e.getSlot("s").getDescription());
	}

	@Test
	void jsonToXmlAndBackGivesTheSameDefinition(@TempDir Path aDir) throws Exception {
		IRecordDatabase db = sDbFactory.createRecordDatabase();
		// A relative path, resolved against the working directory, so the test needs one that
		// holds the examples folder.
		sParserJson.parseFile(db, Path.of("examples/records/src/de/renmevio/example/records/user/record.json"));
		Path xml = aDir.resolve("user.xml");
		sWriterXml.writeXml(db, xml, db.getRecordIdStrings());
		IRecordDatabase db2 = sDbFactory.createRecordDatabase();
		sParserXml.parseFile(db2, xml);
		// Both databases go through the same JSON writer, so any field the XML step loses or
		// changes shows up as a difference.
		assertEquals(sWriterJson.getFormattedJson(db, null), sWriterJson.getFormattedJson(db2, null));
	}

	@Test
	void parserRules(@TempDir Path aDir) throws Exception {
		// JSON: keys in any case, defaults, "answer" flag, records without a name skipped, first of two equal ids wins
		Path json = aDir.resolve("a.json");
		// Trace: record one uses "ID" and "Name" in upper case and an INT slot with answer "true";
		// record two repeats that id with name SECOND; record three has no name. Expected: one
		// entry named FIRST with default access and an ANSWER slot k, and nothing for the second
		// id.
		Files.writeString(json, "{\"records\": [{\"ID\": \"7a000000-0000-4000-8000-000000000001\", \"Name\": \"FIRST\","
				+ " \"slots\": [{\"key\": \"k\", \"name\": \"K\", \"type\": \"INT\", \"answer\": \"true\"}]},"
				+ " {\"id\": \"7a000000-0000-4000-8000-000000000001\", \"name\": \"SECOND\"},"
				+ " {\"id\": \"7a000000-0000-4000-8000-000000000002\"}]}");
		IRecordDatabase db = sDbFactory.createRecordDatabase();
		sParserJson.parseFile(db, json);
		// One entry only: the repeated id and the nameless record both add nothing.
		assertEquals(1, db.size());
		IRecordEntry e = db.getRecord(CIdFactory.fromObject("7a000000-0000-4000-8000-000000000001"));
		assertEquals("FIRST", e.getName());
		// The JSON gives no access, so this is the parser's default.
		assertEquals(EAccess.PUBLIC, e.getAccessType());
		assertEquals(ETransportDirection.ANSWER, e.getSlot("k").getTransportDirection());
		assertNull(db.getRecord(CIdFactory.fromObject("7a000000-0000-4000-8000-000000000002")));

		// malformed definitions: each one is a CException
		for (String text : List.of("{\"records\": [", "{\"recs\": []}",
				"{\"records\": [{\"id\": \"x\", \"name\": \"X\", \"access\": \"public\"}]}")) {
			Files.writeString(json, text);
			// Each text overwrites the same file and is parsed into a new database; the text is
			// the assertion message, so a failure names its input. The cases are truncated JSON, a
			// wrong top-level key, and an id of x with access in lower case.
			assertEquals(2105, assertThrows(CException.class, () -> sParserJson.parseFile(sDbFactory.createRecordDatabase(), json)).getCode(), text);
		}
		Path xml = aDir.resolve("a.xml");
		// XML cases: a wrong root, a record without id, an unclosed root, a slot without key and
		// access in lower case; each must give code 2105 like the JSON ones.
		for (String text : List.of("<recs/>", "<records><record name=\"NO_ID\"/></records>", "<records>",
				"<records><record id=\"x\" name=\"X\"><slot name=\"NO_KEY\" type=\"INT\"/></record></records>",
				"<records><record id=\"x\" name=\"X\" access=\"public\"/></records>")) {
			Files.writeString(xml, text);
			assertEquals(2105, assertThrows(CException.class, () -> sParserXml.parseFile(sDbFactory.createRecordDatabase(), xml)).getCode(), text);
		}
		// A file that does not exist gives a different code, 2202, rather than 2105.
		assertEquals(2202, assertThrows(CException.class, () -> sParserXml.parseFile(db, aDir.resolve("none.xml"))).getCode());
		// XML: the encoding the file declares, here the XML writer's ISO-8859-1
		Files.writeString(xml, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><records><record id=\"7a000000-0000-4000-8000-000000000003\""
				+ " name=\"X\"><description>Gr\u00fc\u00dfe</description></record></records>", java.nio.charset.StandardCharsets.ISO_8859_1);
		// Parsed into db from the first part, which adds an entry; the check below looks it up by
		// id, so the earlier entry does not matter.
		sParserXml.parseFile(db, xml);
		// The umlaut and sharp s, written as ISO-8859-1 bytes, come back unchanged only if the
		// parser decodes with the encoding the file declares.
		assertEquals("Gr\u00fc\u00dfe", db.getRecord(CIdFactory.fromObject("7a000000-0000-4000-8000-000000000003")).getDescription());
	}
}
