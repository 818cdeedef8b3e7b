/*
 * Tracks a running count that callers raise and lower, plus the highest value it has reached;
 * reset zeroes the count but keeps that peak.
 */
package coldfusion.monitor.inmemory;

public class CountStatCalculator
{
  protected long count;
  protected long max;

  public void incrementCount()
  {
    this.count += 1L;
    this.max = (this.count > this.max ? this.count : this.max);
  }

  public void decrementCount() {
    this.count -= 1L;
  }

  public void reset() {
    this.count = 0L;
  }

  public long getCount() {
    return this.count;
  }
  public long getMax() {
    return this.max;
  }
}
