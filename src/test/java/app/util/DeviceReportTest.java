/*
 * Runs against a local BackendServer, started before and stopped after each test, which records
 * the device reports it receives. LogCleaner must upload only the newest past-day log file, delete
 * every past-day file and keep today's. DeviceDataClient must send its report params unchanged and
 * copy the server's reply into a ReportResult. DeviceInfoCollector must store a fixed set of ids
 * in shared preferences and return the Android id.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceReportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * FileWriter uses the platform default charset. Closing flushes the text, so the cleaner reads
     * the full content.
     */
    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void logCleanerReportsTheNewestOldLogAndDeletesTheOldOnes() throws Exception {
        File dir = folder.newFolder("logs");
        File oldest = new File(dir, "20200101.log");
        File older = new File(dir, "20200102.log");
        // Built from the current clock with the same yyyyMMdd pattern as the other names, so it is
        // always the one file the cleaner must leave alone.
        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        write(oldest, "first day");
        write(older, "second day");
        write(today, "today");

        DeviceDataClient client = DeviceDataClientFactory.createClient(RuntimeEnvironment.getApplication(), "app-1");
        // The cleaner does its work asynchronously, so the test polls up to 1000 times at 10 ms
        // (about 10 s) and stops early once both old files are gone.
        new LogCleaner(dir.getAbsolutePath(), client).start();
        for (int i = 0; i < 1000 && (oldest.exists() || older.exists()); i++) {
            Thread.sleep(10);
        }

        assertFalse(oldest.exists());
        assertFalse(older.exists());
        assertTrue(today.exists());
        List<com.alibaba.fastjson.JSONObject> reports = server.deviceReports();
        // Two old files were removed, yet only one report was sent.
        assertEquals(1, reports.size());
        assertEquals("report", reports.get(0).getString("method"));
        // The first arg is the log as UTF-8 JSON encoded in Base64 without line wraps. Decoding it
        // gives back the type and the file's text.
        String sent = reports.get(0).getJSONArray("args").getString(0);
        JSONObject log = new JSONObject(new String(Base64.decode(sent, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("id", log.getString("type"));
        // "second day" comes from the later of the two past files, so the newest old log is the
        // one reported and the older one is deleted unsent.
        assertEquals("second day", log.getString("error"));
    }

    @Test
    public void deviceDataIsUploadedAndTheResultCopied() throws Exception {
        DeviceDataClient client = DeviceDataClientFactory.createClient(RuntimeEnvironment.getApplication(), "app-1");
        ReportParams params = new ReportParams();
        params.setOs("android");
        params.setApdid("apdid-9");

        ReportResult result = client.reportDeviceData(params);

        // resultCode is the assert message, so a failure prints the server's code.
        assertTrue(result.resultCode, result.success);
        assertEquals("SUCCESS", result.resultCode);
        assertEquals("apdid-9", result.apdid);
        // otherSwitch was never set in the params, so "0" must come from the server's reply.
        assertEquals("0", result.otherSwitch);
        // The server records the request params as the first arg, so os and apdid must arrive as
        // set.
        com.alibaba.fastjson.JSONObject request = server.deviceReports().get(0).getJSONArray("args").getJSONObject(0);
        assertEquals("android", request.getString("os"));
        assertEquals("apdid-9", request.getString("apdid"));
    }

    @Test
    public void collectedIdsGoToTheStoreAndTheDeviceIdComesBack() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Puts ANDROID_ID into Robolectric's settings store; collect must return this value.
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "dev-1");
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("utdid", "u-1");
        map.put("other", "dropped");

        assertEquals("dev-1", DeviceInfoCollector.collect(context, map));
        // Mode 0 is MODE_PRIVATE.
        android.content.SharedPreferences store = context.getSharedPreferences("device_store_0", 0);
        assertEquals("u-1", store.getString("utdid", null));
        // tid is not in the map but is still stored, as an empty string. Keys outside the
        // collector's set, such as "other", are never stored.
        assertEquals("", store.getString("tid", null));
        assertFalse(store.contains("other"));
    }
}
