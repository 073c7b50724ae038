/*
 * Keeps all audio state in static fields and exposes it through static methods. It rotates three
 * short SoundPool clips and cycles a set of MediaPlayer alarm tracks, and it reads and writes the
 * sensitivity and popup settings in the "saveoptions" preferences. initSounds must run first to
 * set the context and create the pool, maps and manager. loadSounds then fills them, and the play
 * methods scale volume by the current music-stream level. cleanup releases the players and pool,
 * after which initSounds and loadSounds are needed again.
 */
package com.jalritix.antinosyalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager 
{
  private static SoundManager _instance;
  private static SoundPool mSoundPool; 
	private static AudioManager  mAudioManager;
	private static Context mContext;
	/**
	 * Zero means no SoundPool stream has been started yet, so there is nothing to stop.
	 */
	private static int streamID;
	private static float streamVolume;
	private static SharedPreferences  options;
	private static SharedPreferences.Editor editor;
	private static int Svalue;
	private static boolean popup;
	/**
	 * Holds keys 0 to 6, but playNextAlarm only ever plays keys 1 to 6.
	 */
	private static HashMap<Integer,MediaPlayer> mAlarmPool;
	private static MediaPlayer mMediaPlayer;
	private static HashMap<Integer,Integer> mSoundPoolMap;
	/**
	 * Next alarm key to play; it cycles through 1 up to mNumAlarm - 1.
	 */
	private static int mPlayerIndex;
	private static int mNumAlarm;
	private static int numSounds,soundindex;

  static synchronized public SoundManager getInstance() 
  {
	  if(_instance == null)  
		  _instance = new SoundManager();   
	  return _instance;
  }
  
  public static void initSounds(Context theContext) 
  { 
    mContext = theContext;
    mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
   	mSoundPoolMap = new HashMap<Integer,Integer>();
   	mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
   	
   	streamID = 0;
   	
   	mAlarmPool = new HashMap<Integer, MediaPlayer>();
   	mMediaPlayer = new MediaPlayer();
   	
  }
  
  /**
   * Rereads the popup flag as well, though it returns only the sensitivity, which defaults to 5
   * when never saved.
   */
  public static int loadOptions()
  { 
	  options = mContext.getSharedPreferences("saveoptions", Context.MODE_PRIVATE);
	  Svalue = options.getInt("Svalue", 5);
	  popup = options.getBoolean("popup", false);
	  
	  options = null;
	
	  return Svalue;
  }
 
  public static boolean loadOptionspopup()
  { 
	  options = mContext.getSharedPreferences("saveoptions", Context.MODE_PRIVATE);
	  popup = options.getBoolean("popup", false);
	
	  options = null;
  
	  return popup;
  }
  
  public static void saveOptions(int n)
  { 
	  options = mContext.getSharedPreferences("saveoptions", Context.MODE_PRIVATE);  
	  editor = options.edit();
	  editor.putInt("Svalue", n);
	  // commit writes synchronously, so a following loadOptions sees the new value.
	  editor.commit();
	  
	  editor = null;
	  options = null;

	
  }
  
  public static void saveOptionspopup(boolean n)
  {
	  options = mContext.getSharedPreferences("saveoptions", Context.MODE_PRIVATE); 
	  editor = options.edit();
	  editor.putBoolean("popup", n);
	  editor.commit();
	  
	  editor = null;
	  options = null;
	
  }
  
  
  public static void loadSounds() 
  { 
   // SoundPool.load returns a sound ID; the map links play order 0 to 2 to these IDs.
   mSoundPoolMap.put(0, mSoundPool.load(mContext, R.raw.sound_02, 1));
   mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.sound_03, 1));
   mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.sound_04, 1));
   
   soundindex = 0;
   numSounds = mSoundPoolMap.size();
   
   // MediaPlayer.create returns null if a resource fails to load; playNextAlarm's catch absorbs
   // the resulting exception.
   mAlarmPool.put(0, MediaPlayer.create(SoundManager.mContext, R.raw.sound_01));
   mAlarmPool.put(1, MediaPlayer.create(SoundManager.mContext, R.raw.sound_01));
   mAlarmPool.put(2, MediaPlayer.create(SoundManager.mContext, R.raw.sound_02));
   mAlarmPool.put(3, MediaPlayer.create(SoundManager.mContext, R.raw.sound_03));
   mAlarmPool.put(4, MediaPlayer.create(SoundManager.mContext, R.raw.sound_04));
   mAlarmPool.put(5, MediaPlayer.create(SoundManager.mContext, R.raw.sound_05));
   mAlarmPool.put(6, MediaPlayer.create(SoundManager.mContext, R.raw.sound_06));
   
   mPlayerIndex = 1;
   mNumAlarm = mAlarmPool.size();
  
  }
  
  public static void playNextSound() 
  {
	  // Stops the previous clip so only one SoundPool clip plays at a time.
	  if (streamID != 0) 
    	mSoundPool.stop(streamID); 

    // A null manager or a missing map entry throws NullPointerException, which is swallowed before
    // soundindex advances.
    try{	
    	streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	// Float division gives a 0 to 1 gain; for example, stream volume 10 of a maximum 15 gives
    	// about 0.667 on both channels.
    	streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    
    	// Arguments: priority 1, loop 0 (play once), rate 1 (normal speed).
    	streamID = mSoundPool.play(mSoundPoolMap.get(soundindex), streamVolume, streamVolume, 1, 0, 1f); 
    
        Log.e("debug sound >>>> ", soundindex + " >>>>>>");
        soundindex++;
        // With three clips the order is 0, 1, 2, then wraps back to 0.
        if (soundindex == numSounds) soundindex = 0;
    } catch (NullPointerException e) { }  	
    
  }
  
  public static void playNextAlarm() 
  {
    // Pausing and rewinding, not stop(), leaves the alarm ready to start again on its next turn.
    if (mPlayerIndex != 0) {
   	  mMediaPlayer.pause();
   	  mMediaPlayer.seekTo(0);
    }
   
    try{
    	streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    
    	MediaPlayer alarm = mAlarmPool.get(mPlayerIndex);
    	alarm.setVolume(streamVolume, streamVolume);

    	alarm.start();
    	// Remembered so the next call can pause and rewind this track before starting another.
    	mMediaPlayer = alarm;
    	mPlayerIndex++;
    	// After key 6 plays, the index reaches 7, which equals mNumAlarm, and resets to 1.
    	if (mPlayerIndex == mNumAlarm) mPlayerIndex = 1;
    	Log.e("debug sound >>>> ", mPlayerIndex + " >>>>>>");
    }
    catch (NullPointerException e) { } 
  }

  public static void cleanup() 
  {
	try{
		mMediaPlayer.release();
		for (MediaPlayer alarm : mAlarmPool.values())
			if (alarm != null) alarm.release();
		// Clearing the map keeps released players from being looked up again.
		mAlarmPool.clear();
		mMediaPlayer = null;
	   
		mSoundPool.release();
		mSoundPoolMap.clear();     
		mAudioManager.unloadSoundEffects();
		mSoundPool = null;
    
		// The next getInstance builds a new object, but mSoundPool is now null, so playback needs
		// initSounds again.
		_instance = null;
	}
	catch (NullPointerException e) { }	

  }
  
  /**
   * Affects only the SoundPool clip; a playing alarm MediaPlayer keeps going.
   */
  public static void stopSound() { 
	 
	  if (streamID != 0) 
		  mSoundPool.stop(streamID); 
	  
  }
}
