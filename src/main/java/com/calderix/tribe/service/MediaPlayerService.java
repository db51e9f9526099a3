/*
 * Plays one audio URL at a time through a single shared MediaPlayer and reports its progress to
 * one MediaPlayerListener. initialize must be called once before getInstance; a second initialize
 * or an early getInstance throws. playUrl ends whatever is playing, builds a fresh player,
 * prepares it, and onPrepared starts playback; pause, resume and stop act on that player. The
 * listener is dropped after its first ending event, so it hears one end: onComplete, onStopped or
 * onError.
 */
package com.calderix.tribe.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 音乐播放管理类
 */
public class MediaPlayerService implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
    private static MediaPlayerService mediaPlayerService = null;
    private MediaPlayer mediaPlayer;
    private MediaPlayerListener listener;
    /**
     * Set only once prepare succeeds and cleared by stop; equalPlayingUrl compares against it.
     */
    private String tempUrl;
    
    public static MediaPlayerService getInstance() {
        if (mediaPlayerService == null) {
            throw new IllegalStateException("Did you call MediaPlayerService.initialize()?");
        }
        return mediaPlayerService;
    }

    public static void initialize(Context context) {
        if (mediaPlayerService != null) {
            throw new IllegalStateException("You already called MediaPlayerService.initialize(Context context)!");
        }
        mediaPlayerService = new MediaPlayerService(context);
    }

    private MediaPlayerService(Context context) {
    }

    public void playUrl(String radioUrl, MediaPlayerListener listener) {
        try {
        	// The previous listener gets onComplete here and then onStopped from stop(), before the
        	// new listener is stored.
        	if(this.listener!=null){
        		this.listener.onComplete();
        	}
        	stop();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(radioUrl);
            // Stored before prepare so that readyToStart and buffering updates raised by the
            // player reach the new listener.
            this.listener = listener;
            mediaPlayer.prepare();
            tempUrl = radioUrl;
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
            // Not loaded (e.g. an unreachable address): the player is let go, and the listener
            // hears onError alone.
            this.listener = null;
            stop();
            listener.onError();
        }
    }
    
    /**
     * True only while the player is actually playing this URL; a paused or finished player, or a
     * different URL, gives false.
     */
    public boolean equalPlayingUrl(String url){
    	return (mediaPlayer!=null && mediaPlayer.isPlaying()) && (tempUrl!=null && TextUtils.equals(url, tempUrl));
    }
    
    public void resume(){
    	// Does nothing if no player exists, for instance after stop or a failed playUrl.
    	if(mediaPlayer!=null){
    		mediaPlayer.start();
    	}
    }
    
    public void pause(){
    	if(mediaPlayer!=null){
    		mediaPlayer.pause();
    	}
    }
    
    public void stop(){
    	// Clearing the listener means it hears at most one of onStopped, onComplete or onError.
    	if(listener!=null){
    		listener.onStopped();
    		listener=null;
    	}
    	if(mediaPlayer!=null && mediaPlayer.isPlaying()){
    		mediaPlayer.stop();
    	}
    	// Released in any state (paused, prepared, completed or in error), not only while playing.
    	if(mediaPlayer!=null){
    		mediaPlayer.release();
    	}
    	tempUrl = null;
    	mediaPlayer = null;
    }

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(listener!=null){
    		// percent is how much of the stream has been buffered, from 0 to 100.
    		listener.onDownloadUpdate(percent);
    	}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(listener!=null){
    		listener.readyToStart(mp);
    	}
		if(mediaPlayer!=null){
			// Playback starts here, after the listener has been told it is ready.
			mediaPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(listener!=null){
    		listener.onComplete();
    		// Cleared so a later stop() does not also send onStopped.
    		listener=null;
    	}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(listener!=null){
            listener.onError();
            listener = null;
        }
		// Returning false makes MediaPlayer call onCompletion next; the listener is already null
		// then, so no onComplete follows onError.
		return false;
	}
	
	public interface MediaPlayerListener{
		public void onComplete();
		public void onStopped();
		public void onError();
		public void readyToStart(MediaPlayer mp);
		public void onDownloadUpdate(int percent);
	}
	
}
