// Stand-in for jrunx.metrics.Metrics, the metrics service of the maker's app server (looked up in
// JNDI), served by no registry. Only the members the program calls.
package jrunx.metrics;

public interface Metrics {

    int createMetric(String name);

    int findMetric(String name);

    int getMetric(int index);

    int updateMetric(int index, int delta);

    int[] getSnapshot();

    long getSnapshotTime();
}
