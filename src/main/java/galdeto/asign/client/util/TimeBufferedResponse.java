package galdeto.asign.client.util;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Answers a burst of values once: each accepted value waits bufferMillis, and is handed to the
 * response only if no newer value arrived meanwhile. Responses run on a background (Rx
 * computation) thread.
 */
public class TimeBufferedResponse<T> {

    private final Subject<T> values = PublishSubject.<T>create().toSerialized();

    public TimeBufferedResponse(long bufferMillis, Consumer<T> response) {
        // A response that throws is logged, and later values are still answered.
        values.debounce(bufferMillis, TimeUnit.MILLISECONDS)
                .subscribe(value -> {
                    try {
                        response.accept(value);
                    } catch (Throwable e) {
                        Timber.e(e, "Buffered response failed");
                    }
                });
    }

    public void accept(T value) {
        values.onNext(value);
    }
}
