/*
 * Runs the start screen: its one button opens MainActivity, and it manages the shared banner, an
 * interstitial, a StartApp exit ad and an analytics session. onCreate sets up SoundManager, then
 * the ads and the splash, and shows the instructions once, guarded by a saved flag. A count kept
 * in the default SharedPreferences is read in onStart and raised in onStop, so the rate dialog
 * shows when the saved count is 3 or 6. The back key opens a quit dialog and also tries to show
 * the interstitial.
 */
package com.jalritix.antinosyalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.IOException;

public class MainMenu extends Activity {

	private static final String bannerKey = "YOUR_BANNER_AD_UNIT_ID";
	private LinearLayout adview;
	private Intent intent;
	private AlertDialog backDialog;
	private StartAppAd startAppAd = new StartAppAd( this );
	private Button sound01;
	public final int MENU_OPTIONS = 1;
	public final int MENU_ABOUT = 2;
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	public final String COUNT_RATE = "count";
	/**
	 * Mirrors the stored count; onStop adds one each time, so it counts how often this screen has
	 * stopped.
	 */
	public int count_rate=0;
	private static final String interstitialKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private InterstitialAd interstitialAd;
	private int countAds = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmenu);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//Flurry session: it starts in onStart and ends in onStop
		FlurryAgent.setContinueSessionMillis(0);
	    
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SoundManager.getInstance();
		// initSounds gets the context before loadSounds runs; onDestroy releases the sounds again.
		SoundManager.initSounds(this);
		SoundManager.loadSounds();		
		// initAds must run before onResume and onDestroy, which both use AdIDManager.adviewLayout.
		initAds();
		initInterstitialAds();
		initStartApp();        
        StartAppAd.showSplash(this, savedInstanceState, new SplashConfig()
				    .setTheme(SplashConfig.Theme.ASHEN_SKY)
                    .setLogo(R.drawable.icon360)
                    .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );
        // The flag is saved before the dialog shows, so the instructions appear on the first start
        // only, even if the dialog is dismissed at once.
        if(!SoundManager.loadOptionspopup())
        {
        	SoundManager.saveOptionspopup(true);
        	instructionsDialog instructions = new instructionsDialog(this);
      		instructions.show();
        }
		sound01 = (Button)findViewById(R.id.sound01);
		sound01.setOnClickListener(sound01Listener);		
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    
        super.onConfigurationChanged(newConfig);
        
    }
	 @Override
	  protected void onStart() {
		  
		  super.onStart();
		  FlurryAgent.onStartSession(this);
		  // prefs is set here and used by onStop, which always follows onStart.
		  prefs = PreferenceManager.getDefaultSharedPreferences(this);
		  count_rate = prefs.getInt(COUNT_RATE, 0);
		  
		  
		  // Only counts of exactly 3 and 6 show the dialog: after the third stop the next start
		  // shows it, after the sixth stop the next start shows it again, and starts after that
		  // never do.
		  if (count_rate == 3) 
		  {
			  createRateDialog();
		
		  }
		  if (count_rate == 6) 
		  {
			  createRateDialog();
		
		  }
	  }
	
	 /** Called when the activity is about to be stopped. */
	  @Override
	  protected void onStop() {
		  super.onStop();
		  
		  FlurryAgent.onEndSession(this);
		  
		  editor =prefs.edit();
		  count_rate++;
		  editor.putInt(COUNT_RATE, count_rate);
		  // commit() writes synchronously before onStop returns.
		  editor.commit();
	  } 
	/**
	 * Creates the smart banner, puts it into the R.id.ad layout and records that layout in
	 * AdIDManager as both current and fallback parent, then reads the advertising ID off the main
	 * thread.
	 */
	private void initAds() {
		AdIDManager.getInstance();
		AdIDManager.initAdManager(this, AdSize.SMART_BANNER, bannerKey);
		adview = (LinearLayout) findViewById(R.id.ad);
		LayoutParams adLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		adview.addView(AdIDManager.adviewLayout, adLayoutParams);
		AdIDManager.setAdview(adview);
		
		// getAdvertisingIdInfo may not run on the main thread and throws IllegalStateException
		// there, hence the worker thread and that catch.
		new Thread( new Runnable(){

			public void run() {
				try {
					
					getIdThread();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}
			} }).start();
	}
	// Reads the Google advertising ID
			public void getIdThread() throws IllegalStateException, GooglePlayServicesRepairableException {
				AdvertisingIdClient.Info adInfo = null;
				try {
					// Connection errors and missing Play services are caught here and leave adInfo
					// null, so nothing further is read.
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
				} catch (IOException e) {
					/*
					 * Unrecoverable error connecting to Google Play services.
					 */
				} catch (GooglePlayServicesNotAvailableException e) {
					/* Google Play services is not available entirely. */
				}
				if (adInfo != null) {
					adInfo.getId();
					adInfo.isLimitAdTrackingEnabled();
				}
			}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Moves the shared banner back into this screen's layout; if it is already there, it is
		// removed and added again.
		AdIDManager.addtoParent(adview);
		startAppAd.onResume();
	}

	
	
	
	 @Override
	  public void onBackPressed() {
	    
		 // Not calling super.onBackPressed keeps the screen open; only the dialog's Quit button
		 // finishes it.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setCancelable(true);
	        builder.setIcon(R.drawable.icon);
	        builder.setTitle("Quit");
	        builder.setMessage("Please support us and rate us 5 Stars.");
	        builder.setInverseBackgroundForced(true);
	        
	        // Quit finishes through exitWithExitAd; Rate and Privacy Policy each open a page with
	        // ACTION_VIEW and leave the menu running.
	        builder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
	           
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exitWithExitAd();
					    
				}
	        });
	        
	        builder.setNeutralButton("Rate", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
					Intent intents = new Intent(android.content.Intent.ACTION_VIEW);
                     intents.setData(Uri.parse("market://details?id=com.jalritix.antinosyalarm"));
                     startActivity(intents);
				}
			});
	        builder.setNegativeButton("Privacy Policy", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intents = new Intent(android.content.Intent.ACTION_VIEW);
				    intents.setData(Uri.parse("http://privacy.example/p/privacy-policy.html"));
                    startActivity(intents);
					
				}
			});
	      
	      
	        backDialog = builder.create();
	        backDialog.show(); 
	        // Runs while the dialog is showing, so a loaded interstitial appears over it.
	        showInterstitialAd();
	        
	    }
		

	/**
	 * A field initializer, so the listener exists before onCreate attaches it.
	 */
	OnClickListener sound01Listener = new OnClickListener() {

		public void onClick(View v) {
			
			intent = new Intent(MainMenu.this, MainActivity.class);
			startActivity(intent);
			
		}
	};
	
	
	@Override
	public void onDestroy() {
		SoundManager.cleanup();
		// Destroys the shared banner; the next initAdManager call creates a new AdView in its
		// place.
		AdIDManager.adviewLayout.destroy();
		
		super.onDestroy();
	}
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  menu.add(0, MENU_OPTIONS, 0, "Set Sensitivity");
	  menu.add(0,MENU_ABOUT,0,"Instructions");
	  return true;
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	  boolean result = true;
	  
	  switch(item.getItemId()){
	  case MENU_OPTIONS:
	   createOptionsDialog();
	   break;
	   	   
	  
	  case MENU_ABOUT:
		 instructionsDialog instructions = new instructionsDialog(this);
    		instructions.show();
		  // falls through: the item is reported as not handled
		  
	  default:
	   result = false;
	   break;
	      
	  }
	  return result;
	 }
	 
	 public void createOptionsDialog(){
	  optionsDialog options = new optionsDialog(MainMenu.this,new OnReadyListener());
	  options.show();
	   
	 }
	 /**
	  * MainMenu keeps no threshold, so the dialog result is not used here; MainActivity reads its
	  * threshold from SoundManager.loadOptions() in its own onCreate.
	  */
	 private class OnReadyListener implements optionsDialog.ReadyListener{
		  public void ready(int Sensitivity){
		 }
		 }

	 
	 public void createRateDialog() {
		 
		 RateDialog rate=new RateDialog(MainMenu.this,R.style.Dialog_NoTitle);
		 rate.show();
		 
		}
	 
	 /**
	  * StartApp ads are paused here and resumed in onResume.
	  */
	 @Override
	    public void onPause()
	    {
	 
	        super.onPause();
	 
	        // pause ads when the activity pauses
	        startAppAd.onPause();
	    }
	 
	 /**
	  * Initialises the StartApp SDK; onCreate calls it before StartAppAd.showSplash.
	  */
	 private void initStartApp() {
			/*STARTAPP*/
			StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID",true);
	        
		}
	 /**
	  * Finishes once the full-screen ad is hidden, or at once when it is not displayed, so the
	  * screen closes either way.
	  */
	 private void showAdThenExit() {
			/*STARTAPP*/
		 
		 startAppAd.showAd(new AdDisplayListener() {
	            
	            @Override
	            public void adNotDisplayed(Ad arg0) {
	            	
	            	finish();
	            }
	            
	            @Override
	            public void adHidden(Ad arg0) {
	            	finish();
	            }
	            
	            @Override
	            public void adDisplayed(Ad arg0) {
	            }
	            
	            @Override
	            public void adClicked(Ad arg0) {
	            	
	            }
	        }); // Shows a Full-Screen Ad 

		}
		/**
		 * finish() only schedules the close, so the exit ad from startAppAd.onBackPressed is still
		 * requested while this activity is finishing.
		 */
		private void exitWithExitAd() {
			/*STARTAPP*/
			finish();
			startAppAd.onBackPressed(); //Shows an Exit Ad
			
		}

	 /**
	  * Loads a new interstitial; it runs at setup, after each failure and after each close.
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
					// Only reloads; unlike MainActivity's listener, closing the ad here does not
					// finish the screen, so the quit dialog stays.
					requestAds();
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
		 * When no ad is loaded it only logs, and the quit dialog stays up.
		 */
		private void showInterstitialAd() {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				Log.e("interstitialAd", "Interstitial ad was not ready to be shown.");
			}
		}
}
