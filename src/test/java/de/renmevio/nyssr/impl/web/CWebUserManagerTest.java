package de.renmevio.nyssr.impl.web;

import static de.renmevio.nyssr.impl.web.CWebLoginTest.hash;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.impl.web.CWebLoginTest.CTab;
import de.renmevio.nyssr.test.CNodeProcess;
import de.renmevio.nyssr.util.CUtilEmail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example node webum, driven over its web socket as the page does: the user manager app shows
 * the user, role and right lists; its dialogs change users, roles and rights in the session
 * manager's H2 tables, and a user without the rights is refused.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CWebUserManagerTest {
	private static final String APP = "id_b9ae2143-445d-45a7-abea-5a6f3d9137e8";
	@TempDir
	static Path sTemp;
	private static CNodeProcess sNode;
	private static CTab sTab;

	@BeforeAll
	static void startNode() throws Exception {
		Path node = CNodeProcess.copyNode("webum", sTemp.resolve("webum"));
		Path cfg = node.resolve("config/session.cfg");
		Files.writeString(cfg, Files.readString(cfg).replace("database.type=MEMORY", "database.type=EMBEDDED\ndatabase.storage.path="
				+ sTemp.toString().replace('\\', '/') + "\ndatabase.name=users"));
		sNode = new CNodeProcess(sTemp.resolve("prefs"), "node.id=webum", "base.dir=" + node);
		sNode.await(0, "WebSocketServer started on port: 8087", 60);
		sNode.await(0, "Observer Available:.*?ID\\s+NY_ApplicationFactoryCollector", 60);
		sNode.await(0, "instance=\\S*WebDialogRevokeRights_00314", 60);
		Thread.sleep(2000);
	}

	@AfterAll
	static void stopNode() {
		sNode.close();
	}

	/** Logs in, starts the user manager from the app list and returns the tab it opens with the token. */
	static CTab openManager(String aUser, String aPassword) throws Exception {
		CTab tab = new CTab();
		tab.send("{\"cmd\":\"info\"}");
		tab.await("setInnerHtml", "id_00100_password");
		tab.click1("id_00100_sign_in", "\"id_00100_userid\":\"" + aUser + "\",\"id_00100_password\":\"" + hash(aPassword) + "\"");
		tab.await("listenOnClick2", APP);
		tab.send("{\"cmd\":\"linkClick\",\"id\":\"" + APP + "\",\"how\":\"left\"}");
		Matcher m = Pattern.compile("\"sessionToken\":\"([^\"]+)\"").matcher(tab.await("openNewTab"));
		assertTrue(m.find());
		tab.close();
		CTab app = new CTab();
		app.send("{\"cmd\":\"info\",\"sessionToken\":\"" + m.group(1) + "\",\"applicationId\":\"" + APP.substring(3) + "\"}");
		return app;
	}

	/** Waits for the page to get new content for element aId that contains all of aParts. */
	static String inner(CTab aTab, String aId, String... aParts) throws Exception {
		List<String> parts = new ArrayList<>(List.of("setInnerHtml", "\"id\":\"" + aId + "\""));
		parts.addAll(List.of(aParts));
		return aTab.await(parts.toArray(new String[0]));
	}

	/** Clicks aButton, waits for modal aNo to open and presses its save button with aValues. */
	static void dialog(String aButton, String aNo, String aValues) throws Exception {
		sTab.click2(aButton);
		sTab.await("showModal", "id_" + aNo + "_modal");
		sTab.await("listenOnClick1", "id_" + aNo + "_save");
		sTab.click1("id_" + aNo + "_save", aValues);
	}

	@Test
	@Order(1)
	void managerShowsTheListsOfTheSessionManager() throws Exception {
		sTab = openManager("admin", "CHANGE_ME");
		inner(sTab, "id_current_user", "id_00315_current_user");
		inner(sTab, "id_00300_tab_user", "row_admin", "row_guest");
		inner(sTab, "id_00310_real_name", "Administrator");
		inner(sTab, "id_00300_tab_roles", "row_Administrator", "row_Guests", "row_UserViewer");
		inner(sTab, "id_00311_rights", "NY_StartAdminTool");
		inner(sTab, "id_00300_tab_rights", "row_NY_AddRoleToUser", "row_NY_StartAdminTool");
		inner(sTab, "id_00312_description", "Assign a role to a user");
	}

	@Test
	@Order(2)
	void dialogsRefuseBadInput() throws Exception {
		// e-mail and passwords are checked in the dialog, both alerts at once
		dialog("id_00310_add_user", "00303", "\"id_00303_email\":\"ada(at)demo\",\"id_00303_password1\":\"" + hash("a")
				+ "\",\"id_00303_password2\":\"" + hash("b") + "\"");
		inner(sTab, "id_00303_email_alert", "This is not a valid email address.");
		inner(sTab, "id_00303_password_alert", "The passwords are different.");
		// the user id is checked by the session manager, whose answer the dialog shows
		String ok = ",\"id_00303_email\":\"ada@demo.example\"";
		sTab.click1("id_00303_save", "\"id_00303_userid\":\"\"" + ok);
		inner(sTab, "id_00303_userid_alert", "User ID is empty.");
		sTab.await("setInnerHtml", "\"id\":\"id_00303_email_alert\"}"); // the corrected e-mail's alert is emptied
		sTab.click1("id_00303_save", "\"id_00303_userid\":\"a b\"" + ok);
		inner(sTab, "id_00303_userid_alert", "User ID must not contain space.");
		sTab.click2("id_00303_cancel");
		sTab.await("removeElement", "id_00303_modal");

		dialog("id_00311_add_role", "00306", "\"id_00306_role_id\":\"\"");
		inner(sTab, "id_00306_role_id_alert", "ID is empty.");
		sTab.click1("id_00306_save", "\"id_00306_role_id\":\"Test er\"");
		inner(sTab, "id_00306_role_id_alert", "ID contains spaces.");
		sTab.click2("id_00306_cancel");
		sTab.await("removeElement", "id_00306_modal");

		for (String bad : new String[] { "", "ada", "ada@demo", "ada@.example", "a da@demo.example", "@demo.example" }) {
			assertFalse(CUtilEmail.isValidEmail(bad), bad);
		}
		assertTrue(CUtilEmail.isValidEmail("ada.king+x@mail.demo-1.example"));
	}

	@Test
	@Order(3)
	void dialogsChangeUsersRolesAndRights() throws Exception {
		String pw = hash("pw-ada");
		dialog("id_00310_add_user", "00303", "\"id_00303_userid\":\"ada\",\"id_00303_realname\":\"Ada Lovelace\",\"id_00303_email\":\"ada@demo.example\","
				+ "\"id_00303_password1\":\"" + pw + "\",\"id_00303_password2\":\"" + pw + "\"");
		inner(sTab, "id_00300_tab_user", "row_ada");
		inner(sTab, "id_00310_real_name", "Ada Lovelace");
		dialog("id_00310_edit_user", "00301", "\"id_00301_realname\":\"Ada King\",\"id_00301_email\":\"ada@demo.example\"");
		inner(sTab, "id_00310_real_name", "Ada King");

		dialog("id_00311_add_role", "00306", "\"id_00306_role_id\":\"Tester\",\"id_00306_description\":\"Testers\"");
		inner(sTab, "id_00300_tab_roles", "row_Tester");
		inner(sTab, "id_00311_description", "Testers");
		dialog("id_00311_edit_role", "00307", "\"id_00307_description\":\"Test team\"");
		inner(sTab, "id_00311_description", "Test team");

		dialog("id_00312_add_right", "00305", "\"id_00305_right_id\":\"NY_Test\",\"id_00305_description\":\"Run tests\"");
		inner(sTab, "id_00300_tab_rights", "row_NY_Test");
		inner(sTab, "id_00312_description", "Run tests");
		dialog("id_00312_edit_right", "00304", "\"id_00304_description\":\"Run the tests\"");
		inner(sTab, "id_00312_description", "Run the tests");

		// a multiple choice comes as a JSON array
		dialog("id_00311_add_rights", "00308", "\"id_00308_select\":[\"NY_Test\",\"NY_GetUserList\"]");
		inner(sTab, "id_00311_rights", "NY_GetUserList", "NY_Test");
		dialog("id_00311_revoke_rights", "00314", "\"id_00314_select\":[\"NY_Test\"]");
		assertFalse(inner(sTab, "id_00311_rights", "NY_GetUserList").contains("NY_Test"));
		dialog("id_00310_add_roles", "00302", "\"id_00302_select\":[\"Tester\",\"UserViewer\"]");
		inner(sTab, "id_00310_roles", "Tester", "UserViewer");
		dialog("id_00310_remove_roles", "00313", "\"id_00313_select\":[\"UserViewer\"]");
		assertFalse(inner(sTab, "id_00310_roles", "Tester").contains("UserViewer"));

		// ada may list users but not roles: the role list ends and with it the app, back to login
		CTab ada = openManager("ada", "pw-ada");
		ada.await("setInnerHtml", "id_00100_password");
		sNode.await(0, "Missing Right NY_GetListOfRoles", 20);
		ada.close();

		// guest may view ada's roles but not remove them: the session manager refuses, the dialog
		// ends and with it the app, and the right and role lists close the add dialogs they opened
		CTab guest = openManager("guest", "CHANGE_ME");
		inner(guest, "id_00310_roles", "Tester");
		// guest may not create a right either: the add right dialog shows the refusal and stays open
		guest.click2("id_00312_add_right");
		guest.await("listenOnClick1", "id_00305_save");
		guest.click1("id_00305_save", "\"id_00305_right_id\":\"NY_Guest\",\"id_00305_description\":\"\"");
		inner(guest, "id_00305_right_id_alert", "Missing Right NY_CreateRight");
		guest.click2("id_00305_cancel");
		guest.await("removeElement", "id_00305_modal");
		guest.await("removeElement", "id_00305_modal");
		inner(guest, "id_00312_description");
		guest.click2("id_00312_add_right");
		guest.await("showModal", "id_00305_modal");
		guest.await("removeElement", "id_00305_modal"); // the dialog clears a leftover before it shows
		guest.click2("id_00311_add_role");
		guest.await("showModal", "id_00306_modal");
		guest.await("removeElement", "id_00306_modal");
		guest.click2("id_00310_remove_roles");
		guest.await("listenOnClick1", "id_00313_save");
		guest.click1("id_00313_save", "\"id_00313_select\":[\"Tester\"]");
		guest.await("setInnerHtml", "id_00100_password");
		sNode.await(0, "Missing Right NY_RemoveRoleFromUser", 20);
		guest.await("removeElement", "id_00305_modal");
		guest.await("removeElement", "id_00306_modal");
		guest.close();

		sTab.send("{\"cmd\":\"onClickTableRow\",\"id\":\"id_00310_table_user\",\"data\":[\"guest\"]}");
		inner(sTab, "id_00310_userid", "guest");
		sTab.click2("id_00310_delete_user");
		sTab.await("setInnerHtml", "Would you like to delete user guest?");
		sTab.await("listenOnClick2", "id_00001_yes");
		sTab.click2("id_00001_yes");
		assertFalse(inner(sTab, "id_00300_tab_user", "row_ada").contains("row_guest"));
		sTab.close();

		// the session manager's tables after a clean shut-down
		sNode.type("quit");
		assertTrue(sNode.waitFor(30), "node did not stop on quit");
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + sTemp.resolve("users"), "", "")) {
			assertEquals("[ada Ada King, admin Administrator]", rows(c, "SELECT X050_USER_ID, X050_REAL_NAME FROM X050_USER ORDER BY 1"));
			assertEquals("[Tester]", rows(c, "SELECT X051_ROLE_ID FROM X051_USER_ROLE WHERE X051_USER_ID = 'ada'"));
			assertEquals("[Test team]", rows(c, "SELECT X053_DESCRIPTION FROM X053_ROLE WHERE X053_ROLE_ID = 'Tester'"));
			assertEquals("[NY_GetUserList]", rows(c, "SELECT X052_RIGHT_ID FROM X052_ROLE_RIGHT WHERE X052_ROLE_ID = 'Tester'"));
			assertEquals("[Run the tests]", rows(c, "SELECT X054_DESCRIPTION FROM X054_RIGHT WHERE X054_RIGHT_ID = 'NY_Test'"));
			assertEquals("[]", rows(c, "SELECT X054_RIGHT_ID FROM X054_RIGHT WHERE X054_RIGHT_ID = 'NY_Guest'"));
		}
	}

	private static String rows(Connection aConnection, String aSql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = aConnection.createStatement().executeQuery(aSql)) {
			while (rs.next()) {
				StringBuilder sb = new StringBuilder(rs.getString(1));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
					sb.append(' ').append(rs.getString(i));
				}
				rows.add(sb.toString());
			}
		}
		return rows.toString();
	}
}
