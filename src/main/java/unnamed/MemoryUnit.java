/*
 * Scales an amount by the unit's byte size, then divides by 1024 to give kilobytes.
 */
package unnamed;

/**
 * The unit a memory figure is given in. convert turns it into kilobytes: device memory in bytes
 * overflows an int, in kilobytes an int holds up to 2 TB.
 */
public enum MemoryUnit {
    BYTES(1L),
    MEGABYTES(1024L * 1024L);

    public final long bytes;

    MemoryUnit(long bytes) {
        this.bytes = bytes;
    }

    /**
     * Multiplies before the truncating division: MEGABYTES.convert(3) is 3072, and
     * BYTES.convert(1023) is 0.
     */
    public long convert(long amount) {
        return amount * this.bytes / 1024L;
    }
}
