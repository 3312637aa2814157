/*
 * Passes a coroutine exception to each registered CoroutineExceptionHandler in order, then to the
 * current thread's uncaught-exception handler with the coroutine context attached as a suppressed
 * exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ralvovio.demo

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import kotlin.coroutines.CoroutineContext

fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    for (handler in ExceptionHandlers.handlers) {
        try {
            handler.handleException(context, exception)
        } catch (t: ExceptionSuccessfullyProcessed) {
            // Throwing ExceptionSuccessfullyProcessed is the only way a handler stops delivery;
            // returning normally lets the loop and the final report go on.
            return
        } catch (t: Throwable) {
            // A failing handler is reported at once, with its throwable as the cause and the
            // original suppressed, and the next handler still runs.
            ExceptionHandlers.handleUncaught(Exceptions.merge(exception, t))
        }
    }

    try {
        exception.addSuppressed(DiagnosticCoroutineContextException(context))
    } catch (e: Throwable) {
        // Attaching the context must never keep the exception from being delivered
    }
    ExceptionHandlers.handleUncaught(exception)
}

object ExceptionHandlers {
    val handlers = mutableListOf<CoroutineExceptionHandler>()

    fun handleUncaught(exception: Throwable) = Thread.currentThread().run {
        uncaughtExceptionHandler.uncaughtException(this, exception)
    }
}

internal object Exceptions {
    fun merge(original: Throwable, thrown: Throwable) = RuntimeException(thrown).apply { addSuppressed(original) }
}
