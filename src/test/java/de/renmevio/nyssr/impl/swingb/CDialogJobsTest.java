/*
 * Starts the example node "swingb" once in this JVM, logs in as admin for a session token, and
 * joins a host target's remote-skin server context to the Swing client. Each ordered test then
 * opens a dialog micro service into a fresh host frame and works its widgets through CSwingProbe.
 * startNode must run first: CHost needs the kernel's services to register, sToken needs the
 * session micro service, and mClient needs the Swing client to answer the CONTEXT trigger. All
 * tests share sHost, sToken and the node's preset registry, so presets made by the first test are
 * still there for later ones.
 */
package de.renmevio.nyssr.impl.swingb;

import static de.renmevio.nyssr.impl.swingb.CSwingProbe.await;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.click;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.find;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.type;
import static de.renmevio.nyssr.impl.swingb.CSwingProbe.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.dialog.preset.CConstantsDialogPreset;
import de.renmevio.nyssr.dialog.preset.records.CRecordOpenDialogPreset;
import de.renmevio.nyssr.dialog.property.editor.CConstantsDialogPropertyEditor;
import de.renmevio.nyssr.dialog.property.editor.records.CRecordOpenDialogPropertyEditor;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.impl.dialog.preset.CPackageImplDialogPreset;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.service.CServiceDependencyList;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.nodechooserdlg.IDialogNodeChooser;
import de.renmevio.nyssr.network.nodechooserdlg.records.CRecordNetworkNotifyNodeChosen;
import de.renmevio.nyssr.node.list.CConstantsNodeList;
import de.renmevio.nyssr.node.list.records.CRecordNodeListNodeChosen;
import de.renmevio.nyssr.node.list.records.CRecordOpenDialogNodeList;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.dialog.CUtilDialogHelper;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.hash.CUtilPassword;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example node "swingb" (sessions, apps, remote-skin server and Swing client in
 * one node), in this JVM under a display: a target plays the app that owns a host frame on the
 * Swing client, logs in and opens the preset, property editor and node list dialogs into it.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CDialogJobsTest {
	/**
	 * Record id that CHost answers by mounting or unmounting one host frame; host() sends it as a
	 * notification to the target itself.
	 */
	private static final IId HOST = CIdFactory.fromObject("swingbHost");
	/**
	 * Record id whose handler creates and starts a server context; startNode triggers it again and
	 * again until the client callback sets mClient.
	 */
	private static final IId CONTEXT = CIdFactory.fromObject("swingbContext");
	private static final String HOST_JSON = "{\"WidgetSet\":{\"widgetSetName\":\"@990_Host\",\"instanceId\":\"1\"},\"Widgets\":["
			+ "{\"id\":\"#990_Frame\",\"widgetType\":\"Frame\",\"title\":\"Host\",\"dimension\":{\"width\":900,\"height\":560},\"visible\":true},"
			+ "{\"id\":\"#990_Panel\",\"widgetType\":\"Panel\",\"migLayout\":{\"layout\":\"fill\"}}],"
			+ "\"Hierarchy\":{\"#990_Frame\":[\"#990_Panel\"]}}";
	@TempDir
	static Path sTemp;
	/**
	 * Registered once in startNode and shared by all tests.
	 */
	static CHost sHost;
	/**
	 * The short token of the admin session; open() puts it on every dialog request.
	 */
	static byte[] sToken;

	/** The app side: its server context on the Swing client, requests and their answers, notifications. */
	static final class CHost extends CTarget {
		/**
		 * Holds login answers, dialog-open answers and node-chosen notifications in arrival order;
		 * request() empties it before sending, so next() yields the first message after that send.
		 */
		final BlockingQueue<CMessage> mIn = new LinkedBlockingQueue<>();
		/**
		 * Volatile because the context's start callback sets it on another thread while
		 * startNode's loop reads it.
		 */
		volatile IRemoteSkinClientContext mClient;
		IRemoteSkinServerContext mContext;
		String mMounted; // the instance of the host frame that is up

		CHost() {
			// Each trigger creates and starts a new context and assigns it to mContext; the
			// callback keeps only the client entry and ignores code and text.
			addMessageHandler(CONTEXT, (e, r) -> {
				mContext = CServiceRegistry.getInstance().getService(IRemoteSkinServerContextFactory.class)
						.createContext(getAddress().getNID());
				mContext.startContext(CIdFactory.random(), CNodeAddress.getLocal(), "SWING", (entry, code, text) -> mClient = entry);
				return true;
			});
			addMessageHandler(HOST, (e, r) -> { // mounts (or unmounts) one host frame
				// Slot "i" is the widget-set instance, so each test gets its own frame ("11",
				// "12", "13"); a present "off" slot unmounts that instance instead of mounting it.
				String instance = r.getSlot("i").getValue();
				if (r.getSlot("off") != null) {
					mContext.getWidgetApi().unmount(CWidgetId.create("#990_Frame", CWidgetSetId.create("@990_Host", instance)));
				} else {
					// The widget set definition is pushed again before every mount, then the
					// instance is mounted with no further arguments.
					mContext.pushWidgetSets(List.of(HOST_JSON), null);
					mContext.mountWidgetSet(CWidgetSetId.create("@990_Host", instance), null, null, null);
				}
				mContext.sendUpdate();
				return true;
			});
			// Queued, not handled here; the handler returns what add returns, which is true for
			// this unbounded queue.
			for (IId id : new IId[] { CRecordSessionLogin.ID, CRecordOpenDialogPreset.ID, CRecordOpenDialogPropertyEditor.ID,
					CRecordOpenDialogNodeList.ID, CRecordNodeListNodeChosen.ID, CRecordNetworkNotifyNodeChosen.ID }) {
				addMessageHandler(id, (e, r) -> mIn.add(new CMessage(e, r)));
			}
		}

		/**
		 * Waits at most 60 s; a null means nothing arrived and fails the test with "no message".
		 */
		CMessage next() throws InterruptedException {
			CMessage m = mIn.poll(60, TimeUnit.SECONDS);
			assertNotNull(m, "no message");
			return m;
		}

		/**
		 * Clearing first keeps a stale answer from an earlier request from being taken as this
		 * one's.
		 */
		CMessage request(CEnvelope aEnv, CRecord aRec) throws Exception {
			mIn.clear();
			sendRequest(aEnv, aRec);
			return next();
		}

		/**
		 * mMounted is set before sending, so unmountHost knows which frame to take down even when
		 * the test fails right after; the mount itself runs in this target's HOST handler.
		 */
		void host(String aInstance, boolean aOn) throws Exception {
			CRecord rec = new CRecord(HOST);
			rec.setValue("i", CCommonSlotType.STRING, aInstance);
			if (!aOn) rec.setValue("off", CCommonSlotType.BOOLEAN, true);
			mMounted = aOn ? aInstance : null;
			sendNotification(CEnvelope.forSingleTarget(getAddress()), rec);
		}

		/** Opens a dialog into a new host frame aInstance, retried until its micro service is known. */
		CMessage open(IId aService, CRecord aRecord, String aInstance) throws Exception {
			// Waits until no "Host" frame is showing, so window("Host") below finds the new frame
			// and not one left from the previous test.
			await(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof javax.swing.JFrame f && "Host".equals(f.getTitle())));
			host(aInstance, true);
			window("Host");
			// Puts the client context and the host panel of this instance into the open record, so
			// the dialog opens inside this frame.
			CUtilDialogHelper.enrichOpenDialogRecord(aRecord, mClient, parent(aInstance));
			// At most 61 requests one second apart: at i == 60 the last answer is returned
			// whatever its code, and the caller's assertion then fails on it.
			for (int i = 0; ; i++) {
				CEnvelope env = CEnvelope.forMicroService(aService);
				// Every request carries the admin session token.
				env.setSessionToken(sToken);
				CMessage m = request(env, aRecord);
				if (m.getEnvelope().getResultCode() != 2302 || i == 60) return m; // 2302: micro service not (yet) known
				Thread.sleep(1000);
			}
		}
	}

	static CWidgetId parent(String aInstance) {
		return CWidgetId.create("#990_Panel", CWidgetSetId.create("@990_Host", aInstance));
	}

	@BeforeAll
	static void startNode() throws Exception {
		// Works on a copy in the temp dir, so changes to its config stay out of the shipped node.
		Path node = CNodeProcess.copyNode("swingb", sTemp.resolve("swingb"));
		Path plugins = node.resolve("config/plugins.cfg");
		Files.writeString(plugins, Files.readString(plugins).replace("10=nyssr-cli\n", "")); // no stdin reader here
		Files.delete(node.resolve("config/tcp.cfg"));
		// Points Java preferences at the temp dir, so the client's saved settings do not touch the
		// user's real preferences.
		System.setProperty("java.util.prefs.userRoot", sTemp.resolve("prefs").toString());
		// The plugin directory comes from the system property nyssr.plugin.dir, set outside this
		// test.
		CKernel.main(new String[] { "node.id=swingb", "base.dir=" + node, "plugin.dir=" + System.getProperty("nyssr.plugin.dir") });
		for (int i = 0; i < 600; i++, Thread.sleep(100)) { // the kernel starts its services in the background
			// Up to 600 tries at 100 ms, about a minute; if the services never appear, sHost stays
			// null and the login loop below fails on it.
			var nsf = CServiceRegistry.getInstance().getService(INamespaceFactory.class);
			if (nsf != null && nsf.getNamespace(CWellKnownNID.SYSTEM) != null
					&& CServiceRegistry.getInstance().getService(IRemoteSkinServerContextFactory.class) != null) {
				nsf.getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(sHost = new CHost()); // a target needs the kernel's services
				break;
			}
		}
		for (int i = 0; i < 60 && sToken == null; i++) { // the session micro service comes up late
			// Every try builds a fresh login with the password hashed by CUtilPassword.
			CRecord rec = CRecordSessionLogin.create();
			CRecordSessionLogin.setUserId(rec, "admin");
			CRecordSessionLogin.setPassword(rec, CUtilPassword.hashPassword("CHANGE_ME".toCharArray()));
			CMessage m = sHost.request(CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID), rec);
			// 0 is success; any other code, 2302 included, leaves sToken null and leads to another
			// try a second later.
			if (m.getEnvelope().getResultCode() == 0) {
				var verifier = CServiceRegistry.getInstance().getService(ISessionVerifier.class);
				var data = verifier.verifySessionToken(m.getEnvelope().getSessionToken()); // null until the verifier has the session manager's key
				// open() needs the short form of the verified token, not the long one from the
				// envelope.
				sToken = data == null ? null : data.getShortToken();
			}
			if (sToken == null) Thread.sleep(1000);
		}
		assertNotNull(sToken, "admin login");
		// Up to 600 polls at 100 ms; CONTEXT is triggered again on every 50th, i.e. at i = 0, 50,
		// ..., 550, twelve times about 5 s apart.
		for (int i = 0; i < 600 && sHost.mClient == null; i++, Thread.sleep(100)) {
			if (i % 50 == 0) sHost.triggerThisTarget(CONTEXT); // until the Swing client answers
		}
	}

	@AfterEach
	void unmountHost() throws Exception { // also after a failure, so the next test finds no host frame
		// host() also sets mMounted back to null, so a second call does nothing.
		if (sHost.mMounted != null) sHost.host(sHost.mMounted, false);
	}

	/** The preset dialog lists the presets, creates one, adds and changes a property, runs, copies, renames and deletes. */
	@Test
	@Order(1)
	void presetDialogCreatesAndEditsAPreset() throws Exception {
		// Instance "11" gives this test its own host frame.
		CMessage opened = sHost.open(CConstantsDialogPreset.MICRO_SERVICE_ID, CRecordOpenDialogPreset.create(), "11");
		assertEquals(0, opened.getEnvelope().getResultCode(), opened.getEnvelope().getResultText());
		assertNotNull(CRecordOpenDialogPreset.getTargetAddress(opened.getRecord(), null));
		CServiceDependencyList deps = new CServiceDependencyList(); // the factory's activate takes the namespace factory
		new CPackageImplDialogPreset().getDependencies(deps);
		assertTrue(java.util.stream.StreamSupport.stream(deps.spliterator(), false).anyMatch(d -> d.getService() == INamespaceFactory.class), deps.toString());
		// find waits up to 30 s for the list to show; "TestApp" is a preset the node already has.
		JList<?> presets = find("#600_List_PresetNames", JList.class);
		await(() -> listed(presets, "TestApp"));
		JTextField appName = find("#605_TextField_AppName", JTextField.class);
		await(() -> "TestApp".equals(appName.getText()));

		click("#600_Button_NewPreset");
		window("New Preset");
		type("#601_TextField_PresetName", "TestApp"); // a name in use is refused
		JLabel message = find("#601_Label_Message", JLabel.class);
		await(() -> "Preset already exists".equals(message.getText()));
		assertFalse(find("#601_Button_Okay", AbstractButton.class).isEnabled());
		type("#601_TextField_PresetName", "MyPreset");
		JComboBox<?> apps = find("#601_ComboBox_AppID", JComboBox.class);
		JTextField app = find("#601_TextField_AppName", JTextField.class);
		// The combo box offers three apps and starts with TestApp, so the new preset takes
		// TestApp's application, as checked below.
		await(() -> apps.getItemCount() == 3 && "TestApp".equals(app.getText()));
		click("#601_Button_Okay");
		await(() -> listed(presets, "MyPreset"));
		IApplicationPresetRegistry registry = CServiceRegistry.getInstance().getService(IApplicationPresetRegistry.class);
		assertEquals(registry.getPresetByName("TestApp").getApplicationID(), registry.getPresetByName("MyPreset").getApplicationID());

		click("#600_Button_NewProperty");
		window("New Property");
		type("#602_TextField_Key", "colour");
		type("#602_TextField_Value", "blue");
		click("#602_Button_Okay");
		await(() -> "blue".equals(property("MyPreset", "colour")));

		// changing needs a selected row, and Okay waits for a changed value; the preset list echoes
		// its selection, which fills the table once more and drops a row selected before that
		JTable table = find("#600_Table_Properties", JTable.class);
		AbstractButton change = find("#600_Button_ChangeProperty", AbstractButton.class);
		// Each pass on the event thread reselects row 0 if the single row lost its selection, then
		// clicks Change once; await repeats this until a click fires.
		await(() -> {
			if (table.getRowCount() == 1 && table.getSelectedRowCount() == 0) table.setRowSelectionInterval(0, 0);
			return CSwingProbe.fired(change);
		});
		window("Change Property");
		AbstractButton okay = find("#602_Button_Okay", AbstractButton.class);
		await(() -> !okay.isEnabled());
		assertFalse(find("#602_TextField_Key", JTextField.class).isEditable());
		type("#602_TextField_Value", "green");
		click("#602_Button_Okay");
		await(() -> "green".equals(property("MyPreset", "colour")) && "green".equals(table.getValueAt(0, 1)));

		// run starts the preset's app (the test app shows its message box)
		click("#600_Button_Run");
		// Closing the message box keeps it from being found by later window lookups.
		window("Test").dispose();

		// copy and paste under a new name (a name in use is refused), rename the copy, delete it
		click("#600_Button_CopyPreset");
		// Pasting as "TestApp", a name in use, still closes the input but leaves TestApp without
		// the property (checked below); pasting as "Copy1" makes a copy of MyPreset with colour
		// "green".
		for (String name : new String[] { "TestApp", "Copy1" }) {
			click("#600_Button_PastePreset");
			java.awt.Window input = window("Paste Preset");
			type("#500_TextField", name);
			click("#500_ButtonOkay");
			await(() -> !input.isShowing());
		}
		await(() -> "green".equals(property("Copy1", "colour")) && selected(presets, "Copy1")); // rename takes the selected preset
		assertEquals(null, property("TestApp", "colour"));
		click("#600_Button_RenamePreset");
		window("Rename Preset");
		type("#500_TextField", "Copy2");
		click("#500_ButtonOkay");
		await(() -> "green".equals(property("Copy2", "colour")) && property("Copy1", "colour") == null && selected(presets, "Copy2"));
		click("#600_Button_DeletePreset");
		// Delete asks for confirmation in its own window, found by title and confirmed by its Okay
		// button.
		click(button(window("Delete Preset"), "Okay"));
		await(() -> !listed(presets, "Copy2") && property("Copy2", "colour") == null);
		assertTrue(listed(presets, "MyPreset"));
	}

	/** The property editor opens into its owner's frame. */
	@Test
	@Order(2)
	void propertyEditorOpens() throws Exception {
		// Instance "12", a new host frame for this dialog.
		CMessage opened = sHost.open(CConstantsDialogPropertyEditor.MICRO_SERVICE_ID, CRecordOpenDialogPropertyEditor.create(), "12");
		assertEquals(0, opened.getEnvelope().getResultCode(), opened.getEnvelope().getResultText());
		assertNotNull(CRecordOpenDialogPropertyEditor.getTargetAddress(opened.getRecord(), null));
		// find throws AssertionError after 30 s if the editor's list never shows.
		find("#900_List", JList.class);
	}

	/** The node list shows the known nodes with their details, filters them, and hands the chosen one to its owner. */
	@Test
	@Order(3)
	void nodeListShowsNodesAndReturnsTheChosenOne() throws Exception {
		// Without a widget set file name the node list refuses; frame "13" is still mounted, so it
		// is taken down before reopening into the same instance.
		CMessage refused = sHost.open(CConstantsNodeList.MICRO_SERVICE_ID, CRecordOpenDialogNodeList.create(), "13");
		assertEquals("Missing Widget Set File Name", refused.getEnvelope().getResultText());
		sHost.host("13", false);
		CRecord rec = CRecordOpenDialogNodeList.create();
		// The widget set file the node list dialog is built from.
		CRecordOpenDialogNodeList.setName(rec, "/json/200_ChooseNode.json");
		CMessage opened = sHost.open(CConstantsNodeList.MICRO_SERVICE_ID, rec, "13");
		assertEquals(0, opened.getEnvelope().getResultCode(), opened.getEnvelope().getResultText());
		JList<?> nodes = find("#200_List", JList.class);
		await(() -> listed(nodes, "swingb"));
		JTextField vendor = find("#202_TextField_Vendor", JTextField.class);
		await(() -> "example".equals(vendor.getText()));
		// The node id field shows the local node address in its string form.
		assertEquals(CNodeAddress.getLocal().valueToString(), find("#202_TextField_NodeId", JTextField.class).getText());
		// A filter that matches no node empties the list; an empty filter brings the local node
		// back.
		type("#200_TextField_Filter", "nomatch");
		await(() -> nodes.getModel().getSize() == 0);
		type("#200_TextField_Filter", "");
		await(() -> listed(nodes, "swingb"));
		// Clears the queue so next() returns the chosen-node notification sent by the button.
		sHost.mIn.clear();
		click("#200_Button_OpenNodeInfo");
		CRecord chosen = sHost.next().getRecord();
		assertEquals(CRecordNodeListNodeChosen.ID, chosen.getId());
		assertEquals(CNodeAddress.getLocal(), CRecordNodeListNodeChosen.getNodeAddress(chosen, null));
	}

	/** The network's node chooser closes when its owner's choice is aborted, and tells the owner that no node was chosen. */
	@Test
	@Order(4)
	void nodeChooserClosesOnAbort() throws Exception {
		// The chooser comes from the service registry; sHost's address is its owner, and its
		// notifications go there.
		IDialogNodeChooser chooser = CServiceRegistry.getInstance().getService(IDialogNodeChooser.class);
		chooser.showDialog((java.awt.Frame) null, "Pick a node", false, sHost.getAddress());
		java.awt.Window dialog = window("Pick a node");
		sHost.mIn.clear();
		// Aborts by owner address, the same address the dialog was opened for.
		chooser.abort(sHost.getAddress());
		await(() -> !dialog.isShowing());
		CRecord cancelled = sHost.next().getRecord();
		assertEquals(CRecordNetworkNotifyNodeChosen.ID, cancelled.getId());
		// A null node is how the chooser reports that nothing was chosen.
		assertEquals(null, CRecordNetworkNotifyNodeChosen.getNode(cancelled, null));

		// the window's close button acts like Cancel
		chooser.showDialog((java.awt.Frame) null, "Pick a node", false, sHost.getAddress());
		java.awt.Window closed = window("Pick a node");
		sHost.mIn.clear();
		// Dispatches the closing event on the event thread, as a click on the window's close
		// button would.
		javax.swing.SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new java.awt.event.WindowEvent(closed, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		// Not displayable means the window was disposed, which is more than just hidden.
		await(() -> !closed.isDisplayable());
		cancelled = sHost.next().getRecord();
		assertEquals(CRecordNetworkNotifyNodeChosen.ID, cancelled.getId());
		assertEquals(null, CRecordNetworkNotifyNodeChosen.getNode(cancelled, null));
	}

	/**
	 * Depth-first search by exact button text; a subtree holding a match is searched twice, once
	 * to test and once to return.
	 */
	private static AbstractButton button(java.awt.Container aRoot, String aText) {
		for (java.awt.Component c : aRoot.getComponents()) {
			if (c instanceof AbstractButton b && aText.equals(b.getText())) return b;
			if (c instanceof java.awt.Container k && button(k, aText) != null) return button(k, aText);
		}
		return null;
	}

	/**
	 * Any exception in the lookup, for example when the preset is not there, yields null, so await
	 * conditions can test for absence.
	 */
	private static String property(String aPreset, String aKey) {
		try {
			IApplicationPresetRegistry registry = CServiceRegistry.getInstance().getService(IApplicationPresetRegistry.class);
			return registry.getPresetByName(aPreset).getProperties().get(aKey);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Matches by substring of the string form; with nothing selected the text is "null", which
	 * holds no preset name used here.
	 */
	private static boolean selected(JList<?> aList, String aText) {
		return String.valueOf(aList.getSelectedValue()).contains(aText);
	}

	/**
	 * True if any entry's string form contains aText, so entries with extra text around the name
	 * still count.
	 */
	private static boolean listed(JList<?> aList, String aText) {
		for (int i = 0; i < aList.getModel().getSize(); i++) {
			if (String.valueOf(aList.getModel().getElementAt(i)).contains(aText)) return true;
		}
		return false;
	}
}
