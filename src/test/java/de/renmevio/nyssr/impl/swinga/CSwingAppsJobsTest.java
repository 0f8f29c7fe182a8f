package de.renmevio.nyssr.impl.swinga;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.app.records.CRecordAppRunApplication;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.kernel.CKernel;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.impl.swingb.CSwingProbe;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelItem;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.session.verifier.ISessionVerifier;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.hash.CUtilPassword;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The three jobs of the example node "swinga" (server and Swing client in one node), in this JVM
 * under a display: a target logs in as admin and starts the apps by preset, as a client node does;
 * the test then works the Swing windows the way a user would.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CSwingAppsJobsTest {
	@TempDir
	static Path sTemp;
	private static final BlockingQueue<CMessage> ANSWERS = new LinkedBlockingQueue<>();
	private static CTarget sClient;
	private static UUID sAdmin;

	@BeforeAll
	static void startNode() throws Exception {
		Path node = CNodeProcess.copyNode("swinga", sTemp.resolve("swinga"));
		Path plugins = node.resolve("config/plugins.cfg");
		Files.writeString(plugins, Files.readString(plugins).replace("10=nyssr-cli\n", "")); // no stdin reader here
		System.setProperty("java.util.prefs.userRoot", sTemp.resolve("prefs").toString());
		CKernel.main(new String[] { "node.id=swinga", "base.dir=" + node, "plugin.dir=" + System.getProperty("nyssr.plugin.dir") });
		awaitTrue(() -> { // the kernel starts its services (also those a target needs) in the background
			var nsf = CServiceRegistry.getInstance().getService(INamespaceFactory.class);
			return nsf != null && nsf.getNamespace(CWellKnownNID.SYSTEM) != null;
		});
		sClient = new CTarget() {
			{
				for (IId id : new IId[] { CRecordSessionLogin.ID, CRecordAppRunApplication.ID }) {
					addMessageHandler(id, (aEnv, aRec) -> aEnv.isAnswer() && ANSWERS.add(new CMessage(aEnv, aRec)));
				}
			}
		};
		CServiceRegistry.getInstance().getService(INamespaceFactory.class)
			.getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(sClient);
		for (int i = 0; i < 300 && sAdmin == null; i++) { // the session micro service comes up last
			try {
				sAdmin = login("admin", "CHANGE_ME");
			} catch (Exception | AssertionError e) {
				// the transport or the session manager is not there yet
			}
			if (sAdmin == null) Thread.sleep(1000);
		}
		assertNotNull(sAdmin, "admin login");
	}

	@Test
	@Order(1)
	void widgetShowcasePagesOpenAndAnswerClicks() throws Exception {
		assertEquals(0, run("WidgetShowcase"));
		Window f = window("Widget Showcase");
		JList<?> pages = named(f, "#300_List");
		Container right = named(f, "#300_Right_Panel");
		String[] roots = { "307_Panel_Main", "306_Panel_Main", "305_Panel_Main", "309_Panel_Main", "317_Panel_Main", "312_Panel",
			"308_Panel_Main", "316_Panel_Main", "315_Panel", "314_Panel", "310_Panel_Main", "301_Panel_Main", "302_Panel_Main",
			"303_Panel_Main", "311_Panel", "313_Panel", "304_Panel_Main" };
		for (int i = 0; i < roots.length; i++) {
			int page = i;
			edt(() -> pages.setSelectedIndex(page));
			awaitTrue(() -> right.getComponentCount() == 1 && ("#" + roots[page]).equals(right.getComponent(0).getName()));
			switch (page) {
				case 4 -> { // combo box: the selection goes to the app, which shows it in the message panel
					JComboBox<?> combo = named(f, "#317_Component_1");
					edt(() -> combo.setSelectedIndex(1));
					awaitTrue(() -> "ComboBox entry selected: two".equals(((JLabel) named(f, "#400_Label_Message")).getText()));
					// an entry picked in the editable box shows in its text field
					CSwingProbe.click(named(f, "#317_Helper_2"));
					JComboBox<?> editable = named(f, "#317_Component_2");
					awaitTrue(editable::isEditable);
					edt(() -> editable.setSelectedIndex(2));
					awaitTrue(() -> "Three".equals(((JTextComponent) editable.getEditor().getEditorComponent()).getText()));
				}
				case 5 -> { // dialogs: the button chosen in the message dialog comes back as label text
					click(f, "Message dialog");
					click(window("Frank:"), "Okay");
					awaitTrue(() -> "Okay".equals(((JLabel) named(f, "#312_Helper_002")).getText()));
				}
				case 11 -> { // slider: a settled value opens a message box
					JSlider slider = named(f, "#301_Component_010");
					edt(() -> slider.setValue(75));
					click(window("Value Changed"), "Okay");
				}
				case 15 -> { // toolbar: the first toolbar moves from west to north and turns horizontal
					click(f, "Move toolbar");
					awaitTrue(() -> ((JToolBar) named(f, "#313_01_Toolbar")).getOrientation() == JToolBar.HORIZONTAL);
				}
				case 16 -> { // tree: expansion (also one the app asks for), selection and an edited name reach the app
					JLabel message = named(f, "#400_Label_Message");
					JTree t1 = named(f, "#304_Component_001");
					edt(() -> t1.collapseRow(0));
					awaitTrue(() -> "a1: false".equals(message.getText()));
					AbstractButton b8 = button(f, "Collapse");
					click(f, "Collapse");
					awaitTrue(() -> "Node b2(Node1) collapsed".equals(message.getText()) && "Expand".equals(b8.getText()));
					JTree t11 = named(f, "#304_Component_011");
					edt(() -> t11.setSelectionRows(new int[] { 1, 2 }));
					awaitTrue(() -> items(named(f, "#304_11_List")).equals(List.of("d2", "d3")));
					JTree t10 = named(f, "#304_Component_010");
					edt(() -> {
						t10.startEditingAtPath(t10.getPathForRow(1));
						all(t10, JTextComponent.class).get(0).setText("Renamed");
						t10.stopEditing();
					});
					awaitTrue(() -> "c2".equals(((JLabel) named(f, "#304_10_ID")).getText()) && "Renamed".equals(((JLabel) named(f, "#304_10_Value")).getText()));
				}
				default -> { }
			}
		}
	}

	@Test
	@Order(2)
	void userManagerEditsUsersRolesAndRightsAndShowsMessages() throws Exception {
		assertEquals(5105, run("UserManager", login("guest", "CHANGE_ME"))); // the preset needs NY_StartAdminTool
		assertEquals(0, run("UserManager"));
		Window f = window("User Manager");
		JList<?> users = named(f, "#700_List");
		awaitTrue(() -> items(users).containsAll(List.of("admin", "guest")));

		// a new user: Okay stays disabled while the id is empty
		click(f, "Create user");
		Window d = window("Create User");
		type(d, 3, "pw");
		type(d, 4, "pw");
		awaitTrue(() -> "Password okay".equals(((JLabel) named(d, "#703_LabelMessage")).getText()));
		assertFalse(button(d, "Okay").isEnabled());
		type(d, 0, "carl");
		click(d, "Okay");
		awaitTrue(() -> items(users).contains("carl"));
		click(f, "Edit user");
		Window e = window("Edit User");
		type(e, 1, "Carl Changed");
		click(e, "Okay");
		awaitTrue(() -> "Carl Changed".equals(((JLabel) named(f, "#700_RealName")).getText()));

		// a new role, then its description edited
		click(f, "Edit roles");
		Window roles = window("Edit Roles");
		click(roles, "Create role");
		Window r = window("Role");
		assertFalse(button(r, "Okay").isEnabled());
		type(r, 0, "Testers");
		click(r, "Okay");
		JList<?> roleList = named(roles, "#706_ListRoles");
		awaitTrue(() -> items(roleList).contains("Testers"));
		edt(() -> roleList.setSelectedIndex(items(roleList).indexOf("Testers")));
		click(roles, "Edit role");
		Window r2 = window("Role");
		type(r2, 1, "Changed role");
		click(r2, "Okay");
		click(roles, "Close");

		// a new right: Okay stays disabled while the right is empty
		edt(() -> users.setSelectedIndex(items(users).indexOf("admin")));
		JList<?> rights = named(f, "#700_ListRights");
		awaitTrue(() -> rights.getModel().getSize() > 0);
		edt(() -> rights.setSelectedIndex(0));
		click(f, "Edit rights");
		Window er = window("Edit Rights");
		click(er, "Add right...");
		Window ar = window("Add Right");
		type(ar, 1, "test right");
		assertFalse(button(ar, "Okay").isEnabled());
		type(ar, 0, "NY_Test");
		click(ar, "Okay");
		awaitTrue(() -> items(named(er, "#704_ListRights")).contains("NY_Test"));
		click(er, "Okay");

		// the message panel clears after its timer; a click on it shows the history, newest first
		JLabel message = named(f, "#400_Label_Message");
		awaitTrue(() -> "\u200B".equals(message.getText()));
		edt(() -> message.dispatchEvent(new MouseEvent(message, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		List<String> history = items(named(window("Message History"), "#401_List"));
		assertEquals("Right NY_Test created.", history.get(0));
		assertTrue(history.contains("Role Testers updated"), history.toString());
		assertEquals("UserManager started.", history.get(history.size() - 1));
		assertFalse(history.contains("\u200B"));
	}

	@Test
	@Order(3)
	void passwordChangeNeedsEqualNewPasswordsAndThenLogsIn() throws Exception {
		Window f = window("User Manager");
		click(f, "Change password");
		Window d = window("Change Password for user admin");
		type(d, 0, "CHANGE_ME");
		type(d, 1, "S3cret");
		type(d, 2, "other");
		JLabel label = named(d, "#800_LabelMessage");
		awaitTrue(() -> "New Passwords are different".equals(label.getText()));
		assertFalse(button(d, "Okay").isEnabled());
		type(d, 2, "S3cret");
		click(d, "Okay");
		awaitTrue(() -> "Password successfully changed.".equals(label.getText()));
		assertNotNull(login("admin", "S3cret"));
		assertNull(login("admin", "CHANGE_ME"));
	}

	private static CMessage request(CEnvelope aEnv, CRecord aRec) throws Exception {
		ANSWERS.clear();
		sClient.sendRequest(aEnv, aRec);
		CMessage m = ANSWERS.poll(sAdmin == null ? 10 : 60, TimeUnit.SECONDS);
		assertNotNull(m, "no answer to " + aRec);
		return m;
	}

	/** Logs in; returns the short session token, or null if refused. */
	private static UUID login(String aUser, String aPassword) throws Exception {
		CRecord rec = CRecordSessionLogin.create();
		CRecordSessionLogin.setUserId(rec, aUser);
		CRecordSessionLogin.setPassword(rec, CUtilPassword.hashPassword(aPassword.toCharArray()));
		CMessage m = request(CEnvelope.forMicroService(CConstantsSession.MICRO_SERVICE_ID), rec);
		if (m.getEnvelope().getResultCode() != 0) return null;
		var verifier = CServiceRegistry.getInstance().getService(ISessionVerifier.class);
		return CUtilUuid.fromByteArray(verifier.verifySessionToken(m.getEnvelope().getSessionToken()).getShortToken());
	}

	private static int run(String aPreset) throws Exception {
		return run(aPreset, sAdmin);
	}

	/** Starts a preset with this node's Swing client as remote skin, as a client node does. */
	private static int run(String aPreset, UUID aToken) throws Exception {
		CRecord rec = CRecordAppRunApplication.create();
		CRecordAppRunApplication.setPresetName(rec, aPreset);
		CRecordAppRunApplication.setSessionToken(rec, aToken);
		CRecordAppRunApplication.setRemoteSkinClient(rec, CNodeAddress.getLocal());
		return request(CEnvelope.forLocalNanoService(CRecordAppRunApplication.class), rec).getEnvelope().getResultCode();
	}

	private static void edt(Runnable aRunnable) throws Exception {
		SwingUtilities.invokeAndWait(aRunnable);
	}

	private static void awaitTrue(BooleanSupplier aCondition) throws Exception {
		boolean held = false;
		for (int i = 0; i < 600 && !(held = aCondition.getAsBoolean()); i++) Thread.sleep(100);
		assertTrue(held);
	}

	private static Window window(String aTitle) throws Exception {
		Window[] found = new Window[1];
		awaitTrue(() -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Frame fr ? fr.getTitle() : w instanceof Dialog dl ? dl.getTitle() : null;
				if (w.isShowing() && aTitle.equals(t)) found[0] = w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The component the client built for a widget id (its name). */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T named(Container aRoot, String aId) {
		for (int i = 0; i < 600; i++, LockSupport.parkNanos(100_000_000L)) { // a shown window may still be filling
			for (Component c : all(aRoot, Component.class)) {
				if (aId.equals(c.getName())) return (T) c;
			}
		}
		throw new AssertionError("no widget " + aId);
	}

	private static <T> List<T> all(Container aRoot, Class<T> aType) {
		List<T> list = new ArrayList<>();
		for (Component c : aRoot.getComponents()) {
			if (aType.isInstance(c)) list.add(aType.cast(c));
			if (c instanceof Container k) list.addAll(all(k, aType));
		}
		return list;
	}

	private static AbstractButton button(Container aRoot, String aText) {
		for (int i = 0; i < 600; i++, LockSupport.parkNanos(100_000_000L)) { // as in named
			for (AbstractButton b : all(aRoot, AbstractButton.class)) {
				if (aText.equals(b.getText())) return b;
			}
		}
		throw new AssertionError("no button " + aText);
	}

	/** Clicks a button once the app has enabled it. */
	private static void click(Container aRoot, String aText) throws Exception {
		CSwingProbe.click(button(aRoot, aText));
	}

	/** Types into the n-th text field of a window; a password field reports on Enter. */
	private static void type(Container aRoot, int aIndex, String aText) throws Exception {
		JTextComponent t = all(aRoot, JTextComponent.class).get(aIndex);
		edt(() -> {
			t.setText(aText);
			if (t instanceof JPasswordField p) p.postActionEvent();
		});
	}

	private static List<String> items(JList<?> aList) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < aList.getModel().getSize(); i++) ids.add(((CEventLabelItem) aList.getModel().getElementAt(i)).getId());
		return ids;
	}
}
