/*
 * A continuation that ignores every result it is resumed with and runs in EmptyCoroutineContext;
 * the private constructor leaves the companion's instance as the only one.
 */
package com.ralvovio.demo

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class EmptyContinuation private constructor() : Continuation<Any> {
    override val context: CoroutineContext
        get() = Companion.context
    override fun resumeWith(result: Result<Any>) {
            // Nothing
    }

    companion object {
        private val context: CoroutineContext = EmptyCoroutineContext

        /**
         * Singleton instance of [EmptyContinuation].
         */
        val instance = EmptyContinuation()
    }
}
