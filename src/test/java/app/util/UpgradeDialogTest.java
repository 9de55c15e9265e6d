/*
 * Exercises the app's upgrade path against a local BackendServer that serves a 200 KiB APK and
 * announces version 9.0 with markup in its release notes. Two tests start SAMainActivity, wait for
 * the UpgradeDialog it shows and click its confirm button. They check download progress, the saved
 * file, the install intent and the retry after a failed download. Two more run ApkDownloadTask and
 * UpgradeManager directly and wait until the file holds the served bytes. setUp clears
 * FileProvider's cached roots and fills the APK with a known byte pattern, and waitFor is the
 * shared polling step that lets main-looper work and background downloads finish.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.com.dk.common.R;
import cn.com.dk.sapp.update.bean.VersionInfo;
import cn.com.solnolia.activity.SAMainActivity;
import nxfs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {
    private BackendServer server;
    /**
     * setUp fills each byte with the low 8 bits of its index, so a truncated or reordered download
     * fails the byte-for-byte comparison.
     */
    private final byte[] apk = new byte[200 * 1024];

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority; each test has its own external cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = BackendServer.start();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.setApk(apk);
        // The notes contain markup; the first test expects the dialog to show them as the plain
        // text "新版本修复问题" with the tags removed.
        server.setVersion("9.0", 0, "<b>新版本</b>修复问题");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 s, running due main-looper tasks between checks, then asserts the
     * condition, so a timeout fails the test instead of passing silently.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Building SAMainActivity starts the version check, and the dialog appears only after the
     * server answers, hence the wait.
     */
    private static UpgradeDialog mainScreenUpgradeDialog() throws Exception {
        Robolectric.buildActivity(SAMainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpgradeDialog;
            }
        });
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mainScreenPromptsAndConfirmDownloadsTheApkAndOpensTheInstallerOnIt() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Registers an activity that accepts ACTION_VIEW for APK data, so the package manager can
        // resolve the install intent the app starts.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        UpgradeDialog dialog = mainScreenUpgradeDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本修复问题", ((TextView) dialog.findViewById(R.id.upgrade_dialog_tv_content)).getText().toString());
        assertEquals(dialog.getContext().getString(R.string.upgrade_dialog_btn_download),
                ((TextView) dialog.findViewById(R.id.upgrade_dialog_btn_confirm)).getText().toString());
        dialog.findViewById(R.id.upgrade_dialog_btn_confirm).performClick();
        // A one-element array lets the anonymous Callable store the intent it finds.
        final Intent[] install = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Drains started activities in order and keeps the first ACTION_VIEW one; any
                // other started activities are discarded along the way.
                for (Intent i; install[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) {
                        install[0] = i;
                    }
                }
                return install[0] != null;
            }
        });

        // These checks run after the install intent was seen, by which time the dialog shows the
        // finished download.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.upgrade_dialog_pb_down)).getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.upgrade_dialog_tv_progress)).getText().toString());
        assertEquals(dialog.getContext().getString(R.string.upgrade_dialog_btn_install),
                ((TextView) dialog.findViewById(R.id.upgrade_dialog_btn_confirm)).getText().toString());
        File file = new File(app.getExternalCacheDir(), "vapp.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file is handed to the installer as a content URI under the provider authority, not
        // as a file path.
        assertEquals("content://cn.com.torvato.nxfs.installapk/apk/vapp.apk", install[0].getData().toString());
    }

    @Test
    public void failedDownloadToastsAndOffersARetryThatCanSucceed() throws Exception {
        final UpgradeDialog dialog = mainScreenUpgradeDialog();
        // The APK is removed only after the dialog is showing, so the version check still succeeds
        // but the download fails.
        server.setApk(null);
        final TextView confirm = (TextView) dialog.findViewById(R.id.upgrade_dialog_btn_confirm);
        confirm.performClick();
        final String retry = dialog.getContext().getString(R.string.upgrade_dialog_btn_download_failure);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry.equals(confirm.getText().toString());
            }
        });
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(cn.com.dk.lib.R.id.cus_toast_text);
        assertEquals(dialog.getContext().getString(R.string.upgrade_dialog_download_failure_retry), toast.getText().toString());

        // Restoring the APK and clicking again shows that the same dialog can still download after
        // a failure.
        server.setApk(apk);
        confirm.performClick();
        final String install = dialog.getContext().getString(R.string.upgrade_dialog_btn_install);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return install.equals(confirm.getText().toString());
            }
        });
    }

    private boolean holdsTheApk(File file) throws Exception {
        return file.exists() && Arrays.equals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withoutAListenerAFailedGatewayDownloadFallsBackToTheUrl() throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "task.apk");
        // The first URL names a file the server lacks and the second the served APK; with a null
        // listener, the test passes only once the file holds the full APK.
        ApkDownloadTask task = new ApkDownloadTask(file.getPath(), null,
                server.baseUrl() + "/download/missing.apk", server.baseUrl() + "/download/nxfs-9.0.apk");
        task.start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return holdsTheApk(file);
            }
        });
    }

    @Test
    public void aNewVersionThatIsNotForcedIsDownloadedWhileAutoUpdateIsOn() throws Exception {
        VersionInfo info = new VersionInfo();
        info.setLatest(1);
        info.setIsForce(0);
        info.setVersion("9.0");
        info.setUrl(server.baseUrl() + "/download/nxfs-9.0.apk");
        final File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "auto.apk");
        info.setApkFilePath(file.getPath());
        // Removing the autoToUpdate preference and resetting the UpgradeManager singleton puts
        // both at their defaults, under which this test expects auto update to be on.
        PrefsUtils.remove("autoToUpdate");
        UpgradeManager.getInstance().resetInstance();
        UpgradeManager.getInstance().handleVersion(Robolectric.buildActivity(Activity.class).setup().get(), info);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return holdsTheApk(file);
            }
        });
        // Reset again so the singleton's state from this download does not reach later tests.
        UpgradeManager.getInstance().resetInstance();
    }
}
