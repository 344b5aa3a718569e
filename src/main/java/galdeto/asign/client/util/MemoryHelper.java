package galdeto.asign.client.util;

/**
 * Heap figures of this process, in megabytes.
 */
public class MemoryHelper {

    private static final long MEGABYTE = 1024L * 1024L;

    /**
     * The most the heap may grow to.
     */
    public static long totalHeapMegabytes() {
        return Runtime.getRuntime().maxMemory() / MEGABYTE;
    }

    /**
     * What can still be allocated before the heap reaches its maximum.
     */
    public static long availableHeapMegabytes() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return (runtime.maxMemory() - used) / MEGABYTE;
    }
}
