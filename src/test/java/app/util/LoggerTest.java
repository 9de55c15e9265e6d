/*
 * Plain JUnit tests for Logger's file output, LogEntry's line format and SystemProps. Logger's
 * settings are global, so tearDown resets them to empty strings and clears the test's system
 * property.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        Logger.setConfig("", "", "");
        System.clearProperty("nxfs.test.prop");
    }

    @Test
    public void loggerWritesPrefixedLinesAndErrorTraces() throws Exception {
        // The log folder is not created here; Logger has to make it when it writes.
        File dir = new File(folder.getRoot(), "log");
        Logger.setConfig(dir.getAbsolutePath(), "app.log", "P");
        Logger.log("started");
        Logger.logError(new IllegalStateException("broken", new RuntimeException("root")));

        String text = new String(Files.readAllBytes(new File(dir, "app.log").toPath()), StandardCharsets.UTF_8);
        // Each line is the prefix, a comma and a space, then the text. An exception writes its
        // toString first, then its trace with the cause.
        assertTrue(text.startsWith("P, started\nP, java.lang.IllegalStateException: broken\n"));
        assertTrue(text.contains("Caused by: java.lang.RuntimeException: root"));
    }

    @Test
    public void logEntryJoinsTimeTagAndFieldsCuttingTheLastThree() {
        // A 17-digit timestamp, then the tag and the fields joined by commas, with null written as
        // "null". Fields are cut to 20 characters; only the 24-character d field is long enough to
        // change.
        String line = new LogEntry("tag", "a", null, "c", "dddddddddddddddddddddddd", "e", "f").toString();
        assertTrue(line, line.matches("\\d{17},tag,a,null,c,d{20},e,f"));
    }

    @Test
    public void systemPropsReadsTheProperty() {
        System.setProperty("nxfs.test.prop", "on");
        // Reads JVM system properties here; a key that is not set gives null.
        assertEquals("on", SystemProps.getProperty("nxfs.test.prop"));
        assertEquals(null, SystemProps.getProperty("nxfs.test.missing"));
    }
}
