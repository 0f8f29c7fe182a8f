package de.renmevio.nyssr.test;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Test helper: starts a node as the README does (CKernel with key=value arguments, plug-ins from
 * target/plugins), in its own JVM with its own preferences root, types lines at its CLI and waits
 * for its output.
 */
public final class CNodeProcess implements AutoCloseable {
	public static final Path ROOT = Paths.get(System.getProperty("user.dir"));
	private final Process mProcess;
	private final Writer mInput;
	private final StringBuffer mOutput = new StringBuffer();

	/** @param aArgs kernel arguments, e.g. node.id=server base.dir=nodes/server */
	public CNodeProcess(Path aPrefsRoot, String... aArgs) throws IOException {
		List<String> cmd = new ArrayList<>(Arrays.asList(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Djava.util.prefs.userRoot=" + aPrefsRoot,
			"-Djava.awt.headless=" + System.getProperty("java.awt.headless", "true"),
			"-cp", System.getProperty("java.class.path"),
			"de.renmevio.nyssr.impl.kernel.CKernel",
			"plugin.dir=" + System.getProperty("nyssr.plugin.dir", ROOT.resolve("target/plugins").toString())));
		cmd.addAll(Arrays.asList(aArgs));
		mProcess = new ProcessBuilder(cmd).directory(ROOT.toFile()).redirectErrorStream(true).start();
		mInput = new OutputStreamWriter(mProcess.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try (var in = new InputStreamReader(mProcess.getInputStream(), StandardCharsets.UTF_8)) {
				char[] buf = new char[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					mOutput.append(buf, 0, n);
				}
			} catch (IOException e) {
				// process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Runs another command (e.g. the start script) in aDir, with aEnv added to its environment. */
	public CNodeProcess(Path aDir, java.util.Map<String, String> aEnv, String... aCommand) throws IOException {
		ProcessBuilder pb = new ProcessBuilder(aCommand).directory(aDir.toFile()).redirectErrorStream(true);
		pb.environment().putAll(aEnv);
		mProcess = pb.start();
		mInput = new OutputStreamWriter(mProcess.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try (var in = new InputStreamReader(mProcess.getInputStream(), StandardCharsets.UTF_8)) {
				in.transferTo(new Writer() {
					public void write(char[] aBuf, int aOff, int aLen) { mOutput.append(aBuf, aOff, aLen); }
					public void flush() {}
					public void close() {}
				});
			} catch (IOException e) {
				// process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Copies an example node folder to a temporary folder, so a run leaves the repo clean. */
	public static Path copyNode(String aName, Path aTarget) throws IOException {
		Path src = ROOT.resolve("nodes").resolve(aName);
		try (var files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path t = aTarget.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t);
				}
			}
		}
		return aTarget;
	}

	/** Ends the process and the processes it started (e.g. the node a start script runs). */
	public void killTree() {
		mProcess.descendants().forEach(ProcessHandle::destroyForcibly);
		close();
	}

	public void type(String aLine) throws IOException {
		mInput.write(aLine + "\n");
		mInput.flush();
	}

	/** Output so far, without the terminal colour codes. */
	public String output() {
		return mOutput.toString().replaceAll("\u001b\\[[0-9;]*m", "");
	}

	/** Waits until the output, from aFrom on, matches aRegex; returns the end of the match. */
	public int await(int aFrom, String aRegex, long aSeconds) throws InterruptedException {
		Pattern p = Pattern.compile(aRegex, Pattern.DOTALL);
		long end = System.currentTimeMillis() + aSeconds * 1000;
		while (System.currentTimeMillis() < end) {
			String out = output();
			var m = p.matcher(out);
			if (aFrom <= out.length() && m.find(aFrom)) {
				return m.end();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Timeout waiting for /" + aRegex + "/ in:\n" + tail(4000));
	}

	public String tail(int aChars) {
		String out = output();
		return out.substring(Math.max(0, out.length() - aChars));
	}

	public boolean waitFor(long aSeconds) throws InterruptedException {
		return mProcess.waitFor(aSeconds, TimeUnit.SECONDS);
	}

	public int exitValue() {
		return mProcess.exitValue();
	}

	@Override
	public void close() {
		mProcess.destroyForcibly();
	}
}
