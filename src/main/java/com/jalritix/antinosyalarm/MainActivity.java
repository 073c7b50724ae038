/*
 * Runs the alarm screen in two phases joined by the startSound flag: countDown ticks once a second
 * on the handler, and at zero it sets the flag and registers the sensor listener again, which
 * until then ignores every event. From then on the listener turns each magnetic field reading into
 * a speed value, compares it with SHAKE_THRESHOLD and spaces alarms out with count. The back key
 * either shows a loaded interstitial, whose close finishes the screen, or finishes at once.
 */
package com.jalritix.antinosyalarm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Alarm screen. It counts down numSeconds, then plays the next alarm when sensor readings change
 * fast enough. It holds a dim-screen wake lock from onCreate until onDestroy.
 */
public class MainActivity extends Activity   {
	
	
	private TextView uppertext,uppertext2,uppertext3,sectext,numbertext;
	private Handler handler;
	private SensorManager sensorMgr;
	private Animation anim;
	/**
	 * Kept so onDestroy can remove any tick still posted on handler.
	 */
	private countDown countdown ;
	/**
	 * Previous axis readings, starting at zero; they change only on readings that pass the 100 ms
	 * filter.
	 */
	private float last_x;
	private float last_y;
	private float last_z;
	/**
	 * Accepted readings left before another alarm may play: it drops by one on each accepted
	 * reading and is reset to SoundDelay after an alarm, so alarms need at least eleven readings,
	 * over 1.1 s, between them. Starting at 0 lets the first reading bring it to -1 and qualify.
	 */
	private int count;
	/**
	 * Zero at start, so the first diffTime is the whole clock value and that reading's speed comes
	 * out near zero, far too small to trigger.
	 */
	private long lastUpdate;
	private long curTime;
	private long diffTime;
	private float x, y, z;
	private float speed;
	private final int numSeconds=10;
	private final int SoundDelay=10;
    /**
     * Overwritten in onCreate and by the options dialog with 75 + (10 - sensitivity) * 100:
     * sensitivity 10 gives 75, 5 gives 575 and 0 gives 1075, so a higher setting triggers more
     * easily.
     */
    private int SHAKE_THRESHOLD = 200;
    private boolean startSound;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	public final int MENU_OPTIONS = 1;
	private static final String interstitialKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private InterstitialAd interstitialAd;
	private int countAds = 0;
	
	
	public MainActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainactivity);
		initInterstitialAds();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, 
		                "WAKEUP-TAG"); 
		wl.acquire();
		
		count =0;
		lastUpdate = 0;
		startSound = false;		
		anim = AnimationUtils.loadAnimation(this, R.anim.magnify);		
		SHAKE_THRESHOLD =  75 + (10 - SoundManager.loadOptions())*100;		
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Registration returns false when it fails, for example when getDefaultSensor finds no
		// magnetic field sensor.
		boolean sensorSupported = sensorMgr.registerListener(sensorEvent,
				sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);

		if (!sensorSupported) {
			// no motion sensor on this device
			sensorMgr.unregisterListener(sensorEvent);
			Toast.makeText(this, "This device does not have a Motion sensor",
					Toast.LENGTH_SHORT).show();
			// finish() returns normally, so the view setup and the countdown below still run.
			finish();
		}
		//font
		Typeface myFont = Typeface.createFromAsset(this.getAssets(), "appfont.ttf");
		numbertext = (TextView)findViewById(R.id.numbertext);
		numbertext.setTypeface(myFont);
		uppertext = (TextView)findViewById(R.id.uppertext);
		uppertext.setTypeface(myFont);
		uppertext2 = (TextView)findViewById(R.id.uppertext2);
		uppertext2.setTypeface(myFont);
		uppertext3 = (TextView)findViewById(R.id.uppertext3);
		uppertext3.setTypeface(myFont);
		sectext = (TextView)findViewById(R.id.sectext);
		sectext.setTypeface(myFont);
		handler = new Handler();
		countdown = new countDown();
		// Called directly rather than posted so the first number shows at once; handler must
		// already exist here because run() posts to it.
		countdown.run();	
				
		
	}
	
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    
	        super.onConfigurationChanged(newConfig);
	        
	    }
	
	 @Override
	  public void onPause() {
	   // unregister listener
	   sensorMgr.unregisterListener(sensorEvent);
	   super.onPause();
	  }
	 

	 @Override
	  public void onDestroy() {
		 // A countdown still posted would otherwise register the listener on this finished screen.
		 handler.removeCallbacks(countdown);
		 sensorMgr.unregisterListener(sensorEvent);
		 wl.release();
		 super.onDestroy();
	  }
	 

	 @Override
	  public void onResume() {
	   // Listen for shake

		boolean sensorSupported = sensorMgr.registerListener(sensorEvent,
				sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
		   if (!sensorSupported) 
		   {
		   // no motion sensor on this device
		sensorMgr.unregisterListener(sensorEvent);
		   }
	   super.onResume();

	  }
	 
	 //creates options menu
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  menu.add(0, MENU_OPTIONS, 0, "Set Sensitivity");
	  return true;
	 }
	 //options menu
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  boolean result = true;
	  
	  switch(item.getItemId()){
	  case MENU_OPTIONS:
	   createOptionsDialog();
	   break;
	  default:
	   result = false;
	   break;
	      
	  }
	  
	  return result;
	 }
	 //launches the options dialog
	 public void createOptionsDialog(){
	  optionsDialog options = new optionsDialog(MainActivity.this,new OnReadyListener());
	  options.show();
	   
	 }
	 //listener for options dialog, changes moves threshold to new value
	 private class OnReadyListener implements optionsDialog.ReadyListener{
	  public void ready(int Sensitivity){
		  // Same formula as in onCreate; the running listener uses the new value on its next
		  // reading.
		  SHAKE_THRESHOLD = 75 + (10 - Sensitivity)*100;
	  
	 }
	 }

	 
	private SensorEventListener sensorEvent = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				// Events that arrive before the countdown ends are ignored.
				if (startSound) {
					curTime = System.currentTimeMillis();
					// only allow one update every 100ms.
					if ((curTime - lastUpdate) > 100) {
						count--;
						diffTime = (curTime - lastUpdate);
						lastUpdate = curTime;

						x = event.values[SensorManager.DATA_X];
						y = event.values[SensorManager.DATA_Y];
						z = event.values[SensorManager.DATA_Z];

						// Folds the three axis changes into one figure per millisecond, scaled by
						// 10000. Example: x + y + z moving by 30 between readings 200 ms apart
						// gives 30 / 200 * 10000 = 1500, above the 575 of sensitivity 5. A float
						// divided by a long stays a float, so nothing is truncated.
						speed = Math.abs(x + y + z - last_x - last_y - last_z)
								/ diffTime * 10000;
						// Both the speed and the cooldown must pass; a fast change during the
						// cooldown still lowers count but plays nothing.
						if (speed > SHAKE_THRESHOLD && count < 0) {
							// yes, this is a shake action! Do something about it!
							count = SoundDelay;
							SoundManager.playNextAlarm();
						}
						last_x = x;
						last_y = y;
						last_z = z;
					}

				}
			}

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
 /**
  * seconds starts one above numSeconds because run() decrements before displaying, so the screen
  * shows 10 down to 0 over eleven runs spread across ten seconds.
  */
 public class countDown implements Runnable {
     private int seconds=numSeconds+1;

		private countDown() {
		}
		
		public void run(){
		    seconds--;
			numbertext.setText(""+seconds);
				if (seconds != 0) 
				{
				handler.postDelayed(this, 1000);
				}else{
					startSound =  true;
					uppertext.setVisibility(View.GONE);
					uppertext2.setVisibility(View.GONE);
					uppertext3.setVisibility(View.GONE);
					sectext.setVisibility(View.GONE);
					numbertext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
					numbertext.setLayoutParams(new TableRow.LayoutParams(
							TableRow.LayoutParams.MATCH_PARENT,
							TableRow.LayoutParams.MATCH_PARENT));
					numbertext.startAnimation(anim);
					numbertext.setText("Alarm Activated");
					handler.removeCallbacks(countdown);	
					// Unregistering first and then registering again leaves the listener
					// registered once for the magnetic field sensor at activation, or not at all
					// when registration fails.
					sensorMgr.unregisterListener(sensorEvent);
					boolean sensorSupported = sensorMgr.registerListener(sensorEvent,
							sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
							SensorManager.SENSOR_DELAY_GAME);	
					 if (!sensorSupported) 
					   {
					   // no motion sensor on this device
						sensorMgr.unregisterListener(sensorEvent);
					   }
					
					// This local handler shadows the field; it hides the text two seconds after
					// activation.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					  @Override
					  public void run() {
						  numbertext.setVisibility(View.GONE);
					  }
					}, 2000);                                  //time in milliseconds
				}	
		}
	}
	 
	 
	 private void leaveAlarmScreen() { finish();
			
	} 
	 
	 /**
	  * Each call loads a new interstitial; it runs at setup, after each failure and after each
	  * close, because a shown interstitial cannot be shown again.
	  */
	 private void requestAds() { AdRequest adRequest = new AdRequest.Builder() .build();
	 interstitialAd.loadAd(adRequest); }
	 
	 
	 private void initInterstitialAds() {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(interstitialKey);
			interstitialAd.setAdListener(new AdIDListener(this){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.e("interstitialAd", "onAdLoaded");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Each failure triggers a new request at once.
					requestAds();
					Log.e("interstitialAd", "onAdFailedToLoad");
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					Log.e("interstitialAd", "onAdOpened");
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Requests the next ad and then finishes the screen, so closing the ad
					// completes the back key action.
					requestAds();
					leaveAlarmScreen();
					Log.e("interstitialAd", "onAdClosed");
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					Log.e("interstitialAd", "onAdLeftApplication");
				}
			});
			
			requestAds();
		}
		
		/**
		 * Leaves the screen either now, when no ad is loaded, or later from onAdClosed.
		 */
		private void showInterstitialAd() {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				Log.e("interstitialAd", "Interstitial ad was not ready to be shown.");
				leaveAlarmScreen();
			}
		}


		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		    	
		    
			 if (keyCode == KeyEvent.KEYCODE_BACK) {
		    		showInterstitialAd();
		    	
		     }
			 // Returns false for every key without calling super.onKeyDown, so the base class's
			 // key down handling does not run here.
			 return false;	
		    }
	
	}
