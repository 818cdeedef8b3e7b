package coldfusion.monitor.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InvocationData {

	private TopSlowElements topSlowElements = new TopSlowElements();
	private Map pageElementStatDictionary = new HashMap();
	
	/**
	 * The list contains PageElementStat (function or tag) viz
	 * the events generated per request
	 * 
	 * First time the function/tag has been called, the PageElementStat
	 * is added to the pageElementStatDictionary. In this case its time to
	 * contend for top slow list
	 * 
	 * Second time onwards, the execution time for the new pageElementStat would get accumulated
	 * in the original pageElementStat. And the original pageElementStat updated in list 
	 */
	public void updateInvocationData(List pageElementList)
	{
		Iterator pageElementItr = pageElementList.iterator();
		
		PageElementStat currentStat = null;
		PageElementStat existingStat = null;
		
		while(pageElementItr.hasNext())
		{
			currentStat = (PageElementStat)pageElementItr.next();
			
			// Stats are keyed by template path, name and line, so repeated calls of one element
			// are merged.
			Object obj = pageElementStatDictionary.get(currentStat.makeKey());
			
			if(obj != null)
			{
				existingStat = (PageElementStat)obj;
				
				// The existing stat keeps its accumulated averages but takes the latest run's time
				// and stack.
				existingStat.setExecutionTime(currentStat.getExecutionTime());
				
				existingStat.updateData(currentStat.getExecutionTime());
				
				existingStat.setStackTrace(currentStat.getStackTrace());
				
				// Added again so that its updated average can move its place in the top slow list.
				topSlowElements.add(existingStat);
				
			}
			else
			{
				pageElementStatDictionary.put(currentStat.makeKey(), currentStat);
				topSlowElements.add(currentStat);
			}
		}
		
	}
	
	public void resetStats()
	{
		topSlowElements.clear();
		
		pageElementStatDictionary.clear();
	}
	
	   public List getAverageTopSlowElements()
	    {
	        List returnList = new ArrayList();
	        
	        List slowElements = topSlowElements.getList();
	        
	        PageElementStat ps = null;
	        
	        Iterator itr = slowElements.iterator();
	        
	        while(itr.hasNext())
	        {
	            ps = (PageElementStat) itr.next();
	            returnList.add(ps.toResponseMap());
	        }
	        
	        return returnList ;
	    }	

	public Map getPageElementStatDictionary() {
		return pageElementStatDictionary;
	}
	
	public void putPageElementStat(PageElementStat sStat) {
		this.pageElementStatDictionary.put(sStat.makeKey(), sStat);
	}
	
	public PageElementStat getPageElementStat(String key)
	{
		return (PageElementStat)pageElementStatDictionary.get(key);
	}

	//inner class that hold top slow elements
	private class TopSlowElements extends MonitorList
	{
		protected boolean compare(Object toInsert, Object fromList)
		{
			PageElementStat toInsertStat = (PageElementStat)toInsert;
			PageElementStat fromListStat = (PageElementStat)fromList;

			// The list is ordered by average execution time, not by the time of the latest run.
			return toInsertStat.getExecutionTimeStats().getAvg() < fromListStat.getExecutionTimeStats().getAvg();
		}

		protected Iterator getSourceData()
		{
			// No source data, so the list is filled only through add.
			return null;
		}

		protected boolean compareThreshold(Object toInsert)
		{
			PageElementStat toInsertStat = (PageElementStat)toInsert;
			
			// Elements with a zero average are checked against the threshold here.
			return toInsertStat.getExecutionTimeStats().getAvg() == 0.0;
		}
		
	}


}
