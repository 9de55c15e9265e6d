/*
 * Exercises ComponentStateManager through its short-named calls, then reads its state file
 * directly. The two-argument query is expected to give 0 for user 0 at first, 2 after the
 * three-argument call with 2 and 0, and still 0 for user 1. The file's raw bytes are unmarshalled
 * into a Parcel whose header is checked, with more data required after it.
 */
package com.elrozo.virtual.server.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentStateManagerTest {

    @Test
    public void aStateSetIsReadBackAndSavedToTheFile() throws Exception {
        File file = com.elrozo.virtual.os.c_2.i();
        // Deleted first so the bytes read back hold only what this test wrote; a false return for
        // a missing file is ignored.
        file.delete();
        ComponentName component = new ComponentName("com.example.clone", "com.example.clone.MainActivity");
        ComponentStateManager manager = ComponentStateManager.f();

        assertEquals(0, manager.a(component, 0));
        manager.a(component, 2, 0);
        assertEquals(2, manager.a(component, 0));
        assertEquals(0, manager.a(component, 1));

        byte[] bytes = Files.readAllBytes(file.toPath());
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is moved back to 0 before
        // reading.
        p.setDataPosition(0);
        assertEquals(1, p.readInt()); // data version
        assertEquals(1, p.readInt()); // one user
        assertEquals(0, p.readInt()); // user 0
        assertTrue(p.dataAvail() > 0);
        p.recycle();
    }
}
