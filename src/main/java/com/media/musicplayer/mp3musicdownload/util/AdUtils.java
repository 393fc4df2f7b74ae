/*
 * Holds one interstitial ad in a lazily created shared instance. createAd builds and loads the ad,
 * and reloads it each time it is closed. LoadAds shows the ad on about one call in three, and only
 * if an ad is already loaded.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.media.musicplayer.mp3musicdownload.R;

import java.util.Random;

public class AdUtils {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AdUtils singleton;
    private InterstitialAd interstitialAd;

    public AdUtils() {
    }

    public static AdUtils getInstance() {
        if (singleton == null) {
            singleton = new AdUtils();
        }

        return singleton;
    }

    public void createAd(Context context) {
        try {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.intersial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // Reloading on close means a fresh ad is loading as soon as the last one is dismissed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    public void LoadAds() {
        // nextInt(3) returns 0, 1 or 2, so only the value 1 goes on to show the ad, which is
        // roughly one call in three.
        int rd_select_ads = new Random().nextInt(3);

        if (rd_select_ads == 1) {
            try {
                // This reads the shared instance's ad rather than this object's, so createAd must
                // have been called on getInstance() for anything to show.
                InterstitialAd ad = getInstance().getAd();
                if (ad != null) {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
