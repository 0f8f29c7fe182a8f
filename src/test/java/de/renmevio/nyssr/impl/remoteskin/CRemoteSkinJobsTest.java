/*
 * Starts node rs's kernel in this JVM with stdout teed into OUT without colour codes and stdin fed
 * from IN, then registers an anonymous application target. Each test triggers one of its message
 * ids; the handlers drive server contexts, string input dialogs, dialog helpers and widget updates
 * and report by adding strings to EVENTS, which next() takes in order. Tests check Swing windows,
 * CLI output matched from a saved OUT position, or event strings. They run in Order and share
 * state: the SWING context, sClientContext and DIALOGS.
 */
package de.renmevio.nyssr.impl.remoteskin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.swingb.CSwingProbe;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.events.CEventInsertText;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialog.records.CRecordCloseDialog;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputDialog;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputFactory;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.test.CNodeProcess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The three jobs of the remote skin on the example node "rs" (server and Swing client plug-ins in
 * one node), run in this JVM under a display (xvfb-run). A target in the SYSTEM namespace plays
 * the server-side application; the CLI is typed on the kernel's stdin.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CRemoteSkinJobsTest {

	/**
	 * Each id is built from a fixed string and names one message the application target handles;
	 * the tests send them to the target itself with triggerThisTarget.
	 */
	private static final IId OPEN_INPUT = CIdFactory.fromObject("rsTestOpenInput");
	private static final IId CREATE_INPUT = CIdFactory.fromObject("rsTestCreateInput");
	private static final IId SHOW_INPUT = CIdFactory.fromObject("rsTestShowInput");
	private static final IId OPEN_DIALOG = CIdFactory.fromObject("rsTestOpenDialog");
	private static final IId CLOSE_DIALOG = CIdFactory.fromObject("rsTestCloseDialog");
	private static final IId INSERT_TEXT = CIdFactory.fromObject("rsTestInsertText");
	private static final IId TABLE_CELLS = CIdFactory.fromObject("rsTestTableCells");
	private static final IId START_STOP = CIdFactory.fromObject("rsTestStartStop");
	/**
	 * A frame holding a text area that starts as "ab"; insertText mounts it and inserts "c" at
	 * position 2, which is its end.
	 */
	private static final String AREA_JSON = "{\"WidgetSet\":{\"widgetSetName\":\"@991_Area\",\"instanceId\":\"1\"},\"Widgets\":["
			+ "{\"id\":\"#991_Frame\",\"widgetType\":\"Frame\",\"title\":\"Area\",\"visible\":true},"
			+ "{\"id\":\"#991_TextArea\",\"widgetType\":\"TextArea\",\"text\":\"ab\"}],"
			+ "\"Hierarchy\":{\"#991_Frame\":[\"#991_TextArea\"]}}";
	/**
	 * A frame holding a table of one cell, whose background is red given as RGBA 255, 0, 0, 255.
	 */
	private static final String TABLE_JSON = "{\"WidgetSet\":{\"widgetSetName\":\"@992_Table\",\"instanceId\":\"1\"},\"Widgets\":["
			+ "{\"id\":\"#992_Frame\",\"widgetType\":\"Frame\",\"title\":\"Table\",\"visible\":true},"
			+ "{\"id\":\"#992_Table\",\"widgetType\":\"Table\",\"cells\":[{\"columnId\":\"c\",\"rowId\":\"r\",\"value\":\"x\",\"background\":[255,0,0,255]}]}],"
			+ "\"Hierarchy\":{\"#992_Frame\":[\"#992_Table\"]}}";

	@TempDir
	static Path sTemp;
	/**
	 * A StringBuffer because kernel threads append to it while the test thread matches against it.
	 */
	private static final StringBuffer OUT = new StringBuffer();
	/**
	 * Bytes of the CLI lines the test types; read blocks on take until one arrives.
	 */
	private static final BlockingQueue<Integer> IN = new LinkedBlockingQueue<>();
	/**
	 * Strings from server-side handlers and callbacks, taken in arrival order by next().
	 */
	private static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<>();
	/**
	 * Dialog targets opened by OPEN_DIALOG; CLOSE_DIALOG takes the oldest one first.
	 */
	private static final List<CTarget> DIALOGS = new ArrayList<>();
	/**
	 * Written in the SWING start callback and read by the first test and by openDialog.
	 */
	private static volatile IRemoteSkinClientContext sClientContext;
	private static CTarget sApp;

	@BeforeAll
	static void startNode() throws Exception {
		// The node is copied into the temp folder, and the preferences root is moved before the
		// kernel starts.
		Path node = CNodeProcess.copyNode("rs", sTemp.resolve("rs"));
		System.setProperty("java.util.prefs.userRoot", sTemp.resolve("prefs").toString());
		PrintStream console = System.out;
		// Every byte still reaches the real console; only the filtered copy goes into OUT.
		System.setOut(new PrintStream(new OutputStream() {
			private boolean mEscape; // the terminal colour codes are kept out of OUT

			@Override public void write(int b) {
				console.write(b);
				// ESC (27) starts a sequence that ends at the next 'm', and every byte up to and
				// including that m is dropped: ESC [ 3 2 m O k puts only "Ok" into OUT.
				if (b == 27) mEscape = true;
				else if (mEscape) mEscape = b != 'm';
				else OUT.append((char) b);
			}
		}, true));
		System.setIn(new InputStream() {
			@Override public int read() throws java.io.IOException {
				// Blocks until the test types; an interrupt is passed on as an IOException.
				try { return IN.take(); } catch (InterruptedException e) { throw new java.io.IOException(e); }
			}
			@Override public int read(byte[] b, int off, int len) throws java.io.IOException {
				int n = 0;
				// Only the first byte is waited for; after it, poll copies bytes already queued
				// and the loop ends when the queue is empty.
				for (Integer c = read(); c != null && n < len; c = IN.poll()) b[off + n++] = (byte) (int) c;
				return n;
			}
		});
		// The plug-in folder comes from the nyssr.plugin.dir system property.
		CKernel.main(new String[]{"node.id=rs", "base.dir=" + node, "plugin.dir=" + System.getProperty("nyssr.plugin.dir")});
		// The node counts as started once the dialog monitor's line appears, within 90 seconds.
		await(0, "Okay: MicroService Instance added: Dialog Monitor", 90);
		CServiceRegistry sr = CServiceRegistry.getInstance();
		// An anonymous target whose instance initializer adds the handlers; each handler returns
		// false for answers without acting.
		sApp = new CTarget() {
			{
				addMessageHandler(CRecordStartTarget.ID, this::start);
				addMessageHandler(OPEN_INPUT, (e, r) -> !e.isAnswer() && openInput());
				addMessageHandler(CREATE_INPUT, (e, r) -> !e.isAnswer() && createInput());
				addMessageHandler(SHOW_INPUT, (e, r) -> !e.isAnswer() && showInput());
				addMessageHandler(OPEN_DIALOG, (e, r) -> !e.isAnswer() && openDialog(sr.getService(IDialogFlavorFactory.class)));
				addMessageHandler(CLOSE_DIALOG, (e, r) -> !e.isAnswer() && closeDialog());
				addMessageHandler(INSERT_TEXT, (e, r) -> !e.isAnswer() && insertText());
				addMessageHandler(TABLE_CELLS, (e, r) -> !e.isAnswer() && tableCells());
				addMessageHandler(START_STOP, (e, r) -> !e.isAnswer() && startStop(sr.getService(IRemoteSkinServerContextFactory.class)));
			}

			private IRemoteSkinServerContext mContext;
			private volatile CWidgetId mTable;
			private IStringInputDialog mLater;

			// Starts two contexts for the local node: a SWING one whose callback keeps the client
			// context, and an SWT one; the first test expects code 0 for SWING and code 8 with
			// "Unknown Platform" for SWT.
			boolean start(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
				if (aEnvelope.isAnswer()) return false;
				IRemoteSkinServerContextFactory cf = sr.getService(IRemoteSkinServerContextFactory.class);
				// mContext is the context that the input, insert and table handlers use.
				mContext = cf.createContext(getAddress().getNID());
				mContext.startContext(CIdFactory.random(), CNodeAddress.getLocal(), "SWING", (entry, code, text) -> {
					sClientContext = entry;
					EVENTS.add("SWING " + code);
				});
				cf.createContext(getAddress().getNID()).startContext(CIdFactory.random(), CNodeAddress.getLocal(), "SWT",
					(entry, code, text) -> EVENTS.add("SWT " + code + " " + text));
				return true;
			}

			boolean openInput() throws Exception {
				IStringInputDialog d = sr.getService(IStringInputFactory.class).create(mContext, getTargetRegistry());
				d.setTitle("Job input");
				d.setBackgroundColor(Color.LIGHT_GRAY);
				d.setForegroundColor(Color.BLACK);
				// Each result is added as button|new value, for example "Okay|hello nyssr", or
				// "Cancel|" when the value is empty.
				d.addListener(res -> EVENTS.add(res.getButton() + "|" + res.getNewValue()));
				d.showDialog();
				return true;
			}

			boolean createInput() throws Exception { // shown only by a later message, after the dialog's start message
				mLater = sr.getService(IStringInputFactory.class).create(mContext, getTargetRegistry());
				mLater.setTitle("Later input");
				mLater.setBackgroundColor(Color.LIGHT_GRAY);
				mLater.setForegroundColor(Color.BLACK);
				EVENTS.add("created");
				return true;
			}

			boolean showInput() throws Exception {
				mLater.showDialog();
				return true;
			}

			boolean insertText() throws Exception { // mounts a text area holding "ab", then inserts "c" at its end
				mContext.pushWidgetSets(List.of(AREA_JSON), null);
				// The callback gets the mounted widget set, from which the text area's id is
				// built; the insert goes out with its own sendUpdate.
				mContext.mountWidgetSet(CWidgetSetId.create("@991_Area", "1"), null, null, ws -> {
					mContext.getWidgetApi().insertText(CWidgetId.create("#991_TextArea", ws), new CEventInsertText("c", 2));
					mContext.sendUpdate();
				});
				// This update goes out for the push and the mount; the insert follows in the
				// callback's update.
				mContext.sendUpdate();
				return true;
			}

			boolean tableCells() throws Exception { // mounts a table with a red cell; the next call resets its cells
				// mTable stays null until the mount callback has run, so the first call mounts the
				// table and a later call resets its cells.
				if (mTable == null) {
					mContext.pushWidgetSets(List.of(TABLE_JSON), null);
					mContext.mountWidgetSet(CWidgetSetId.create("@992_Table", "1"), null, null, ws -> mTable = CWidgetId.create("#992_Table", ws));
				} else {
					mContext.getWidgetApi().setResetCells(mTable);
				}
				mContext.sendUpdate();
				return true;
			}

			boolean startStop(IRemoteSkinServerContextFactory aFactory) throws Exception { // a further Swing context, stopped once started
				IRemoteSkinServerContext c = aFactory.createContext(getAddress().getNID());
				c.startContext(CIdFactory.random(), CNodeAddress.getLocal(), "SWING", (entry, code, text) -> {
					EVENTS.add("started " + code);
					// Stopped from inside its start callback, so "stopped" always follows
					// "started" in EVENTS.
					c.stopContext((en, co, te) -> EVENTS.add("stopped " + co));
				});
				return true;
			}

			boolean closeDialog() throws Exception {
				// Removes the oldest dialog from DIALOGS and sends it a close notification.
				sendNotification(CEnvelope.forSingleTarget(DIALOGS.remove(0).getAddress()), CRecordCloseDialog.create());
				return true;
			}

			boolean openDialog(IDialogFlavorFactory aFactory) throws Exception {
				// A bare target that the dialog helper initializes and that is then registered in
				// this target's registry.
				CTarget dialog = new CTarget() {};
				// Uses the client context kept by the SWING start callback, so the first test must
				// have run.
				CDialogDto dto = new CDialogDto(null, getAddress(), getAddress(), sClientContext, CWidgetId.create("x", "y", "1"));
				aFactory.createHelper(dto).initialize(dialog, new String[0]);
				getTargetRegistry().registerTarget(dialog);
				DIALOGS.add(dialog);
				// "opened " is 7 characters long, which is why the tests take substring(7) to get
				// the instance id.
				EVENTS.add("opened " + dto.getDialogInstanceId());
				return true;
			}
		};
		// Registering in the SYSTEM namespace is what brings START_TARGET to start, whose two
		// results the first test reads without sending anything.
		sr.getService(INamespaceRegistry.class).getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(sApp);
	}

	@Test
	@Order(1)
	void contextStartsOnSwingClientAndUnknownPlatformIsRefused() throws Exception {
		// The two start results can come in either order, so both are taken and checked with
		// contains.
		List<String> got = List.of(next(), next());
		assertTrue(got.contains("SWING 0"), got.toString());
		assertTrue(got.contains("SWT 8 Unknown Platform"), got.toString());
		assertNotNull(sClientContext.getTargetAddress());
		sApp.triggerThisTarget(OPEN_INPUT);
		JDialog dialog = awaitWindow("Job input");
		assertTrue(dialog.isShowing());
		int pos = OUT.length();
		// "lws" goes to the CLI; the regex, matched from pos across lines, expects the string
		// input's widget set, its dialog, a panel and a text field in that order.
		type("lws");
		await(pos, "500stringinput\\.1\\s+Dialog, id=500dialog\\.500stringinput\\.1\\s+Panel.*TextField, id=500textfield", 20);
	}

	@Test
	@Order(2)
	void stringInputReportsTypedTextCancelAndEmptyField() throws Exception {
		JDialog dialog = awaitWindow("Job input");
		AbstractButton okay = button(dialog, "Okay");
		// The field starts empty, so Okay must start disabled.
		assertFalse(okay.isEnabled(), "Okay is enabled on an empty field");
		SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).setText("hello nyssr"));
		CSwingProbe.click(okay);
		assertEquals("Okay|hello nyssr", next());
		awaitTrue(() -> !dialog.isShowing());
		// the client unmounts on the EDT; the next dialog reuses the widget ids, so it mounts after that
		SwingUtilities.invokeAndWait(() -> { });

		sApp.triggerThisTarget(OPEN_INPUT);
		JDialog second = awaitWindow("Job input");
		JTextField field = find(second, JTextField.class);
		SwingUtilities.invokeAndWait(() -> field.setText("x"));
		// Okay follows the field: enabled for "x", disabled again for an empty text.
		awaitTrue(button(second, "Okay")::isEnabled);
		SwingUtilities.invokeAndWait(() -> field.setText(""));
		awaitTrue(() -> !button(second, "Okay").isEnabled());
		CSwingProbe.click(button(second, "Cancel"));
		assertEquals("Cancel|", next());
		awaitTrue(() -> !second.isShowing());
		SwingUtilities.invokeAndWait(() -> { });

		sApp.triggerThisTarget(OPEN_INPUT);
		JDialog third = awaitWindow("Job input");
		// Closing the window through its close event must report the same as Cancel.
		SwingUtilities.invokeAndWait(() -> third.dispatchEvent(new WindowEvent(third, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Cancel|", next());
		awaitTrue(() -> !third.isShowing());
		SwingUtilities.invokeAndWait(() -> { });

		sApp.triggerThisTarget(CREATE_INPUT); // showDialog comes in a later message than create
		assertEquals("created", next());
		sApp.triggerThisTarget(SHOW_INPUT);
		JDialog later = awaitWindow("Later input");
		CSwingProbe.click(button(later, "Cancel"));
		awaitTrue(() -> !later.isShowing());
	}

	@Test
	@Order(3)
	void dialogMonitorListsOpenDialogsByOpenTime() throws Exception {
		sApp.triggerThisTarget(OPEN_DIALOG);
		// substring(7) drops "opened " and keeps the instance id.
		String first = next().substring(7);
		// The pause gives the two dialogs different open times, which fix their order in the list.
		Thread.sleep(50);
		sApp.triggerThisTarget(OPEN_DIALOG);
		String second = next().substring(7);
		int pos = OUT.length();
		Thread.sleep(1000);
		type("list dialogs");
		// The regex requires first before second, their opening order; await returns the match
		// end, used as the next start.
		pos = await(pos, first + " \\(DialogMonitor\\) at rs\\.example, started \\S+\\s+" + second, 20);
		sApp.triggerThisTarget(CLOSE_DIALOG);
		await(pos, "Dialog " + first + " \\(DialogMonitor\\) dismissed", 20);
		pos = OUT.length();
		type("list dialogs");
		int end = await(pos, second + " \\(DialogMonitor\\)", 20);
		// Only output between pos and end is checked, so earlier listings that named first do not
		// count.
		assertFalse(OUT.substring(pos, end).contains(first), "closed dialog still listed");
		pos = end;
		sApp.triggerThisTarget(CLOSE_DIALOG);
		await(pos, "Dialog " + second + " \\(DialogMonitor\\) dismissed", 20);
		pos = OUT.length();
		type("list dialogs");
		await(pos, "No dialogs running", 20);
	}

	@Test
	@Order(4)
	void textAreaTakesTextInsertedAtItsEnd() throws Exception {
		sApp.triggerThisTarget(INSERT_TEXT);
		// Every showing window is searched, since the widget set opens its own frame.
		awaitTrue(() -> {
			for (Window w : Window.getWindows()) {
				JTextArea area = w.isShowing() ? find(w, JTextArea.class) : null;
				if (area != null && "abc".equals(area.getText())) return true;
			}
			return false;
		});
	}

	@Test
	@Order(5)
	void resetCellsDropsTheCellStyle() throws Exception {
		sApp.triggerThisTarget(TABLE_CELLS);
		JTable[] table = new JTable[1];
		awaitTrue(() -> {
			for (Window w : Window.getWindows()) {
				table[0] = w.isShowing() ? find(w, JTable.class) : null;
				// A row count of 1 marks the table from TABLE_JSON.
				if (table[0] != null && table[0].getRowCount() == 1) return true;
			}
			return false;
		});
		// Polls the rendered background of the single cell until it is red.
		CSwingProbe.await(() -> Color.RED.equals(background(table[0])));
		// The second call finds mTable set and resets the cells, so the red must go.
		sApp.triggerThisTarget(TABLE_CELLS);
		CSwingProbe.await(() -> !Color.RED.equals(background(table[0])));
	}

	@Test
	@Order(6)
	void stoppedContextDropsItsFileRequestListener() throws Exception {
		// Listeners are counted through reflection before and after; a stopped context must leave
		// the count unchanged.
		int before = fileRequestListeners();
		sApp.triggerThisTarget(START_STOP);
		assertEquals("started 0", next());
		assertEquals("stopped 0", next());
		assertEquals(before, fileRequestListeners());
	}

	@SuppressWarnings("unchecked")
	private static int fileRequestListeners() throws Exception { // the system dispatcher's listeners for the client's file requests
		Object sd = CServiceRegistry.getInstance().getService(IPropertySignalDispatcher.class);
		java.lang.reflect.Field f = sd.getClass().getDeclaredField("mListeners");
		f.setAccessible(true);
		// The listener set under one fixed UUID key; a missing key counts as 0.
		Set<?> set = ((Map<UUID, Set<?>>) f.get(sd)).get(UUID.fromString("c467035d-5c9b-4337-a5a8-b0826f104696"));
		return set == null ? 0 : set.size();
	}

	private static Color background(JTable aTable) {
		// The background as the renderer prepares it for row 0, column 0, the table's only cell.
		return aTable.prepareRenderer(aTable.getCellRenderer(0, 0), 0, 0).getBackground();
	}

	private static String next() throws InterruptedException {
		// Waits up to 30 seconds; null means no event arrived in time.
		String s = EVENTS.poll(30, TimeUnit.SECONDS);
		assertNotNull(s, "no event from the server side");
		return s;
	}

	private static void type(String aLine) {
		// Queues every UTF-8 byte of the line and its newline for the kernel's stdin.
		for (byte b : (aLine + "\n").getBytes(StandardCharsets.UTF_8)) IN.add((int) b);
	}

	private static int await(int aFrom, String aRegex, long aSeconds) throws InterruptedException {
		Pattern p = Pattern.compile(aRegex, Pattern.DOTALL);
		// Rescans OUT from aFrom every 100 ms; the returned match end lets a later await start
		// after this match.
		for (long end = System.currentTimeMillis() + aSeconds * 1000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			var m = p.matcher(OUT);
			if (m.find(aFrom)) return m.end();
		}
		throw new AssertionError("Timeout waiting for /" + aRegex + "/");
	}

	private static void awaitTrue(java.util.function.BooleanSupplier aCondition) throws InterruptedException {
		boolean held = false;
		// Up to 200 checks 100 ms apart, about 20 seconds; held keeps the last result for the
		// assertion.
		for (int i = 0; i < 200 && !(held = aCondition.getAsBoolean()); i++) Thread.sleep(100);
		assertTrue(held);
	}

	/**
	 * Polls about 20 seconds for a showing dialog with exactly this title.
	 */
	private static JDialog awaitWindow(String aTitle) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog d && d.isShowing() && aTitle.equals(d.getTitle())) return d;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + aTitle);
	}

	private static AbstractButton button(Container aRoot, String aText) {
		for (Component c : aRoot.getComponents()) {
			if (c instanceof AbstractButton b && aText.equals(b.getText())) return b;
			// Depth first; a nested match is searched a second time to return it.
			if (c instanceof Container k && button(k, aText) != null) return button(k, aText);
		}
		return null;
	}

	private static <T> T find(Container aRoot, Class<T> aType) {
		for (Component c : aRoot.getComponents()) {
			if (aType.isInstance(c)) return aType.cast(c);
			// The first component of the type in depth-first order, or null when there is none.
			if (c instanceof Container k && find(k, aType) != null) return find(k, aType);
		}
		return null;
	}
}
