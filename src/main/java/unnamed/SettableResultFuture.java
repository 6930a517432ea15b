package unnamed;

/**
 * Overrides pass straight to the base class; instances come from create().
 */
public final class SettableResultFuture extends SettableFutureBase {
    public static SettableResultFuture create() {
        return new SettableResultFuture();
    }

    @Override
    public boolean setValue(Object value) {
        return super.setValue(value);
    }

    @Override
    public boolean setError(Throwable throwable) {
        return super.setError(throwable);
    }
}
