/*
 * Runs the record generator on folders of definitions and checks what it writes. One test copies
 * the example records, generates classes, checks some of their lines and compiles two of them with
 * the system Java compiler against the test class path. Another puts each of three broken
 * definitions in its own folder and expects a CException and no .java file, and an exception for a
 * missing folder. The last drives the generator's Swing window through stored preferences and a
 * typed prefix and is skipped without a display. window, component and copy are the polling,
 * search and copy helpers they share.
 */
package de.renmevio.nyssr.impl.record.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.record.CRecordToolServices;
import de.renmevio.nyssr.impl.record.generator.ui.CPackageRecordGeneratorUi;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.record.db.IRecordDatabaseFactory;
import de.renmevio.nyssr.record.parser.json.IRecordParserJson;
import de.renmevio.nyssr.record.parser.xml.IRecordParserXml;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record generator as its window runs it: a folder of record.xml/record.json in, record classes out. */
class CRecordGeneratorTest {

	/**
	 * Base directory for the tool services; start also moves the user preferences root here, which
	 * the window test writes to.
	 */
	@TempDir
	static Path sBase;
	private static CRecordGenerator sGenerator;

	@BeforeAll
	static void startServices() {
		CServiceRegistry sr = CRecordToolServices.start(sBase);
		// "src" acts as the prefix stripped from a definition's folder to form the package: folder
		// src/de/renmevio/example/records/ping gives package de.renmevio.example.records.ping, as
		// the first test checks.
		sGenerator = new CRecordGenerator(sr.getService(IRecordDatabaseFactory.class), sr.getService(IRecordParserXml.class),
				sr.getService(IRecordParserJson.class), "src");
	}

	@Test
	void writesCompilableRecordClassesNextToDefinitions(@TempDir Path aDir) throws Exception {
		// Generating into a copy leaves the example tree itself unchanged.
		copy(Path.of("examples/records"), aDir);
		sGenerator.processDirectory(aDir.toString());

		Path ping = aDir.resolve("src/de/renmevio/example/records/ping/CRecordPing.java");
		Path user = aDir.resolve("src/de/renmevio/example/records/user/CRecordUserInfo.java");
		String pingText = Files.readString(ping);
		assertTrue(pingText.startsWith("package de.renmevio.example.records.ping;"));
		assertTrue(pingText.contains("public static final String SLOT_TEXT = \"text\";"));
		assertTrue(pingText.contains("public static final boolean IS_NANO_SERVICE = true;"));
		String userText = Files.readString(user);
		// The leading newline pins the class declaration to the start of a line with no public
		// modifier, so the class is package-private.
		assertTrue(userText.contains("\nfinal class CRecordUserInfo implements IGeneratedRecord"));
		assertTrue(userText.contains("static UUID getUserId(@NotNull final CRecord aRecord, final UUID aDefault)"));

		// Null streams make the compiler use the standard streams; compiling against the test
		// class path checks that the generated imports resolve, and 0 means success.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", aDir.resolve("classes").toString(),
				"-cp", System.getProperty("java.class.path"), ping.toString(), user.toString());
		assertEquals(0, rc);
	}

	@Test
	void definitionWithAnErrorIsReported(@TempDir Path aDir) throws Exception {
		List<String[]> broken = List.of(
				new String[] {"record.xml", "<records><record id=\"1c2d3e4f-0000-4000-8000-000000000001\" name=\"NO_TYPE\">"
						+ "<slot key=\"x\" name=\"X\"/></record></records>"},
				new String[] {"record.json", "{\"records\": [{\"id\": \"1c2d3e4f-0000-4000-8000-000000000002\", \"name\": \"NO_TYPE\","
						+ " \"slots\": [{\"key\": \"x\", \"name\": \"X\"}]}]}"},
				new String[] {"record.xml", "<records><record id=\"1c2d3e4f-0000-4000-8000-000000000003\" name=\"BAD_TYPE\">"
						+ "<slot key=\"x\" name=\"X\" type=\"NO_SUCH_TYPE\"/></record></records>"});
		// Each broken definition gets its own folder d0, d1 or d2, so the output check sees only
		// that definition's results.
		for (int i = 0; i < broken.size(); i++) {
			String[] file = broken.get(i);
			Path dir = Files.createDirectories(aDir.resolve("d" + i));
			Files.writeString(dir.resolve(file[0]), file[1]);
			// Cases: a slot without a type in XML and in JSON, and a slot whose type name is
			// unknown, in XML.
			assertThrows(CException.class, () -> sGenerator.processDirectory(dir.toString()), file[1]);
			try (Stream<Path> files = Files.list(dir)) {
				// No partial output may remain: only the definition file may be in the folder.
				assertFalse(files.anyMatch(p -> p.toString().endsWith(".java")), file[1]);
			}
		}
		// Here any Exception is accepted, not only CException.
		assertThrows(Exception.class, () -> sGenerator.processDirectory(aDir.resolve("missing").toString()));
	}

	@Test
	void windowScansWithThePrefixTypedIntoItsField(@TempDir Path aDir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		copy(Path.of("examples/records"), aDir);
		Preferences prefs = Preferences.userRoot().node("D1RecordGenerator"); // the folder to scan, no prefix stored
		prefs.put("LastScanDirectory", aDir.toString());
		// Both the last scan directory and entry 0 of the Directories list point at the copied
		// folder.
		prefs.node("Directories").put("0", aDir.toString());
		CPackageRecordGeneratorUi ui = new CPackageRecordGeneratorUi();
		// Adding the UI package as a starter opens the window; removing it in finally takes it off
		// the shared test registry again.
		CServiceRegistry.getTestInstance().addStarter(ui);
		try {
			JFrame frame = (JFrame) window(w -> w instanceof JFrame f && "Record Generator".equals(f.getTitle()));
			// Run with invokeAndWait, so the text is in the field before the click is queued; the
			// first text field found is taken as the prefix field.
			SwingUtilities.invokeAndWait(() -> component(frame, JTextField.class, c -> true).setText("src/de/renmevio"));
			// invokeLater, so the test thread does not wait for the click to be handled and can go
			// on polling for the dialog.
			SwingUtilities.invokeLater(() -> component(frame, JButton.class, b -> "Start Scan".equals(b.getText())).doClick());
			// The test treats this dialog as the sign that generation has finished, then disposes
			// it on the event thread.
			Window done = window(w -> w instanceof JDialog d && "Generating Records".equals(d.getTitle()));
			SwingUtilities.invokeAndWait(done::dispose);
		} finally {
			CServiceRegistry.getTestInstance().removeStarter(ui);
		}
		// With the typed prefix src/de/renmevio, folder src/de/renmevio/example/records/ping gives
		// package example.records.ping, where the generator built with "src" gives
		// de.renmevio.example.records.ping.
		assertTrue(Files.readString(aDir.resolve("src/de/renmevio/example/records/ping/CRecordPing.java"))
				.startsWith("package example.records.ping;"));
	}

	/**
	 * Checks every showing window up to 100 times; the sleep sits in the loop update, so it
	 * follows each failed pass, about ten seconds in all.
	 */
	private static Window window(Predicate<Window> aWanted) throws InterruptedException {
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && aWanted.test(w)) return w;
			}
		}
		throw new AssertionError("window not shown");
	}

	/**
	 * Depth first: a matching component is returned before its children are searched; null when
	 * nothing matches.
	 */
	private static <T extends Component> T component(Container aIn, Class<T> aType, Predicate<T> aWanted) {
		for (Component c : aIn.getComponents()) {
			if (aType.isInstance(c) && aWanted.test(aType.cast(c))) return aType.cast(c);
			T found = c instanceof Container con ? component(con, aType, aWanted) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Files.walk yields each folder before its contents, so folders exist before files are copied
	 * into them; the root relativizes to an empty path, which resolves to aTo, and
	 * REPLACE_EXISTING lets it be copied over the empty temp folder.
	 */
	private static void copy(Path aFrom, Path aTo) throws IOException {
		try (Stream<Path> files = Files.walk(aFrom)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, aTo.resolve(aFrom.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
