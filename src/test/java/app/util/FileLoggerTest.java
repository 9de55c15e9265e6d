/*
 * Checks FileLogger's file output. With saving on, each log level appends to the file. Once the
 * file is past MAX_FILE_SIZE, the next write starts the file over. With saving off, nothing is
 * written. tearDown turns saving off again, since the configuration outlives a test.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @After
    public void tearDown() {
        FileLogger.configure(false, false, null);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appendsEntriesAndStartsOverPastTwoMiB() throws Exception {
        // The test never creates VAPP/log under the cache dir, so the logger has to make it on the
        // first write.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VAPP/log/log.txt");
        FileLogger.configure(false, true, file.getAbsolutePath());

        FileLogger.info("T", "first entry");
        FileLogger.error("T", "second entry");
        String text = read(file);
        assertTrue(text.contains("first entry") && text.contains("second entry"));

        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes one past the limit put the file over it. The next write must truncate
            // instead of append, leaving under 100 bytes that hold only the new entry.
            out.write(new byte[FileLogger.MAX_FILE_SIZE + 1]);
        }
        FileLogger.warn("T", "third entry");
        assertTrue(file.length() < 100);
        assertTrue(read(file).contains("third entry"));

        // Turns saving off while keeping the same path; a later entry must not reach the file.
        FileLogger.configure(false, false, file.getAbsolutePath());
        FileLogger.info("T", "not saved");
        assertFalse(read(file).contains("not saved"));
    }
}
