package coldfusion.runtime.java;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Per-class reflection index. All lookups are keyed by upper-cased names, so member matching is
 * case-insensitive.
 */
public class ObjectHandler implements Introspectable
{
	private Class mClazz;
	private HashMap mMethodMap;
	private ArrayList mCtorList;
	private HashMap mParamMap;
	private HashMap mFieldMap;

	public ObjectHandler( Class cls )
	{
		mClazz = cls;
		mMethodMap = new HashMap();
		mCtorList = new ArrayList();
		mParamMap = new HashMap();
		mFieldMap = new HashMap();
		Initialize();
	}


	private void Initialize()
	{
		// cache the fields on the class
		Field flds[] = mClazz.getFields();
		Field f;
		for ( int i = 0 ; i < flds.length ; i++ )
		{
			f = flds[i];
			// Fields differing only in case collide here; the later one in getFields order wins.
			mFieldMap.put ( f.getName().toUpperCase(), f );
		}

		// cache the valid ctor's on the object
		Constructor ctors[] = mClazz.getConstructors();
		for (int i = 0; i < ctors.length; i++)
		{
			mCtorList.add( ctors[i] );
			// Parameter types are cached per member so matching avoids calling getParameterTypes
			// on every lookup.
			mParamMap.put( ctors[i], ctors[i].getParameterTypes() );
		}

		// cache the methods on the object
		String methodName;
		Method m;
		Method methods[] = mClazz.getMethods();
		for ( int i = 0 ; i < methods.length ; i++ )
		{
			m = methods[i];
			methodName = m.getName ( ).toUpperCase ( );
			Class[] paramTypes = m.getParameterTypes ( );
			List list = ( List )mMethodMap.get ( methodName );
			if ( list == null )
			{
				list = new ArrayList ( );
				// A list is created even when the method is not added, so a name can map to an
				// empty list.
				mMethodMap.put ( methodName.toUpperCase ( ), list );
			}
			if ( Modifier.isPublic ( m.getModifiers ( ) ) )
			{
				list.add ( m );
				mParamMap.put ( m, paramTypes );
			}
		}
	}

	/* Search through MethodList and find compatible method according to the rules of
	 * Java spec for method invocation conversion */
	private ArrayList findMembers( ArrayList MemberList, Object[] args )
	{
		ArrayList MatchingList = new ArrayList();
		if (MemberList == null)
			return MatchingList;

		/* convert Object[] into Class[] */
		Class[] CFMLArgTypes = new Class [ args.length ];
		for ( int i = 0 ; i < args.length ; i++ )
			CFMLArgTypes [ i ] = args [i] == null ?  null : args [i].getClass ( );

    	Iterator it = MemberList.iterator();
    	while ( it.hasNext() )
    	{
        	Member m = (Member) it.next();
        	Class[] FormalParamTypes = (Class[]) mParamMap.get( m );
        	if (ClassUtility.CompatibleClasses_using_Java_widening_rule
	            (FormalParamTypes, CFMLArgTypes) == true)
	        	MatchingList.add(m);
		}
		return MatchingList;
	}

	/************************************************************
	 * Return true if given member is more specific then the second member
	 ***********************************************************/
	private boolean memberIsMoreSpecific(Member first, Member second)
	{
		Class[] firstParamTypes = (Class []) mParamMap.get(first);
		Class[] secondParamTypes = (Class []) mParamMap.get(second);
		return ClassUtility.CompatibleClasses_using_Java_widening_rule
			(secondParamTypes, firstParamTypes);
	}

	/************************************************************
	 * Return the most specific members of memberList according to the java rules
	 * Java spec says, for every pair of matching method X and Y, if Y accepted all
	 * arguments of X, then pick X, else pick Y. */
	private ArrayList findMostSpecificMembers(ArrayList memberList)
	{
		Member member;
		ArrayList mostSpecificMembers 	= new ArrayList();
		Iterator memberIt 				= memberList.iterator();

		while (memberIt.hasNext())
		{
			member = (Member)memberIt.next();
			//If there are no specific members, just add the first found one
        	if(mostSpecificMembers.isEmpty())
            {
           		mostSpecificMembers.add(member);
           		continue;
            }

            boolean moreSpecific = true;
			boolean lessSpecific = false;
			Member moreSpecificMember;
			Iterator specificIt = mostSpecificMembers.iterator();
            while(specificIt.hasNext())
            {
            	moreSpecificMember = (Member)specificIt.next();
                if(memberIsMoreSpecific(member, moreSpecificMember) == false)
                {
                    moreSpecific = false;
					// Compared only against the first member it fails to beat, so later members in
					// the set are not checked.
					lessSpecific = memberIsMoreSpecific(moreSpecificMember, member);
					break;
				}
        	}

			if(moreSpecific == true)
				{
					mostSpecificMembers.clear();
					mostSpecificMembers.add(member);
				}
			else if(lessSpecific == false)
				mostSpecificMembers.add(member);
		}
		return mostSpecificMembers;
	}


	/************************************************************
	* Find a field by name, return null if not found
	************************************************************/
	public Field getField(String fieldname)
	{
		return (Field)mFieldMap.get(fieldname.toUpperCase());
	}

	// return uppercase strings
	public Enumeration getFieldNames()
	{
		// Copied into a Hashtable only to get an Enumeration; the keys are upper case.
		return new Hashtable(mFieldMap).keys();
	}


	/* Find method by method name and argument.
	 * return null if no method matches, throw exception if the match is ambiguous */
	public Method findMethod ( String methodName, Object[] args )
		throws MethodSelectionException
	{
		Method retval = null;
		ArrayList t = ( ArrayList ) mMethodMap.get ( methodName.toUpperCase() );
		ArrayList list = findMembers ( t, args );

		// Zero matches gives null so the caller can fall back to CFML rules; two or more equally
		// specific throws.
		if ( list.size ( ) > 0 )
		{
			if(list.size()>1)
				list = findMostSpecificMembers(list);
			if(list.size()>1)
				throw new MethodSelectionException(methodName);
			retval = ( Method ) list.get ( 0 );
		}
		return retval;
	}

	/* matching rule where no overloaded method directly matches method name and
	 * arguments
	 *
	 * Java spec says a widening reference conversion exists from type T to type S,
	 * defined as follows:
	 * 		* T is a class type and S is Class type, and T is a subclass of S.
	 * 		* T is a class type and S is an interface type, and T implements S.
	 * 		* T is an interface type and S is class type, and S is object type.
	 * 		* T is an interface type and S is an interface type, and T is a subinterface
	 *			of S.
	 * 		* T is an array type, and S is the type Object.
	 * 		* T is an array type Ta[], S is an array type Sa[] and a widening reference
	 *			conversion exists from Ta to Sa.
	 *
	 */
	public Method findMethodUsingCFMLRules ( String methodName, Object[] args )
		throws  MethodSelectionException
	{
		Method retval = null;
		ArrayList t = ( ArrayList ) mMethodMap.get ( methodName.toUpperCase() );
		ArrayList list = findMembers_with_CFMLRule ( t, args );

		// Ties under CFML rules are broken by checking the actual argument values, not by
		// specificity.
		if ( list.size ( ) > 1 )
			ReduceWithRuntimeType ( list, args );

		// Unlike findMethod, this never returns null.
		if ( list.size ( ) == 0 )
			throw new MethodSelectionException( methodName );

		else
		if ( list.size ( ) > 1 )
			throw new MethodSelectionException( methodName );

		else
		{
			retval = ( Method ) list.get ( 0 );
		}
		return retval;
	}

	/* Find constructor that matches args */
	public Constructor findConstructor ( Object[] args )
		throws MethodSelectionException
	{
		ArrayList list = findMembers ( mCtorList, args );
		Constructor retval = null;

		// Returns null rather than throwing so the caller can try CFML rules next.
		if ( list.size ( ) == 0 )
			return null;

		else
		if ( list.size ( ) > 1 )
			list = findMostSpecificMembers(list);

		if ( list.size ( ) > 1 )
			throw new MethodSelectionException( "init" );

		else
		if ( list.size ( ) == 1 )
			retval = ( Constructor ) list.get ( 0 );

		return retval;
	}


	/* Find constructor using cfml rule where no overloaded constructor
	 * matches arguments' type
	 *
	 * see above comment for findMethodUsingCFMLRules for reference conversion
	 * rule
	 */
	public Constructor findConstructorUsingCFMLRules( Object[] args )
		throws MethodSelectionException
	{
		Constructor retval = null;
		ArrayList list = findMembers_with_CFMLRule( mCtorList, args );

		// Returns null on no match; JavaProxy turns that into NoSuchConstructorException.
		if( list.size() == 0 )
			return retval;

		if ( list.size ( ) > 1 )
			ReduceWithRuntimeType( list, args );

		if ( list.size( ) > 1 )
			throw new MethodSelectionException( "init"  );

		if ( list.size ( ) == 1 )
			retval = ( Constructor ) list.get ( 0 );

		return retval;
	}

	public ArrayList getMethodList( String methodName )
	{
		return ( ArrayList ) mMethodMap.get ( methodName.toUpperCase());
	}

	/* Search through MethodList and find compatible method according to the rules
	 * of java reference conversoin rules
	 *
	 * see above comment for findMethodUsingCFMLRules
	*/
	private ArrayList findMembers_with_CFMLRule ( ArrayList MemberList, Object[] args )
	{
		ArrayList MatchingList = new ArrayList();

		if ( MemberList == null )
			return MatchingList;

		/* convert Object[] into Class[] */
		Class[] CFArgTypes = new Class [ args.length ];
		for ( int i = 0 ; i < args.length ; i++ )
			CFArgTypes [ i ] = args [i] == null ?  null : args [i].getClass ( );

    	Iterator it = MemberList.iterator();
    	while ( it.hasNext() )
    	{
        	Member m = (Member) it.next();
        	Class[] FormalParamTypes = (Class []) mParamMap.get( m );

        	if ( ClassUtility.CompatibleClasses_using_CFML_conversion_rules
		            (FormalParamTypes, CFArgTypes) == true )
	        	MatchingList.add ( m );
		}
		return MatchingList;
	}

	private void ReduceWithRuntimeType(ArrayList list, Object[] args)
	{
		Member m;
     	Class[] FormalParamTypes;

    	Iterator it = list.iterator();

    	while (it.hasNext())
    	{
    		m = (Member)it.next();
        	FormalParamTypes = (Class[])mParamMap.get(m);

        	// Removes in place through the iterator, so the caller's list is the one narrowed.
        	if (ClassUtility.CheckRunTimeCompatibility
        		(FormalParamTypes, args) == false)
        		it.remove();
        }
    	return;
	}
}
