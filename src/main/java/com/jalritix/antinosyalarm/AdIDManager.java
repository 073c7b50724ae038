/*
 * Holds one banner AdView in static fields and moves it between LinearLayout containers.
 * initAdManager must run first, since the other methods use adviewLayout; setAdview records the
 * starting container as both the current and the fallback parent, and addtoParent then moves the
 * banner into whatever layout it is given.
 */
package com.jalritix.antinosyalarm;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdIDManager {
		
		public static AdView adviewLayout;
		public static LinearLayout parentview,mainmenuad;

		private static AdIDManager _instance = null;
		


		public static synchronized AdIDManager getInstance() {
			if (_instance == null)
				_instance = new AdIDManager();
			return _instance;
		}

		private AdIDManager() {
			

		}
		public static void initAdManager(Activity act, AdSize size, String id){
			adviewLayout = new AdView(act);
			adviewLayout.setAdUnitId(id);
			adviewLayout.setAdSize(size);
			adviewLayout.setAdListener(new AdIDListener(act));
			 adviewLayout.loadAd(new AdRequest.Builder().build());
		}
		
		public static void addtoParent(LinearLayout parent){
			if (parentview == null){
				parentview = mainmenuad;
			}
			if (  parentview != null &&  parent != null){
					parentview.removeAllViews();
				// Switches to the banner's actual parent, which may differ from the recorded one,
				// and clears it, because addView throws on a view that still has a parent.
				parentview = (LinearLayout) adviewLayout.getParent();
				
				if( parentview != null){
					parentview.removeAllViews();
				}
				
				parent.addView(adviewLayout);
				parentview = parent;
			}
		}

		public static void setAdview(LinearLayout adview) {
			parentview = adview;
			mainmenuad = adview;
		}
}
