package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * this class holds global information about memory usage
 */
public class MemoryInfoProvider {

    /**
     * Runtime used to read the maximum memory that could be allocated for current process.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final Runtime runtime;

    /**
     * Context is used for ActivityManager and MemoryInfo instances holding
     */
    public final Context context;

    /**
     * this value used for getting total amount of memory on device.
     * MemoryInfo is used in  pair with ActivityManager.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final ActivityManager activityManager;


    /**
     * MemoryInfo is a holder of the information about memory using
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final ActivityManager.MemoryInfo memoryInfo;

    public final static AppLogger LOGGER = AppLogger.getInstance();

    public MemoryInfoProvider(Context context) {
        // Uses the current process Runtime; the two-argument constructor accepts any Runtime.
        this(Runtime.getRuntime(), context);
    }

    /**
     * @param runtime runtime used for the maximum memory
     * @param context context used for the activityManager
     */
    public MemoryInfoProvider(Runtime runtime, Context context) {
        this.runtime = runtime;
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.memoryInfo = new ActivityManager.MemoryInfo();
        // memoryInfo is filled only here, so getTotalMemory reports the value read at
        // construction, not a live one.
        activityManager.getMemoryInfo(memoryInfo);
    }

    /**
     * Gets total amount of memory on device
     * @return total amount of device memory
     */
    public int getTotalMemory() {

        return SizeConverter.toInt(
                MemoryUnit.BYTES.convert(memoryInfo.totalMem));
    }

    /**
     * Checks runtime maximum memory that could be allocated to task
     * @return max amount of app memory
     */
    public int getMaxMemory() {
        return SizeConverter.toInt(
                MemoryUnit.BYTES.convert(runtime.maxMemory()));
    }

    /**
     * Gets memory class for the application to be used.
     */
    public int getMemoryClass() {
        // getMemoryClass reports megabytes, while totalMem and maxMemory above are in bytes, hence
        // the different source units.
        return SizeConverter.toInt(
                MemoryUnit.MEGABYTES.convert(activityManager.getMemoryClass()));
    }
}
