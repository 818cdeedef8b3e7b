/*
 * Turns the statistics held by a TimingRequestMonitor into lists of maps and Struct maps for
 * reporting callers. Each list method takes one ranked list from the monitor given to the
 * constructor and turns each entry into a response map, keeping the list's order. The
 * cumulative-time and hit-count reports add values derived here: the percentage of total server
 * time, and the counts for each kind of request. Invocation-data lookups go either through the
 * monitor's slow-page list or through the shared PageStatDictionary singleton. The monitor
 * reference is the only state, so every call reads whatever the monitor holds at that moment.
 */
package coldfusion.monitor.timing;

import coldfusion.monitor.util.CountStatCalculator;
import coldfusion.monitor.util.MonitorConstants;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.SlowRequestStat;
import coldfusion.monitor.util.ThreadStat;
import coldfusion.runtime.Struct;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimingRequestStats
{
    private TimingRequestMonitor timingRequestMonitor;
    
    public TimingRequestStats(TimingRequestMonitor timingRequestMonitor)
    {
        this.timingRequestMonitor = timingRequestMonitor;
    }    

   /**
    * Turns each SlowRequestStat in the monitor's slow-page list into a map with
    * toSlowReqResponseMap; an empty list from the monitor gives an empty result.
    */
   public List getTopSlowRequests() 
   {
       List returnList = new ArrayList();
      
        List slowPages = timingRequestMonitor.getSlowPages();
        
        SlowRequestStat ps = null;
        
        Iterator itr = slowPages.iterator();
        
        while(itr.hasNext())
        {
            ps = (SlowRequestStat) itr.next();
            returnList.add(ps.toSlowReqResponseMap());
        }
        
        return returnList ;
    }
   
    /**
     * Does the same for the averaged slow-page list, whose entries are PageStat objects rendered
     * by toResponseMap.
     */
    public List getAvgTopSlowRequests()
    {
        List returnList = new ArrayList();
        
        List slowPages = timingRequestMonitor.getAverageSlowPages();
        
        PageStat ps = null;
        
        Iterator itr = slowPages.iterator();
        
        while(itr.hasNext())
        {
            ps = (PageStat) itr.next();
            returnList.add(ps.toResponseMap());
        }
        return returnList ;
    }
    
    /**
     * Thread entries are cast to PageStat here, not ThreadStat, and rendered with the same
     * toResponseMap as pages.
     */
    public List getTopSlowThreads() 
    {
       List returnList = new ArrayList();
       
       List slowThreads = timingRequestMonitor.getSlowThreads();
       
       PageStat ps = null;
       
       Iterator itr = slowThreads.iterator();
        
       while(itr.hasNext())
       {
           ps = (PageStat) itr.next();
           returnList.add(ps.toResponseMap());
       }
       
       return returnList ;    
    }
    
    public List getTopCumulativeServerTimeSpent()
    {
        final boolean incJavaStackTrace = true;
        
        List returnList = new ArrayList();
        
        PageStat ps = null;
        
        Map map = null;
        
        double percentageTime = 0.0;
        
        List tcstsRequests = timingRequestMonitor.getTopCumulativeServerTimeSpentRequests();
        
        // Read once before the loop so every entry's percentage is taken against the same total.
        double totalServerTime = timingRequestMonitor.getTotalServerTimeUsed();
        
        Iterator itr = tcstsRequests.iterator();
        
        while(itr.hasNext())
        {
            ps = (PageStat) itr.next();
            
            map = ps.toResponseMap(incJavaStackTrace);
            
            // A cumulative time of 250 out of a total of 750 gives 33.333..., which trimDouble
            // truncates to 33.333. A total of 0 gives Infinity, or NaN when the cumulative time is
            // also 0, and the int cast in trimDouble turns these into 2147483.647 and 0.0.
            percentageTime = (ps.getCumulativeTime()/totalServerTime) * 100.0 ;
            
            map.put("PERCENTAGESERVERTIME", new Double(trimDouble(percentageTime))) ;
            
            returnList.add(map);
        }
        
        return returnList ;
   }
    
    public List getTopHitCounts()
    {   
        List returnList = new ArrayList();
        
        List topHitCountPages = timingRequestMonitor.getTopHitCounts();
                
        PageStat ps = null;
        
        Iterator itr = topHitCountPages.iterator();
        
        while(itr.hasNext()) 
        {
            ps = (PageStat) itr.next();
            // Page entries use the PageStat overload of toResponseTopHitsMap, which writes
            // FUNCTIONNAME.
            returnList.add(toResponseTopHitsMap(ps));
        }
        
        return returnList ;
    }
    
    public List getTopHitThreads()
    {	
    	List returnList = new ArrayList();
		
        List topHitCountThreads = timingRequestMonitor.getTopHitThreads();
				
		ThreadStat ps = null;
		
		Iterator itr = topHitCountThreads.iterator();
		
		while(itr.hasNext()) 
		{
			ps = (ThreadStat) itr.next();
			// The ThreadStat overload writes LINENO instead of a function name.
			returnList.add(toResponseTopHitsMap(ps));
		}
			
		return returnList;
    }

    public Map getHitCountStats()
    {
        // Each of the five request kinds must be a key in this map: a missing key yields null, and
        // calling getCount on it throws NullPointerException. TOTALHITCOUNT comes from the monitor
        // rather than being summed here.
        Map hitStats = timingRequestMonitor.getHitStats();
        long totalHitCount = timingRequestMonitor.getTotalHitCount();
        
        Map struct = new Struct();

        struct.put("TEMPLATEHITCOUNT", new Long(((CountStatCalculator)hitStats.get(MonitorConstants.TEMPLATE_REQUEST)).getCount()));
        struct.put("GATEWAYHITCOUNT", new Long(((CountStatCalculator)hitStats.get(MonitorConstants.EVENT_REQUEST)).getCount()));
        struct.put("FLASHHITCOUNT", new Long(((CountStatCalculator)hitStats.get(MonitorConstants.FLASH_REQUEST)).getCount()));
        struct.put("RCFCHITCOUNT", new Long(((CountStatCalculator)hitStats.get(MonitorConstants.RCFC_REQUEST)).getCount()));
        struct.put("WSHITCOUNT", new Long(((CountStatCalculator)hitStats.get(MonitorConstants.WS_REQUEST)).getCount()));
        struct.put("TOTALHITCOUNT", new Long(totalHitCount));

        return struct;

    }

    public List getSlowRequestInvocationData(String uri, String functionName)
    {

        List data = new ArrayList();

        List stats = timingRequestMonitor.getSlowPages();

        // findIndex reads the slow-page list again and returns the last matching position; when
        // nothing matches, the new empty list made above is returned.
        int index = findIndex(uri, functionName);

        if (index != -1)
        {
            data = ((SlowRequestStat) stats.get(index)).toSlowReqResponseInvocationDataMap();
        }

        return data;
    }

    private int findIndex(String uri, String functionName)
    {

        List pStats = timingRequestMonitor.getSlowPages();

        // Scans backward, so when several entries share a key the one nearest the end wins. Both
        // sides are built with PageStatDictionary.makeKey and compared ignoring case, so a URI
        // that differs only in letter case still matches.
        for (int i = pStats.size() - 1; i >= 0; i--)
        {
            SlowRequestStat current = (SlowRequestStat) pStats.get(i);

            if (PageStatDictionary.makeKey(current.getTemplatePath(), current.getFunctionName()).equalsIgnoreCase(PageStatDictionary.makeKey(uri, functionName)))
            {
                return i;
            }

        }

        return -1;
    }   
    
    // Invocation Data methods
    
    public List getAverageSlowRequestInvocationData(String uri, String functionName)
    {
        List data = null;
        
        // Looks in the shared dictionary rather than the monitor's lists; an unknown URI and
        // function pair gives a new empty list.
        PageStat pageStat = PageStatDictionary.getInstance().findPageStat(uri, functionName);
        
        if(pageStat == null)
        {
            data = new ArrayList();
        }
        else
        {
            data = pageStat.getInvocationData().getAverageTopSlowElements();
        }
        
        return data ;
    }
    
    public List getSlowThreadInvocationData(String templatePath, int lineNo)
    {
    	ThreadStat threadStat = PageStatDictionary.getInstance().findThreadStat(templatePath, lineNo);
    	
    	if(threadStat == null)
    	{
    		// Returns the backport library's empty list rather than a new ArrayList, so a miss
    		// here gives a different kind of list than getAverageSlowRequestInvocationData does.
    		return Collections.emptyList();
    	}
    	
    	return threadStat.getInvocationData().getAverageTopSlowElements();        
    }
    
    public double getRequestLoad()
    {
        return timingRequestMonitor.getRequestLoad();
    }
    
    public double getAverageResponseTime()
    {
        return timingRequestMonitor.getAverageResponseTime();
    }

    public Map getCurrentReportsSize()
    {
    	return timingRequestMonitor.getCurrentReportsSize();
    }
    
    private Map toResponseTopHitsMap(PageStat stat)
    {
        Struct map = new Struct();
        
        // An aliased name, when set, is reported as TEMPLATEPATH in place of the real template
        // path.
        if(stat.getAliasedName() != null)
        {
            map.put("TEMPLATEPATH", stat.getAliasedName());
        }
        else
        {
            map.put("TEMPLATEPATH", stat.getTemplatePath());
        }
        
        map.put("FUNCTIONNAME", stat.getFunctionName());
        map.put("HITCOUNT", new Long(stat.getTotalHitCount()));
		map.put("AVGTIME", new Double(stat.getResponseTimeStats().getAvg()));
		// The average estimated memory is cut to a whole long, so 1023.9 becomes 1023.
		map.put("AVGREQUESTSIZE", new Long((long)stat.getEstimatedMemory().getAvg()));
        
        return map ;
    }
   
    private Map toResponseTopHitsMap(ThreadStat stat)
    {
    	Struct map = new Struct();
    	
    	map.put("TEMPLATEPATH", stat.getTemplatePath());
    	map.put("LINENO", new Integer(stat.getLineNo()));
        map.put("HITCOUNT", new Long(stat.getTotalHitCount()));
		map.put("AVGTIME", new Double(stat.getResponseTimeStats().getAvg()));
		map.put("AVGREQUESTSIZE", new Long((long)stat.getEstimatedMemory().getAvg()));
		
		return map ;
    }
   
    private double trimDouble(double d) 
    {
        // Truncates toward zero at three decimals by scaling and casting to int: 12.34567 becomes
        // 12.345 and -1.0009 becomes -1.0. Values above about 2147483.647 are clamped by the int
        // cast.
        return (int)(d*1000)/1000.0 ;
    }

}
