/*
 * Installs the crash handler, fills its folder with twelve older crash files whose names sort by
 * time, then passes one exception straight to the log writer and checks the folder afterwards. The
 * writer must delete the two files with the lowest names and keep the other ten. It must also add
 * a file named by a timestamp, the process name and the thread name, whose text holds the process
 * id and every message in the cause chain. The JVM-wide default handler is saved first and
 * restored in finally, so later tests run with the handler they started with.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsWrittenToItsOwnFileAndOnlyTenOldOnesStay() throws Exception {
        // Captured before anything else, so finally can restore it even when an assertion fails
        // part way through.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // init replaces the JVM-wide default handler; the finally block puts the old one back
            CrashHandler.init(context, false, "NxfsCrashTest");
            File dir = new File(Environment.getExternalStorageDirectory(), "NxfsCrashTest");
            dir.mkdirs();
            // Names run from 20000101-000000 to 20000101-000011 and sort lexically in creation
            // order. Twelve is two more than the ten that are kept, so pruning must remove exactly
            // 000000 and 000001.
            for (int i = 0; i < 12; i++) {
                assertTrue(new File(dir, String.format("20000101-0000%02d_old_main", i)).createNewFile());
            }

            Thread thread = new Thread("worker");
            // The writer is called directly instead of throwing on a thread, so no thread dies and
            // the test stays on one thread. The pid 7 passed here must come back in the Process
            // line as [7].
            new CrashHandler.CrashLogWriter().handle(context, false, "cn.com.torvato.nxfs", 7, thread,
                    new IllegalStateException("outer failure", new RuntimeException("inner cause")));

            assertFalse(new File(dir, "20000101-000000_old_main").exists());
            assertFalse(new File(dir, "20000101-000001_old_main").exists());
            assertTrue(new File(dir, "20000101-000002_old_main").exists());
            File crash = null;
            // The new file is the only one without the old date prefix, so this loop picks it out.
            // Null here means the writer made no file.
            for (File f : dir.listFiles()) {
                if (!f.getName().startsWith("20000101")) {
                    crash = f;
                }
            }
            assertNotNull(crash);
            // 12 old files plus 1 new file minus 2 pruned gives 11.
            assertEquals(11, dir.listFiles().length);
            // An eight-digit date, a dash, a six-digit time, then the process name and the thread
            // name joined by underscores.
            assertTrue(crash.getName().matches("\\d{8}-\\d{6}_cn\\.com\\.torvato\\.nxfs_worker"));
            String text = new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("Process:cn.com.torvato.nxfs[7]"));
            assertTrue(text.contains("outer failure"));
            // The inner message shows that the whole cause chain is written, not just the
            // top-level exception.
            assertTrue(text.contains("inner cause"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
