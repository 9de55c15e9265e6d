/*
 * Tests ImagePicker's compression of its crop file and the crop intent it starts. compress hands a
 * listener to compressImage and polls for its calls, which may arrive on another thread. The
 * listener must report start, then exactly one of success or failure. Native graphics mode makes
 * bitmaps really encode and decode, so file sizes are real.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /** Compresses the picker's crop and returns the listener calls, once two have come (at most 10 s). */
    private static List<String> compress(ImagePicker picker) throws InterruptedException {
        final List<String> results = new CopyOnWriteArrayList<>();
        picker.compressImage(new ImagePicker.CompressListener() {
            @Override
            public void onStart() {
                results.add("start");
            }

            @Override
            public void onSuccess(Object obj) {
                results.add("success");
            }

            @Override
            public void onFailure(Object obj) {
                results.add("failure");
            }
        });
        // 1000 sleeps of 10 ms, so about 10 s at most.
        for (int i = 0; i < 1000 && results.size() < 2; i++) {
            Thread.sleep(10);
        }
        return results;
    }

    @Test
    public void aCropLargerThanTheLimitIsShrunkBelowItAndReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File crop = new File(app.getCacheDir(), "c_head.jpg");
        // Random pixels with alpha forced to full. Seed 1 makes every run the same. Noise
        // compresses poorly, so the saved JPEG is large and a third of its size is a real target.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        assertTrue(ImagePicker.saveBitmap(bitmap, crop.getPath()));
        // A third of the saved file, so compression must remove at least two thirds of it.
        long limit = crop.length() / 3;
        ImagePicker picker = new ImagePicker(app, 400, 400, limit, "head");
        // Set directly, skipping the pick-and-crop flow.
        picker.cropUri = Uri.fromFile(crop);

        assertEquals(java.util.Arrays.asList("start", "success"), compress(picker));
        // The file at cropUri is overwritten with the smaller result.
        assertTrue(crop.length() <= limit);
    }

    @Test
    public void aCropThatCannotBeDecodedIsReportedAsAFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File crop = new File(app.getCacheDir(), "c_broken.jpg");
        FileOutputStream out = new FileOutputStream(crop);
        // 2000 zero bytes are not an image, so decoding fails and failure follows start.
        out.write(new byte[2000]);
        out.close();
        ImagePicker picker = new ImagePicker(app, 400, 400, 1000, "broken");
        picker.cropUri = Uri.fromFile(crop);

        assertEquals(java.util.Arrays.asList("start", "failure"), compress(picker));
    }

    @Test
    public void theCropRequestGivesItsSizeAndRatioAsInts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker picker = new ImagePicker(activity, 400, 300, 1000, "head");
        picker.cropPickedImage(activity, new Intent().setData(Uri.parse("content://media/1")), 7);

        Intent crop = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The constructor's sizes must be put as int extras. getIntExtra gives the -1 default when
        // a key is missing or holds another type.
        assertEquals(400, crop.getIntExtra("aspectX", -1));
        assertEquals(300, crop.getIntExtra("aspectY", -1));
        assertEquals(400, crop.getIntExtra("outputX", -1));
        assertEquals(300, crop.getIntExtra("outputY", -1));
    }
}
