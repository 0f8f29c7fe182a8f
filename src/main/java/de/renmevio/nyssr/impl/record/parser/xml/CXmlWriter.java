/*
 * Turns a record database into an XML tree and outputs it in one of three forms: a compact string,
 * an indented ISO-8859-1 string, or an indented ISO-8859-1 file. Each entry point first calls
 * getDocument, which builds a fresh tree on every call, so no state is shared between calls. Each
 * record gets one record element and each of its slots gets one slot element. writeFile only
 * forwards to write.
 */
package de.renmevio.nyssr.impl.record.parser.xml;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.record.db.CRecordDatabase;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.record.db.ETransportDirection;
import de.renmevio.nyssr.record.db.IRecordEntry;
import de.renmevio.nyssr.record.db.ISlotRecord;
import de.renmevio.nyssr.result.CResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

import org.jetbrains.annotations.NotNull;

/**
 * Static-only utility; the private constructor keeps it from being instantiated.
 */
final class CXmlWriter {
    private static final ILogger LOG = CLoggerFactory.getLogger(CXmlWriter.class);

    private CXmlWriter() {
    }

    public static void writeFile(@NotNull final CRecordDatabase aRecordDatabase, @NotNull final String aFilePath) throws CException {
        write(aRecordDatabase, aFilePath);
    }

    /**
     * Builds the tree in the order the database collection yields its entries. Attributes come
     * straight from the entry and slot getters, and each description becomes the text of a child
     * element.
     */
    private static Document getDocument(CRecordDatabase aDatabase) {
        Element root = new Element("records");

        Collection<IRecordEntry> records = aDatabase.getRecords();

        for (IRecordEntry record : records) {

            Element elementRecord = new Element("record");
            root.appendChild(elementRecord);
            String value = record.getId().valueToString();
            Attribute attr = new Attribute("id", value);
            elementRecord.addAttribute(attr);

            value = record.getName();
            attr = new Attribute("name", value);
            elementRecord.addAttribute(attr);

            // Flags are written as the literal strings "true" or "false".
            value = Boolean.toString(record.isNanoService());
            attr = new Attribute("isService", value);
            elementRecord.addAttribute(attr);

            value = Boolean.toString(record.hasOtherSlots());
            attr = new Attribute("hasOtherSlots", value);
            elementRecord.addAttribute(attr);

            // Access type is stored by enum constant name, so renaming a constant changes the
            // output.
            value = record.getAccessType().name();
            attr = new Attribute("access", value);
            elementRecord.addAttribute(attr);

            String desc = record.getDescription();
            Element elementDesc = new Element("description");
            elementDesc.appendChild(desc);
            elementRecord.appendChild(elementDesc);

            // Each namespace gets its own sibling element named "namespaces". These follow the
            // description and come before any slot.
            Collection<String> namespaces = record.getNamespaces();
            for (String namespace : namespaces) {
                Element elementNs = new Element("namespaces");
                elementNs.appendChild(namespace);
                elementRecord.appendChild(elementNs);
            }

            Iterator<ISlotRecord> itSlot = record.getSlots();
            while (itSlot.hasNext()) {
                ISlotRecord slot = itSlot.next();
                Element elementSlot = new Element("slot");
                elementRecord.appendChild(elementSlot);

                value = slot.getKey();
                attr = new Attribute("key", value);
                elementSlot.addAttribute(attr);

                value = slot.getName();
                attr = new Attribute("name", value);
                elementSlot.addAttribute(attr);

                value = slot.getSlotTypeName();
                attr = new Attribute("type", value);
                elementSlot.addAttribute(attr);

                // Uses toString rather than name, so the text equals the constant name unless the
                // enum overrides toString.
                ETransportDirection direction = slot.getTransportDirection();
                value = direction.toString();
                attr = new Attribute("direction", value);
                elementSlot.addAttribute(attr);

                value = Boolean.toString(slot.isMandatory());
                attr = new Attribute("mandatory", value);
                elementSlot.addAttribute(attr);

                desc = slot.getDescription();
                elementDesc = new Element("description");
                elementDesc.appendChild(desc);
                elementSlot.appendChild(elementDesc);
            }
        }

        return new Document(root);
    }

    /**
     * Indents by four spaces and encodes as ISO-8859-1, then decodes the bytes with the same
     * charset. The result therefore matches what write puts in a file. Any failure is wrapped in
     * CException.
     */
    static String getFormattedXml(CRecordDatabase aDatabase) throws CException {
        Document doc = getDocument(aDatabase);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Serializer serializer = new Serializer(baos, "ISO-8859-1");
            serializer.setIndent(4);
            serializer.write(doc);
            return baos.toString("ISO-8859-1");
        } catch (Exception e) {
            throw new CException(e);
        }
    }

    /**
     * Returns the compact form from XOM, with no added indentation and no charset step, unlike
     * getFormattedXml.
     */
    static String getXml(CRecordDatabase aDatabase) {
        Document doc = getDocument(aDatabase);
        return doc.toXML();
    }

    /**
     * Uses the same charset and indent as getFormattedXml. I/O failures are logged and
     * rethrown to callers as CException.
     */
    @SuppressWarnings("OverlyBroadThrowsClause")
    static void write(CRecordDatabase aDatabase, String aFilePath) throws CException {
        // Checked before the tree is built, so a null or empty path fails at once with
        // INVALID_ARGUMENT.
        if (aFilePath == null || aFilePath.isEmpty()) {
            throw new CException(CResultCode.INVALID_ARGUMENT).append("Empty file path for writing message file.");
        }
        Document doc = getDocument(aDatabase);
        File file = new File(aFilePath);
        // try-with-resources closes the stream on success and on failure. FileOutputStream
        // truncates any existing file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Serializer serializer = new Serializer(fos, "ISO-8859-1");
            serializer.setIndent(4);
            serializer.write(doc);
        } catch (IOException ex) {
            LOG.error("Error writing XML", ex);
            throw new CException(ex);
        }
    }
}
