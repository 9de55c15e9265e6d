/*
 * Tests GlideManagers and GlideRequest under Robolectric. One test writes a red 20x20 PNG to the
 * cache directory and waits until Glide has put a bitmap drawable into a laid-out ImageView. The
 * others build GlideRequests directly and read the RequestOptions they accumulate. optionsOf reads
 * the private requestOptions field of Glide's RequestBuilder by reflection, so these checks depend
 * on that field name in the Glide library in use.
 */
package cn.com.dk.lib.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GlideManagersTest {

    @Test
    public void loadsALocalImageIntoAnImageView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView avatar = new ImageView(activity);
        // A fixed 40x40 size and an idled looper get the view laid out, so Glide has a target size
        // to load for.
        activity.setContentView(avatar, new FrameLayout.LayoutParams(40, 40));
        shadowOf(Looper.getMainLooper()).idle();

        File png = new File(activity.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        GlideManagers.with(activity).load(png).into(avatar);
        // Runs up to 1000 rounds of 10 ms. Glide decodes off the main thread and posts the result,
        // so each round runs pending main-looper tasks and then sleeps.
        for (int i = 0; i < 1000 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }

    @Test
    public void diskCacheMethodsSetTheDiskCacheStrategy() throws Exception {
        // skipDiskCache alone yields NONE; calling diskCacheStrategy() with no argument afterwards
        // yields AUTOMATIC, and the earlier centerCrop is still recorded as a transformation.
        assertEquals(DiskCacheStrategy.NONE, optionsOf(newRequest().skipDiskCache()).getDiskCacheStrategy());
        RequestOptions options = optionsOf(newRequest().centerCrop().skipDiskCache().diskCacheStrategy());
        assertEquals(DiskCacheStrategy.AUTOMATIC, options.getDiskCacheStrategy());
        assertTrue(options.isTransformationSet());
    }

    @Test
    public void dontTransformAndUseAnimationSetTheirOwnOptions() throws Exception {
        // dontTransform(true) turns transformations off even after centerCrop, and
        // useAnimation(false) sets the GIF DISABLE_ANIMATION option to true without limiting the
        // request to the cache.
        RequestOptions options = optionsOf(newRequest().centerCrop().dontTransform(true).useAnimation(false));
        assertFalse(options.isTransformationAllowed());
        assertFalse(options.getOnlyRetrieveFromCache());
        assertEquals(Boolean.TRUE, options.getOptions().get(GifOptions.DISABLE_ANIMATION));
        // useAnimation(true) leaves the request memory-cacheable.
        assertTrue(optionsOf(newRequest().useAnimation(true)).isMemoryCacheable());
    }

    /**
     * Builds a GlideRequest over the application's Glide instance, without an activity or target,
     * so only its options are examined.
     */
    private static GlideRequest<Drawable> newRequest() {
        Context context = RuntimeEnvironment.getApplication();
        return new GlideRequest<>(Glide.get(context), Glide.with(context), Drawable.class, context);
    }

    private static RequestOptions optionsOf(RequestBuilder<?> request) throws Exception {
        Field field = RequestBuilder.class.getDeclaredField("requestOptions");
        field.setAccessible(true);
        return (RequestOptions) field.get(request);
    }
}
