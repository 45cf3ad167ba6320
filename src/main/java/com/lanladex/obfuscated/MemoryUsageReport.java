/*
 * An HTML report section that shows the free, total and maximum heap sizes, followed by the
 * application's string form.
 */
package com.lanladex.obfuscated;

public class MemoryUsageReport extends HtmlSection {
    public MemoryUsageReport() {
        super("Memory Usage");
    }

    @Override
    public String getContent() {
        // Requests garbage collection first, so the free figure reflects the memory left after a
        // collection.
        System.gc();
        long free = Runtime.getRuntime().freeMemory();
        long total = Runtime.getRuntime().totalMemory();
        long max = Runtime.getRuntime().maxMemory();
        return new StringBuilder("Free: ").append(ByteFormat.formatByteSize(free)).append(", total: ").append(ByteFormat.formatByteSize(total)).append(", max: ").append(ByteFormat.formatByteSize(max)).append("<br/>").append(AppState.getApplication()).toString();
    }
}
