/*
 * Robolectric tests cover coroutine exception dispatch, the no-op continuation, the inline class
 * representation and rewarded ad loading, and Example runs the same calls and prints what they
 * produce. JUnit makes a new instance for each test, so events and exception start fresh every
 * time. The Suppress lets the file reach internal kotlinx.coroutines names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ralvovio.demo

import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import rx.observers.TestSubscriber

@RunWith(RobolectricTestRunner::class)
class DemoTest {
    private val exception = IllegalStateException()
    private val events = mutableListOf<Any>()

    @Test
    fun handleCoroutineExceptionReportsToEachHandlerThenUncaught() {
        val failure = RuntimeException()
        for (h in listOf(failure, 2, ExceptionSuccessfullyProcessed, 4)) {
            // Each handler appends its marker first and throws only if the marker is a Throwable,
            // so events records the order the handlers ran.
            ExceptionHandlers.handlers += CoroutineExceptionHandler { _, _ -> events += h; if (h is Throwable) throw h }
        }
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> events += e }
        handleCoroutineException(CoroutineName("job"), exception)
        val merged = events[1] as Throwable
        // The first handler's failure is wrapped into merged and goes straight to the thread's
        // handler. Handler 2 still runs, but ExceptionSuccessfullyProcessed stops dispatch, so 4
        // and exception never appear.
        assertEquals(listOf(failure, merged, 2, ExceptionSuccessfullyProcessed), events)
        assertEquals(listOf(failure, exception), listOf(merged.cause, merged.suppressed.single()))

        // Index 2 is the ExceptionSuccessfullyProcessed handler, and without it dispatch reaches
        // the thread's handler with exception itself.
        ExceptionHandlers.handlers.removeAt(2)
        handleCoroutineException(CoroutineName("job"), exception)
        ExceptionHandlers.handlers.clear()
        assertEquals(exception, events.last())
        assertEquals("CoroutineName(job)", exception.suppressed.single().localizedMessage)
    }

    @Test
    fun emptyContinuationDiscardsResultAndFailure() {
        suspend { events += 0 }.startCoroutine(EmptyContinuation.instance)
        suspend { throw exception }.startCoroutine(EmptyContinuation.instance)
        // The failing block's exception is dropped, not rethrown from startCoroutine.
        assertEquals(listOf(0), events)
    }

    @Test
    fun inlineClassRepresentationDescribesTheUnderlyingProperty() {
        val type = object : UnderlyingType {}
        val representation = InlineClassRepresentation(Name("value"), type)
        assertEquals(listOf(representation.underlyingPropertyName to type), representation.representation())
        assertEquals("InlineClassRepresentation(underlyingPropertyName=value, underlyingType=$type)", "$representation")
    }

    @Test
    fun rewardedAdProviderLoadsCachesAndFails() {
        val provider = RewardedAdProvider(ProviderConfig())
        val load = { TestSubscriber<Any>().also { provider.load(RuntimeEnvironment.getApplication()).subscribe(it) } }
        // With no id set, the logged id, written with X's, fails the stub's 16-digit/10-digit
        // pattern, so the load errors and logs once.
        load().assertError(NullPointerException::class.java)
        val log = ShadowLog.getLogsForTag(AdProvider.tag).single().msg
        assertEquals("loadRewardAds error Invalid ad unit id: ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", log)
        AdManager.instance.adUnitIds[AdManager.AdUnits.AdUnitType.Incentive] = "ca-app-pub-1234567890123456/1234567890"
        val ad = load().onNextEvents
        // RewardedAd defines no equals, so this passes only if the third load emits the same
        // instance as the second.
        load().run { assertCompleted(); assertReceivedOnNext(ad) }
        AdManager.instance.adUnitIds.clear()
        // With the map cleared and the held ad dropped, the test checks only that no value is
        // emitted.
        provider.setRewardedAd(null)
        load().assertNoValues()
    }
}

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val handler = CoroutineExceptionHandler { _, e -> println("handler got $e") }
        ExceptionHandlers.handlers += handler
        handleCoroutineException(handler, IllegalStateException("boom"))
        suspend { println("suspend block ran") }.startCoroutine(EmptyContinuation.instance)
        println(InlineClassRepresentation(Name("value"), object : UnderlyingType {}))
        val ids = AdManager.instance.adUnitIds
        ids[AdManager.AdUnits.AdUnitType.Incentive] = "ca-app-pub-1234567890123456/1234567890"
        // Each call makes a new provider, so once ids is cleared the second load fails instead of
        // reusing an ad.
        val load = { RewardedAdProvider(ProviderConfig()).load(RuntimeEnvironment.getApplication()) }
        load().subscribe { println("loaded ${it.adUnitId}") }
        ids.clear()
        load().subscribe({}, { println("subscriber got $it") })
    }
}
