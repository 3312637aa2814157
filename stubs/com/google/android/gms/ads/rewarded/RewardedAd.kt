// Stand-in for the Google Mobile Ads SDK.
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardedAd private constructor(val adUnitId: String) {
    companion object {
        /**
         * Calls back at once, unlike the SDK, whose load is asynchronous.
         */
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: RewardedAdLoadCallback) =
            if (adUnitId.matches(Regex("ca-app-pub-\\d{16}/\\d{10}"))) callback.onAdLoaded(RewardedAd(adUnitId))
            else callback.onAdFailedToLoad(LoadAdError("Invalid ad unit id: $adUnitId"))
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}

    open fun onAdFailedToLoad(e: LoadAdError) {}
}
