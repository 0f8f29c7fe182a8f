/*
 * Builds record entries from an XML document and adds them to a record database. parseFile and the
 * package-level stream read both build a XOM document and pass it to the private read, which
 * checks the records root and runs parseRecord on each record element. parseRecord reads the
 * record attributes and calls parseSlot for each slot child. Missing attributes or a wrong root
 * throw a CException with PARSING_EXCEPTION, which passes through unchanged; any other failure is
 * logged and wrapped as a parsing CException. The class keeps no instance state, and activate
 * registers it as the IRecordParserXml service.
 */
package de.renmevio.nyssr.impl.record.parser.xml;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.record.db.CRecordEntry;
import de.renmevio.nyssr.impl.record.db.CSlotEntry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.EAccess;
import de.renmevio.nyssr.record.db.ETransportDirection;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.parser.xml.IRecordParserXml;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.slot.ISlotFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.jetbrains.annotations.NotNull;

public class CRecordParserXml implements IRecordParserXml, IService {

	private static final ILogger LOG = CLoggerFactory.getLogger(CRecordParserXml.class);

	/**
	 * The id and name attributes are required. When they are absent, isService, access and
	 * hasOtherSlots default to false, PUBLIC and false. The entry is created before the children
	 * are read, so each slot attaches to it in document order.
	 */
	private static CRecordEntry parseRecord(
			ISlotFactory aSlotFactory, Element aElementMessage)
			throws CException {

		Attribute attribute;

		// is Service
		boolean isService;
		attribute = aElementMessage.getAttribute("isService");
		if (attribute == null) {
			isService = false;
		} else {
			String strIsService = attribute.getValue();
			// parseBoolean gives true only for "true" in any letter case, so "yes" or "1" give
			// false.
			isService = Boolean.parseBoolean(strIsService);
		}

		// Id
		attribute = aElementMessage.getAttribute("id");
		if (attribute == null) {
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Missing message attribute <")
					.append("id").append(">");
		}
		String strId = attribute.getValue();

		// Name
		attribute = aElementMessage.getAttribute("name");
		if (attribute == null) {
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Missing message attribute <")
					.append("name").append(">");
		}
		String strName = attribute.getValue();

		// Access Type
		EAccess access = EAccess.PUBLIC;
		attribute = aElementMessage.getAttribute("access");
		if (attribute != null) {
			String value = attribute.getValue();
			// valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
			// That is not a CException, so the read methods log it and pass it on as a CException.
			access = EAccess.valueOf(value);
		}

		CRecordEntry recordEntry = new CRecordEntry(strId, strName, isService, access);

		// has other slots ?
		boolean hasOtherSlots = false;
		attribute = aElementMessage.getAttribute("hasOtherSlots");
		if (attribute != null) {
			String strHasOtherSlots = attribute.getValue();
			hasOtherSlots = Boolean.parseBoolean(strHasOtherSlots);
		}
		recordEntry.setHasOtherSlots(hasOtherSlots);

		// Child elements: slots, description, namespaces
		Elements childElements = aElementMessage.getChildElements();
		for (int i = 0; i < childElements.size(); i++) {

			Element child = childElements.get(i);
			String childName = child.getLocalName();
			// Child names other than slot, description and namespaces are ignored. getValue
			// returns all the text inside the element, including the text of nested elements. Each
			// namespaces element adds one namespace, and each description element is passed to
			// setDescription in document order.
			switch (childName) {

				case "slot":
					parseSlot(aSlotFactory, recordEntry, child);
					break;

				case "description":
					String desc = child.getValue();
					recordEntry.setDescription(desc);
					break;

				case "namespaces":
					String namespace = child.getValue();
					recordEntry.addNamespace(namespace);
					break;
			}
		}

		return recordEntry;
	}

	/**
	 * Reads one slot element into a CSlotEntry. The key, type and name attributes are required.
	 * The slot is added to aRecord only after all of them have been read, so a missing one throws
	 * before anything is attached.
	 */
	private static void parseSlot(
			ISlotFactory aSlotFactory, IRecordEntry aRecord, Element aElement)
			throws CException {

		Attribute attribute;

		// Key
		attribute = aElement.getAttribute("key");
		if (attribute == null) {
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Missing slot attribute <")
					.append("key").append(">");
		}
		String strKey = attribute.getValue();

		// Direction
		ETransportDirection direction = ETransportDirection.REQUEST;
		attribute = aElement.getAttribute("direction");
		if (attribute != null) {
			String strDirection = attribute.getValue();
			// As with access, an unknown or differently cased name throws
			// IllegalArgumentException, which the read methods wrap as a parsing CException.
			direction = ETransportDirection.valueOf(strDirection);
		} else {
			// no direction given: check the answer flag
			attribute = aElement.getAttribute("answer");
			if (attribute != null) {
				String strAnswer = attribute.getValue();
				boolean isAnswer = Boolean.parseBoolean(strAnswer);
				if (isAnswer) {
					direction = ETransportDirection.ANSWER;
				}
			}
		}

		// DataType
		attribute = aElement.getAttribute("type");
		if (attribute == null) {
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Missing slot attribute <")
					.append("type").append(">");
		}
		String strDataType = attribute.getValue();

		// mandatory
		boolean mandatory = false;
		attribute = aElement.getAttribute("mandatory");
		if (attribute != null) {
			String strMandatory = attribute.getValue();
			mandatory = Boolean.parseBoolean(strMandatory);
		}

		// Name
		attribute = aElement.getAttribute("name");
		if (attribute == null) {
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Missing slot attribute <")
					.append("name").append(">");
		}
		String name = attribute.getValue();

		CSlotEntry slot = new CSlotEntry(aSlotFactory, strKey, strDataType, name, direction, mandatory);

		// Sub elements
		Elements childElements = aElement.getChildElements();
		// Only description children are used; any other child element of a slot is skipped.
		for (int i = 0; i < childElements.size(); i++) {
			Element element = childElements.get(i);

			String localName = element.getLocalName();
			if ("description".equals(localName)) {
				String desc = element.getValue();
				slot.setDescription(desc);
			}
		}

		aRecord.addSlot(slot);
	}

	/**
	 * Parsing stops at the first bad record. Records added before it stay in the database, and the
	 * summary log line is not written.
	 */
	private static void read(IRecordDatabase aRecordDatabase, Document aDocument) throws CException {

		Element root = aDocument.getRootElement();
		// The root name is compared ignoring case, but record children are matched exactly and
		// only outside any namespace. So a <RECORDS> root is accepted while <Record> entries are
		// skipped.
		if (!"records".equalsIgnoreCase(root.getLocalName())) {
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Wrong format: no root <>")
					.append("records").append(">");
		}

		int count = 0;
		int ignored = 0;

		Elements recordList = root.getChildElements("record", null);
		for (int i = 0; i < recordList.size(); i++) {
			Element elementEntry = recordList.get(i);

			CRecordEntry record = parseRecord(aRecordDatabase.getSlotFactory(), elementEntry);
			// The boolean from addRecord splits the tally. For example, three records with one
			// rejected log 2 imported and 1 ignored.
			boolean imported = aRecordDatabase.addRecord(record);
			if (imported) {
				count++;
			} else {
				ignored++;
			}
		}

		LOG.info("{} data records imported into record database. {} data records ignored.", count, ignored);
	}

	// ***** Package Access
	static void read(IRecordDatabase aDatabase, InputStream aMessageDbStream) throws CException {

		// The CException catch comes first so that validation errors keep their own code. XOM
		// parse errors, I/O errors and IllegalArgumentException from enum names fall to the second
		// catch and become PARSING_EXCEPTION.
		try {
			Builder builder = new Builder();
			Document doc = builder.build(aMessageDbStream);

			read(aDatabase, doc);
		} catch (CException e) {
			throw e;
		} catch (Exception e) {
			LOG.error(e, "Error reading the configuration: ");
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Error reading the configuration: ")
					.append(e.toString());
		}
	}

	// ***** Service
	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) {

		// Registered under the IRecordParserXml interface, so clients look the parser up by that
		// type rather than by this class.
		aServiceRegistry.registerService(IRecordParserXml.class, this);
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {

		aServiceRegistry.deregisterService(this);
	}

	// ***** Interface IRecordParserXml

	@Override
	public void parseFile(@NotNull IRecordDatabase aDb, @NotNull Path aPath) throws CException {
		File file = aPath.toFile();

		// Checking existence first gives a missing file error 2202, rather than the general read
		// error from the catch below.
		if (!file.exists()) {
			throw new CException(CResultCode.FILE_NOT_FOUND)
					.append("File not found: ")
					.append(aPath.toString());
		}

		// The parser reads raw bytes, so the encoding declared in the file controls how its text
		// is read.
		try (InputStream reader = new FileInputStream(file)) {

			// The try-with-resources closes the file stream on success and on every exception,
			// including a CException rethrown from read.
			Builder builder = new Builder();
			Document doc = builder.build(reader);

			read(aDb, doc);
		} catch (CException e) {
			throw e;
		} catch (Exception e) {
			LOG.error(e, "Error reading the configuration: ");
			throw new CException(CResultCode.PARSING_EXCEPTION)
					.append("Error reading the configuration: ")
					.append(e.toString());
		}
	}

}
