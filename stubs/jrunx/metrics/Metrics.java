// Stand-in for jrunx.metrics.Metrics of the maker's app server (its request counters), served by no
// registry. Only the members the program calls or overrides.
package jrunx.metrics;

public interface Metrics {

    int createMetric(String name, boolean reset);

    int updateMetric(int index, int delta);

    int[] getSnapshot(boolean reset);

    long getSnapshotTime();
}
