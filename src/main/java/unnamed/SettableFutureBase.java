package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

/**
 * A future completed from outside: AbstractResolvableFuture keeps the result and wakes waiters
 * and listeners. Each setter returns false when the future was already done.
 */
public abstract class SettableFutureBase extends AbstractResolvableFuture {
    public boolean setValue(Object value) {
        return super.set(value);
    }

    public boolean setError(Throwable throwable) {
        return super.setException(throwable);
    }
}
