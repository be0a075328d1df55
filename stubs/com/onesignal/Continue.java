/*
 * Stand-in for the OneSignal SDK's Java helper for Kotlin continuations (not served).
 */
package com.onesignal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class Continue {
    // A continuation that ignores its result.
    public static <R> Continuation<R> none() {
        return new Continuation<R>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
    }
}
