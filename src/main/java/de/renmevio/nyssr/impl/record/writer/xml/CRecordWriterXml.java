/*
 * Turns records from a record database into an XML document and returns it as indented or compact
 * text, or writes it to a file. Each public output method builds a fresh document through
 * getDocument. getDocument picks the records with createRecordList and uses the same element and
 * attribute names that the XML parser reads back. The class keeps no instance state: activate
 * registers it as the IRecordWriterXml service and deactivate removes it.
 */
package de.renmevio.nyssr.impl.record.writer.xml;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.ETransportDirection;
import de.renmevio.nyssr.record.db.IRecordDatabase;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.db.ISlotRecord;
import de.renmevio.nyssr.record.writer.xml.IRecordWriterXml;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CRecordWriterXml implements IService, IRecordWriterXml {

	private static final ILogger LOG = CLoggerFactory.getLogger(CRecordWriterXml.class);

	// ***** from IService
	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.registerService(IRecordWriterXml.class, this);
	}

	/**
	 * A null id list selects every record the database returns. Otherwise the ids are looked up in
	 * list order; unknown ones are logged and skipped, and a duplicate id adds the same record
	 * twice. An empty list yields no records, so the document is a bare records root.
	 */
	private Collection<IRecordEntry> createRecordList(
			@NotNull IRecordDatabase aDatabase,
			@Nullable Collection<String> aRecordIdList) {

		Collection<IRecordEntry> records;
		if (aRecordIdList == null) {
			records = aDatabase.getRecords();
		} else {
			records = new ArrayList<>();

			for (String idString : aRecordIdList) {
				IId id = CIdFactory.fromObject(idString);
				IRecordEntry record = aDatabase.getRecord(id);
				if (record == null) {
					LOG.error("Record XML Writer: Record {} not found. Skip", idString);
				} else {
					records.add(record);
				}
			}
		}

		return records;
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
		aServiceRegistry.deregisterService(this);
	}

	private Document getDocument(
			@NotNull IRecordDatabase aDatabase,
			@Nullable Collection<String> aRecordIdList) {

		// All records go under one records root, in the order createRecordList returns them. The
		// root name is the one the parser requires.
		Element root = new Element("records");

		Collection<IRecordEntry> recordList = createRecordList(aDatabase, aRecordIdList);

		for (IRecordEntry record : recordList) {

			// Record
			Element elementRecord = new Element("record");
			root.appendChild(elementRecord);

			String value;
			Attribute attr;

			// ID
			value = record.getId().valueToString();
			attr = new Attribute("id", value);
			elementRecord.addAttribute(attr);

			// Name
			value = record.getName();
			attr = new Attribute("name", value);
			elementRecord.addAttribute(attr);

			// is NanoService
			value = Boolean.toString(record.isNanoService());
			attr = new Attribute("isService", value);
			elementRecord.addAttribute(attr);

			// has other slots ?
			value = Boolean.toString(record.hasOtherSlots());
			attr = new Attribute("hasOtherSlots", value);
			elementRecord.addAttribute(attr);

			// Access Type
			value = record.getAccessType().name();
			// access is written with name(), which the parser's EAccess.valueOf reads back as the
			// same constant.
			attr = new Attribute("access", value);
			elementRecord.addAttribute(attr);

			// Description
			String desc = record.getDescription();
			Element elementDesc = new Element("description");
			elementDesc.appendChild(desc);
			elementRecord.appendChild(elementDesc);

			// Namespaces
			Collection<String> namespaces = record.getNamespaces();
			for (String namespace : namespaces) {

				// Each namespace gets its own namespaces element, and the parser adds the text of
				// each such element as a separate namespace.
				Element elementNs = new Element("namespaces");
				elementNs.appendChild(namespace);
				elementRecord.appendChild(elementNs);
			}

			// Slots
			Iterator<ISlotRecord> itSlot = record.getSlots();
			while (itSlot.hasNext()) {
				ISlotRecord slot = itSlot.next();

				Element elementSlot = new Element("slot");
				elementRecord.appendChild(elementSlot);

				// Key
				value = slot.getKey();
				attr = new Attribute("key", value);
				elementSlot.addAttribute(attr);

				// Name
				value = slot.getName();
				attr = new Attribute("name", value);
				elementSlot.addAttribute(attr);

				// DataType
				value = slot.getSlotTypeName();
				attr = new Attribute("type", value);
				elementSlot.addAttribute(attr);

				// Direction
				ETransportDirection direction = slot.getTransportDirection();
				// The parser reads this value with ETransportDirection.valueOf. The two agree only
				// while toString yields the constant name.
				value = direction.toString();
				attr = new Attribute("direction", value);
				elementSlot.addAttribute(attr);

				// mandatory
				value = Boolean.toString(slot.isMandatory());
				attr = new Attribute("mandatory", value);
				elementSlot.addAttribute(attr);

				// Description
				desc = slot.getDescription();
				elementDesc = new Element("description");
				// A description element is written for every slot and every record, so each one
				// carries a description child.
				elementDesc.appendChild(desc);
				elementSlot.appendChild(elementDesc);
			}
		}

		return new Document(root);
	}

	// ***** Interface IRecordWriterXml
	@Override
	public String getFormattedXml(
			@NotNull IRecordDatabase aDatabase,
			@Nullable Collection<String> aRecordIdList) throws CException {

		Document doc = getDocument(aDatabase, aRecordIdList);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bytes are serialized as ISO-8859-1 and decoded with the same charset, so the
			// returned string matches the declared encoding. setIndent(4) puts child elements on
			// their own lines, indented four spaces per level.
			Serializer serializer = new Serializer(baos, "ISO-8859-1");
			serializer.setIndent(4);
			serializer.write(doc);

			return baos.toString("ISO-8859-1");
		} catch (Exception e) {
			throw new CException(e);
		}
	}

	@Override
	public String getUnformattedXml(
			@NotNull IRecordDatabase aDatabase,
			@Nullable Collection<String> aRecordIdList) {

		Document doc = getDocument(aDatabase, aRecordIdList);
		// toXML adds no indentation and involves no byte encoding step, so this method declares no
		// CException.
		return doc.toXML();
	}

	@Override
	public void writeXml(
			@NotNull IRecordDatabase aDb,
			@NotNull Path aFilePath,
			@Nullable Collection<String> aRecordIdList) throws CException {

		// The document is built before the file is opened, so a failure while building leaves an
		// existing file untouched. FileOutputStream creates or truncates the target, and the
		// output uses the same encoding and indentation as getFormattedXml.
		Document doc = getDocument(aDb, aRecordIdList);

		File file = aFilePath.toFile();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			Serializer serializer = new Serializer(fos, "ISO-8859-1");
			serializer.setIndent(4);
			serializer.write(doc);
		} catch (IOException ex) {
			// Only IOException is caught here. It is logged, and its cause is appended to the
			// CException that is thrown.
			LOG.error(ex, "Error writing XML");
			throw new CException(2105)
					.append(ex);
		}
	}
}
