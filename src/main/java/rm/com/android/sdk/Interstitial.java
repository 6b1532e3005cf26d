package rm.com.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import rm.com.android.sdk.ads.fullscreen.RMInterstitialRouter;
import rm.com.android.sdk.data.utils.ListenerStorage;

/**
* Activity that displays the interstitial ad formats
* through an interstitial router.
*/
public class Interstitial extends Activity {

	/**
	 * The router owns the ad view and decides when this activity finishes.
	 */
	private RMInterstitialRouter interstitialRouter;

	/**
	 * This function is responsible for displaying the
	 * Interstitial Activity and the Ad
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		//Translucent theme
		this.setTheme(android.R.style.Theme_Translucent);
		// Both extras are written by Router.show under these exact keys, so the names must stay in
		// step with it.
		Intent intent = getIntent();

		String placementId = intent.getStringExtra("placementId");
		Rm.AdUnit adUnit = (Rm.AdUnit) intent.getSerializableExtra("adUnit");

		//Getting publishers listeners
		RmListener.Show publisherListener = (RmListener.Show) ListenerStorage.getInstance()
				.getListener(placementId);

		//Initializing interstitial router
		this.interstitialRouter = new RMInterstitialRouter(this, placementId, publisherListener, adUnit);
		
		//Set fullscreen flags
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // requestWindowFeature and these flags must come before setContentView, which Android
	    // requires for window features.
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    //Get the ad view
		View interstitial = this.interstitialRouter.getView();
		// With no view, nothing is set and the translucent activity shows nothing.
		if(interstitial!=null)
			setContentView(interstitial, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Closes the Interstitial activity when back is pressed
	 */
	@Override
	public void onBackPressed() {
		// super is not called. Closing is left to the router so it can finish the activity its own
		// way.
		this.interstitialRouter.finishActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.interstitialRouter.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android calls this only for changes the activity declares it handles; other changes
		// recreate the activity.
		this.interstitialRouter.configurationChanged();
	}

}
