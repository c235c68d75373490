// Stand-in for the evdarix PDF reader library: the activity of Brightcove videos. No Brightcove player is
// available here: the video id (EXTRA_VIDEO_ID) is played as a video address.
package com.evdarix.lib.pdfreader.ui.brightcove;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.evdarix.lib.pdfreader.ui.video.VideoPlayerView;

public class BrightCoveActivity extends Activity {

    public static final String EXTRA_API_KEY = "EXTRA_API_KEY";
    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoPlayerView videoView = new VideoPlayerView(this);
        setContentView(videoView);
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        if (videoId != null) {
            videoView.setVideoURI(Uri.parse(videoId));
            videoView.play();
        }
    }
}
