/*
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and
 * reaches no network, it only logs that an ad was asked for.
 */
package ads;

import com.codename1.io.Log;

/**
 * Full-screen ads of the ad network.
 */
public class AdNetwork
{
	/**
	 * Asks for a full-screen ad
	 */
	public static void showFullScreenAd() {
		Log.p("Ad network: full-screen ad requested");
	}
}
