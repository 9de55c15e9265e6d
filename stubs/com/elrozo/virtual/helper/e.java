/*
 * Stand-in for the virtual-app engine's parcel persistence base (com.elrozo.virtual.helper, a host
 * program, not served): d() writes the data version and the subclass's data as one parcel to the
 * file. Nothing is read in the constructor, so subclass field initialisers keep their values.
 */
package com.elrozo.virtual.helper;

import android.os.Parcel;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class e {

    private final File file;

    public e(File file) {
        this.file = file;
    }

    /** Data version written ahead of the data. */
    public abstract int b();

    /** Writes the data. */
    public abstract void c(Parcel p);

    /** Reads the data written under the given version. */
    public abstract void a(Parcel p, int version);

    /** Saves: version, then the data, as one parcel in the file. */
    public void d() {
        Parcel p = Parcel.obtain();
        try {
            p.writeInt(b());
            c(p);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(p.marshall());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w("PersistenceLayer", "save failed: " + file, e);
        } finally {
            p.recycle();
        }
    }
}
