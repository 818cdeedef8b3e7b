// Stand-in for jrunx.metrics.MetricsService of the maker's app server, served by no registry: a table
// of named int counters. createMetric gives a counter's index (the same index for a known name);
// getSnapshot copies the counters and, when asked, zeroes those created with reset.
package jrunx.metrics;

import java.util.ArrayList;
import java.util.List;

public class MetricsService implements Metrics {

    protected int[] metrics = new int[0];
    private final List<String> names = new ArrayList<>();
    private final List<Boolean> resets = new ArrayList<>();
    private long snapshotTime;

    public void init() throws Exception {
    }

    public int createMetric(String name) {
        return createMetric(name, false);
    }

    public synchronized int createMetric(String name, boolean reset) {
        int index = names.indexOf(name);
        if (index >= 0) {
            return index;
        }
        names.add(name);
        resets.add(reset);
        int[] grown = new int[names.size()];
        System.arraycopy(metrics, 0, grown, 0, metrics.length);
        metrics = grown;
        return names.size() - 1;
    }

    public synchronized int updateMetric(int index, int delta) {
        return metrics[index] += delta;
    }

    public synchronized int[] getSnapshot(boolean reset) {
        int[] copy = metrics.clone();
        if (reset) {
            for (int i = 0; i < metrics.length; i++) {
                if (resets.get(i)) {
                    metrics[i] = 0;
                }
            }
        }
        snapshotTime = System.currentTimeMillis();
        return copy;
    }

    public long getSnapshotTime() {
        return snapshotTime;
    }
}
