/*
 * Reflects over one Java class once and then resolves its public fields, constructors and methods
 * from a name plus runtime argument values. The constructor fills per-name method lists, a
 * constructor list, a field map and a parameter-type cache, and every later lookup reads these.
 * Method lookups try the exact-case name map before the upper-cased one. Candidates are filtered
 * in tiers (exact class, exact with primitives, then Java widening or CFML conversion) and
 * narrowed to the most specific member. MethodSelectionException is raised when several remain.
 */
package coldfusion.runtime.java;

import coldfusion.util.CaseInsensitiveMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ObjectHandler implements Introspectable {
	private Class mClazz;
    /**
     * Keyed by upper-cased method name. Each list holds the overloads kept by filterAndAddMethod.
     */
    private Map<String, List<Method>> mMethodMap;
    /**
     * Keyed by the name exactly as reflection reports it, and consulted before mMethodMap.
     */
    private Map<String, List<Method>> exactMethodMap;
    private List mCtorList;
    /**
     * Parameter types for every kept constructor and method, filled once and read by all matching
     * and specificity checks.
     */
    private Map<Member, Class[]> mParamMap;
    private Map<String, Field> mFieldMap;
    
	public ObjectHandler(Class cls) {
		super();
		mClazz = cls;
		exactMethodMap = new HashMap<>();
		mMethodMap = new CaseInsensitiveMap();
		mCtorList = new ArrayList();
		mParamMap = new HashMap<Member, Class[]>();
		mFieldMap = new CaseInsensitiveMap();

		// Must run after the collections above exist, because Initialize writes into all of them.
		Initialize();
	}
	
	private void Initialize () {
		int i;
		
		Field[] flds = mClazz.getFields();
		for(i=0; i<flds.length; i++){
			Field f = flds[i];
			mFieldMap.put(f.getName(), f);
		}
		
		Constructor[] ctors = mClazz.getConstructors();
		for(i=0; i<ctors.length; i++){
			Constructor ctor = ctors[i];
			
			try{
				// A SecurityException is ignored, so the constructor is still registered with
				// normal access checks.
				ctor.setAccessible(true);
			} catch(SecurityException e){}
			
			mCtorList.add(ctor);
			mParamMap.put(ctor, ctor.getParameterTypes());
		}
		// getMethods includes inherited public methods, so one signature can arrive from several
		// declaring classes.
		Method[] methods = mClazz.getMethods();
		for(i=0; i<methods.length; i++){
			Method m = methods[i];
			
			try{
				m.setAccessible(true);
			} catch(SecurityException e){}
			
			String exactMethodName = m.getName();
			String methodName = exactMethodName.toUpperCase();
			Class[] paramTypes = m.getParameterTypes();
			
			// Both name lists are created before the checks below. A name whose methods are all
			// skipped still maps to an empty list, which is why the finders test for size 0.
			List exactMethodList = exactMethodMap.get( exactMethodName );
			if (exactMethodList == null){
				exactMethodList = new ArrayList();
				exactMethodMap.put( exactMethodName, exactMethodList );
			}
			
			List methList = (List)mMethodMap.get(methodName);
			if ( methList == null ) {
				methList = new ArrayList();
				mMethodMap.put( methodName, methList );
			}
			if ( Modifier.isPublic( m.getModifiers() ) && !Modifier.isAbstract( m.getModifiers() ) ) {
				// Past the abstract check, a public interface method that is not default is
				// static, so static interface methods are skipped.
				if(m.getDeclaringClass().isInterface() && !m.isDefault()){
					continue;
				}
				
				if ( exactMethodList.size() == 0 ) {
					exactMethodList.add( m );
	            }
	            else {
	            	filterAndAddMethod( exactMethodList, m );
	            }
	            
				// The upper-cased list can mix names differing only by case. filterAndAddMethod
				// compares exact names, so all of those stay.
				filterAndAddMethod( methList, m );
	            mParamMap.put(m, paramTypes);
			}
		}
	}

	/**
	 * Adds newMethod unless an entry with the same exact name and identical parameter types comes
	 * from a related declaring class. If the old entry's class is the same as or a supertype of
	 * the new one's, the entry is replaced only when the old has the volatile bit and the new
	 * lacks it. For methods that bit is the JVM bridge flag. Example: old bridge A.get() plus new
	 * B.get(), where B extends A, leaves B.get(). A new method from a supertype is dropped.
	 * Unrelated classes fall through to the append.
	 */
	private void filterAndAddMethod( List list, Method newMethod ) {
        boolean isNewMethodVolatile = Modifier.isVolatile( newMethod.getModifiers() );

        for ( int i = 0; i < list.size(); i++ ) {
            Method method = (Method)list.get( i );
            
            boolean isOldMethodVolatile = Modifier.isVolatile( method.getModifiers() );
            
            Class[] oldMethParamTypes = method.getParameterTypes();
            Class[] newMethParamTypes = newMethod.getParameterTypes();
            
            if ( ( method.getName().equals( newMethod.getName() ) )
            		&& ( areParametersSame( oldMethParamTypes, newMethParamTypes ) ) ) {
            	Class methDeclaringClass = method.getDeclaringClass();
            	Class newMethDeclaringClass = newMethod.getDeclaringClass();
            	if ( methDeclaringClass.isAssignableFrom( newMethDeclaringClass ) ) {
            		if ( isOldMethodVolatile && !isNewMethodVolatile ) {
            			list.set( i, newMethod);
                    }
            		return;
            	}
            	else if ( newMethDeclaringClass.isAssignableFrom( methDeclaringClass ) ) {            
            		return;
            	} 
            }
        }
    	list.add( newMethod );
    }
    
    /**
     * Compares by class identity, position by position, treating null as an empty array. So int
     * and Integer differ.
     */
    private static boolean areParametersSame( Class[] class1, Class[] class2 ) {
        if ( class1 == null ) 
        	return ( class2 == null || class2.length == 0 );
        
        if ( class2 == null ) 
        	return ( class1.length == 0 );
        
        if ( class1.length != class2.length ) 
        	return false;
        
        for ( int i = 0; i < class1.length; i++ ) {
            if ( class1[i] != class2[i] ) 
            	return false;
        }
        return true;
    }
    
    /**
     * Matches runtime argument classes, where a null argument gives a null class, against three
     * tiers: exact, exact with primitives, and Java widening. A lone candidate returns as soon as
     * it passes any tier. Otherwise a tier wins only with exactly one member; two exact matches
     * fall through to the widening list, which callers then narrow. No match gives the immutable
     * empty list.
     */
    private List findMembers( List MemberList, Object[] args ){
        if ( MemberList == null )
            return Collections.EMPTY_LIST;
        
        Class[] CFMLArgTypes = new Class[args.length];
        for(int i=0; i<args.length; i++){
        	CFMLArgTypes[i] = (args[i] == null)?null:args[i].getClass();
        }
        
        ArrayList exactArgsMatchList = null;
        ArrayList exactPrimArgsMatchList = null;
        ArrayList matchingList = null;
        
        int size = MemberList.size();
        
        for(int i=0; i<size; i++){
            Member m = (Member)MemberList.get(i);
            Class[] FormalParamTypes = mParamMap.get(m);
            
            if(ClassUtility.argumentsMatchExactly( FormalParamTypes, CFMLArgTypes ) ){
            	if( size == 1 )
                    return MemberList;
                if( exactArgsMatchList == null)
                	exactArgsMatchList = new ArrayList( 2 );
                exactArgsMatchList.add( m );
            }
            
            if(ClassUtility.primArgumentsMatchExactly( FormalParamTypes, CFMLArgTypes )){
                if( size == 1 )
                    return MemberList;
                if( exactPrimArgsMatchList == null)
                	exactPrimArgsMatchList = new ArrayList( 2 );
                exactPrimArgsMatchList.add( m );
            }
            
            if(ClassUtility.CompatibleClasses_using_Java_widening_rule( FormalParamTypes, CFMLArgTypes, args)){
            	if( matchingList == null )
            		matchingList = new ArrayList();
            	matchingList.add( m );
                if( size == 1 )
                    return matchingList;
            }
        }

        if ( exactArgsMatchList != null && exactArgsMatchList.size() == 1 ) return exactArgsMatchList;
        if ( exactPrimArgsMatchList != null && exactPrimArgsMatchList.size() == 1 ) return exactPrimArgsMatchList;
        if ( matchingList != null ) return matchingList ;
        return Collections.EMPTY_LIST;
    }
    
    /**
     * first is more specific when second's types, in the formal position, accept first's under
     * widening. Example: foo(String) beats foo(Object), but not the reverse.
     */
    private boolean memberIsMoreSpecific( Member first, Member second ) {
        Class[] firstParamTypes = mParamMap.get( first );
        Class[] secondParamTypes = mParamMap.get( second );
        
        return ClassUtility.CompatibleClasses_using_Java_widening_rule(secondParamTypes, firstParamTypes);
    }
        
    /**
     * Keeps the members no other kept member beats, stopping each comparison at the first deciding
     * kept entry. A member that beats every kept one without being beaten back replaces them all.
     * A member that loses one-way is dropped. Anything else is added as a tie. Example:
     * [foo(Object), foo(String)] becomes [foo(String)].
     */
    private ArrayList findMostSpecificMembers( List memberList ) {
    	ArrayList mostSpecificMembers = new ArrayList();

    	int size = memberList.size();
        for ( int i = 0; i < size; i++ ) {
            Member member = (Member)memberList.get( i );
            if ( !mostSpecificMembers.isEmpty() ) {
                boolean moreSpecific = true;
                boolean lessSpecific = false;
                for ( int j = 0; j < mostSpecificMembers.size(); j++ ) {
                    Member moreSpecificMember = (Member)mostSpecificMembers.get( j );
                    if ( !memberIsMoreSpecific( member, moreSpecificMember ) ) {
                        moreSpecific = false;
                        lessSpecific = memberIsMoreSpecific( moreSpecificMember, member );
                        break;
                    }
                    
                    if ( memberIsMoreSpecific( moreSpecificMember, member ) ) {
                        moreSpecific = false;
                        lessSpecific = false;
	                    break;
                    }
                }
                if ( moreSpecific ) {
                    mostSpecificMembers.clear();
                    mostSpecificMembers.add( member );
                } 
                else if ( !lessSpecific ) {
                    mostSpecificMembers.add( member );
                }
            } 
            else {
                mostSpecificMembers.add( member );
            }
        }
        return mostSpecificMembers;
    }
	
	@Override
	public Field getField(String fieldname) {
		return mFieldMap.get(fieldname);
	}

	/**
	 * Considers only default methods. Java-style matching runs on the exact-name list, then the
	 * upper-cased one, and a result is paired with false. Otherwise CFML rules run on the same
	 * filtered lists and the result is paired with true. No CFML match, or a tie, throws with the
	 * count.
	 */
	public Map.Entry<Method, Boolean> findDefaultMethod( String methodName, Object[] args ) {
		Method retval = null;
  		ArrayList<Method> eFilteredMethods = filterDefaultMethod((ArrayList)exactMethodMap.get( methodName ));
  		ArrayList<Method> mFilteredMethods = null;
		ArrayList<Method> t = eFilteredMethods;
		if ( t != null && t.size() != 0 ) {
	        retval = findMethod(t,args,methodName);
		}
		if(retval == null) {
			mFilteredMethods = filterDefaultMethod((ArrayList)mMethodMap.get( methodName )); 
			t = mFilteredMethods;
			if ( t != null && t.size() != 0 ) {
				retval = findMethod(t,args,methodName);
			}
		}
		if(retval != null) {
			return new AbstractMap.SimpleEntry<Method, Boolean>(retval, false);
		} else {
			// eFilteredMethods may be null here; findMembers_with_CFMLRule treats null as no
			// candidates.
			List list = findMethodUsingCFMLRules(eFilteredMethods,args);

			if (list.size() == 0) {
				t = mFilteredMethods;
				list = findMethodUsingCFMLRules(t,args);
			}

			if ( list.size() > 1 ){
				list = findMostSpecificMembers( list );
			}
			if ( list.size() == 0 ) {
				throw new MethodSelectionException( methodName, list.size() );
			}
			if ( list.size() > 1 ) {
				throw new MethodSelectionException( methodName, list.size() );
			}
			retval = (Method)list.get(0);
			return new AbstractMap.SimpleEntry<Method, Boolean>(retval, true);
		}
	}

	/**
	 * Returns null for null or empty input, and otherwise possibly an empty list, which is why
	 * callers check both.
	 */
	public ArrayList<Method> filterDefaultMethod(ArrayList<Method> t) {
		if(t == null || t.size() ==0)
			return null;
		return (ArrayList<Method>) t.stream().filter(m -> m.isDefault()).collect(Collectors.toList());
	}
    
	/**
	 * An exact-case overload wins over one whose name differs only by case. Returns null when
	 * nothing matches; a tie throws from the private findMethod.
	 */
	@Override
	public Method findMethod(String methodName, Object[] args) throws MethodSelectionException {
		Method retval = null;
		ArrayList t = (ArrayList)exactMethodMap.get( methodName );
		if (t != null && t.size() != 0) {
	        retval = findMethod(t,args,methodName);
		}
		if(retval == null) {
			t = (ArrayList)mMethodMap.get( methodName );
			if (t != null && t.size() != 0)
				retval = findMethod(t,args,methodName);
		}
		return retval;
	}

	/**
	 * Returns null for no match, the most specific member for one, and throws with the remaining
	 * count on a tie.
	 */
	private Method findMethod(ArrayList t, Object[] args,String methodName) {

		Method retval = null;
		List list = findMembers( t, args );
		if ( list.size() > 0 ) {
            if ( list.size() > 1 )
            	list = findMostSpecificMembers( list );
            if (list.size() > 1) {
                throw new MethodSelectionException(methodName, list.size());
            }
            retval = (Method)list.get( 0 );
        }
		return retval;
	}

	/**
	 * Same map order as findMethod, but with CFML rules, and it throws with count 0 when nothing
	 * matches.
	 */
	@Override
	public Method findMethodUsingCFMLRules(String methodName, Object[] args) throws MethodSelectionException {
        ArrayList t = (ArrayList)exactMethodMap.get( methodName );
        List list = findMethodUsingCFMLRules(t,args);
		if (list.size() == 0) {
			t = (ArrayList)mMethodMap.get( methodName );
			list = findMethodUsingCFMLRules(t,args);
		}

		if ( list.size() > 1 ){
			list = findMostSpecificMembers( list );
		}
		if ( list.size() == 0 ) {
			throw new MethodSelectionException( methodName, list.size() );
		}
		if ( list.size() > 1 ) {
			throw new MethodSelectionException( methodName, list.size() );
		}
		Method retval = (Method)list.get(0);
		return retval;
    }
	
	/**
	 * Ties are cut first by dropping members that fail the runtime check on the actual values,
	 * then by preferring an exact runtime class match. The in-place removal only sees lists of two
	 * or more, which findMembers_with_CFMLRule always builds as mutable ArrayLists.
	 */
	private List findMethodUsingCFMLRules(ArrayList t, Object[] args){
		List list = findMembers_with_CFMLRule(t, args);
		if (list.size() > 1) {
			ReduceWithRuntimeType( list, args);
		}
		if (list.size() > 1) {
			list = ReduceWithMatchingType( list, args);
		}
		return list;
	}

    /**
     * Returns null when no constructor matches, and throws under the name init on a tie.
     */
    @Override
    public Constructor findConstructor(Object[] args) throws MethodSelectionException {
    	
        List list = findMembers(mCtorList, args);
        Constructor retval = null;
        
        if (list.size() == 0) 
        	return null;
        
        if (list.size() > 1) 
    	{
        	list = findMostSpecificMembers(list);
        }
        
        if (list.size() > 1) 
        {        	
        	throw new MethodSelectionException("init", list.size());
        }
        
        if (list.size() == 1) 
        {
        	retval = (Constructor)list.get(0);
        }
        
        return ( retval );
    }
    
    /**
     * Unlike the method variant, no match returns null. The second empty check exists because
     * ReduceWithRuntimeType can remove every candidate.
     */
    @Override
    public Constructor findConstructorUsingCFMLRules( Object[] args ) throws MethodSelectionException {
        Constructor retval = null;
        
        List list = findMembers_with_CFMLRule(mCtorList, args);
        
        if (list.size() == 0) {
            return null;
        }
        if (list.size() > 1) {
            ReduceWithRuntimeType(list, args);
        }
        if (list.size() > 1) {
            list = ReduceWithMatchingType(list, args);
        }
        if (list.size() > 1) {
            throw new MethodSelectionException("init", list.size());
        }
        if (list.size() == 0) {
            return null;
        }
        retval = (Constructor)list.get(0);
        	
        return retval;
    }
	/**
	 * Returns the stored list itself, so changing it changes later lookups.
	 */
	@Override
	public ArrayList getMethodList(String name) {
		return (ArrayList)mMethodMap.get(name);
	}
	
    /**
     * Has no single-candidate shortcut. The exact tiers win only with exactly one member;
     * otherwise all conversion matches are returned. Dynamic-proxy matches are collected only
     * while no conversion match has been seen, and are returned only if none exists. Example: a
     * proxy-only first overload followed by a convertible second yields just the second.
     */
    private List findMembers_with_CFMLRule( List MemberList, Object[] args ) {
        if ( MemberList == null ) return Collections.EMPTY_LIST;
        
        ArrayList MatchingList = new ArrayList();
        ArrayList additionalMatchingList = new ArrayList( 2 );
               
        Class[] CFArgTypes = new Class[args.length];
        for(int i=0; i<args.length; i++){
        	CFArgTypes[i] = (args[i] == null)?null:args[i].getClass();
        }
        
        ArrayList exactArgsMatchList = null;
        ArrayList exactPrimArgsMatchList = null;
        
        for(Iterator it=MemberList.iterator(); it.hasNext();){
            Member m = (Member)it.next();

            Class[] FormalParamTypes = mParamMap.get(m);
                        
        	if(ClassUtility.argumentsMatchExactly( FormalParamTypes, CFArgTypes ) ){
                if( exactArgsMatchList == null)
                	exactArgsMatchList = new ArrayList( 2 );
                exactArgsMatchList.add( m );
            }
        	
        	if(ClassUtility.primArgumentsMatchExactly( FormalParamTypes, CFArgTypes ) ){
                if( exactPrimArgsMatchList == null)
                	exactPrimArgsMatchList = new ArrayList( 2 );
                exactPrimArgsMatchList.add( m );
            }
            
            if(ClassUtility.CompatibleClasses_using_CFML_conversion_rules( FormalParamTypes, CFArgTypes )){
            	MatchingList.add( m );
            }
          
            if(MatchingList.isEmpty() && ClassUtility.CompatibleClassesUsingDynamicProxyRules( FormalParamTypes, CFArgTypes, args )){
				additionalMatchingList.add(m);
			}
            
        }

        if ( exactArgsMatchList != null && exactArgsMatchList.size() == 1 )	return exactArgsMatchList;
        if ( exactPrimArgsMatchList != null && exactPrimArgsMatchList.size() == 1 ) return exactPrimArgsMatchList;
        if ( MatchingList != null && MatchingList.isEmpty() == false ) return MatchingList; 
		return additionalMatchingList;
        
        
    }
    
	/**
	 * Copying into a Hashtable yields an Enumeration that is a snapshot of the field names.
	 */
	@Override
	public Enumeration getFieldNames() {
		return new Hashtable(mFieldMap).keys();
	}
    
    /**
     * Removes members through the iterator, so the list can end up empty.
     */
    private void ReduceWithRuntimeType( List list, Object[] args ) { 
    	Iterator it = list.iterator();
		while ( it.hasNext() ) {
			Member m = (Member)it.next();

			Class[] FormalParamTypes = mParamMap.get(m);
			if ( !ClassUtility.CheckRunTimeCompatibility(FormalParamTypes, args) )
				it.remove();
		}
    }

    
    /**
     * Keeps members where at least one argument's runtime class name equals its parameter's class
     * name. For example, args (String, Integer) keep both foo(String, int) and foo(Object,
     * Integer). If no member qualifies, the input list is returned unchanged. Indexing needs args
     * at least as long as each parameter list.
     */
    private List ReduceWithMatchingType( List list, Object[] args ) {
        ArrayList newList = new ArrayList();
        Iterator it = list.iterator();
		while ( it.hasNext() ) {
			Member m = (Member)it.next();

			Class[] FormalParamTypes = mParamMap.get(m);
			boolean exactlyMatch = false;
			for ( int i = 0; i < FormalParamTypes.length; i++ ) {
				if ( args[i] != null && FormalParamTypes[i].getName().equals( args[i].getClass().getName() ) ) 
					exactlyMatch = true;
			}
			if ( exactlyMatch ) 
				newList.add( m );
		}
		if ( newList.size() > 0 ) return newList;
        return list;
    }

	/**
	 * This and the getters below return internal collections directly, so callers share this
	 * handler's state.
	 */
	public Map getExactMethodMap() {
		return exactMethodMap;
	}
	
	public Class getmClazz(){
		return mClazz;
	}
	
	public List getConstructors(){
		return mCtorList;
	}
	
	public Map getFields(){
		return mFieldMap;
	}
	
	public Map getMethods(){
		return mMethodMap;
	}
	
	public Class[] getParams(Member member){
		return mParamMap.get(member);
	}
	
	public List<Method> getMethods(String object){
		return mMethodMap.get(object);
	}
}
