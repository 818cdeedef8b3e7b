/*
 * Exposes a remote database-table COM object to Java by forwarding each IDatabaseTable method
 * through the J-Integra Dispatch base class. When the class loads, a static block initialises
 * J-Integra and registers a table that describes every member: its Java argument types and its
 * parameter layout. Typed getters and setters call vtblInvoke with a fixed slot index. Results
 * come back through one-element holder arrays that the call fills. The by-name methods take
 * another route: they resolve a dispatch id for the name, box arguments as Variants, and invoke
 * dynamically.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Proxy for the IDatabaseTable interface; Serializable so the reference can be written out along
 * with the objects that hold it.
 */
public class IDatabaseTableProxy extends Dispatch
    implements IDatabaseTable, Serializable
{

    static final int xxDummy = 0;
	/**
	 * Set once in the static block to the IDatabaseTable interface class; it stays final after
	 * that.
	 */
	public static final Class targetClass;

    /**
     * These static Class fields act as a lazy cache: each is null until its first use in the
     * static block, then it is filled through class$ and reused, so a type named many times is
     * looked up by name only once.
     */
    static Class iDatabaseTableClass;
	static Class iDatabaseTableProxyClass;
    static Class stringClass;
    static Class iDatabaseFieldDefinitionsProxyClass;
    static Class objectClass;
    static Class iDatabaseProxyClass;
    static Class intArrayClass;
    static Class objectArrayClass;
    static Class iNameValuePairsProxyClass;
    static Class iTableQualifiersProxyClass;

	static
	{
	
		// Runs before the interface description is registered, so J-Integra's setup is in place
		// before InterfaceDesc.add is called.
		JIntegraInit.init();
		// Same null-check-then-assign idiom as every class reference below: reuse the cached Class
		// if set, otherwise load it by name and store it.
		targetClass = iDatabaseTableClass != null ? iDatabaseTableClass : (iDatabaseTableClass = class$("coldfusion.crystal9.IDatabaseTable"));

		// Registers this proxy class under the interface IID with one MemberDesc per method, in
		// the same order as the vtblInvoke indexes 7 to 32 used below. A new member has to be
		// added in both places in step. Each setter's Param list ends with an unnamed entry that
		// lines up with the extra out holder the setter passes. Members that return another
		// interface also name that interface's IID and proxy class.
		InterfaceDesc.add("af37681a-6120-4e28-96dd-63fd2dc27b7a", iDatabaseTableProxyClass != null ? iDatabaseTableProxyClass : (iDatabaseTableProxyClass = class$("coldfusion.crystal9.IDatabaseTableProxy")), null, 7, new MemberDesc[] {
            new MemberDesc("getName", new Class[0], new Param[] {
                new Param("ppName", 8, 20, 8, null, null)
            }), new MemberDesc("setName", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))
            }, new Param[] {
                new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getLocation", new Class[0], new Param[] {
                new Param("ppLocation", 8, 20, 8, null, null)
            }), new MemberDesc("setLocation", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))
            }, new Param[] {
                new Param("ppLocation", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getFields", new Class[0], new Param[] {
                new Param("ppFieldDefinitions", 29, 20, 4, "af37681d-6120-4e28-96dd-63fd2dc27b7a", iDatabaseFieldDefinitionsProxyClass != null ? iDatabaseFieldDefinitionsProxyClass : (iDatabaseFieldDefinitionsProxyClass = class$("coldfusion.crystal9.IDatabaseFieldDefinitionsProxy")))
            }), new MemberDesc("setPrivateData", new Class[] {
                Integer.TYPE, objectClass != null ? objectClass : (objectClass = class$("java.lang.Object"))
            }, new Param[] {
                new Param("dataTag", 3, 2, 8, null, null), new Param("data", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getParent", new Class[0], new Param[] {
                new Param("ppParent", 29, 20, 4, "af376818-6120-4e28-96dd-63fd2dc27b7a", iDatabaseProxyClass != null ? iDatabaseProxyClass : (iDatabaseProxyClass = class$("coldfusion.crystal9.IDatabaseProxy")))
            }), new MemberDesc("setDataSource", new Class[] {
                objectClass != null ? objectClass : (objectClass = class$("java.lang.Object")), objectClass != null ? objectClass : (objectClass = class$("java.lang.Object"))
            }, new Param[] {
                new Param("data", 12, 2, 8, null, null), new Param("dataTag", 12, 10, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getDllName", new Class[0], new Param[] {
                new Param("ppDllName", 8, 20, 8, null, null)
            }), new MemberDesc("getDecriptiveName", new Class[0], new Param[] {
                new Param("ppDescriptiveName", 8, 20, 8, null, null)
            }), new MemberDesc("getLogOnServerName", new Class[0], new Param[] {
                new Param("ppLogOnServerName", 8, 20, 8, null, null)
            }), new MemberDesc("getLogOnDatabaseName", new Class[0], new Param[] {
                new Param("ppLogOnDatabaseName", 8, 20, 8, null, null)
            }), new MemberDesc("getLogOnUserID", new Class[0], new Param[] {
                new Param("ppLogOnUserID", 8, 20, 8, null, null)
            }), new MemberDesc("getSessionUserID", new Class[0], new Param[] {
                new Param("ppSessionUserID", 8, 20, 8, null, null)
            }), new MemberDesc("testConnectivity", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setLogOnInfo", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), objectClass != null ? objectClass : (objectClass = class$("java.lang.Object")), objectClass != null ? objectClass : (objectClass = class$("java.lang.Object")), objectClass != null ? objectClass : (objectClass = class$("java.lang.Object"))
            }, new Param[] {
                new Param("pServerName", 8, 2, 8, null, null), new Param("pDatabaseName", 12, 10, 8, null, null), new Param("pUserID", 12, 10, 8, null, null), new Param("pPassword", 12, 10, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setSessionInfo", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))
            }, new Param[] {
                new Param("pSessionUserID", 8, 2, 8, null, null), new Param("pSessionPassword", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getDatabaseType", new Class[0], new Param[] {
                new Param("pDatabaseType", 3, 20, 0, "af376792-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("checkDifferences", new Class[] {
                intArrayClass != null ? intArrayClass : (intArrayClass = class$("[I")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = class$("[Ljava.lang.Object;"))
            }, new Param[] {
                new Param("pDifferences", 16387, 4, 8, null, null), new Param("reserved", 16396, 12, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getSubLocation", new Class[0], new Param[] {
                new Param("ppSubLocation", 8, 20, 8, null, null)
            }), new MemberDesc("setTableLocation", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String")), stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))
            }, new Param[] {
                new Param("pLocation", 8, 2, 8, null, null), new Param("pSubLocation", 8, 2, 8, null, null), new Param("pConnectBufferSting", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getConnectBufferString", new Class[0], new Param[] {
                new Param("ppConnectBufferString", 8, 20, 8, null, null)
            }), new MemberDesc("setConnectBufferString", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))
            }, new Param[] {
                new Param("ppConnectBufferString", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setDllName", new Class[] {
                stringClass != null ? stringClass : (stringClass = class$("java.lang.String"))
            }, new Param[] {
                new Param("ppDllName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getConnectionProperties", new Class[0], new Param[] {
                new Param("ppConnectionProperties", 29, 20, 4, "af376860-6120-4e28-96dd-63fd2dc27b7a", iNameValuePairsProxyClass != null ? iNameValuePairsProxyClass : (iNameValuePairsProxyClass = class$("coldfusion.crystal9.INameValuePairsProxy")))
            }), new MemberDesc("getQualifiers", new Class[0], new Param[] {
                new Param("ppQualifiers", 29, 20, 4, "488c2992-e19a-4063-90c2-e41f3b5fd0df", iTableQualifiersProxyClass != null ? iTableQualifiersProxyClass : (iTableQualifiersProxyClass = class$("coldfusion.crystal9.ITableQualifiersProxy")))
            })
        });
	}

    /**
     * Reports to the Dispatch base the J-Integra release this proxy was generated against.
     */
    protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Creates the COM object identified by CLSID on the given host, using authInfo for access. It
     * binds to this interface's IID, so calls reach the IDatabaseTable methods.
     */
    public IDatabaseTableProxy(String CLSID, String host, AuthInfo authInfo)
        throws UnknownHostException, IOException
    {
        super(CLSID, "af37681a-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument form that leaves all setup to the Dispatch default constructor.
     */
    public IDatabaseTableProxy()
    {
    }

    /**
     * Wraps an existing object reference obj and views it through the IDatabaseTable IID.
     */
    public IDatabaseTableProxy(Object obj)
        throws IOException
    {
        super(obj, "af37681a-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Protected so that a subclass can wrap an object under a different interface IID.
     */
    protected IDatabaseTableProxy(Object obj, String iid)
        throws IOException
    {
        super(obj, iid);
    }

    /**
     * Protected variant of the CLSID/host constructor that lets a subclass choose the interface
     * IID.
     */
    protected IDatabaseTableProxy(String CLSID, String iid, String host, AuthInfo authInfo)
        throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Public pass-through to the base class, so callers can subscribe theListener to the events of
     * the interface named by iidStr.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
        throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    public void removeListener(String iidStr, Object theListener)
        throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Reads a property by name with no arguments. The name is first resolved to a dispatch id,
     * which throws NoSuchFieldException if unknown, and the returned Variant is unwrapped to a
     * plain Java object.
     */
    public Object getPropertyByName(String name)
        throws NoSuchFieldException, IOException, AutomationException
    {
        Variant parameters[] = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    public Object getPropertyByName(String name, Object rhs)
        throws NoSuchFieldException, IOException, AutomationException
    {
        Variant parameters[] = new Variant[1];
        // A null rhs is not passed as a Java null: it becomes a Variant of a different type
        // carrying a fixed code, the same substitution invokeMethodByName makes for each null
        // argument.
        parameters[0] = rhs != null ? new Variant("rhs", 12, rhs) : new Variant("rhs", 10, 0x80020004L);
        // Uses the same invoke flag as the no-argument overload, so this is still a property read,
        // now with one argument.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Calls a method by name with positional arguments. parameters must not be null, since its
     * length is read at once; an empty array makes a call with no arguments.
     */
    public Object invokeMethodByName(String name, Object parameters[])
        throws NoSuchMethodException, IOException, AutomationException
    {
        Variant variantParameters[] = new Variant[parameters.length];
        // Each argument becomes a Variant named p0, p1, … by position. For example, {"a", null}
        // gives p0 wrapping "a" and p1 holding the fixed null code.
        for(int i = 0; i < parameters.length; i++)
            variantParameters[i] = parameters[i] != null ? new Variant((new StringBuffer()).append("p").append(i).toString(), 12, parameters[i]) : new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);

        try
        {
            // The flag passed here differs from the one used in getPropertyByName, which makes
            // this a method call rather than a property read.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        }
        catch(NoSuchFieldException nsfe)
        {
            // A name lookup or call that fails with NoSuchFieldException is turned into
            // NoSuchMethodException to match this method's contract; the original exception is not
            // chained.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(name).toString());
        }
    }

    public String getName()
        throws IOException, AutomationException
    {
        // The one-element array is an out holder: vtblInvoke writes the result into slot 0, which
        // is then returned. If nothing is written, the result is null.
        String ppName[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppName;
        // Slot 7 is the first entry of the registered member table; each later method uses the
        // next index in table order.
        vtblInvoke("getName", 7, parameters);
        return ppName[0];
    }

    public void setName(String ppName)
        throws IOException, AutomationException
    {
        // Every setter adds an empty holder as its last argument, matching the trailing unnamed
        // Param in its table entry; its contents are never read.
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[2];
        parameters[0] = ppName;
        parameters[1] = out;
        vtblInvoke("setName", 8, parameters);
    }

    public String getLocation()
        throws IOException, AutomationException
    {
        String ppLocation[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppLocation;
        vtblInvoke("getLocation", 9, parameters);
        return ppLocation[0];
    }

    public void setLocation(String ppLocation)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[2];
        parameters[0] = ppLocation;
        parameters[1] = out;
        vtblInvoke("setLocation", 10, parameters);
    }

    public IDatabaseFieldDefinitions getFields()
        throws IOException, AutomationException
    {
        // The holder is typed as the Java interface, so whatever vtblInvoke stores there comes
        // back as an IDatabaseFieldDefinitions.
        IDatabaseFieldDefinitions ppFieldDefinitions[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppFieldDefinitions;
        vtblInvoke("getFields", 11, parameters);
        return ppFieldDefinitions[0];
    }

    public void setPrivateData(int dataTag, Object data)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[3];
        // The primitive dataTag is boxed because the parameter array holds only objects.
        parameters[0] = new Integer(dataTag);
        parameters[1] = data;
        parameters[2] = out;
        vtblInvoke("setPrivateData", 12, parameters);
    }

    public IDatabase getParent()
        throws IOException, AutomationException
    {
        IDatabase ppParent[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppParent;
        vtblInvoke("getParent", 13, parameters);
        return ppParent[0];
    }

    public void setDataSource(Object data, Object dataTag)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[3];
        // data and dataTag are forwarded as given, with no wrapping, in the order listed in the
        // table entry.
        parameters[0] = data;
        parameters[1] = dataTag;
        parameters[2] = out;
        vtblInvoke("setDataSource", 14, parameters);
    }

    public String getDllName()
        throws IOException, AutomationException
    {
        String ppDllName[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppDllName;
        vtblInvoke("getDllName", 15, parameters);
        return ppDllName[0];
    }

    public String getDecriptiveName()
        throws IOException, AutomationException
    {
        String ppDescriptiveName[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppDescriptiveName;
        vtblInvoke("getDecriptiveName", 16, parameters);
        return ppDescriptiveName[0];
    }

    public String getLogOnServerName()
        throws IOException, AutomationException
    {
        String ppLogOnServerName[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppLogOnServerName;
        vtblInvoke("getLogOnServerName", 17, parameters);
        return ppLogOnServerName[0];
    }

    public String getLogOnDatabaseName()
        throws IOException, AutomationException
    {
        String ppLogOnDatabaseName[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppLogOnDatabaseName;
        vtblInvoke("getLogOnDatabaseName", 18, parameters);
        return ppLogOnDatabaseName[0];
    }

    public String getLogOnUserID()
        throws IOException, AutomationException
    {
        String ppLogOnUserID[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppLogOnUserID;
        vtblInvoke("getLogOnUserID", 19, parameters);
        return ppLogOnUserID[0];
    }

    public String getSessionUserID()
        throws IOException, AutomationException
    {
        String ppSessionUserID[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppSessionUserID;
        vtblInvoke("getSessionUserID", 20, parameters);
        return ppSessionUserID[0];
    }

    public boolean testConnectivity()
        throws IOException, AutomationException
    {
        // Starts as false, so false is returned if the call does not set it.
        boolean pBool[] = { 
            false
        };
        Object parameters[] = new Object[1];
        parameters[0] = pBool;
        vtblInvoke("testConnectivity", 21, parameters);
        return pBool[0];
    }

    public void setLogOnInfo(String pServerName, Object pDatabaseName, Object pUserID, Object pPassword)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        // The argument order (server, database, user, password, then the out holder) must match
        // the Param order in the setLogOnInfo table entry. Only the server name is typed String;
        // the other three accept any object.
        Object parameters[] = new Object[5];
        parameters[0] = pServerName;
        parameters[1] = pDatabaseName;
        parameters[2] = pUserID;
        parameters[3] = pPassword;
        parameters[4] = out;
        vtblInvoke("setLogOnInfo", 22, parameters);
    }

    public void setSessionInfo(String pSessionUserID, String pSessionPassword)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[3];
        parameters[0] = pSessionUserID;
        parameters[1] = pSessionPassword;
        parameters[2] = out;
        vtblInvoke("setSessionInfo", 23, parameters);
    }

    public int getDatabaseType()
        throws IOException, AutomationException
    {
        // Starts as 0, so 0 is returned if the call does not fill it.
        int pDatabaseType[] = { 
            0
        };
        Object parameters[] = new Object[1];
        parameters[0] = pDatabaseType;
        vtblInvoke("getDatabaseType", 24, parameters);
        return pDatabaseType[0];
    }

    public void checkDifferences(int pDifferences[], Object reserved[])
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[3];
        // The caller's own arrays are passed directly, not wrapped in new one-element holders as
        // the getters do.
        parameters[0] = pDifferences;
        parameters[1] = reserved;
        parameters[2] = out;
        vtblInvoke("checkDifferences", 25, parameters);
    }

    public String getSubLocation()
        throws IOException, AutomationException
    {
        String ppSubLocation[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppSubLocation;
        vtblInvoke("getSubLocation", 26, parameters);
        return ppSubLocation[0];
    }

    public void setTableLocation(String pLocation, String pSubLocation, String pConnectBufferSting)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        // Three strings followed by the out holder, in the order of the setTableLocation table
        // entry (location, sub-location, connect buffer string).
        Object parameters[] = new Object[4];
        parameters[0] = pLocation;
        parameters[1] = pSubLocation;
        parameters[2] = pConnectBufferSting;
        parameters[3] = out;
        vtblInvoke("setTableLocation", 27, parameters);
    }

    public String getConnectBufferString()
        throws IOException, AutomationException
    {
        String ppConnectBufferString[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppConnectBufferString;
        vtblInvoke("getConnectBufferString", 28, parameters);
        return ppConnectBufferString[0];
    }

    public void setConnectBufferString(String ppConnectBufferString)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[2];
        parameters[0] = ppConnectBufferString;
        parameters[1] = out;
        vtblInvoke("setConnectBufferString", 29, parameters);
    }

    public void setDllName(String ppDllName)
        throws IOException, AutomationException
    {
        Object out[] = { 
            null
        };
        Object parameters[] = new Object[2];
        parameters[0] = ppDllName;
        parameters[1] = out;
        vtblInvoke("setDllName", 30, parameters);
    }

    public INameValuePairs getConnectionProperties()
        throws IOException, AutomationException
    {
        INameValuePairs ppConnectionProperties[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppConnectionProperties;
        vtblInvoke("getConnectionProperties", 31, parameters);
        return ppConnectionProperties[0];
    }

    public ITableQualifiers getQualifiers()
        throws IOException, AutomationException
    {
        // The last slot, 32, which matches the last entry in the static member table.
        ITableQualifiers ppQualifiers[] = { 
            null
        };
        Object parameters[] = new Object[1];
        parameters[0] = ppQualifiers;
        vtblInvoke("getQualifiers", 32, parameters);
        return ppQualifiers[0];
    }

    // look for the real classes & if it cant find it, bark!
    static Class class$(String className)
    {
		// Resolves a class by its binary name, including array forms such as "[I". Used by every
		// lazy Class lookup in the static block.
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			// A missing class is rethrown as NoClassDefFoundError, an Error rather than an
			// exception. During static initialisation this makes the proxy class itself fail to
			// load.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
