/*
 * Runs the main methods of several crypto and tool classes with System.out captured, then checks
 * selected printed lines. It also drives the AES and session helpers directly: packing twice must
 * differ yet unpack again, and session data must verify only with the matching key and unchanged
 * bytes.
 */
package de.renmevio.nyssr.util.crypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.renmevio.nyssr.impl.session.verifier.CUtilSession;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.util.CMakeUUID;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

/** The command-line tools CMakeUUID, CUtilAes and CUtilSession, and the round trips they show. */
class CToolMainsTest {

	/**
	 * Swaps System.out for a UTF-8 buffer and restores it in finally even when the main method
	 * throws, then returns the captured text split into lines.
	 */
	private static List<String> run(ThrowingMain aMain) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			aMain.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8).lines().toList();
	}

	interface ThrowingMain {
		void run() throws Exception;
	}

	@Test
	void mainsPrintTheirResults() throws Exception {
		List<String> uuids = run(() -> CMakeUUID.main(new String[0]));
		// Of the 28 printed lines, the first 25 must parse as UUIDs and all be different; line
		// index 26 must be the fixed value shown.
		assertEquals(28, uuids.size());
		assertEquals(25, new HashSet<>(uuids.subList(0, 25).stream().map(UUID::fromString).toList()).size());
		assertEquals("00000000-0000-0000-0000-000000000001", uuids.get(26));

		assertEquals("Der Hase ist lang und d\u00fcnn.", run(() -> CUtilAes.main(new String[0])).get(1));

		List<String> session = run(() -> CUtilSession.main(new String[0]));
		assertEquals(List.of("Signature valid: true", "Extracted User ID: User123"), List.of(session.get(4), session.get(6)));
	}

	@Test
	void keyToolWritesAPairAndTreeBuilderPrintsItsTree(@org.junit.jupiter.api.io.TempDir java.nio.file.Path aTemp) throws Exception {
		// Setting this property points Preferences at the temp folder, so the generated keys are
		// written there and not into the user's own preferences.
		System.setProperty("java.util.prefs.userRoot", aTemp.toString());
		de.renmevio.nyssr.impl.session.manager.CGenerateAndSaveRSAKeys.main(new String[0]);
		java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node("renmevio/temp/session");
		java.security.KeyFactory rsa = java.security.KeyFactory.getInstance(node.get("private.key.algorithm", null));
		java.security.Signature sig = java.security.Signature.getInstance("SHA256withRSA");
		// Signing with the stored private key and verifying with the stored public key proves that
		// the two stored byte arrays form one key pair.
		sig.initSign(rsa.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(node.getByteArray("private.key.data", null))));
		sig.update(new byte[] { 1, 2 });
		byte[] signature = sig.sign();
		sig.initVerify(rsa.generatePublic(new java.security.spec.X509EncodedKeySpec(node.getByteArray("public.key.data", null))));
		sig.update(new byte[] { 1, 2 });
		assertEquals(true, sig.verify(signature));

		var main = Class.forName("de.renmevio.nyssr.impl.web.dialog.editpreferences.CPreferenceTreeBuilder").getMethod("main", String[].class);
		// The main method is reached by reflection, and setAccessible allows the call even when
		// the class is not public.
		main.setAccessible(true);
		List<String> tree = run(() -> main.invoke(null, (Object) new String[0]));
		// Each line is trimmed and cut at its first colon, and the names must come out in exactly
		// this order.
		assertEquals(List.of("root", "nodes", "subnode1", "subsubnode", "subnode2"), tree.stream().map(l -> l.trim().split(":")[0]).toList());
	}

	@Test
	void aesPacksWithAFreshIv() throws Exception {
		SecretKey key = CUtilAes.generateKey();
		byte[] data = "abc".getBytes(StandardCharsets.UTF_8);
		byte[] p1 = CUtilAes.pack(key, data);
		byte[] p2 = CUtilAes.pack(key, data);
		assertEquals(32, p1.length);
		// The same key and data give two different packs, so each pack carries fresh random
		// material; unpacking the second still returns "abc".
		assertFalse(Arrays.equals(p1, p2));
		assertArrayEquals(data, CUtilAes.unpack(key, p2));
	}

	@Test
	void sessionDataIsRefusedWhenChangedOrSignedByAnotherKey() throws Exception {
		KeyPair pair = CUtilSession.generateRSAKeyPair();
		CSessionData in = new CSessionData(new byte[16], "u1", new String[] {"NY_A", "NY_B"}, ZonedDateTime.now());
		byte[] combined = CUtilSession.encodeSession(pair.getPrivate(), in);
		CSessionData out = CUtilSession.verifyAndDeserializeData(combined, pair.getPublic());
		assertEquals("u1", out.getUserId());
		assertArrayEquals(in.getRightIds(), out.getRightIds());
		// Instants are compared so that only the moment in time is checked, not the zone it is
		// expressed in.
		assertEquals(in.getTimeStamp().toInstant(), out.getTimeStamp().toInstant());

		assertNull(CUtilSession.verifyAndDeserializeData(combined, CUtilSession.generateRSAKeyPair().getPublic()));
		// Flipping the low bit of byte 3 alters the signed bytes, and verification must then
		// return null rather than throw.
		combined[3] ^= 1;
		assertNull(CUtilSession.verifyAndDeserializeData(combined, pair.getPublic()));
	}
}
