/*
 * Exposes AbstractResolvableFuture's set and setException as public overrides, so holders of a
 * future made by create() can complete it with a value or an exception.
 */
package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class SettableResultFuture extends AbstractResolvableFuture {
    public static SettableResultFuture create() {
        return new SettableResultFuture();
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
