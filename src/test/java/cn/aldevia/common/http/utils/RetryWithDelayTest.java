/*
 * Checks RetryWithDelay as a retryWhen handler against an observable that always fails and counts
 * how often it is subscribed. With two retries, RetryWithDelay resubscribes twice and then passes
 * the first error on. A beforeRetry that calls stopRetry ends the stream after the first try.
 */
package cn.aldevia.common.http.utils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.functions.Action0;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RetryWithDelayTest {
    private final RxException error = new RxException("subscribe failed");
    private final AtomicInteger tries = new AtomicInteger();
    /**
     * Every subscription, whether the first or a retry, bumps tries before the error is emitted.
     */
    private final Observable<Object> failing = Observable.error(error).doOnSubscribe(new Action0() {
        public void call() {
            tries.incrementAndGet();
        }
    });

    @Test
    public void givesUpWithTheOriginalErrorAfterItsRetries() {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        failing.retryWhen(new RetryWithDelay(2, 1)).subscribe(subscriber);
        subscriber.awaitTerminalEvent();

        subscriber.assertError(error);
        // Three tries are the first subscription plus the two retries.
        assertEquals(3, tries.get());
    }

    @Test
    public void stopRetryGivesUpAtOnce() {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        failing.retryWhen(new RetryWithDelay(5, 1000) {
            @Override
            public void beforeRetry(Throwable throwable) {
                stopRetry();
            }
        }).subscribe(subscriber);
        subscriber.awaitTerminalEvent();

        subscriber.assertError(error);
        // Only the first subscription ran, even though five retries were allowed.
        assertEquals(1, tries.get());
    }
}
