/*
 * Adds a console writer with the default formatter at TRACE level to the shared log configuration,
 * so every entry shows on the console. Each call adds one more writer.
 */
package de.renmevio.nyssr.log;

public class CLogTestSupport {

    private CLogTestSupport() {
    }

    public static void initialize() {
        ILogConfiguration configuration = CLoggerFactory.getConfiguration();
        CDefaultConsoleLogWriter writer = new CDefaultConsoleLogWriter();
        writer.setMessageFormatter(new CDefaultMessageFormatter());
        writer.setLevel(ELevel.TRACE);
        configuration.addWriter(writer);
    }
}
