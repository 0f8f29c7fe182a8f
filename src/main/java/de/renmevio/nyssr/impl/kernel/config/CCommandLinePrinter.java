package de.renmevio.nyssr.impl.kernel.config;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reports how the running JVM was started: its name and the arguments passed to the VM itself
 * (not the arguments of main). Both values come from the platform RuntimeMXBean.
 */
final class CCommandLinePrinter
{
	private CCommandLinePrinter()
	{
	}

	/**
	 * @return the name of the running Java virtual machine, e.g. "OpenJDK 64-Bit Server VM".
	 */
	static @NotNull String javaVmName()
	{
		final RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		return runtime.getVmName();
	}

	/**
	 * @return the input arguments of the JVM (such as -Xmx or -D options) in the order given on the
	 * command line. The list is an unmodifiable copy and is empty when no VM arguments were given.
	 */
	static @NotNull List<String> vmArguments()
	{
		final RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		return List.copyOf(runtime.getInputArguments());
	}
}
