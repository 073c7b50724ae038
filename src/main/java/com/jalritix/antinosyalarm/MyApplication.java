package com.jalritix.antinosyalarm;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {

	private static final String flurrykey ="YOUR_FLURRY_API_KEY"; 
	
	/** Called when the application is starting, before any other application objects have been created. */
	  @Override
	  public void onCreate() {
		  super.onCreate();
		  
		  // Initialised here, before any activity, so MainMenu can start its Flurry session.
		  FlurryAgent.init(this, flurrykey);
		
		 
		 
	  }

}
