/*
 * Java-side proxy that drives a COM export-options object through the J-Integra bridge. Each typed
 * accessor packs its input, if any, plus a one-element result array into an Object[] and passes it
 * to vtblInvoke with a fixed index, then reads the answer back out of that array. The static
 * initializer runs JIntegraInit.init and then registers this class under the interface id string
 * with a MemberDesc list whose order follows those indexes, starting at 7 with getParent. Three
 * generic entry points (two getPropertyByName forms and invokeMethodByName) work by name instead:
 * they resolve a dispatch id with getDispatchIdOfName and call invoke with Variant arguments.
 * Public constructors bind to the fixed interface id, while the protected ones let a subclass
 * supply its own.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Implements IExportOptions by delegating to the Dispatch base. The only fields are static:
 * targetClass and the Class caches filled during static initialization, so instances hold no state
 * of their own beyond what Dispatch keeps.
 */
public class IExportOptionsProxy extends Dispatch implements IExportOptions, java.io.Serializable{

    /**
     * Connects to a COM object identified by CLSID, on netServer with authInfo, and binds it to
     * this interface by passing the fixed interface id string as the second argument to Dispatch.
     * Both declared exceptions come out of that super call unchanged.
     */
    public IExportOptionsProxy(java.lang.String CLSID, java.lang.String netServer, com.linar.jintegra.AuthInfo authInfo )throws java.net.UnknownHostException, java.io.IOException
    {
        super( CLSID, "af37682f-6120-4e28-96dd-63fd2dc27b7a", netServer, authInfo );
    }

    /**
     * Runs Dispatch's no-argument constructor and binds neither an object nor an interface id
     * here.
     */
    public IExportOptionsProxy()
    {
    }

    /**
     * Wraps an already obtained object o as this interface, using the same fixed id string that
     * the CLSID constructor passes.
     */
    public IExportOptionsProxy(java.lang.Object o)throws java.io.IOException
    {
        super(o, "af37682f-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass wrap an object under an interface id of its choosing instead of the fixed
     * one used by the public constructors.
     */
    protected IExportOptionsProxy(java.lang.Object o, java.lang.String id)throws java.io.IOException
    {
        super(o, id);
    }

    /**
     * Subclass form of the CLSID constructor in which all three strings, including the interface
     * id, come from the caller and are handed to Dispatch in the order received.
     */
    protected IExportOptionsProxy(java.lang.String s, java.lang.String s1, java.lang.String s2, com.linar.jintegra.AuthInfo authinfo)
        throws java.io.IOException
    {
        super(s, s1, s2, authinfo);
    }

    /**
     * Supplies a constant string to the Dispatch base; nothing in this class reads it back.
     */
    protected java.lang.String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * Forwards listener registration to Dispatch with all three arguments unchanged; the proxy
     * keeps no listener list of its own, and removeListener takes the same interface name and
     * handler.
     */
    public void addListener(java.lang.String suggestedInterface, java.lang.Object handler, java.lang.Object cookieObject)
        throws java.io.IOException
    {
        super.addListener(suggestedInterface, handler, cookieObject);
    }

    /**
     * Forwards listener removal to Dispatch unchanged; any lookup of the handler happens in the
     * base.
     */
    public void removeListener(java.lang.String suggestedInterface, java.lang.Object handler)
        throws java.io.IOException
    {
        super.removeListener(suggestedInterface, handler);
    }

    /**
     * Reads a property by name with no arguments. getDispatchIdOfName turns the name into a
     * dispatch id, which can throw the declared NoSuchFieldException for an unknown name; invoke
     * is then called with flag 2L and an empty Variant array, and the returned Variant is
     * unwrapped with getVARIANT before being handed back as a plain Object.
     */
    public java.lang.Object getPropertyByName(java.lang.String name)
        throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] parms = new Variant[0];
        // The id lookup runs on every call; nothing here caches the result between calls.
        long dispid = super.getDispatchIdOfName(name);
        parms = new Variant[0];
        // Flag 2L is the value used on both property-read paths, whereas invokeMethodByName passes
        // 1L.
        return super.invoke(name, dispid, 2L, parms).getVARIANT();
    }

    /**
     * Indexed property read: same lookup and flag 2L as the no-argument form, but exactly one
     * Variant named rhs is sent. For example, param "A" goes out as type 12 holding "A", while
     * param null goes out as type 10 holding the constant 2147614724L, so the argument count stays
     * at one either way.
     */
    public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object param)
        throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] parms = new Variant[0];
        long dispid = super.getDispatchIdOfName(name);
        // Type code 10 is kept only when param is null; the check just below switches it to 12 as
        // soon as a real value exists.
        int varType = 10;
        if(param != null)
            varType = 12;
        // Sized for one argument regardless of whether param is null.
        parms = new Variant[1];
        if(param == null)
            parms[0] = new Variant("rhs", varType, 2147614724L);
        else
            parms[0] = new Variant("rhs", varType, param);
        // The invoke result is unwrapped with getVARIANT, as in the no-argument form.
        return super.invoke(name, dispid, 2L, parms).getVARIANT();
    }

    /**
     * Calls a method by name with positional arguments. Each element of params becomes a Variant
     * named p0, p1 and so on, using the same null rule as getPropertyByName: {"x", null} yields p0
     * as type 12 holding "x" and p1 as type 10 holding 2147614724L. An empty array sends no
     * arguments, and a null array throws NullPointerException at params.length before any name
     * lookup.
     */
    public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object params[])
        throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // One Variant per caller argument in the same order, so positions on the COM side line up
        // with the Java array.
        Variant parms[] = new Variant[params.length];
        for(int args = 0; args < params.length; args++)
        {
            // Reset for each element so that one non-null argument does not change the type code
            // given to a later null one.
            int varType = 10;
            if(params[args] != null)
                varType = 12;
            if(params[args] == null)
                parms[args] = new Variant("p" + args, varType, 2147614724L);
            else
                parms[args] = new Variant("p" + args, varType, params[args]);
        }

        // All Variants are built before the name is resolved, so the lookup is the last step that
        // can fail before the call itself.
        try
        {
            long dispid = super.getDispatchIdOfName(name);
            // Flag 1L distinguishes this method-call path from the 2L used by the property reads.
            return super.invoke(name, dispid, 1L, parms).getVARIANT();
        }
        catch(NoSuchFieldException ex)
        {
            // The lookup reports an unknown name as NoSuchFieldException; it is rethrown here as
            // NoSuchMethodException with the name in the message so callers of this method-style
            // entry point see a method-style error.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Returns the owning report through index 7, the first index registered for this interface.
     * The IReport holder sits inside parms so vtblInvoke can write into res[0]; the registered
     * descriptor for this out parameter names IReportProxy as its Java class. If nothing is
     * written, null comes back.
     */
    public coldfusion.crystal9.IReport getParent()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // A one-element array acts as an out parameter: Java cannot pass a reference to a local
        // variable, so the callee stores its result at index 0.
        coldfusion.crystal9.IReport res[] = {
            null
        };
        // parms carries only the holder because this accessor has no input.
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getParent", 7, parms);
        return res[0];
    }

    /**
     * Reads the format type code through index 8 into an int holder that starts at 0. Its
     * registered descriptor carries an extra id string and a 0 where plain integers such as the
     * page numbers carry 8 and no id.
     */
    public int getFormatType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Starts at 0, so 0 is also what the caller sees if the call writes nothing into the
        // holder.
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getFormatType", 8, parms);
        return res[0];
    }

    /**
     * Writes the format type through index 9. The int is boxed as an Integer and followed by an
     * Object holder; each setter in this class passes this value-then-holder pair, matching the
     * two Params registered for every setter, the second of them unnamed.
     */
    public void setFormatType(int pFormatType)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        // Order matters: the value comes first and the holder last, mirroring the Param order in
        // the setter's MemberDesc.
        java.lang.Object parms[] = {
            new Integer(pFormatType), res
        };
        // Nothing is read back from res after the call; setters return void.
        vtblInvoke("setFormatType", 9, parms);
    }

    /**
     * Reads the destination type code through index 10; like the format type, its descriptor
     * carries an extra id string.
     */
    public int getDestinationType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getDestinationType", 10, parms);
        return res[0];
    }

    /**
     * Writes the destination type code through index 11 as a boxed Integer.
     */
    public void setDestinationType(int pDestinationType)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pDestinationType), res
        };
        vtblInvoke("setDestinationType", 11, parms);
    }

    /**
     * Reads the exchange profile string through index 12. String holders start at null, so a null
     * result means either nothing was stored or null itself was stored.
     */
    public java.lang.String getExchangeProfile()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExchangeProfile", 12, parms);
        return res[0];
    }

    /**
     * Writes the exchange profile through index 13; a String needs no boxing and goes into parms
     * as is, null included.
     */
    public void setExchangeProfile(java.lang.String ppExchangeProfile)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppExchangeProfile, res
        };
        vtblInvoke("setExchangeProfile", 13, parms);
    }

    /**
     * Reads the disk file name through index 14 into a String holder that starts at null.
     */
    public java.lang.String getDiskFileName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getDiskFileName", 14, parms);
        return res[0];
    }

    /**
     * Writes the disk file name through index 15; the name is not checked or normalised on the
     * Java side.
     */
    public void setDiskFileName(java.lang.String ppDiskFileName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppDiskFileName, res
        };
        vtblInvoke("setDiskFileName", 15, parms);
    }

    /**
     * Reads a flag through index 16. Boolean holders start at false, so false is returned if the
     * call writes nothing.
     */
    public boolean isUseReportDateFormat()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isUseReportDateFormat", 16, parms);
        return res[0];
    }

    /**
     * Writes the flag through index 17, boxed with new Boolean because parms is an Object array.
     */
    public void setUseReportDateFormat(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setUseReportDateFormat", 17, parms);
    }

    /**
     * Reads the report number format flag through index 18, holder defaulting to false.
     */
    public boolean isUseReportNumberFormat()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isUseReportNumberFormat", 18, parms);
        return res[0];
    }

    /**
     * Writes the report number format flag through index 19 as a boxed Boolean.
     */
    public void setUseReportNumberFormat(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setUseReportNumberFormat", 19, parms);
    }

    /**
     * Reads the field delimiter through index 20. It travels as a String rather than a char, so
     * the Java side places no limit on its length.
     */
    public java.lang.String getCharFieldDelimiter()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getCharFieldDelimiter", 20, parms);
        return res[0];
    }

    /**
     * Writes the field delimiter through index 21; whatever String is given, including an empty
     * one, is passed through unchanged.
     */
    public void setCharFieldDelimiter(java.lang.String ppCharFieldDelimiter)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppCharFieldDelimiter, res
        };
        vtblInvoke("setCharFieldDelimiter", 21, parms);
    }

    /**
     * Reads the string delimiter through index 22, with the same String-not-char shape as the
     * field delimiter.
     */
    public java.lang.String getCharStringDelimiter()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getCharStringDelimiter", 22, parms);
        return res[0];
    }

    /**
     * Writes the string delimiter through index 23, passed through unchanged.
     */
    public void setCharStringDelimiter(java.lang.String ppCharStringDelimiter)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppCharStringDelimiter, res
        };
        vtblInvoke("setCharStringDelimiter", 23, parms);
    }

    /**
     * Reads lines per page through index 24 into a short holder. Its descriptor uses type code 2,
     * unlike the int members, which use 3.
     */
    public short getNumberOfLinesPerPage()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        short res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getNumberOfLinesPerPage", 24, parms);
        return res[0];
    }

    /**
     * Writes lines per page through index 25, boxed as Short; a caller holding an int must cast
     * it, and values beyond the short range wrap during that narrowing before they reach this
     * method.
     */
    public void setNumberOfLinesPerPage(short pNumberOfLinesPerPage)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Short(pNumberOfLinesPerPage), res
        };
        vtblInvoke("setNumberOfLinesPerPage", 25, parms);
    }

    /**
     * Reads the ODBC data source name through index 26.
     */
    public java.lang.String getODBCDataSourceName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getODBCDataSourceName", 26, parms);
        return res[0];
    }

    /**
     * Writes the ODBC data source name through index 27.
     */
    public void setODBCDataSourceName(java.lang.String ppODBCDataSourceName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppODBCDataSourceName, res
        };
        vtblInvoke("setODBCDataSourceName", 27, parms);
    }

    /**
     * Reads the ODBC user id through index 28.
     */
    public java.lang.String getODBCDataSourceUserID()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getODBCDataSourceUserID", 28, parms);
        return res[0];
    }

    /**
     * Writes the ODBC user id through index 29.
     */
    public void setODBCDataSourceUserID(java.lang.String ppODBCDataSourceUserID)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppODBCDataSourceUserID, res
        };
        vtblInvoke("setODBCDataSourceUserID", 29, parms);
    }

    /**
     * Writes the ODBC password through index 30; this class has no getter for it. The registered
     * descriptor names the parameter rhs1, and the Java name rhs plays no part in the call because
     * only the position in parms is passed.
     */
    public void setODBCDataSourcePassword(java.lang.String rhs)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            rhs, res
        };
        vtblInvoke("setODBCDataSourcePassword", 30, parms);
    }

    /**
     * Reads the ODBC export table name through index 31.
     */
    public java.lang.String getODBCExportTableName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getODBCExportTableName", 31, parms);
        return res[0];
    }

    /**
     * Writes the ODBC export table name through index 32.
     */
    public void setODBCExportTableName(java.lang.String ppODBCExportTableName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppODBCExportTableName, res
        };
        vtblInvoke("setODBCExportTableName", 32, parms);
    }

    /**
     * Reads the HTML file name through index 33.
     */
    public java.lang.String getHTMLFileName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getHTMLFileName", 33, parms);
        return res[0];
    }

    /**
     * Writes the HTML file name through index 34.
     */
    public void setHTMLFileName(java.lang.String ppHTMLFileName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppHTMLFileName, res
        };
        vtblInvoke("setHTMLFileName", 34, parms);
    }

    /**
     * Writes the exchange password through index 35; like the ODBC password, it has a setter but
     * no getter here, and its descriptor also names the parameter rhs1.
     */
    public void setExchangePassword(java.lang.String rhs)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            rhs, res
        };
        vtblInvoke("setExchangePassword", 35, parms);
    }

    /**
     * Reads the exchange destination type through index 36; its descriptor carries an id string,
     * as the format and destination types do.
     */
    public int getExchangeDestinationType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExchangeDestinationType", 36, parms);
        return res[0];
    }

    /**
     * Writes the exchange destination type through index 37 as a boxed Integer.
     */
    public void setExchangeDestinationType(int pExchangeDestinationType)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pExchangeDestinationType), res
        };
        vtblInvoke("setExchangeDestinationType", 37, parms);
    }

    /**
     * Reads the exchange folder path through index 38.
     */
    public java.lang.String getExchangeFolderPath()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExchangeFolderPath", 38, parms);
        return res[0];
    }

    /**
     * Writes the exchange folder path through index 39; no path separators are checked or
     * rewritten here.
     */
    public void setExchangeFolderPath(java.lang.String ppExchangeFolderPath)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppExchangeFolderPath, res
        };
        vtblInvoke("setExchangeFolderPath", 39, parms);
    }

    /**
     * Reads the mail CC list through index 40 as one String; any splitting into recipients happens
     * on the COM side, not here.
     */
    public java.lang.String getMailCcList()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailCcList", 40, parms);
        return res[0];
    }

    /**
     * Writes the mail CC list through index 41 as a single String.
     */
    public void setMailCcList(java.lang.String ppMailCcList)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppMailCcList, res
        };
        vtblInvoke("setMailCcList", 41, parms);
    }

    /**
     * Reads the mail To list through index 42.
     */
    public java.lang.String getMailToList()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailToList", 42, parms);
        return res[0];
    }

    /**
     * Writes the mail To list through index 43.
     */
    public void setMailToList(java.lang.String ppMailToList)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppMailToList, res
        };
        vtblInvoke("setMailToList", 43, parms);
    }

    /**
     * Reads the mail subject through index 44.
     */
    public java.lang.String getMailSubject()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailSubject", 44, parms);
        return res[0];
    }

    /**
     * Writes the mail subject through index 45.
     */
    public void setMailSubject(java.lang.String ppMailSubject)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppMailSubject, res
        };
        vtblInvoke("setMailSubject", 45, parms);
    }

    /**
     * Reads the mail message body through index 46.
     */
    public java.lang.String getMailMessage()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailMessage", 46, parms);
        return res[0];
    }

    /**
     * Writes the mail message body through index 47.
     */
    public void setMailMessage(java.lang.String ppMailMessage)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppMailMessage, res
        };
        vtblInvoke("setMailMessage", 47, parms);
    }

    /**
     * Reads the mail BCC list through index 48.
     */
    public java.lang.String getMailBccList()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailBccList", 48, parms);
        return res[0];
    }

    /**
     * Writes the mail BCC list through index 49, closing the group of mail-address members that
     * runs from index 40.
     */
    public void setMailBccList(java.lang.String ppMailBccList)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppMailBccList, res
        };
        vtblInvoke("setMailBccList", 49, parms);
    }

    /**
     * Reads the format DLL name through index 50. It is read-only: no setter is defined for it, so
     * indexes 50 and 51 are two getters in a row rather than a getter/setter pair.
     */
    public java.lang.String getFormatDllName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getFormatDllName", 50, parms);
        return res[0];
    }

    /**
     * Reads the destination DLL name through index 51, also with no matching setter.
     */
    public java.lang.String getDestinationDllName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getDestinationDllName", 51, parms);
        return res[0];
    }

    /**
     * Reads a column-headings flag through index 52, holder defaulting to false.
     */
    public boolean isExchangeTabHasColumnHeadings()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExchangeTabHasColumnHeadings", 52, parms);
        return res[0];
    }

    /**
     * Writes that column-headings flag through index 53.
     */
    public void setExchangeTabHasColumnHeadings(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExchangeTabHasColumnHeadings", 53, parms);
    }

    /**
     * Invokes reset through index 54 with no input. parms holds only the holder, matching the
     * single unnamed descriptor registered for reset, and nothing is read back.
     */
    public void reset()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("reset", 54, parms);
    }

    /**
     * Invokes promptForExportOptions through index 55 with the same no-input shape as reset. It
     * returns only after vtblInvoke returns, so whatever the COM side does for this call happens
     * within it.
     */
    public void promptForExportOptions()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("promptForExportOptions", 55, parms);
    }

    /**
     * Reads a separate column-headings flag through index 56; it is distinct from the one at 52
     * and 53.
     */
    public boolean isExcelTabHasColumnHeadings()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelTabHasColumnHeadings", 56, parms);
        return res[0];
    }

    /**
     * Writes that flag through index 57.
     */
    public void setExcelTabHasColumnHeadings(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelTabHasColumnHeadings", 57, parms);
    }

    /**
     * Reads the worksheet-functions flag through index 58.
     */
    public boolean isExcelUseWorksheetFunctions()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelUseWorksheetFunctions", 58, parms);
        return res[0];
    }

    /**
     * Writes the worksheet-functions flag through index 59.
     */
    public void setExcelUseWorksheetFunctions(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelUseWorksheetFunctions", 59, parms);
    }

    /**
     * Reads the constant-column-width flag through index 60.
     */
    public boolean isExcelUseConstantColumnWidth()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelUseConstantColumnWidth", 60, parms);
        return res[0];
    }

    /**
     * Writes the constant-column-width flag through index 61; the width itself has its own pair of
     * members at 62 and 63.
     */
    public void setExcelUseConstantColumnWidth(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelUseConstantColumnWidth", 61, parms);
    }

    /**
     * Reads the column width through index 62 into a double holder that starts at 0.0. Its
     * descriptor uses type code 5, the only double member in this interface.
     */
    public double getExcelConstantColumnWidth()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        double res[] = {
            0.0D
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExcelConstantColumnWidth", 62, parms);
        return res[0];
    }

    /**
     * Writes the column width through index 63, boxed as Double; no range or sign check is made on
     * the Java side.
     */
    public void setExcelConstantColumnWidth(double pColWidth)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Double(pColWidth), res
        };
        vtblInvoke("setExcelConstantColumnWidth", 63, parms);
    }

    /**
     * Reads the area type through index 64; its descriptor carries an id string, like the other
     * enumerated codes.
     */
    public int getExcelAreaType()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExcelAreaType", 64, parms);
        return res[0];
    }

    /**
     * Writes the area type through index 65 as a boxed Integer.
     */
    public void setExcelAreaType(int pAreaKind)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pAreaKind), res
        };
        vtblInvoke("setExcelAreaType", 65, parms);
    }

    /**
     * Reads the area group number through index 66 into a short holder, code 2 in the descriptor.
     */
    public short getExcelAreaGroupNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        short res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExcelAreaGroupNumber", 66, parms);
        return res[0];
    }

    /**
     * Writes the area group number through index 67, boxed as Short.
     */
    public void setExcelAreaGroupNumber(short pGroupNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Short(pGroupNumber), res
        };
        vtblInvoke("setExcelAreaGroupNumber", 67, parms);
    }

    /**
     * Reads the tabular-format flag through index 68.
     */
    public boolean isExcelUseTabularFormat()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelUseTabularFormat", 68, parms);
        return res[0];
    }

    /**
     * Writes the tabular-format flag through index 69.
     */
    public void setExcelUseTabularFormat(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelUseTabularFormat", 69, parms);
    }

    /**
     * Reads the application file name through index 70.
     */
    public java.lang.String getApplicationFileName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getApplicationFileName", 70, parms);
        return res[0];
    }

    /**
     * Writes the application file name through index 71.
     */
    public void setApplicationFileName(java.lang.String ppAppFileName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppAppFileName, res
        };
        vtblInvoke("setApplicationFileName", 71, parms);
    }

    /**
     * Reads the database name for this destination through index 72.
     */
    public java.lang.String getLotusDominoDatabaseName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getLotusDominoDatabaseName", 72, parms);
        return res[0];
    }

    /**
     * Writes that database name through index 73.
     */
    public void setLotusDominoDatabaseName(java.lang.String ppLotusDominoDatabaseName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppLotusDominoDatabaseName, res
        };
        vtblInvoke("setLotusDominoDatabaseName", 73, parms);
    }

    /**
     * Reads the form name through index 74.
     */
    public java.lang.String getLotusDominoFormName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getLotusDominoFormName", 74, parms);
        return res[0];
    }

    /**
     * Writes the form name through index 75.
     */
    public void setLotusDominoFormName(java.lang.String ppLotusDominoFormName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppLotusDominoFormName, res
        };
        vtblInvoke("setLotusDominoFormName", 75, parms);
    }

    /**
     * Reads the comments string through index 76.
     */
    public java.lang.String getLotusDominoComments()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getLotusDominoComments", 76, parms);
        return res[0];
    }

    /**
     * Writes the comments string through index 77.
     */
    public void setLotusDominoComments(java.lang.String ppLotusDominoComments)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppLotusDominoComments, res
        };
        vtblInvoke("setLotusDominoComments", 77, parms);
    }

    /**
     * Reads the separated-pages flag through index 78.
     */
    public boolean isHTMLEnableSeparatedPages()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isHTMLEnableSeparatedPages", 78, parms);
        return res[0];
    }

    /**
     * Writes the separated-pages flag through index 79.
     */
    public void setHTMLEnableSeparatedPages(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setHTMLEnableSeparatedPages", 79, parms);
    }

    /**
     * Reads the page-navigator flag through index 80.
     */
    public boolean isHTMLHasPageNavigator()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isHTMLHasPageNavigator", 80, parms);
        return res[0];
    }

    /**
     * Writes the page-navigator flag through index 81.
     */
    public void setHTMLHasPageNavigator(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setHTMLHasPageNavigator", 81, parms);
    }

    /**
     * Reads the PDF export-all-pages flag through index 82. The first and last page numbers that
     * follow are separate members; this proxy does not tie them to this flag.
     */
    public boolean isPDFExportAllPages()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isPDFExportAllPages", 82, parms);
        return res[0];
    }

    /**
     * Writes the PDF export-all-pages flag through index 83.
     */
    public void setPDFExportAllPages(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setPDFExportAllPages", 83, parms);
    }

    /**
     * Reads the PDF first page number through index 84 into an int holder. Unlike the enumerated
     * ints, its descriptor carries 8 and no id string.
     */
    public int getPDFFirstPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getPDFFirstPageNumber", 84, parms);
        return res[0];
    }

    /**
     * Writes the PDF first page number through index 85. Nothing on the Java side checks that it
     * is positive or not above the last page number.
     */
    public void setPDFFirstPageNumber(int pFirstPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pFirstPageNumber), res
        };
        vtblInvoke("setPDFFirstPageNumber", 85, parms);
    }

    /**
     * Reads the PDF last page number through index 86.
     */
    public int getPDFLastPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getPDFLastPageNumber", 86, parms);
        return res[0];
    }

    /**
     * Writes the PDF last page number through index 87; the range is passed on exactly as given.
     */
    public void setPDFLastPageNumber(int pLastPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pLastPageNumber), res
        };
        vtblInvoke("setPDFLastPageNumber", 87, parms);
    }

    /**
     * Reads the RTF export-all-pages flag through index 88; the RTF members repeat the PDF group's
     * shape six indexes later.
     */
    public boolean isRTFExportAllPages()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isRTFExportAllPages", 88, parms);
        return res[0];
    }

    /**
     * Writes the RTF export-all-pages flag through index 89.
     */
    public void setRTFExportAllPages(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setRTFExportAllPages", 89, parms);
    }

    /**
     * Reads the RTF first page number through index 90.
     */
    public int getRTFFirstPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getRTFFirstPageNumber", 90, parms);
        return res[0];
    }

    /**
     * Writes the RTF first page number through index 91, unchecked here.
     */
    public void setRTFFirstPageNumber(int pFirstPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pFirstPageNumber), res
        };
        vtblInvoke("setRTFFirstPageNumber", 91, parms);
    }

    /**
     * Reads the RTF last page number through index 92.
     */
    public int getRTFLastPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getRTFLastPageNumber", 92, parms);
        return res[0];
    }

    /**
     * Writes the RTF last page number through index 93.
     */
    public void setRTFLastPageNumber(int pLastPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pLastPageNumber), res
        };
        vtblInvoke("setRTFLastPageNumber", 93, parms);
    }

    /**
     * Reads the XML file name through index 94.
     */
    public java.lang.String getXMLFileName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getXMLFileName", 94, parms);
        return res[0];
    }

    /**
     * Writes the XML file name through index 95.
     */
    public void setXMLFileName(java.lang.String ppXMLFileName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppXMLFileName, res
        };
        vtblInvoke("setXMLFileName", 95, parms);
    }

    /**
     * Reads the multiple-files flag through index 96.
     */
    public boolean isXMLAllowMultipleFiles()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isXMLAllowMultipleFiles", 96, parms);
        return res[0];
    }

    /**
     * Writes the multiple-files flag through index 97.
     */
    public void setXMLAllowMultipleFiles(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setXMLAllowMultipleFiles", 97, parms);
    }

    /**
     * Reads the WORDW export-all-pages flag through index 98, the start of another page-range
     * group shaped like the PDF one.
     */
    public boolean isWORDWExportAllPages()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isWORDWExportAllPages", 98, parms);
        return res[0];
    }

    /**
     * Writes the WORDW export-all-pages flag through index 99.
     */
    public void setWORDWExportAllPages(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setWORDWExportAllPages", 99, parms);
    }

    /**
     * Reads the WORDW first page number through index 100.
     */
    public int getWORDWFirstPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getWORDWFirstPageNumber", 100, parms);
        return res[0];
    }

    /**
     * Writes the WORDW first page number through index 101.
     */
    public void setWORDWFirstPageNumber(int pFirstPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pFirstPageNumber), res
        };
        vtblInvoke("setWORDWFirstPageNumber", 101, parms);
    }

    /**
     * Reads the WORDW last page number through index 102.
     */
    public int getWORDWLastPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getWORDWLastPageNumber", 102, parms);
        return res[0];
    }

    /**
     * Writes the WORDW last page number through index 103.
     */
    public void setWORDWLastPageNumber(int pLastPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pLastPageNumber), res
        };
        vtblInvoke("setWORDWLastPageNumber", 103, parms);
    }

    /**
     * Reads the default characters-per-inch flag through index 104.
     */
    public boolean isUseDefaultCharactersPerInch()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isUseDefaultCharactersPerInch", 104, parms);
        return res[0];
    }

    /**
     * Writes the default characters-per-inch flag through index 105.
     */
    public void setUseDefaultCharactersPerInch(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setUseDefaultCharactersPerInch", 105, parms);
    }

    /**
     * Reads the user-defined characters-per-inch value through index 106 as an int, descriptor
     * code 3 with no id string.
     */
    public int getUserDefinedCharactersPerInch()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getUserDefinedCharactersPerInch", 106, parms);
        return res[0];
    }

    /**
     * Writes the user-defined characters-per-inch value through index 107; zero or negative values
     * are passed on unchecked.
     */
    public void setUserDefinedCharactersPerInch(int pUserDefinedCPI)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pUserDefinedCPI), res
        };
        vtblInvoke("setUserDefinedCharactersPerInch", 107, parms);
    }

    /**
     * Writes the page-breaks flag through index 108. Here the setter takes the lower index and the
     * getter the next one, the reverse of most pairs, and the registration list follows the same
     * order.
     */
    public void setExcelPageBreaks(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelPageBreaks", 108, parms);
    }

    /**
     * Reads the page-breaks flag through index 109, one above its setter.
     */
    public boolean isExcelPageBreaks()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelPageBreaks", 109, parms);
        return res[0];
    }

    /**
     * Writes the date-to-string flag through index 110, again setter before getter.
     */
    public void setExcelConvertDateToString(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelConvertDateToString", 110, parms);
    }

    /**
     * Reads the date-to-string flag through index 111.
     */
    public boolean isExcelConvertDateToString()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelConvertDateToString", 111, parms);
        return res[0];
    }

    /**
     * Reads the export-all-pages flag for this group through index 112; from here the getter comes
     * first again.
     */
    public boolean isExcelExportAllPages()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        boolean res[] = {
            false
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("isExcelExportAllPages", 112, parms);
        return res[0];
    }

    /**
     * Writes that flag through index 113.
     */
    public void setExcelExportAllPages(boolean pBool)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Boolean(pBool), res
        };
        vtblInvoke("setExcelExportAllPages", 113, parms);
    }

    /**
     * Reads the first page number for this group through index 114.
     */
    public int getExcelFirstPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExcelFirstPageNumber", 114, parms);
        return res[0];
    }

    /**
     * Writes the first page number through index 115.
     */
    public void setExcelFirstPageNumber(int pFirstPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pFirstPageNumber), res
        };
        vtblInvoke("setExcelFirstPageNumber", 115, parms);
    }

    /**
     * Reads the last page number through index 116.
     */
    public int getExcelLastPageNumber()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        int res[] = {
            0
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getExcelLastPageNumber", 116, parms);
        return res[0];
    }

    /**
     * Writes the last page number through index 117.
     */
    public void setExcelLastPageNumber(int pLastPageNumber)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            new Integer(pLastPageNumber), res
        };
        vtblInvoke("setExcelLastPageNumber", 117, parms);
    }

    /**
     * Reads the mail user name through index 118.
     */
    public java.lang.String getMailUserName()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailUserName", 118, parms);
        return res[0];
    }

    /**
     * Writes the mail user name through index 119.
     */
    public void setMailUserName(java.lang.String ppUserName)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppUserName, res
        };
        vtblInvoke("setMailUserName", 119, parms);
    }

    /**
     * Reads the mail password through index 120. Unlike the ODBC and exchange passwords, this one
     * has a getter.
     */
    public java.lang.String getMailPassword()
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.String res[] = {
            null
        };
        java.lang.Object parms[] = {
            res
        };
        vtblInvoke("getMailPassword", 120, parms);
        return res[0];
    }

    /**
     * Writes the mail password through index 121, the last index used in this class and the last
     * entry in the registration list.
     */
    public void setMailPassword(java.lang.String ppPassword)
        throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object res[] = {
            null
        };
        java.lang.Object parms[] = {
            ppPassword, res
        };
        vtblInvoke("setMailPassword", 121, parms);
    }

    static final int xxDummy = 0;
    /**
     * The IExportOptions interface class, resolved once during static initialization through the
     * cache field and class$ and then exposed as a public constant.
     */
    public static final java.lang.Class targetClass;
    /**
     * Class caches for the static initializer: each stays null until the first expression needing
     * it calls class$ and stores the result, so later uses within the block reuse the stored Class
     * instead of looking it up by name again.
     */
    static java.lang.Class class$coldfusion$crystal9$IExportOptions;
    static java.lang.Class class$coldfusion$crystal9$IExportOptionsProxy;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$coldfusion$crystal9$IReportProxy;

    /**
     * Runs once when the class is loaded, in a fixed order: bridge initialisation first, then
     * targetClass, then registration of the interface description.
     */
    static 
    {
        // Called before anything else in the block, so the bridge setup is done before
        // InterfaceDesc.add runs below.
        JIntegraInit.init();
        // The first use of the cache field, so class$ runs here and fills it.
        targetClass = class$coldfusion$crystal9$IExportOptions == null ? (class$coldfusion$crystal9$IExportOptions = class$("coldfusion.crystal9.IExportOptions")) : class$coldfusion$crystal9$IExportOptions;
        // Registers this proxy class under the interface id string with 7 as the starting index
        // and one MemberDesc per accessor. The list runs in the same order as the vtblInvoke
        // indexes above, from getParent at 7 to setMailPassword at 121, so adding or moving a
        // member means keeping both in step. Getters carry one Param flagged 20; setters carry
        // their value Param flagged 2 plus an unnamed Param with code 24; reset and
        // promptForExportOptions carry only that unnamed Param.
        com.linar.jintegra.InterfaceDesc.add("af37682f-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IExportOptionsProxy == null ? (class$coldfusion$crystal9$IExportOptionsProxy = class$("coldfusion.crystal9.IExportOptionsProxy")) : class$coldfusion$crystal9$IExportOptionsProxy, null, 7, new MemberDesc[] {
            new MemberDesc("getParent", new Class[0], new Param[] {
                new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", class$coldfusion$crystal9$IReportProxy == null ? (class$coldfusion$crystal9$IReportProxy = class$("coldfusion.crystal9.IReportProxy")) : class$coldfusion$crystal9$IReportProxy)
            }), new MemberDesc("getFormatType", new Class[0], new Param[] {
                new Param("pFormatType", 3, 20, 0, "af37678a-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("setFormatType", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pFormatType", 3, 2, 0, "af37678a-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getDestinationType", new Class[0], new Param[] {
                new Param("pDestinationType", 3, 20, 0, "af37678b-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("setDestinationType", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pDestinationType", 3, 2, 0, "af37678b-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExchangeProfile", new Class[0], new Param[] {
                new Param("ppExchangeProfile", 8, 20, 8, null, null)
            }), new MemberDesc("setExchangeProfile", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppExchangeProfile", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getDiskFileName", new Class[0], new Param[] {
                new Param("ppDiskFileName", 8, 20, 8, null, null)
            }), new MemberDesc("setDiskFileName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppDiskFileName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isUseReportDateFormat", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setUseReportDateFormat", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isUseReportNumberFormat", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setUseReportNumberFormat", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getCharFieldDelimiter", new Class[0], new Param[] {
                new Param("ppCharFieldDelimiter", 8, 20, 8, null, null)
            }), new MemberDesc("setCharFieldDelimiter", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppCharFieldDelimiter", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getCharStringDelimiter", new Class[0], new Param[] {
                new Param("ppCharStringDelimiter", 8, 20, 8, null, null)
            }), new MemberDesc("setCharStringDelimiter", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppCharStringDelimiter", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getNumberOfLinesPerPage", new Class[0], new Param[] {
                new Param("pNumberOfLinesPerPage", 2, 20, 8, null, null)
            }), new MemberDesc("setNumberOfLinesPerPage", new Class[] {
                Short.TYPE
            }, new Param[] {
                new Param("pNumberOfLinesPerPage", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getODBCDataSourceName", new Class[0], new Param[] {
                new Param("ppODBCDataSourceName", 8, 20, 8, null, null)
            }), new MemberDesc("setODBCDataSourceName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppODBCDataSourceName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getODBCDataSourceUserID", new Class[0], new Param[] {
                new Param("ppODBCDataSourceUserID", 8, 20, 8, null, null)
            }), new MemberDesc("setODBCDataSourceUserID", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppODBCDataSourceUserID", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setODBCDataSourcePassword", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("rhs1", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getODBCExportTableName", new Class[0], new Param[] {
                new Param("ppODBCExportTableName", 8, 20, 8, null, null)
            }), new MemberDesc("setODBCExportTableName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppODBCExportTableName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getHTMLFileName", new Class[0], new Param[] {
                new Param("ppHTMLFileName", 8, 20, 8, null, null)
            }), new MemberDesc("setHTMLFileName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppHTMLFileName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setExchangePassword", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("rhs1", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExchangeDestinationType", new Class[0], new Param[] {
                new Param("pExchangeDestinationType", 3, 20, 0, "af37678c-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("setExchangeDestinationType", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pExchangeDestinationType", 3, 2, 0, "af37678c-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExchangeFolderPath", new Class[0], new Param[] {
                new Param("ppExchangeFolderPath", 8, 20, 8, null, null)
            }), new MemberDesc("setExchangeFolderPath", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppExchangeFolderPath", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailCcList", new Class[0], new Param[] {
                new Param("ppMailCcList", 8, 20, 8, null, null)
            }), new MemberDesc("setMailCcList", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppMailCcList", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailToList", new Class[0], new Param[] {
                new Param("ppMailToList", 8, 20, 8, null, null)
            }), new MemberDesc("setMailToList", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppMailToList", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailSubject", new Class[0], new Param[] {
                new Param("ppMailSubject", 8, 20, 8, null, null)
            }), new MemberDesc("setMailSubject", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppMailSubject", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailMessage", new Class[0], new Param[] {
                new Param("ppMailMessage", 8, 20, 8, null, null)
            }), new MemberDesc("setMailMessage", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppMailMessage", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailBccList", new Class[0], new Param[] {
                new Param("ppMailBccList", 8, 20, 8, null, null)
            }), new MemberDesc("setMailBccList", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppMailBccList", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getFormatDllName", new Class[0], new Param[] {
                new Param("ppFormatDllName", 8, 20, 8, null, null)
            }), new MemberDesc("getDestinationDllName", new Class[0], new Param[] {
                new Param("ppDestinationDllName", 8, 20, 8, null, null)
            }), new MemberDesc("isExchangeTabHasColumnHeadings", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExchangeTabHasColumnHeadings", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("reset", new Class[0], new Param[] {
                new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("promptForExportOptions", new Class[0], new Param[] {
                new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isExcelTabHasColumnHeadings", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExcelTabHasColumnHeadings", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isExcelUseWorksheetFunctions", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExcelUseWorksheetFunctions", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isExcelUseConstantColumnWidth", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExcelUseConstantColumnWidth", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExcelConstantColumnWidth", new Class[0], new Param[] {
                new Param("pColWidth", 5, 20, 8, null, null)
            }), new MemberDesc("setExcelConstantColumnWidth", new Class[] {
                Double.TYPE
            }, new Param[] {
                new Param("pColWidth", 5, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExcelAreaType", new Class[0], new Param[] {
                new Param("pAreaKind", 3, 20, 0, "af376760-6120-4e28-96dd-63fd2dc27b7a", null)
            }), new MemberDesc("setExcelAreaType", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pAreaKind", 3, 2, 0, "af376760-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExcelAreaGroupNumber", new Class[0], new Param[] {
                new Param("pGroupNumber", 2, 20, 8, null, null)
            }), new MemberDesc("setExcelAreaGroupNumber", new Class[] {
                Short.TYPE
            }, new Param[] {
                new Param("pGroupNumber", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isExcelUseTabularFormat", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExcelUseTabularFormat", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getApplicationFileName", new Class[0], new Param[] {
                new Param("ppAppFileName", 8, 20, 8, null, null)
            }), new MemberDesc("setApplicationFileName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppAppFileName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getLotusDominoDatabaseName", new Class[0], new Param[] {
                new Param("ppLotusDominoDatabaseName", 8, 20, 8, null, null)
            }), new MemberDesc("setLotusDominoDatabaseName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppLotusDominoDatabaseName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getLotusDominoFormName", new Class[0], new Param[] {
                new Param("ppLotusDominoFormName", 8, 20, 8, null, null)
            }), new MemberDesc("setLotusDominoFormName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppLotusDominoFormName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getLotusDominoComments", new Class[0], new Param[] {
                new Param("ppLotusDominoComments", 8, 20, 8, null, null)
            }), new MemberDesc("setLotusDominoComments", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppLotusDominoComments", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isHTMLEnableSeparatedPages", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setHTMLEnableSeparatedPages", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isHTMLHasPageNavigator", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setHTMLHasPageNavigator", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isPDFExportAllPages", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setPDFExportAllPages", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getPDFFirstPageNumber", new Class[0], new Param[] {
                new Param("pFirstPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setPDFFirstPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pFirstPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getPDFLastPageNumber", new Class[0], new Param[] {
                new Param("pLastPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setPDFLastPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pLastPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isRTFExportAllPages", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setRTFExportAllPages", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getRTFFirstPageNumber", new Class[0], new Param[] {
                new Param("pFirstPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setRTFFirstPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pFirstPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getRTFLastPageNumber", new Class[0], new Param[] {
                new Param("pLastPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setRTFLastPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pLastPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getXMLFileName", new Class[0], new Param[] {
                new Param("ppXMLFileName", 8, 20, 8, null, null)
            }), new MemberDesc("setXMLFileName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppXMLFileName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isXMLAllowMultipleFiles", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setXMLAllowMultipleFiles", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isWORDWExportAllPages", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setWORDWExportAllPages", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getWORDWFirstPageNumber", new Class[0], new Param[] {
                new Param("pFirstPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setWORDWFirstPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pFirstPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getWORDWLastPageNumber", new Class[0], new Param[] {
                new Param("pLastPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setWORDWLastPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pLastPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isUseDefaultCharactersPerInch", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setUseDefaultCharactersPerInch", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getUserDefinedCharactersPerInch", new Class[0], new Param[] {
                new Param("pUserDefinedCPI", 3, 20, 8, null, null)
            }), new MemberDesc("setUserDefinedCharactersPerInch", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pUserDefinedCPI", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("setExcelPageBreaks", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isExcelPageBreaks", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExcelConvertDateToString", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("isExcelConvertDateToString", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("isExcelExportAllPages", new Class[0], new Param[] {
                new Param("pBool", 11, 20, 8, null, null)
            }), new MemberDesc("setExcelExportAllPages", new Class[] {
                Boolean.TYPE
            }, new Param[] {
                new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExcelFirstPageNumber", new Class[0], new Param[] {
                new Param("pFirstPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setExcelFirstPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pFirstPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getExcelLastPageNumber", new Class[0], new Param[] {
                new Param("pLastPageNumber", 3, 20, 8, null, null)
            }), new MemberDesc("setExcelLastPageNumber", new Class[] {
                Integer.TYPE
            }, new Param[] {
                new Param("pLastPageNumber", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailUserName", new Class[0], new Param[] {
                new Param("ppUserName", 8, 20, 8, null, null)
            }), new MemberDesc("setMailUserName", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppUserName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            }), new MemberDesc("getMailPassword", new Class[0], new Param[] {
                new Param("ppPassword", 8, 20, 8, null, null)
            }), new MemberDesc("setMailPassword", new Class[] {
                class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String
            }, new Param[] {
                new Param("ppPassword", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)
            })
        });
    }

    /**
     * Loads a class by name with Class.forName and turns a ClassNotFoundException into
     * NoClassDefFoundError carrying the same message. Because that is an unchecked Error, the
     * static initializer can call it inline without a try block, and a missing class stops class
     * initialization.
     */
    static java.lang.Class class$(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException ex)
        {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
