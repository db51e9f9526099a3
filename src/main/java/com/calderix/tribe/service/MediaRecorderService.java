/*
 * Records microphone audio into one fixed file in the app's disk cache, through a process-wide
 * instance that initialize creates once and getInstance returns. startRecord builds a new
 * MediaRecorder and starts it; stop ends and releases it and gives back the file path, or an empty
 * path when nothing was recorded. Every recording goes to the same path.
 */
package com.calderix.tribe.service;

import android.content.Context;
import android.media.MediaRecorder;

import com.calderix.tribe.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理类
 */
public class MediaRecorderService {
	
    private static MediaRecorderService mediaRecorderService = null;
    private Context context;
    private MediaRecorder mediaRecorder; 
    private File recordFile;
    
    public static MediaRecorderService getInstance() {
        if (mediaRecorderService == null) {
            throw new IllegalStateException("Did you call MediaRecorderService.initialize()?");
        }
        return mediaRecorderService;
    }

    public static void initialize(Context context) {
        if (mediaRecorderService != null) {
            throw new IllegalStateException("You already called MediaRecorderService.initialize(Context context)!");
        }
        mediaRecorderService = new MediaRecorderService(context);
    }

    private MediaRecorderService(Context context) {
        this.context = context;
        
        // 设置录音文件路径
        initRecordFile();
    }

    /**
     * 设置固定位置的录音文件
     */
	private void initRecordFile() {
		// The path is built once, at initialize time, from FileUtils.getDiskCacheDir.
		recordFile = new File(FileUtils.getDiskCacheDir(context) + "/" + "record_temp.mp3");
	}
    
    public void startRecord(){
    	mediaRecorder = new MediaRecorder();
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath()); 
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
        // Output is an MPEG-4 container holding AAC audio.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); 
        try {
			mediaRecorder.prepare(); 
		} catch (IOException e) {
			System.out.println(e.toString());
			// Not prepared: nothing is recorded, and stop gives back the empty string.
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}
        mediaRecorder.start();
    }
    
    public String stop(){
    	String filepath = "";
    	// With no recorder, as before any startRecord or after a failed prepare, the empty path is
    	// returned.
    	if(mediaRecorder!=null){
    		try{
    			mediaRecorder.stop();
    			mediaRecorder.release();
    			// The path is only filled in once stop has succeeded.
    			filepath=recordFile.getAbsolutePath();
    		}catch(RuntimeException e){
    			// stop fails when it comes right after start (nothing recorded yet); the recorder
    			// and the microphone are let go all the same.
    			mediaRecorder.release();
    		}
		}
		return filepath;
    }

}
