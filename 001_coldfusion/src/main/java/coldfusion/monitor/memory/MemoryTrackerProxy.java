/*
 * Propagates memory accounting for one trackable container to every memory tracker registered on
 * it, and through the nested trackables it holds. Each proxy keeps a reference-counted tracker
 * list and an identity map of child trackables; the first registration of a tracker pushes it down
 * to all children, and dropping its last reference pushes the removal down, while both keep the
 * highest scope type current. Add, remove and replace callbacks size values with MemoryCalculator
 * and report each size to every registered tracker. Named replacements also feed per-request
 * variable statistics when memory profiling is active.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.util.AttributeTypes;
import coldfusion.monitor.util.RequestMonitorData;

import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryTrackerProxy
{
	/**
	 * Reference-counted trackers that receive this proxy's size changes; the built-in tracker is
	 * registered here by the constructor.
	 */
	private MemoryTrackerList mtList = new MemoryTrackerList();
    /**
     * Child trackables currently counted inside the tracked object, stored key to itself; identity
     * keys keep equal but distinct objects apart.
     */
    private Map memoryTrackables = new IdentityHashMap();
	/**
	 * One flag per scope type index 0 to 8 showing which registered trackers carry that type; used
	 * to find the next highest type after an unregister.
	 */
	private boolean[] rootTrackerScopeTypes = new boolean[9];
	private int highestTrackerScopeType = -1;
	private MemoryTrackable trackedObject = null;
    private MemoryTracker builtInTracker;
	private boolean loading = false;
	private static boolean enabled = false;
	private static boolean profilingEnabled = false;
	
	/**
	 * Returns false when monitoring is off or the object is null; otherwise attaches a proxy if
	 * the object has none and returns true.
	 */
	public static boolean checkEnabled(MemoryTrackable mto)
	{
		if(!enabled || mto == null)
			return false;
		else
		{	
			if(mto.getMemoryTrackerProxy() == null)
			{
				mto.setMemoryTrackerProxy(new MemoryTrackerProxy(mto));
			}
			return true;
		}
	}
	
	public static void setEnabled(boolean isEnabled)
	{
		enabled = isEnabled;
	}
	
	public static void setProfilingEnabled(boolean isEnabled)
	{
		profilingEnabled = isEnabled;
	}
				
	/**
	 * builtInTracker must be assigned before registering it, because the tracker list compares
	 * every scope type against the built-in tracker's.
	 */
	public MemoryTrackerProxy(MemoryTrackable trackedObject)
	{
		this.trackedObject = trackedObject;
		this.builtInTracker = new MemoryTracker(trackedObject);
		this.registerMemoryTracker(builtInTracker);
	}
	
	public MemoryTracker getBuiltInMemoryTracker()
	{
		return builtInTracker;
	}
	
	public Object getTrackedObject()
	{
		return trackedObject;
	}
	
	/**
	 * A type of -1 is ignored. Otherwise the type is flagged and raises the highest type; e.g.
	 * highest 3 and type 6 gives 6, making isHighestScopePersistent true.
	 */
	public void setBuiltInTrackerScopeType(int scopeType)
	{
		if(scopeType == -1)
			return;
		builtInTracker.setScopeType(scopeType);
		rootTrackerScopeTypes[scopeType] = true;
		if(scopeType > highestTrackerScopeType)
			highestTrackerScopeType = scopeType; 
	}
	
	public int getHighestTrackerScopeType()
	{
		return highestTrackerScopeType;	
	}
	
	/**
	 * Scope types 6 and above count as persistent; onReplaceValue uses the same bound to skip
	 * variable statistics.
	 */
	public boolean isHighestScopePersistent()
	{
		if (highestTrackerScopeType >= 6)
			return true;
		else
			return false;
	}
	
	public int getRefCount(MemoryTracker mt)
	{
		return mtList.getRefCount(mt);
	}
	
	/**
	 * A fresh identity map per top-level call records the objects already visited, so cycles in
	 * the trackable graph do not recurse forever.
	 */
	public int registerMemoryTracker(MemoryTracker mt)
	{        
        Map registeredTrackables = new IdentityHashMap();
        return registerMemoryTracker(mt,registeredTrackables);        
	}
    
	private int registerMemoryTracker(MemoryTracker mt, Map registeredTrackables)
	{
		// The count is -1 when the list rejects a tracker whose scope is below the built-in one,
		// and above 1 when the tracker is already present; in both cases nothing propagates.
		int refCount = mtList.register(mt);
        // Marks this object visited before recursing, so a child that refers back to it is
        // skipped.
        registeredTrackables.put(getTrackedObject(),getTrackedObject());
		if (refCount == 1)
		{
            Iterator iter = memoryTrackables.keySet().iterator(); 
            while(iter.hasNext())
            {
                MemoryTrackable memoryTrackable = (MemoryTrackable) iter.next();
                if(registeredTrackables.containsKey(memoryTrackable))
                    continue;//this memoryTrackable has already been registered
                
                MemoryTrackerProxy memoryTrackerProxy = memoryTrackable.getMemoryTrackerProxy();
                memoryTrackerProxy.registerMemoryTracker(mt,registeredTrackables);    
            }
            
			// The built-in tracker adopts a higher incoming scope, which then makes the tracker
			// list reject trackers of lower scope types.
			if (mt.getScopeType() != -1)
			{	
				rootTrackerScopeTypes[mt.getScopeType()] = true;
				if(mt.getScopeType() > highestTrackerScopeType)
                {
					highestTrackerScopeType = mt.getScopeType();
                    builtInTracker.setScopeType(mt.getScopeType());
                }
			}
		}
		return refCount;
	}
	
	public int unregisterMemoryTracker(MemoryTracker mt)
	{
        Map unregisteredTrackables = new IdentityHashMap();
        return unregisterMemoryTracker(mt,unregisteredTrackables);
	}
    
    private int unregisterMemoryTracker(MemoryTracker mt, Map unregisteredTrackables)
	{
		int refCount = mtList.unregister(mt);    
        unregisteredTrackables.put(getTrackedObject(),getTrackedObject());        
		// Propagation runs only when the last reference is dropped; a rejected tracker returns -1
		// and stops here.
		if (refCount == 0)
		{
            Iterator iter = memoryTrackables.keySet().iterator();
            while(iter.hasNext())
            {
                MemoryTrackable memoryTrackable = (MemoryTrackable) iter.next();
                if(unregisteredTrackables.containsKey(memoryTrackable))
                    continue;//this memoryTrackerProxy has already been unregistered
                
                MemoryTrackerProxy memoryTrackerProxy = memoryTrackable.getMemoryTrackerProxy();
                memoryTrackerProxy.unregisterMemoryTracker(mt,unregisteredTrackables);
            }             
            
			if (mt.getScopeType() != -1)
			{
				rootTrackerScopeTypes[mt.getScopeType()] = false;
				if (mt.getScopeType() == highestTrackerScopeType)
				{
                    // Scans downward for the next flagged type; e.g. flags at 2 and 6, removing 6
                    // leaves the highest at 2.
                    for(int i = mt.getScopeType() - 1; i >= 0; i--)
					{
						if (rootTrackerScopeTypes[i] == true)
						{
							highestTrackerScopeType = i;
							break;
						}
					}
					// The highest type still equals the removed one only when no lower flag
					// exists, so it falls back to -1.
					if (mt.getScopeType() == highestTrackerScopeType)
						highestTrackerScopeType = -1;
				}
			}		
		}
		return refCount;
	}
	
	/**
	 * Registration returns -1 only for null or a rejected trackable; plain values return 0 and are
	 * still sized. The size is computed once and given to every tracker.
	 */
	public void onAddObject(Object o)
	{
		if(registerMemoryTrackable(o) > -1){
			long size = MemoryCalculator.calculateMemory(o);

			// getSize is the high-water mark of used slots, and slots freed by unregister are
			// null, hence the null check.
			for (int i=0; i<mtList.getSize(); i++)
			{
				MemoryTracker mt = mtList.getTracker(i);
				if(mt != null)
					mt.onAddObject(o, size);
			}
		}
	}

    
    public void onAddCollection(Collection c)
    {
        Iterator i = c.iterator();
        while(i.hasNext())
        {
            onAddObject(i.next());
        }
    }

	/**
	 * A trackable missing from the map was never counted here, so nothing is subtracted; plain
	 * values are always subtracted.
	 */
	public void onRemoveObject(Object o)
	{
		if (o instanceof MemoryTrackable && !memoryTrackables.containsKey(o))
			return;
		long size = MemoryCalculator.calculateMemory(o,true);

		for (int i=0; i<mtList.getSize(); i++)
		{
			MemoryTracker mt = mtList.getTracker(i);
			if(mt != null)
				mt.onRemoveObject(o, size);
		}
		unregisterMemoryTrackable(o);
	}
    
    public void onRemoveCollection(Collection c)
    {
        Iterator i = c.iterator();
        while(i.hasNext())
        {
            onRemoveObject(i.next());
        }
    }
    
    /**
     * Detaches this proxy and then the children's proxies. Clearing the object's own proxy first
     * means a cycle leading back here finds null and stops; afterwards this proxy holds no tracked
     * object.
     */
    public void disable()
    {
        trackedObject.setMemoryTrackerProxy(null);
        trackedObject = null;
        builtInTracker = null;
        mtList.clear();
        Iterator iter = memoryTrackables.keySet().iterator();
        while(iter.hasNext())
        {
            MemoryTrackable memoryTrackable = (MemoryTrackable) iter.next();
            MemoryTrackerProxy mtp = memoryTrackable.getMemoryTrackerProxy();
            if(mtp != null)
                mtp.disable();
        }
        
        memoryTrackables.clear();
    }
    
    /**
     * Rebuilds registration and sizes by walking the tracked object's values; the set of visited
     * proxies stops cycles.
     */
    public void reload()
    {
        HashSet set = new HashSet();	        
        reload(set);
    }
    
    private void reload(HashSet set)
    {
        loading = true;
        set.add(this);
        // Restores the built-in tracker when it has been removed from the list.
        if(!isRegistered(builtInTracker))
        {
            registerMemoryTracker(builtInTracker);
        }

        Iterator values = trackedObject.valuesIterator();
        if(values != null)
        {
            while(values.hasNext())
            {
                Object value = values.next();                
                if(value instanceof MemoryTrackable)
                {
                    MemoryTrackable mto = (MemoryTrackable)value;                
                    MemoryTrackerProxy m = mto.getMemoryTrackerProxy();
                    // Children without a proxy get one here, without consulting the enabled flag
                    // as checkEnabled does.
                    if(m == null)
                    {
                        m = new MemoryTrackerProxy(mto);
                        mto.setMemoryTrackerProxy(m);
                    }
                    if(mto.getMemoryTrackerProxy()!= null){
                        // The child is flagged as loading while it is added and possibly reloaded,
                        // and the flag is cleared afterwards.
                        m.setLoading(true);
                        onAddObject(value);
                        boolean isRegistered = m.isRegistered(builtInTracker);
                        // Recurses only into a child that does not yet have this proxy's built-in
                        // tracker and has not been visited in this reload.
                        if(!isRegistered && !set.contains(m))
                        {
                            m.reload(set);
                        }  
                        m.setLoading(false);
                    }
                }
                else
                {
                    onAddObject(value);
                }
                
            }                                    
        }
        loading = false;
    }    
    
    protected void setLoading(boolean loading)
    {
        this.loading = loading;
    }
    
    protected boolean isLoading()
    {
        return loading;
    }
    
    public boolean isRegistered(MemoryTracker mt)
    {
        return mtList.isRegistered(mt);
    }

	/**
	 * Subtracts the built-in tracker's current estimate from every registered tracker, the
	 * built-in tracker itself included, since it sits in the same list.
	 */
	public void resetMemory()
	{
		long size = builtInTracker.getEstimatedMemory();

		for (int i=0; i<mtList.getSize(); i++)
		{
			MemoryTracker mt = mtList.getTracker(i);
			if(mt != null)
				mt.decrementMemory(size);
		}
	}		

	/**
	 * keyExists is ignored: a put is handled as a named replacement, so it also updates variable
	 * statistics.
	 */
	public void onPut(Object name, Object value, Object oldValue, boolean keyExists)
	{
		onReplaceValue(name.toString(), value, oldValue, true);
	}

	/**
	 * Sizes are subtracted only when the key existed, but the value is unregistered in either
	 * case.
	 */
	public void onRemove(Object name, Object value, boolean keyExists)
	{
		if (keyExists)
		{
			long size = MemoryCalculator.calculateMemory(value,true);
	
			for (int i=0; i<mtList.getSize(); i++)
			{
				MemoryTracker mt = mtList.getTracker(i);
				if(mt != null)
					mt.onRemoveObject(value, size);
			}
		}
		unregisterMemoryTrackable(value);	
	}

	/**
	 * An unnamed replacement passes trackVariable false, so no variable statistics are updated.
	 */
	public void onReplace(Object newVal, Object oldVal)
	{
		onReplaceValue(null, newVal, oldVal, false);	
	}

	public void onReplace(String name, Object newVal, Object oldVal)
	{
		onReplaceValue(name, newVal, oldVal, true);
	}

	/**
	 * Each status is -1 for null or an untracked or rejected trackable, 0 for a plain value and 1
	 * for a trackable; when both are -1, nothing changed in any tracker.
	 */
	private void onReplaceValue(String name, Object newVal, Object oldVal, boolean trackVariable)
	{
		short oldValUnregistered = unregisterMemoryTrackable(oldVal);
		short newValRegistered = registerMemoryTrackable(newVal);
		
		if (oldValUnregistered==-1 && newValRegistered==-1)
			return;
		
		long sizeOld = 0;
		long sizeNew = 0;
		if (oldValUnregistered > -1)
			sizeOld = MemoryCalculator.calculateMemory(oldVal,true);
		if (newValRegistered > -1)
			sizeNew = MemoryCalculator.calculateMemory(newVal);

		for (int i=0; i<mtList.getSize(); i++)
		{
			MemoryTracker mt = mtList.getTracker(i);
			if(mt != null)
			{
				if(oldValUnregistered > -1)
					mt.onRemoveObject(oldVal, sizeOld);
				if(newValRegistered > -1)
					mt.onAddObject(newVal,sizeNew);
			}	
		}
			
		// Statistics are kept only while the current request is profiled with memory profiling on
		// and its tag or function limit is not exceeded.
		RequestMonitorData current = RequestMonitorData.getCurrent();
		if (current==null || !current.shouldProfile() || !current.isProfileMemory() || current.isTagFunctionLimitExceeded())
			return;
		
		int scopeType = builtInTracker.getScopeType();
		// Only named variables in scope types 0 to 5 are recorded; untyped and persistent scopes
		// are skipped.
		if (!trackVariable || scopeType <= -1 || scopeType >= 6)
			return;
		
		int newValHighestScope = -1;
		// A new value whose own highest scope is above 5 is also held by a persistent scope and is
		// not recorded.
		if (newValRegistered==1)
		{
			MemoryTrackerProxy newValMTP = ((MemoryTrackable)newVal).getMemoryTrackerProxy();
			if (newValMTP!=null)	
				newValHighestScope = newValMTP.getHighestTrackerScopeType();
		}	
		if (newValHighestScope > 5)
			return;
	
		//java object, simple variable: just log the variable's info. 
		//complex type: get the MemoryTracker
		MemoryTracker varmt = null;
		// Complex values link the statistic to their built-in tracker so later growth is seen;
		// without a proxy, removeOld asks the request to drop the entry.
		String type = AttributeTypes.getAttributeType(newVal);
		boolean removeOld = false; 
		if (type!="JAVA" && type!="SIMPLE")
		{	
			MemoryTrackerProxy mtp = ((MemoryTrackable)newVal).getMemoryTrackerProxy();
			if(mtp!=null)
				varmt = mtp.getBuiltInMemoryTracker();
			else
				removeOld = true; //cannot get mt on complex variables, remove from stat table.
		}	
		RequestMonitorData rmd = RequestMonitorData.getCurrent();
		if(rmd != null)
		rmd.updateVariableStat(name, scopeType, varmt, sizeNew, type, removeOld);	
	}

	/**
	 * Calls checkEnabled first, which attaches a proxy when monitoring is on. A trackable is
	 * accepted only if its highest scope does not exceed this one's; e.g. child 6 against this 2
	 * returns -1 and the child is not counted here.
	 */
	private short registerMemoryTrackable(Object o)
	{
		short status = -1;
		
		if (o != null)
		{
			if (o instanceof MemoryTrackable)
			{
				MemoryTrackable mto = (MemoryTrackable)o;
				checkEnabled(mto);
				MemoryTrackerProxy mtp = mto.getMemoryTrackerProxy();
				if(mtp != null && mtp.getHighestTrackerScopeType() <= highestTrackerScopeType){
					memoryTrackables.put(o, o);
					status = 1;
				}	
			}
			else
				status = 0;
		}
		return status;
	}
    
	/**
	 * Returns 1 only when the trackable was in the map; a trackable that was not counted returns
	 * -1.
	 */
	private short unregisterMemoryTrackable(Object o)
	{
		short status = -1;
	
		if (o != null)
		{
			if (o instanceof MemoryTrackable){
				if(memoryTrackables.remove(o) != null)
					status = 1;
        }
            
			else
				status = 0;
		}
		return status;	
	}
	
	/**
	 * Parallel arrays of trackers and reference counts; lastIndex marks the used region, and freed
	 * slots hold null and are reused.
	 */
	private class MemoryTrackerList
	{
		private static final int INITIAL_SIZE = 5;
		private static final int GROW_BY = 5;
		
		private int lastIndex = 0;
		
		private MemoryTracker[] trackers = new MemoryTracker[INITIAL_SIZE];
		private int[] refCount = new int[INITIAL_SIZE];

		int register(MemoryTracker mt)
		{
			// Trackers below the built-in tracker's scope are rejected with -1, and unregister
			// applies the same test.
			if (mt.getScopeType() < builtInTracker.getScopeType())
				return -1;
			
			int firstEmptyIndex = -1;

			synchronized(this)
			{
				// One pass both finds an existing entry and remembers the first free slot.
				for(int i=0; i<lastIndex; i++)
				{
					if (trackers[i] == mt)
					{
						return ++refCount[i];
					}	
				
					if (firstEmptyIndex==-1 && trackers[i]==null)
						firstEmptyIndex = i;
				}
				
				int insertIndex = firstEmptyIndex;
				
				// With no free slot, the arrays grow when full and the tracker is appended; e.g. 5
				// full slots grow to 10, the tracker goes to index 5 and lastIndex becomes 6.
				if (firstEmptyIndex==-1)
				{
					resize();
					insertIndex = lastIndex;
					lastIndex++;
				}		

				trackers[insertIndex] = mt;
				refCount[insertIndex] = 1;
				return 1;
			}
		}

		/**
		 * Returns 0 for a tracker that is not present. A slot whose count reaches 0 is emptied,
		 * but lastIndex does not shrink.
		 */
		int unregister(MemoryTracker mt)
		{
			if (mt.getScopeType() < builtInTracker.getScopeType())
				return -1;
				
			int ref = 0;
			synchronized(this)
			{
				for(int i=0; i<lastIndex; i++)
				{
					if (trackers[i] == mt)
					{
						ref = --refCount[i];
						if (refCount[i] == 0)
							trackers[i] = null;
					}
				}	
			}
			return ref;
		}
		
		MemoryTracker getTracker(int index)
		{
			return trackers[index];
		}
	
		int getSize()
		{
			return lastIndex;
		}
		
		synchronized int getRefCount(MemoryTracker mt)
		{
			for (int i=0; i<lastIndex; i++)
			{
				if (trackers[i] == mt)
					return refCount[i];
			}
			
			return 0;
		}    
        
        boolean isRegistered(MemoryTracker mt)
        {
            boolean registered = false;
            synchronized(this)
            {
                for (int i=0; i<lastIndex; i++)
                {
                    if (trackers[i] == mt)
                        registered = true;
                }
            }
            return registered;
        }
        
        void clear()
        {
            trackers = new MemoryTracker[INITIAL_SIZE];
            refCount = new int[INITIAL_SIZE];
        }

		/**
		 * Grows only when the used region fills the arrays, adding GROW_BY slots to both.
		 */
		private void resize()
		{
			if (lastIndex==trackers.length)
			{
				MemoryTracker[] newTrackers = new MemoryTracker[trackers.length+GROW_BY];
				int[] newRefCount = new int[refCount.length+GROW_BY];
				
				System.arraycopy(trackers, 0, newTrackers, 0, trackers.length);
				System.arraycopy(refCount, 0, newRefCount, 0, refCount.length);
				
				trackers = newTrackers;
				refCount = newRefCount;
			}
		}
	}	
}
