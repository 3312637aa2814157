/*
 * Sets up an RxJava 1 base for ad loading: a provider subclass returns an AdObservable, built only
 * through create, and each adRequest() call builds a new AdRequest. Logger.e forwards to
 * android.util.Log.e. AdManager.instance holds one shared, mutable map from ad unit type to id.
 */
package com.ralvovio.demo

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import rx.Observable

class ProviderConfig

enum class AdFormat { Incentive }

abstract class AdProvider<T>(protected val config: ProviderConfig) {
    abstract val type: AdFormat

    fun adRequest() = AdRequest.Builder().build()

    abstract fun load(context: Context, vararg args: Any): AdObservable<T>

    companion object {
        const val tag = "AdProvider"
    }
}

class AdObservable<T> private constructor(onSubscribe: OnSubscribe<T>) : Observable<T>(onSubscribe) {
    companion object {
        fun <T> create(onSubscribe: OnSubscribe<T>) = AdObservable(onSubscribe)
    }
}

object Logger {
    fun e(tag: String, message: String) = Log.e(tag, message)
}

class AdManager private constructor() {
    val adUnitIds = mutableMapOf<AdUnits.AdUnitType, String>()

    /**
     * An unset type yields the caller's default, and any stored id wins over it.
     */
    fun getAdUnitId(type: AdUnits.AdUnitType, default: String) = adUnitIds[type] ?: default

    object AdUnits {
        enum class AdUnitType { Incentive }
    }

    companion object {
        val instance = AdManager()
    }
}
