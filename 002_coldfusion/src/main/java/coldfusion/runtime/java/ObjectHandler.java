package coldfusion.runtime.java;

import coldfusion.util.CaseInsensitiveMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In the constructor, "Introspection" is done.  These data structures are created :
 *
 * Method maps, which map a method name to a List of the methods that have that name.
 * The mMethodMap is keyed case-insensitively, the exactMethodMap on the exact method name.
 *
 * A CtorsList, which is a list of all the public Ctors.
 *
 * A param Type Map - This maps a member object (constructor or method) to the array of
 * its parameter types.
 *
 * A field map, keyed case-insensitively on the field name.
*/
public class ObjectHandler implements Introspectable {

    private Class mClazz;      // class whose functionality is wrapped by this handler
    private Map<String, List<Method>> mMethodMap;// hashtable of members keyed to the member name
    private Map<String, List<Method>> exactMethodMap;// hashtable of members keyed to the member name
    private List mCtorList;                 // list of constructors
    private Map<Member, Class[]> mParamMap;          // keyed on member: types of its parameters
    private Map<String, Field> mFieldMap;             // hashed on variable name : Field objects

    public ObjectHandler(Class cls)
    {
        mClazz = cls;
        exactMethodMap = new HashMap<String, List<Method>>();
        mMethodMap = new CaseInsensitiveMap();
        mCtorList = new ArrayList();
        mParamMap = new HashMap<Member, Class[]>();
        mFieldMap = new CaseInsensitiveMap();

        Initialize();  // init utiill data structures

    }

    /**
     * Fills the field, constructor and method maps once per class; lookups later only read them.
     */
    private void Initialize()
    {
        Field [] flds = mClazz.getFields();

        for(int i=0; i<flds.length; i++)
        {
            Field f = flds[i];
            // Keys are case-insensitive, so fields whose names differ only by case keep whichever
            // getFields() returns last.
            mFieldMap.put(f.getName(),f);
        }

        Constructor [] ctors = mClazz.getConstructors();
        Method [] methods;

        for(int i=0; i<ctors.length; i++)
        {
            Constructor ctor = ctors[i];
            try{
                // A SecurityException here is ignored; the constructor is still recorded and may
                // fail later at invoke time.
                ctor.setAccessible(true);
            }catch (SecurityException e){}

            mCtorList.add(ctor);
            mParamMap.put(ctor,ctor.getParameterTypes());
        }

        methods = mClazz.getMethods();
        for(int i=0; i<methods.length; i++)
        {
            Method m = methods[i];
            try{
                m.setAccessible(true);
            }catch (SecurityException e){}

            String exactMethodName  = m.getName();
            String methodName       = exactMethodName.toUpperCase();
            Class[] paramTypes      = m.getParameterTypes();

            /* Each entry in the method maps points to a List of relevant member
            objects.  If an entry does'nt exist, then create entry with empty list
            */
            List exactMethodList = (List)exactMethodMap.get(exactMethodName);

            // A name entry is created even when the method is then skipped as abstract or declared
            // on an interface, so a map hit can give an empty list.
            if (exactMethodList == null)
            {
                exactMethodList = new ArrayList();
                exactMethodMap.put(exactMethodName,exactMethodList);
            }
            List methList  = (List) mMethodMap.get(methodName);

            if (methList == null)
            {
                methList = new ArrayList();
                mMethodMap.put(methodName, methList);
            }

            if(Modifier.isPublic(m.getModifiers())
               && (! Modifier.isAbstract(m.getModifiers())) )
            {   
                // Interface-declared methods are left out; the concrete class supplies the
                // implementation through getMethods().
                if(!m.getDeclaringClass().isInterface()) {
                    /* To resolve the cases of OVERRIDE method, store only the overriding methods in exactMethodList and methList */
                    if(exactMethodList.size() == 0)
                        exactMethodList.add(m);
                    else
                        filterAndAddMethod(exactMethodList,m);
                    
                    filterAndAddMethod(methList, m);
                    
                    // Only methods kept in the lists get a parameter entry; lookups read mParamMap
                    // for every listed member.
                    mParamMap.put(m, paramTypes);
                }
                
            }
        }
    }

    // Filter the old overriden methods.
    private void filterAndAddMethod(List list, Method newMethod){
        // A volatile modifier bit on a method is the bridge bit, so a bridge already stored is
        // replaced by the real override from the same or a subclass.
        boolean isNewMethodVolatile = Modifier.isVolatile(newMethod.getModifiers());
        boolean paramNums_Same = false;
        
        for(int i = 0; i < list.size(); i++) {
            Method method = (Method)list.get(i);
            boolean isOldMethodVolatile = Modifier.isVolatile(method.getModifiers());
            Class[] oldMethParamTypes = method.getParameterTypes();
            Class[] newMethParamTypes = newMethod.getParameterTypes();
            
            
            // Check if both are same method or not
             if(method.getName().equals(newMethod.getName()))
                 {
                    paramNums_Same = areParametersSame(oldMethParamTypes, newMethParamTypes);
                 }
            if((paramNums_Same) && (method.getName().equals(newMethod.getName()))) {
                
                Class methDeclaringClass = method.getDeclaringClass();
                Class newMethDeclaringClass = newMethod.getDeclaringClass();
                
                // Same name and parameters: if the stored method's class is a supertype of the new
                // one, the new one overrides it. It replaces the old only when the old is a bridge
                // and the new is not; otherwise the stored method stays.
                if (methDeclaringClass.isAssignableFrom(newMethDeclaringClass)) {
                    if (isOldMethodVolatile && !isNewMethodVolatile){                    
                        list.set(i, newMethod);
                    }
                    return;
                }
                
                // Existing one is sub-class of the newMethod, so ignore the newMethod
                else if (newMethDeclaringClass.isAssignableFrom(methDeclaringClass)){
                    return;
                }
                
            }       
        }
        // No override found, so this is a separate overload.
        list.add(newMethod);
    }
  
    private static boolean areParametersSame(Class[] class1, Class[] class2) {
	
	    // A null array counts as equal to an empty one.
	    if(class1 == null) 
            return (class2 == null || class2.length == 0);

	    if(class2 == null) 
            return class1.length == 0;

	    if (class1.length != class2.length) 
            return false;
	    
        for(int i =0; i < class1.length; i++) {
	        if (class1[i] != class2[i]) 
              return false;
	    }

        return true;
    }

    /**
     * Returns the members callable with args under Java widening. A unique exact match beats a
     * unique primitive exact match, which beats every widening match. Ties among exact matches
     * fall through to the widening list.
     */
    private List findMembers(List MemberList, Object [] args)
    {

        if (MemberList == null)
            return Collections.EMPTY_LIST;


        //array for class type of the arguments
        Class [] CFMLArgTypes = new Class[args.length];

        // A null argument gives a null type; the ClassUtility checks decide what it matches.
        for(int i=0; i< args.length; i++)
            CFMLArgTypes[i] = ((args[i]== null)? null: args[i].getClass() );



        ArrayList exactArgsMatchList = null;
        ArrayList exactPrimArgsMatchList = null;
        ArrayList matchingList  = null;
        Member m;               // Member Object (constructor or method)
        Class [] FormalParamTypes;

        int size = MemberList.size();
        for(int i=0; i< size; i++)
        {
            m = (Member) MemberList.get(i);

            //  get the class types of the formal parameters for comparision
            //  with the classes of the CFMLArgTypes.  mParamMap is a map
            //  keyed to ther Method Object
            FormalParamTypes = (Class[])mParamMap.get(m);

            // 1st priority argumentsMatchExactly
            if( ClassUtility.argumentsMatchExactly(FormalParamTypes,CFMLArgTypes ) )
            {
                // With a single candidate, any match returns the whole list at once.
                if(size == 1)
                    return MemberList;

                if(exactArgsMatchList == null)
                    exactArgsMatchList = new ArrayList(2);

                exactArgsMatchList.add(m);

            }

            // 2nd priority  primArgumentsMatchExactly
            if( ClassUtility.primArgumentsMatchExactly(FormalParamTypes,CFMLArgTypes ) )
            {
                if(size == 1)
                    return MemberList;

                if(exactPrimArgsMatchList == null)
                    exactPrimArgsMatchList = new ArrayList(2);

                exactPrimArgsMatchList.add(m);

            }

            if( ClassUtility.CompatibleClasses_using_Java_widening_rule(FormalParamTypes,CFMLArgTypes ) )
            {
                if(matchingList == null)
                    matchingList = new ArrayList();

                matchingList.add(m);

                if(size == 1)
                    return matchingList;
            }

        }

        // not more than 1 match
        if(exactArgsMatchList != null && exactArgsMatchList.size() == 1)
            return exactArgsMatchList;

        if(exactPrimArgsMatchList != null && exactPrimArgsMatchList.size() == 1)
            return exactPrimArgsMatchList;

        if(matchingList != null)
            return matchingList;

        return Collections.EMPTY_LIST;
    }

       // return true if param1 is more specific (more atomic) than param2
       // return false if param is less specific than param2 or it is ambiguous.
       // more atomic is defined as one which leads to unique assignment which can
       // result from _widening conversion lookup_ tests.  If two parameters
       // are not convertible to same type, then there is ambiguity
       private boolean memberIsMoreSpecific(Member first, Member second)
       {

        Class [] firstParamTypes    = (Class[]) mParamMap.get(first);
        Class [] secondParamTypes   = (Class[]) mParamMap.get(second);

        return ClassUtility.CompatibleClasses_using_Java_widening_rule(secondParamTypes,firstParamTypes);

       }


       /* Amongst a collection of methods return a collection of top level
       * methods for comparison using CFML's method selection algorithm
       * This method is used only when top level algo fails.
       */
       private ArrayList findMostSpecificMembers(List memberList)
       {
           ArrayList mostSpecificMembers = new ArrayList ();

           int size = memberList.size();
           for(int i=0; i< size; i++)         // for each member
           {
               Member member = (Member) memberList.get(i);
               if(!mostSpecificMembers.isEmpty())
               {
                boolean moreSpecific = true;
                boolean lessSpecific = false;
                int j;
                for(j=0 ; j< mostSpecificMembers.size(); j++)  // for each maximal member
                {
                    Member moreSpecificMember = (Member) mostSpecificMembers.get(j);

                    // new member not more specific than old member; dump it if old member is more specific
                    if(!memberIsMoreSpecific(member, moreSpecificMember))
                    {
                        moreSpecific = false;
                        // lessSpecific is true only if the stored member beats the new one; if
                        // neither beats the other, the new member is kept beside it.
                        lessSpecific = memberIsMoreSpecific(moreSpecificMember,member);
                        break;
                    }

                    // both members equally specific, so keep both
                    if(memberIsMoreSpecific(moreSpecificMember, member))
                    {
                        moreSpecific = false;
                        lessSpecific = false;
                        break;
                    }
                }

               if(moreSpecific)
               {
                    mostSpecificMembers.clear();
                    mostSpecificMembers.add(member);
               }
               else if(!lessSpecific)
                    mostSpecificMembers.add(member);
               }
           else
             mostSpecificMembers.add(member);
           }
           return mostSpecificMembers;
       }

    /*========================================================================
                         PUBLIC METHODS
    ========================================================================*/

    public Field getField(String fieldname)
    {
        return ( (Field) mFieldMap.get(fieldname));
    }


    /**
     * This method is used ONLY  for METHOD CALLS from JAVA
     * Do NOT use it, cf convert ( used to coerce cf types to java types) is NEVER done.
     * see findMethodUsingCFMLRules() for cf type coercion rules
     *
     * Exact matching methods are given preference over other matches. An exact method is one whose
     * name matches the given method name without case insensitivity adjustments.
     * @param methodName java.lang.String, method name to be matched.
     * @param args java.lang.Object[], method arguments obtained in here in the order in which they were passed.
     * @return java.lang.reflect.Method. This represents the Method object corresponding to the found matching method.
     * If nothing is found, null is returned.
     * @throws MethodSelectionException if more than one method matches equally well.
     */
    public Method findMethod (String methodName, Object[] args) throws MethodSelectionException {
        Method retval = null;
        // let's first see for any exact methods out there
        // exactMethodMap is keyed on exact method name i.e. without any case insensitivity adjustments
        ArrayList t = (ArrayList)exactMethodMap.get(methodName);
        // Exact-case names are tried first, so foo() wins over FOO() when both exist; the
        // case-insensitive map is tried only if that finds nothing.
        if(t != null && t.size() != 0)
            retval = findMethod(t, args, methodName);
        
        if(retval == null)
        {
            // let's see if we find anything amongst ALL methods
            // mMethodMap is keyed on method name after converting it to uppercase i.e. removing case sensitivity.
            t = (ArrayList)mMethodMap.get(methodName);
            if(t != null && t.size() != 0)
                retval = findMethod(t, args, methodName);
        }
        return retval;
    }
    
    /**
     * Private method to check if an appropriate match for given methodname and arguments can be found.
     * @param t java.util.ArrayList, list containing method objects to be matched from.
     * @param args java.lang.Object[], method arguments.
     * @param methodName java.lang.String, method name for which match is to be found.
     * @return java.lang.reflect.Method, method object matching given method name and arguments, null if not found.
     */
    private Method findMethod(ArrayList t, Object[] args, String methodName){
        Method retval = null;
        List list = findMembers(t, args);  // Lookup methods by Java widening conversion rule first.
        if(list.size() > 0)
        {
            if(list.size() > 1)
                list = findMostSpecificMembers(list);

            // More than one maximal method is ambiguous and throws rather than picking one.
            if (list.size() > 1)
                throw new MethodSelectionException(methodName, list.size());
            // if only one  method then method becomes maximally specific
            retval = (Method)list.get(0);
        }
        return retval;
    }

    public Method findMethodUsingCFMLRules (String methodName, Object[] args)
    throws MethodSelectionException {
        List list;
        // A null or empty exact list gives an empty result, so the case-insensitive map is then
        // searched.
        ArrayList t = (ArrayList) exactMethodMap.get(methodName);

        // try finding a perfect method match
        list = findMethodUsingCFMLRules(t, args);
        // no perfect match this time around, lookedup  if some non perfect match can be found.

        if (list.size() == 0) {
            t = (ArrayList)mMethodMap.get(methodName);
            list = findMethodUsingCFMLRules(t, args);
        }

        if (list.size() > 1) {
            list = findMostSpecificMembers(list);
        }

        // Unlike findMethod, finding no method throws instead of returning null.
        if(list.size() == 0)
            throw new MethodSelectionException(methodName, list.size());

        if(list.size() > 1)
            throw new MethodSelectionException(methodName, list.size());

        Method retval = (Method) list.get(0);
        return retval;
    }
    private List findMethodUsingCFMLRules(ArrayList t, Object[] args) {
        List list = findMembers_with_CFMLRule(t, args);// returns a list of compatible methods
        if (list.size() > 1) {
            // Drops, in place, members whose parameters the actual runtime values can't satisfy.
            ReduceWithRuntimeType(list, args);
        }

        // If several still remain, members with a parameter whose type is exactly an argument's
        // class are preferred.
        if (list.size() > 1) {
            list = ReduceWithMatchingType(list, args);
        }
        return list;
    }


    public Constructor findConstructor(Object[] args)
             throws MethodSelectionException
    {
        List list = findMembers(mCtorList, args); // returns a list of compatible Constructors
        Constructor retval = null;
        // No compatible constructor returns null; only ambiguity throws.
        if(list.size() == 0)
            return null;

        else if(list.size() > 1)
        {
            list = findMostSpecificMembers(list);
        }
        
        if (list.size() > 1)
            throw new MethodSelectionException("init", list.size());


        if(list.size() == 1)
            retval = (Constructor) list.get(0);

        return retval;
    }

    /**
     * Get the Constructor to invoke, selected using the CFML conversion rules and then narrowed down
     * by the runtime types and the exactly matching types of the arguments.
     * @param args
     * @return java.lang.reflect.Constructor, or null if none matches
     * @throws MethodSelectionException
     */
    public Constructor findConstructorUsingCFMLRules(Object[] args) throws MethodSelectionException {
        List list;
        Constructor retval = null;

        list = findMembers_with_CFMLRule(mCtorList, args);// returns a list of compatible Constructors
        
        if(list.size() != 0)
        {
            if (list.size() > 1) {
                ReduceWithRuntimeType(list, args);
            }
    
            if (list.size() > 1) {
                list = ReduceWithMatchingType(list, args);
            }
    
            if (list.size() > 1) {
                // Ambiguity throws; a single remaining constructor is returned.
                throw new MethodSelectionException("init", list.size());
            }

            if (list.size() == 0) {
                return null;
            }

        retval = (Constructor) list.get(0);
        }

        return retval;
    }

    public ArrayList getMethodList(String methodName)
    {
        return (ArrayList) mMethodMap.get(methodName);
    }


    private List findMembers_with_CFMLRule(List MemberList, Object [] args)
    {
        if (MemberList == null)
            return Collections.EMPTY_LIST;

        ArrayList MatchingList = new ArrayList();
        // array for class type of the arguments
        Class [] CFArgTypes = new Class[args.length];

        for(int i=0; i< args.length; i++)
            CFArgTypes[i] = ((args[i]== null)? null: args[i].getClass() );

        ArrayList exactArgsMatchList = null;
        ArrayList exactPrimArgsMatchList = null;
        Member m;                  // Member Object (constructor or field or method)
        Class [] FormalParamTypes;

        Iterator it = MemberList.iterator();
        while(it.hasNext())
        {
            m = (Member) it.next();


            //  get the class types of the formal parameters for comparision
            //  with the classes of the CFArgTypes.  mParamMap is a map
            //  keyed to ther Method Object

            FormalParamTypes = (Class[])mParamMap.get(m);

            // 1st priority argumentsMatchExactly
            if( ClassUtility.argumentsMatchExactly(FormalParamTypes,CFArgTypes ) )
            {
                if(exactArgsMatchList == null)
                    exactArgsMatchList = new ArrayList(2);

                exactArgsMatchList.add(m);

            }

            // 2nd priority primArgumentsMatchExactly
            if( ClassUtility.primArgumentsMatchExactly(FormalParamTypes,CFArgTypes ) )
            {
                if(exactPrimArgsMatchList == null)
                    exactPrimArgsMatchList = new ArrayList(2);

                exactPrimArgsMatchList.add(m);

            }

            if( ClassUtility.CompatibleClasses_using_CFML_conversion_rules(FormalParamTypes,CFArgTypes ) )
                MatchingList.add(m);

        }

        // not more than 1 match
        if(exactArgsMatchList != null && exactArgsMatchList.size() == 1)
            return exactArgsMatchList;

        if(exactPrimArgsMatchList != null && exactPrimArgsMatchList.size() == 1)
            return exactPrimArgsMatchList;

        return MatchingList;
    }



    public Enumeration getFieldNames()
    {
       // A Hashtable copy is used to return an Enumeration of the keys.
       return ( ( new Hashtable( mFieldMap) ).keys() );
    }


    private void ReduceWithRuntimeType(List list, Object[] args)
    {
        Member m;               // Member Object (constructor or method)
        Class [] FormalParamTypes;

        Iterator it = list.iterator();
        while(it.hasNext())
        {
            m = (Member) it.next();

            FormalParamTypes = (Class[]) mParamMap.get(m);
            if(!ClassUtility.CheckRunTimeCompatibility(FormalParamTypes, args))
                it.remove();

        }
        return ;
    }

    // keep only the members having a parameter whose type is exactly the argument's class
    private List ReduceWithMatchingType(List list, Object[] args)
    {
        ArrayList newList = new ArrayList();

        Member m;               // Member Object (constructor or method)
        Class [] FormalParamTypes;

        Iterator it = list.iterator();
        while(it.hasNext())
        {
            m = (Member) it.next();

            FormalParamTypes = (Class[]) mParamMap.get(m);

            boolean exactlyMatch = false;
            for (int i = 0; i < FormalParamTypes.length; i ++) {
                // One exact-class parameter is enough to keep a member. A null argument never
                // counts as a match.
                if (args[i] != null && FormalParamTypes[i].getName().equals(args[i].getClass().getName())) {
                    exactlyMatch = true;
                }
            }
            if (exactlyMatch)
                newList.add(m);
            
        }
        // If nothing matches exactly, the list passed in is returned unchanged, so the result is
        // never emptied here.
        if (newList.size() > 0)
            return newList;
        
        else
            return list;
    }

	
	public Class getmClazz()
	{
		return mClazz;
	}

	public List getConstructors()
	{
		return mCtorList;
	}

	public Map getFields()
	{
		return mFieldMap;
	}

	public Map getMethods()
	{
		return mMethodMap;
	}
	
	public Map getExactMethodMap() {
		return exactMethodMap;
	}
	public Class[] getParams(Member member)
	{
		return mParamMap.get(member);
	}
	public List<Method> getMethods(String methodName)
	{
		return (List<Method>)mMethodMap.get(methodName);
	}
}
