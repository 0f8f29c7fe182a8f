/*
 * Tests that remote-skin events survive a write and read through JSON, that empty and bare values
 * keep their meaning, that a position constraint fits a BorderLayout, how colours are named as
 * text, and that raw widget sets parse or are refused. The JSON writer, JSON parser and raw
 * widget-set parser are looked up once in services() before any test runs. Every event check goes
 * through wire(), which writes with the compact writer and parses the result back. roundTrip()
 * then reads the event back with its create method and compares the compact text of the original
 * and the copy.
 */
package de.renmevio.nyssr.impl.remoteskin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.renmevio.nyssr.converter.impl.converter.CColorToString;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.remoteskin.widget.parser.raw.CPackageImplWidgetParserRaw;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.module.CModuleJson;
import de.renmevio.nyssr.remoteskin.model.enums.EEditChangeType;
import de.renmevio.nyssr.remoteskin.model.enums.ERelation;
import de.renmevio.nyssr.remoteskin.model.enums.ETableSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.*;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.util.swing.key.EKeyModifier;
import de.renmevio.nyssr.widget.parser.IRawWidgetSet;
import de.renmevio.nyssr.widget.parser.IRemoteSkinRawJsonParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: events survive the JSON wire, and widget sets parse or are refused. */
class CRemoteSkinRulesTest {

	/**
	 * Shared by all tests and set only in services(), so the helpers below must not run before it.
	 */
	private static IJsonParser sParser;
	private static IJsonCompactWriter sWriter;
	private static IRemoteSkinRawJsonParser sRawParser;

	@BeforeAll
	static void services() {
		// All three services are fetched from this one test registry.
		CServiceRegistry sr = CServiceRegistry.getTestInstance();
		CModuleJson.initialize(sr);
		// The raw widget parser starter is added before the getService calls, because sRawParser
		// is looked up from this same registry.
		sr.addStarter(new CPackageImplWidgetParserRaw());
		sParser = sr.getService(IJsonParser.class);
		sWriter = sr.getService(IJsonCompactWriter.class);
		sRawParser = sr.getService(IRemoteSkinRawJsonParser.class);
	}

	/** Writes the value as the sender does and reads it back as the receiver does (normalized keys). */
	private static Object wire(Object aJson) throws CException {
		StringBuilder sb = new StringBuilder();
		sWriter.write(sb, aJson);
		// Wrapping the output as the value of "v" makes any value a complete JSON object,
		// including a bare string or number. For example, the string two is written as "two",
		// parsed as {"v":"two"}, and getValue("v") returns the plain string.
		return sParser.parse("{\"v\":" + sb + "}", true).getValue("v");
	}

	/**
	 * Compact text is used as a comparable form of any JSON value.
	 */
	private static String text(Object aJson) {
		StringBuilder sb = new StringBuilder();
		sWriter.write(sb, aJson);
		return sb.toString();
	}

	/**
	 * Fails if create returns null. It then compares the compact text of the original and the
	 * read-back event, so a field that is lost or changed on the way shows up as a text
	 * difference. The copy is returned so callers can also check one getter.
	 */
	private static <T extends IRemoteSkinEvent> T roundTrip(T aEvent, Function<Object, T> aCreate) throws CException {
		T back = aCreate.apply(wire(aEvent.toJson()));
		assertNotNull(back, aEvent.getClass().getSimpleName() + " not read back");
		assertEquals(text(aEvent.toJson()), text(back.toJson()), aEvent.getClass().getSimpleName());
		return back;
	}

	@Test
	void eventsSurviveTheJsonWire() throws CException {
		assertEquals("abc", roundTrip(new CEventText("abc"), CEventText::create).getText());
		assertEquals("typed", roundTrip(new CEventTextChangeNotification(EEditChangeType.insert, "typed", 4, 1, 5), CEventTextChangeNotification::create).getText());
		assertEquals(new Rectangle(1, 2, 30, 40), roundTrip(new CEventRectangle(new Rectangle(1, 2, 30, 40)), CEventRectangle::create).getRectangle());
		// The same id is reused below as the popup's component.
		CWidgetId id = CWidgetId.create("#1_Button", "@1_Set", "1");
		assertEquals(id, roundTrip(new CEventRemoveWidget(id), CEventRemoveWidget::create).getWidgetToRemove());
		assertEquals(3, roundTrip(new CEventReplaceText("x", 3, 5), CEventReplaceText::create).getPositionStart());
		assertEquals(9, roundTrip(new CEventSelectText(7, 9, null, null), CEventSelectText::create).getPosEnd());
		assertEquals("row", roundTrip(new CEventSetRowHeight("row", 22), CEventSetRowHeight::create).getRowId());
		assertEquals("item", roundTrip(new CEventSelectItem("item"), CEventSelectItem::create).getItemId());
		// The list keeps its order, a then b.
		assertEquals(List.of("a", "b"), roundTrip(new CEventSelectItems().addIds(List.of("a", "b")), CEventSelectItems::create).getItemIds());
		assertEquals(ETableSelectionMode.multipleintervals, roundTrip(new CEventTableSelectionMode(true, ETableSelectionMode.disabled, ETableSelectionMode.multipleintervals), CEventTableSelectionMode::create).getRowSelectionMode());
		// One selected row and one selected column; only the rows are checked by getter, and the
		// column is covered by the text comparison.
		CEventTableSelectionNotification sel = new CEventTableSelectionNotification();
		sel.addSelectedRow("r1");
		sel.addSelectedColumn("c1");
		assertEquals(List.of("r1"), roundTrip(sel, CEventTableSelectionNotification::create).getSelectedRowIds());
		CEventTableContent content = new CEventTableContent();
		content.addCell(new CEventTableCell("c1", "r1"));
		assertEquals(1, roundTrip(content, CEventTableContent::create).getCells().size());
		CEventTableHeader header = new CEventTableHeader("c1");
		header.getLabelAttributes().setTooltip("tip");
		assertEquals("tip", roundTrip(header, CEventTableHeader::create).getLabelAttributes().getTooltip());
		assertEquals(1, roundTrip(new CEventTableHeaders(List.of(header)), CEventTableHeaders::create).getHeader().size());
		// The column is read back through wire directly, without roundTrip's text comparison, so
		// only the icon name is checked.
		CEventTableColumn column = new CEventTableColumn("c1");
		column.setIcon(CEventIcon.fromObject("user.png"));
		assertEquals("user.png", CEventTableColumn.create(wire(column.toJson())).getIcon().getClientIconName());
		CEventPopupNotification popup = new CEventPopupNotification();
		popup.setPosition(new Point(3, 4));
		popup.setValue("v");
		popup.setRowId("r");
		popup.setCommand("cmd");
		// Takes whichever modifier constant is declared first.
		popup.addModifier(EKeyModifier.values()[0]);
		popup.setComponent(id);
		// Every popup field is set here, so the text comparison covers all of them.
		assertEquals(new Point(3, 4), roundTrip(popup, CEventPopupNotification::create).getPosition());
	}

	@Test
	void treeNodesSurviveTheJsonWire() throws CException {
		// A root with two children; the read-back must keep the children in insertion order.
		CEventTreeNode root = new CEventTreeNode("root", "Root", null);
		root.addChild(new CEventTreeNode("a", "A", null));
		root.addChild(new CEventTreeNode("b", "B", null));
		CEventTreeNode back = roundTrip(root, CEventTreeNode::create);
		assertEquals("Root", back.getDisplayedText());
		assertEquals(List.of("a", "b"), back.children().stream().map(CEventTreeNode::getId).toList());
		CEventTreeNode leaf = new CEventTreeNode("leaf", "Leaf", null);
		// Inserted as a child of the node with id "root".
		assertEquals("leaf", roundTrip(new CEventInsertTreeNode(leaf, "root", ERelation.child), CEventInsertTreeNode::create).getNode().getId());
		// The node list is started from an empty JSON array and filled by addNode.
		CEventTreeNodes nodes = CEventTreeNodes.create(new CJsonArray());
		nodes.addNode(root);
		nodes.addNode(leaf);
		assertEquals(List.of("root", "leaf"), roundTrip(nodes, CEventTreeNodes::create).getNodes().stream().map(CEventTreeNode::getId).toList());
	}

	@Test
	void emptyAndBareValuesKeepTheirMeaning() throws CException {
		// JSON leaves "" out, so an empty text reads back as "", not as a refused event
		assertEquals("", CEventText.create(wire(new CEventText("").toJson())).getText());
		// The same holds for the text of a change notification.
		assertEquals("", CEventTextChangeNotification.create(wire(new CEventTextChangeNotification(EEditChangeType.remove, "", 0, 3, 0).toJson())).getText());
		// setText(String) and the list spinner send bare strings
		assertEquals("plain", CEventText.create("plain").getText());
		// The bare string is written as a JSON string and read back as a plain string value.
		assertEquals("two", CEventStringChangeNotification.create(wire("two")).getValue());
		// a popup from a menu without a widget position carries none
		assertNull(CEventPopupNotification.create(wire(new CEventPopupNotification().toJson())).getPosition());
		// the table-wide row height has no row id; a row height of 0 is refused
		assertNull(CEventSetRowHeight.create(wire(new CEventSetRowHeight(null, 18).toJson())).getRowId());
		assertNull(CEventSetRowHeight.create(wire(new CEventSetRowHeight("r", 0).toJson())));
		// one item and a list of items are told apart by their shape
		assertNull(CEventSelectItem.create(wire(new CEventSelectItems().addIds(List.of("a")).toJson())));
		// The reverse case: a single item is not accepted as a list.
		assertNull(CEventSelectItems.create(wire(new CEventSelectItem("a").toJson())));
		// An empty object yields no header, rather than a header with empty fields.
		assertNull(CEventTableHeader.create(new CJsonObject(true)));
		// the user dialogs send their icon as a bare client icon name
		assertEquals("user.png", CEventIcon.fromObject(wire(CEventIcon.fromObject("user.png").toJson())).getClientIconName());
	}

	@Test
	void positionConstraintFitsABorderLayout() throws CException {
		CJsonObject jo = new CJsonObject(true);
		jo.put("position", "north");
		// The lower-case "north" must map to the BorderLayout.NORTH constant itself.
		Object constraints = CEventLayoutConstraints.create(wire(jo)).getConstraints();
		assertEquals(BorderLayout.NORTH, constraints);
		// BorderLayout throws IllegalArgumentException for an unknown string constraint, so this
		// add is the real check.
		new JPanel(new BorderLayout()).add(new JLabel("x"), constraints);
	}

	@Test
	void colourTextNamesOnlyANamedTriple() {
		CColorToString toText = new CColorToString();
		// A colour whose red, green and blue match a named colour exactly is written as
		// name,alpha. Otherwise it is written as r,g,b,alpha, as the next two lines show.
		assertEquals("Navy,255", toText.convertTo(new Color(0, 0, 128), null));
		assertEquals("0,4,4,255", toText.convertTo(new Color(0, 4, 4), null)); // not Navy
		assertEquals("LawnGreen,9", toText.convertTo(new Color(124, 252, 0, 9), null)); // not Olive
	}

	@Test
	void stringInputWidgetSetParses() throws Exception {
		String json;
		// Loaded from the test class path.
		try (InputStream in = getClass().getResourceAsStream("/json/500_StringInput.json")) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		IRawWidgetSet set = sRawParser.parse(json);
		assertEquals("@500_StringInput", set.getName());
		assertEquals("1", set.getInstanceIdFromJson());
		// Six entries in total; the four below plus the background panel and the dialog.
		assertEquals(6, set.getWidgetEntries().size());
		for (String widget : List.of("#500_Label", "#500_TextField", "#500_ButtonOkay", "#500_ButtonCancel")) {
			// The widget id is passed as the assertion message so a failure names the entry.
			assertEquals("#500_PanelBackground", set.getWidgetEntries().find(widget).getParent().getId(), widget);
		}
		assertEquals("#500_Dialog", set.getWidgetEntries().find("#500_PanelBackground").getParent().getId());
		// The dialog is the root of the hierarchy and has no parent.
		assertNull(set.getWidgetEntries().find("#500_Dialog").getParent());
	}

	@Test
	void widgetKeepsItsOwnValuesOverItsTemplate() throws CException {
		// Template t supplies text, tooltip and a font with size and name. The widget overrides
		// text and only the font size.
		IRawWidgetSet set = sRawParser.parse("{\"WidgetSet\":{\"widgetSetName\":\"@9_X\"},"
				+ "\"Templates\":{\"t\":{\"text\":\"template\",\"tooltip\":\"tip\",\"font\":{\"size\":10,\"name\":\"Serif\"}}},"
				+ "\"Widgets\":[{\"id\":\"#9_A\",\"widgetType\":\"Label\",\"templates\":\"t\",\"text\":\"own\",\"font\":{\"size\":12}}],\"Hierarchy\":{}}");
		CJsonObject attributes = set.getWidgetEntries().find("#9_A").getAttributes();
		assertEquals("own", attributes.getValue("text"));
		// Not set on the widget, so the value comes from the template.
		assertEquals("tip", attributes.getValue("tooltip"));
		CJsonObject font = (CJsonObject) attributes.getValue("font");
		// Read through Number so any numeric type the parser returns is accepted. The merge works
		// per key inside the font object: size 12 comes from the widget and name Serif from the
		// template.
		assertEquals(12, ((Number) font.getValue("size")).intValue());
		assertEquals("Serif", font.getValue("name"));
	}

	@Test
	void brokenWidgetSetsAreRefused() {
		String header = "\"WidgetSet\":{\"widgetSetName\":\"@9_X\"},";
		// Each call differs in one part. This one lacks the WidgetSet header.
		assertThrows(CException.class, () -> sRawParser.parse("{\"Widgets\":[],\"Hierarchy\":{}}"));
		// A widget without a widgetType.
		assertThrows(CException.class, () -> sRawParser.parse("{" + header + "\"Widgets\":[{\"id\":\"#9_A\"}],\"Hierarchy\":{}}"));
		// No Hierarchy section.
		assertThrows(CException.class, () -> sRawParser.parse("{" + header + "\"Widgets\":[]}"));
		// The Hierarchy names widgets that are not in the empty Widgets list.
		assertThrows(CException.class, () -> sRawParser.parse("{" + header + "\"Widgets\":[],\"Hierarchy\":{\"#9_A\":[\"#9_B\"]}}"));
	}
}
