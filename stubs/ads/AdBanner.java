/*
 * Stand-in for the ad library's banner call: ads are not part of this build. It keeps the app's ad
 * settings on the banner view and hides the view, so no ad shows.
 */
package ads;

import android.view.View;

import java.util.Properties;

public class AdBanner {
	public static void show(View banner, Properties adConfig) {
		banner.setTag(adConfig);
		banner.setVisibility(View.GONE);
	}
}
