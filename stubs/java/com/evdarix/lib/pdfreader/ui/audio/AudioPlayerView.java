// Stand-in for the evdarix PDF reader library: plays an edition's audio file, with the media controls over the
// reader.
package com.evdarix.lib.pdfreader.ui.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.MediaController;

import java.io.IOException;

public class AudioPlayerView extends MediaController implements MediaController.MediaPlayerControl {

    private MediaPlayer player;

    public AudioPlayerView(Context context) {
        super(context);
        setMediaPlayer(this);
    }

    public void play(String path) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            show();
        } catch (IOException e) {
            release();
        }
    }

    public void release() {
        hide();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void start() {
        if (player != null) player.start();
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }
}
