// Stand-in for the evdarix PDF reader library: plays an edition's video file with media controls.
package com.evdarix.lib.pdfreader.ui.video;

import android.content.Context;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
        setMediaController(new MediaController(context));
    }

    public void play() {
        start();
    }
}
