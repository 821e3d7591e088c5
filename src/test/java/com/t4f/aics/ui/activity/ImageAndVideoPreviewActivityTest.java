/*
 * Checks that the preview screen loads the URL of the MediaInfo whose id was asked for, by reading
 * back the model Glide attached to the ImageView.
 */
package com.t4f.aics.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.t4f.aics.bean.MediaInfo;
import com.t4f.aics.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageAndVideoPreviewActivityTest {

    /** The URL that Glide was asked to load into the view. */
    static Object glideModel(ImageView view) {
        // Glide keeps an object in a view tag under its view-target id, and that object's model
        // field holds what was passed to load. Reflection reads the field.
        return ReflectionHelpers.getField(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model");
    }

    @Test
    public void showsTheMediaWhoseIdWasAsked() {
        final ArrayList<MediaInfo> list = new ArrayList<>();
        // Two entries, with the asked id on the second, so a screen that always took the first
        // entry would fail this test.
        for (String id : new String[]{"1000", "2000"}) {
            final MediaInfo info = new MediaInfo();
            info.setUniqueId(id);
            info.setUrl("http://127.0.0.1:1/" + id + ".png");
            list.add(info);
        }
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAndVideoPreviewActivity.class)
                .putParcelableArrayListExtra("aics_media_info_list", list)
                .putExtra("aics_current_media_unique_id", "2000");
        final ImageAndVideoPreviewActivity activity = Robolectric.buildActivity(ImageAndVideoPreviewActivity.class, intent).setup().get();
        // Runs any work posted to the main looper before the view tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/2000.png",
                glideModel(activity.findViewById(ResourceUtil.getId(activity, "t4f_aics_preview_image"))));
    }
}
