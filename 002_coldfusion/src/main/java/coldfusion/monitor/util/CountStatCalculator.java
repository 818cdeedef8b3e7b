/*
 * Counts up and down and keeps a high-water mark in max; reset clears only count, so max survives
 * it.
 */
package coldfusion.monitor.util;

public class CountStatCalculator {

	protected long count ;
	protected long max ;
	
	public void incrementCount()
	{
		count++ ;
		max = count > max ? count : max ;
	}
	
    public void decrementCount()
    {
        count-- ;        
    }
    
	public void reset()
	{
		count=0 ;
	}
	
	public long getCount()
	{
		return count ;
	}
	
	public long getMax()
	{
		return max ;
	}

}
