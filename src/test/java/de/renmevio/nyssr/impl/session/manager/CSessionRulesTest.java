/*
 * Tests three session rules. CTableUser checks passwords against a connection-bound in-memory H2
 * database, CSessionEntry expires after a 30-minute timeout without activity, and CSessionList
 * drops removed sessions from its stored copy. The timeout comes from an anonymous ILocalService
 * that returns 30 and no private key. The storage test builds its dependencies from reflection
 * proxies and uses a scratch preferences node.
 */
package de.renmevio.nyssr.impl.session.manager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.util.crypt.CUtilAes;
import de.renmevio.nyssr.util.hash.CUtilPassword;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.ZonedDateTime;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Password check of the user table and session expiry. */
class CSessionRulesTest {

	private static String hash(String aPassword) {
		return CUtilPassword.hashPassword(aPassword.toCharArray());
	}

	@Test
	void passwordIsCheckedAgainstTheBcryptOfThePreminedHash() throws Exception {
		// After construction on this empty database, CTableUser already holds an admin user whose
		// password matches hash("CHANGE_ME").
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:rules")) {
			CTableUser users = new CTableUser(con, CLoggerFactory.getLogger("test"), "User");
			assertTrue(users.verifyPassword("admin", hash("CHANGE_ME")));
			// The plain text, the password with different letter case, and an unknown user are all
			// rejected.
			assertFalse(users.verifyPassword("admin", "CHANGE_ME"), "plain text is not the premined hash");
			assertFalse(users.verifyPassword("admin", hash("change_me")));
			assertFalse(users.verifyPassword("nobody", hash("CHANGE_ME")));
			// A user whose stored password is empty.
			users.add("empty", "", "", "", "admin", "", false, false);
			assertTrue(users.verifyPassword("empty", ""));
			// The empty password matches only the empty string itself, not the hash of "".
			assertFalse(users.verifyPassword("empty", hash("")));
			// The change needs the current password's hash; after a successful change only the new
			// hash verifies.
			assertFalse(users.changePassword("admin", hash("wrong"), hash("new")));
			assertTrue(users.changePassword("admin", hash("CHANGE_ME"), hash("new")));
			assertTrue(users.verifyPassword("admin", hash("new")));
		}
	}

	@Test
	void sessionExpiresAfterTheTimeoutWithoutActivity() {
		ILocalService thirty = new ILocalService() {
			public int getTimeoutInMinutes() { return 30; }
			public PrivateKey getPrivateKey() { return null; }
		};
		// Created 31 minutes ago with a 30-minute timeout, so it is expired until notifyActivity
		// resets its activity time. At 29 minutes it has not expired.
		CSessionEntry e = new CSessionEntry(thirty, new byte[16], new byte[1], "admin", new CRightList(),
				ZonedDateTime.now().minusMinutes(31));
		assertTrue(e.isExpired());
		e.notifyActivity();
		assertFalse(e.isExpired());
		assertFalse(new CSessionEntry(thirty, new byte[16], new byte[1], "admin", new CRightList(),
				ZonedDateTime.now().minusMinutes(29)).isExpired());
	}

	@Test
	void loggedOutSessionIsNotReloadedFromStorage(@TempDir Path aTemp) throws Exception {
		// This preferences node holds the AES storage key and is removed at the end, which happens
		// only if every assertion passes.
		Preferences prefs = Preferences.userRoot().node("renmevio/temp/sessionlist");
		prefs.put("key.aes.storage", CUtilBase64.encodeToString(CUtilAes.generateKey().getEncoded()));
		// The proxy returns prefs for getPreferences and the temp directory for every other
		// method.
		IKernelConfiguration kc = (IKernelConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IKernelConfiguration.class }, (p, m, a) -> m.getName().equals("getPreferences") ? prefs : aTemp);
		// Every method of this proxy returns the kernel configuration above.
		IDependencies deps = (IDependencies) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDependencies.class }, (p, m, a) -> kc);
		ILocalService thirty = new ILocalService() {
			public int getTimeoutInMinutes() { return 30; }
			public PrivateKey getPrivateKey() { return null; }
		};
		CSessionEntry e = new CSessionEntry(thirty, "admin", new CRightList());
		e.setLongToken(new byte[32]);
		CSessionList list = new CSessionList(deps, thirty);
		list.add(e, true);
		// A fresh list reads only what was stored, so finding the session here proves it was
		// saved.
		assertNotNull(new CSessionList(deps, thirty).get(e.getShortToken()));
		list.remove(e.getShortToken());
		assertNull(new CSessionList(deps, thirty).get(e.getShortToken()), "logout survives a restart");
		prefs.removeNode();
	}
}
