/*
 * Shows one image full screen. It reads a MediaInfo list and a unique id from the Intent, then
 * loads the URL of the first entry with that id into the image view through Glide.
 */
package com.t4f.aics.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.t4f.aics.bean.MediaInfo;
import com.t4f.aics.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 图片预览：全屏显示 id 为 aics_current_media_unique_id 的图片
 */
public class ImageAndVideoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(this, "t4f_aics_activity_image_and_video_preview"));
        final ImageView imageView = findViewById(ResourceUtil.getId(this, "t4f_aics_preview_image"));
        final ArrayList<MediaInfo> mediaInfoList = getIntent().getParcelableArrayListExtra("aics_media_info_list");
        final String currentId = getIntent().getStringExtra("aics_current_media_unique_id");
        // Without the list nothing is loaded and the view stays empty. If two entries share the
        // id, only the first is shown.
        if (mediaInfoList == null) {
            return;
        }
        for (final MediaInfo mediaInfo : mediaInfoList) {
            // Calls equals on the entry's id, so every entry needs a non-null uniqueId. A null
            // currentId matches no entry.
            if (mediaInfo.getUniqueId().equals(currentId)) {
                Glide.with(this).load(mediaInfo.getUrl()).into(imageView);
                break;
            }
        }
    }
}
