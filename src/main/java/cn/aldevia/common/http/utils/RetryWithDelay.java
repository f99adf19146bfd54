package cn.aldevia.common.http.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes up to maxRetries times, delayMillis after each error. beforeRetry
 * sees each error first and may call stopRetry. When it gives up, the original error goes on.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int maxRetries;
    private final int delayMillis;
    private int retryCount;
    private boolean stopped;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (retryCount++ < maxRetries) {
                    beforeRetry(throwable);
                    if (!stopped) {
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    }
                }
                return Observable.error(throwable);
            }
        });
    }

    public void beforeRetry(Throwable throwable) {
    }

    public void stopRetry() {
        stopped = true;
    }
}
