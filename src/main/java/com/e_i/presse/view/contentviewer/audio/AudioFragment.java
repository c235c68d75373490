/*
 * Plays one clip streamed from its source URL, with a play/pause button and a seek bar.
 * onCreateView binds the views and starts preparing a MediaPlayer, and onPrepared enables the
 * controls and starts playback. After that, togglePlayback, onCompletion and onPause all end in
 * updatePlaybackState. That method swaps the button icon and starts or stops the seek bar updater.
 * onError and onDestroyView release the player, and the view fields are cleared when the view
 * goes, so callbacks arriving later check them for null.
 */
package com.e_i.presse.view.contentviewer.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.FragmentBase;

import java.io.IOException;

/**
 * Full screen player of the audio clips
 */
public class AudioFragment extends FragmentBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
   MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener
{
   // Data
   public Audio audio;
   
   // Components
   public MediaPlayer mediaPlayer;
   /**
    * True only between onPrepared and releasePlayer; start, pause and seekTo are called only while
    * it holds, since MediaPlayer rejects them before preparation.
    */
   public boolean isPrepared;
   
   // References
   public ImageView playButton;
   public SeekBar seekBar;
   
   /**
    * Moves the seek bar with the playback once a second while the clip plays.
    */
   public final Runnable progressUpdater = new Runnable()
   {
      @Override
      public void run()
      {
         // The loop ends by itself once playback stops or the view is gone; updatePlaybackState
         // posts it again when playing resumes.
         if(mediaPlayer != null && seekBar != null && mediaPlayer.isPlaying()) {
            // The player's positions and the seek bar range are both in milliseconds, so the
            // position goes straight into the progress.
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekBar.postDelayed(this, PROGRESS_UPDATE_DELAY);
         }
      }
   };
   
   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
   {
      // All setup depends on the view returned by the base class; a null view skips it.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      
      if(view != null) {
         TextView titleTextView = view.findViewById(R.id.audio_title_textview);
         playButton = view.findViewById(R.id.audio_play_button);
         seekBar = view.findViewById(R.id.audio_seekbar);
         
         if(audio != null) {
            titleTextView.setText(audio.getTitle());
         }
         
         // Controls stay disabled until the clip is prepared; a clip without URL never gets them.
         playButton.setEnabled(false);
         seekBar.setEnabled(false);
         seekBar.setOnSeekBarChangeListener(this);
         playButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               togglePlayback();
            }
         });
         
         // In case of Notched Screen (or regular screen), we need to add margin at the top equal to the status bar height.
         ImageView backButton = view.findViewById(R.id.back_button);
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
         // The existing left and top margins are kept and the status bar height is added to the
         // top; the right and bottom margins become 0.
         params.setMargins(params.leftMargin,
                           params.topMargin + ViewUtils.getStatusBarHeight(view.getContext()),
                           0,
                           0);
         backButton.setLayoutParams(params);
         backButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               if(listener != null) {
                  listener.userHasClickedOnBackButton();
               }
            }
         });
         
         if(audio != null && !StringUtils.isEmpty(audio.getSourceUrl())) {
            preparePlayer(audio.getSourceUrl());
         }
      }
      
      return view;
   }
   
   /**
    * Streams the clip; playback starts by itself once it is prepared.
    */
   private void preparePlayer(String url)
   {
      // A new player is made on each call, and its listeners are set before prepareAsync so no
      // callback is missed.
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                        .build());
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnErrorListener(this);
      try {
         mediaPlayer.setDataSource(url);
         // prepareAsync returns at once; onPrepared or onError follows later through the
         // listeners.
         mediaPlayer.prepareAsync();
      } catch(IOException | IllegalArgumentException | IllegalStateException e) {
         // Setup failures take the same path as playback errors: the player is released, the
         // controls disabled and a message shown.
         onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
   }
   
   private void togglePlayback()
   {
      // Taps before preparation or after an error are ignored.
      if(mediaPlayer != null && isPrepared) {
         if(mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
         }
         else {
            mediaPlayer.start();
         }
         updatePlaybackState();
      }
   }
   
   /**
    * Shows the action the play button will do and restarts the seek bar updates while playing.
    */
   private void updatePlaybackState()
   {
      if(playButton != null && mediaPlayer != null) {
         boolean isPlaying = mediaPlayer.isPlaying();
         playButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
         // Removing before posting keeps a single updater loop running, however often this is
         // called.
         seekBar.removeCallbacks(progressUpdater);
         if(isPlaying) {
            seekBar.post(progressUpdater);
         }
      }
   }
   
   @Override
   public void onPrepared(MediaPlayer mp)
   {
      // Set even when the view is already gone; in that case playback does not start by itself.
      isPrepared = true;
      if(seekBar != null) {
         // A 90 s clip has a duration of 90000, so the seek bar runs from 0 to 90000.
         seekBar.setMax(mp.getDuration());
         seekBar.setEnabled(true);
         playButton.setEnabled(true);
         mp.start();
         updatePlaybackState();
      }
   }
   
   @Override
   public void onCompletion(MediaPlayer mp)
   {
      // Back to the start, ready to be played again
      mp.seekTo(0);
      if(seekBar != null) {
         // Reset directly, because the updater loop stopped together with the playback.
         seekBar.setProgress(0);
      }
      updatePlaybackState();
   }
   
   @Override
   public boolean onError(MediaPlayer mp, int what, int extra)
   {
      // The player can't be used any more after an error: it is released and the controls disabled.
      releasePlayer();
      if(playButton != null) {
         playButton.setEnabled(false);
         seekBar.setEnabled(false);
      }
      if(getContext() != null) {
         Toast.makeText(getContext(), getString(R.string.commun_error_connexion), Toast.LENGTH_SHORT).show();
      }
      // Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
      return true;
   }
   
   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
   {
      // Only the user's drags seek; progress set by the updater or by onCompletion arrives with
      // fromUser false. Dragging to 45000 on a 90000 range jumps to 45 s.
      if(fromUser && mediaPlayer != null && isPrepared) {
         mediaPlayer.seekTo(progress);
      }
   }
   
   @Override
   public void onStartTrackingTouch(SeekBar seekBar)
   {
   }
   
   @Override
   public void onStopTrackingTouch(SeekBar seekBar)
   {
   }
   
   @Override
   public void onPause()
   {
      // Playback doesn't go on once the screen is left
      if(mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
         mediaPlayer.pause();
         // Swaps the icon and stops the updater loop before the screen is left.
         updatePlaybackState();
      }
      super.onPause();
   }
   
   @Override
   public void onDestroyView()
   {
      // The pending updater is removed before the view fields are cleared, so it cannot run
      // against a view that is gone.
      seekBar.removeCallbacks(progressUpdater);
      seekBar.setOnSeekBarChangeListener(null);
      // The player lives as long as the view and is built again in the next onCreateView.
      releasePlayer();
      playButton = null;
      seekBar = null;
      super.onDestroyView();
   }
   
   private void releasePlayer()
   {
      if(mediaPlayer != null) {
         mediaPlayer.release();
         mediaPlayer = null;
      }
      isPrepared = false;
   }
   
   @Override
   public int getFragmentLayout()
   {
      return R.layout.fragment_audio_layout;
   }
   
   @Override
   public boolean shouldFragmentChangeStatusBarState()
   {
      return false;
   }
   
   @Override
   public boolean shouldHideBottomNavigationBar()
   {
      return true;
   }
   
   // Constants
   public static final int PROGRESS_UPDATE_DELAY = 1000;
}
