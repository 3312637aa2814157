/*
 * Loads rewarded ads through the Google Mobile Ads SDK and exposes them as an AdObservable. Each
 * load call hands the subscriber to loadAd, which either emits the ad cached on the provider or
 * starts a request. That request's callback caches the loaded ad, emits it and completes. A failed
 * request is reported to the subscriber as an error and logged.
 */
package com.ralvovio.demo

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import rx.Subscriber

class RewardedAdProvider(config : ProviderConfig) : AdProvider<RewardedAd>(config) {

    override val type: AdFormat = AdFormat.Incentive

    private var rewardedAd: RewardedAd? = null

    internal class RewardedLoadCallback(
        val provider: RewardedAdProvider,
        private val subscriber: Subscriber<in RewardedAd>
    ) : RewardedAdLoadCallback() {

        /**
         * The subscriber receives a NullPointerException rather than the LoadAdError; the error
         * details go only to the log.
         */
        override fun onAdFailedToLoad(e: LoadAdError) {
            super.onAdFailedToLoad(e)
            subscriber.onError(NullPointerException())
            Logger.e(AdProvider.tag, "loadRewardAds error $e")
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            // Caching comes first, so the next load emits this ad without a new request until
            // setRewardedAd(null) is called.
            provider.setRewardedAd(rewardedAd)
            subscriber.onNext(rewardedAd)
            subscriber.onCompleted()
        }
    }

    companion object {
        fun getAdUnitId(config: ProviderConfig): String {
            return AdManager.instance.getAdUnitId(AdManager.AdUnits.AdUnitType.Incentive, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        }

        private fun loadAd(
            provider: RewardedAdProvider,
            context: Context,
            subscriber: Subscriber<in RewardedAd>
        ) {
            // A cached ad is emitted without a request; setRewardedAd(null) clears it so the next
            // load requests again.
            if (provider.rewardedAd == null) {
                RewardedAd.load(
                    context,
                    provider.adUnitId,
                    provider.adRequest(),
                    RewardedLoadCallback(provider, subscriber))
            } else {
                subscriber.onNext(provider.rewardedAd)
                subscriber.onCompleted()
            }
        }
    }

    val adUnitId: String
        get() = getAdUnitId(config)

    fun setRewardedAd(rewardedAd: RewardedAd?) {
        this.rewardedAd = rewardedAd
    }

    override fun load(context: Context, vararg args: Any): AdObservable<RewardedAd> {
        return AdObservable.create { subscriber: Subscriber<in RewardedAd> ->
            loadAd(this@RewardedAdProvider, context, subscriber)
        }
    }
}
