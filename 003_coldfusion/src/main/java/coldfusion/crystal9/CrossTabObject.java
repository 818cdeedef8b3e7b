/*
 * Wraps a single remote cross-tab report object behind the ICrossTabObject interface. Every
 * property read, property write and method call is forwarded to one ICrossTabObjectProxy that the
 * constructor builds. Instances come from the constructor or from two static factories that attach
 * to an existing object, either by class identifier or by moniker, and release hands the proxy to
 * the J-Integra Cleaner. Equality and hashing follow the proxy rather than the wrapper. Most typed
 * accessors catch AutomationException, call fillInStackTrace on it and rethrow it, so its stack
 * trace starts in this class, while IOException passes through unchanged.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Implements RemoteObjRef alongside the interface, so J-Integra code can treat it as a handle to a
 * remote object. All state lives in the one proxy field, and no method here caches a value, so
 * each getter makes a fresh call on the proxy.
 */
public class CrossTabObject implements RemoteObjRef, ICrossTabObject {

    /**
     * Class identifier passed unchanged to Dispatch.getActiveObject; nothing else in this class
     * uses it.
     */
    private static final String CLSID = "af3768f2-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * Returns a fixed string; nothing in this class reads it.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * The single proxy that every delegating method uses. It starts as null, but the only
     * constructor assigns it, so after construction it holds the proxy built from the wrapped
     * object; release does not clear it.
     */
    private ICrossTabObjectProxy d_ICrossTabObjectProxy = null;
    /**
     * Exposes the raw proxy, so calls made through the returned reference skip the
     * catch-and-rethrow wrappers below, and their exceptions keep the proxy's stack traces.
     */
    public ICrossTabObject getAsICrossTabObject() {
        return d_ICrossTabObjectProxy;
    }

    /**
     * Outside design time the result is proxy.equals(o), with o passed as is and not unwrapped, so
     * the proxy's own equals decides. At design time, as reported by
     * java.beans.Beans.isDesignTime, plain identity from Object.equals applies instead. A null
     * proxy makes the result false.
     */
    public boolean equals(Object o) {
        if (Beans.isDesignTime())
            return super.equals(o);
        else
            return ((getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o));
    }

    /**
     * Hash of the proxy, or 0 when the proxy is null; unlike equals, this does not consult
     * Beans.isDesignTime.
     */
    public int hashCode() {
        return ((getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode());
    }

    /**
     * Attaches to an instance already registered under CLSID and wraps the returned reference. If
     * the lookup throws AutomationException or IOException, the exception propagates and no
     * wrapper is created.
     */
    public static CrossTabObject getActiveObject() throws AutomationException, IOException {
        return new CrossTabObject(Dispatch.getActiveObject(CLSID));
    }

    /**
     * Resolves the moniker string through Dispatch.bindUsingMoniker and wraps the result. The
     * string is passed on without any check here, so a null or malformed moniker is handled only
     * by that call.
     */
    public static CrossTabObject bindUsingMoniker(String moniker) throws AutomationException, IOException {
        return new CrossTabObject(Dispatch.bindUsingMoniker(moniker));
    }
    
    /**
     * Provides access to the underlying jintegra Dispatch object, representing the remote COM object.
     * @return Dispatch
     */
    public Dispatch getJintegraDispatch() {
        // Returns the same object as getAsICrossTabObject, typed as Dispatch, so both views of the
        // wrapper share one proxy instance.
        return d_ICrossTabObjectProxy;
    }

    /**
     * Creates a CrossTabObject wrapping the given remote object.
     * 
     * @param obj The wrapped object.
     */
    public CrossTabObject(Object obj) throws IOException {
        // Building the proxy can throw IOException; in that case the constructor fails and no
        // half-built wrapper exists.
        d_ICrossTabObjectProxy = new ICrossTabObjectProxy(obj);
    }

    /**
     * Releases the remote object reference.
     */
    public void release() {
        // Passes the proxy to Cleaner.release. The field still refers to it afterwards, so
        // getJintegraDispatch, equals and hashCode still see the same object after release.
        Cleaner.release(d_ICrossTabObjectProxy);
    }

    /**
     * Reads a property by its name through the proxy. fillInStackTrace records the current
     * thread's stack into the caught exception, replacing the trace captured where it was thrown,
     * so the rethrown AutomationException or NoSuchFieldException shows this method as its top
     * frame.
     */
    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException {
            try {
                return d_ICrossTabObjectProxy.getPropertyByName(name);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            } catch (NoSuchFieldException e) {
                e.fillInStackTrace();
                throw e;
            }
            
    }

    /**
     * Same lookup as the one-argument form but also passes rhs to the proxy, which decides how rhs
     * is used; exceptions are refreshed and rethrown the same way.
     */
    public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException {
            try {
                return d_ICrossTabObjectProxy.getPropertyByName(name, rhs);
            } catch (AutomationException e) {
                e.fillInStackTrace();
                throw e;
            } catch (NoSuchFieldException e) {
                e.fillInStackTrace();
                throw e;
            }
            
    }

    /**
     * Delegates without catching anything. NoSuchMethodException, AutomationException and
     * IOException therefore reach the caller with the stack traces recorded where they were
     * thrown, unlike in the typed accessors around it; parameters goes to the proxy unchanged.
     */
    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException {
        return d_ICrossTabObjectProxy.invokeMethodByName(name, parameters);
    }


        /**
         * Each typed accessor from here on makes exactly one call on the proxy. Only
         * AutomationException is caught, refreshed with fillInStackTrace and rethrown; an
         * IOException is not caught and keeps its original trace.
         */
        public java.lang.String getName() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getName();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Passes ppName straight to the proxy. No null or length check happens here, so the proxy
         * alone decides what happens with such input.
         */
        public void  setName(java.lang.String ppName) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setName(ppName);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Read-only in this class: there is no setKind, so the kind value can only be queried.
         */
        public int getKind() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getKind();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Position values are plain ints returned as the proxy gives them, with no unit conversion
         * or range check in this class. Left and top have setters, while width and height below
         * are getters only.
         */
        public int getLeft() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getLeft();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * No validation of pLeft; negative or very large values reach the proxy unchanged, as with
         * setTop.
         */
        public void  setLeft(int pLeft) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setLeft(pLeft);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getTop() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getTop();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setTop(int pTop) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setTop(pTop);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Only a getter exists for width in this class, as for height below.
         */
        public int getWidth() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getWidth();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getHeight() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getHeight();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Line style codes are ints passed through uninterpreted. Each of the four edges has its
         * own getter and setter pair with the same forwarding pattern.
         */
        public int getLeftLineStyle() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getLeftLineStyle();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setLeftLineStyle(pLeftLineStyle);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getRightLineStyle() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getRightLineStyle();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setRightLineStyle(int pRightLineStyle) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setRightLineStyle(pRightLineStyle);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getTopLineStyle() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getTopLineStyle();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setTopLineStyle(int pTopLineStyle) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setTopLineStyle(pTopLineStyle);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getBottomLineStyle() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getBottomLineStyle();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setBottomLineStyle(pBottomLineStyle);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Boolean flags such as this one are read and written through an is/set pair, and pBool is
         * forwarded unchanged.
         */
        public boolean isHasDropShadow() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isHasDropShadow();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setHasDropShadow(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setHasDropShadow(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Colors travel as raw ints; this class neither packs nor unpacks them.
         */
        public int getBackColor() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getBackColor();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setBackColor(int pBackColor) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setBackColor(pBackColor);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getBorderColor() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getBorderColor();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setBorderColor(int pBorderColor) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setBorderColor(pBorderColor);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Returns the ISection reference the proxy hands back, without wrapping it further or
         * checking it for null.
         */
        public ISection getParent() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getParent();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isSuppress() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isSuppress();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setSuppress(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setSuppress(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isCloseAtPageBreak();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setCloseAtPageBreak(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setCloseAtPageBreak(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isKeepTogether() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isKeepTogether();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setKeepTogether(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setKeepTogether(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * The summary-field collection is returned exactly as the proxy produces it, as are the
         * row and column group collections below; no copy is made here.
         */
        public IObjectSummaryFieldDefinitions getSummaryFields() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getSummaryFields();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Row and column groups share the ICrossTabGroups type and differ only in which proxy
         * method supplies them.
         */
        public ICrossTabGroups getRowGroups() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getRowGroups();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public ICrossTabGroups getColumnGroups() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getColumnGroups();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Grid display and cell-margin display are separate flags; setting one never touches the
         * other in this class.
         */
        public boolean isEnableShowGrid() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableShowGrid();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableShowGrid(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableShowGrid(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isEnableShowCellMargins() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableShowCellMargins();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableShowCellMargins(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableShowCellMargins(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Empty-row and empty-column suppression are independent flags, each with its own pair of
         * methods.
         */
        public boolean isEnableSuppressEmptyRows() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableSuppressEmptyRows();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableSuppressEmptyRows(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableSuppressEmptyRows(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isEnableSuppressEmptyColumns() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableSuppressEmptyColumns();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableSuppressEmptyColumns(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableSuppressEmptyColumns(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isEnableKeepColumnsTogether() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableKeepColumnsTogether();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableKeepColumnsTogether(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableKeepColumnsTogether(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Row and column grand-total suppression come in matching row and column pairs, like the
         * grand-total colors that follow.
         */
        public boolean isEnableSuppressRowGrandTotals() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableSuppressRowGrandTotals();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableSuppressRowGrandTotals(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableSuppressRowGrandTotals(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isEnableSuppressColumnGrandTotals() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableSuppressColumnGrandTotals();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableSuppressColumnGrandTotals(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableSuppressColumnGrandTotals(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Grand-total color as a raw int, handled like the other color accessors.
         */
        public int getRowGrandTotalColor() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getRowGrandTotalColor();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setRowGrandTotalColor(int pColor) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setRowGrandTotalColor(pColor);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public int getColumnGrandTotalColor() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getColumnGrandTotalColor();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setColumnGrandTotalColor(int pColor) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setColumnGrandTotalColor(pColor);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public boolean isEnableRepeatRowLabels() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.isEnableRepeatRowLabels();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        public void  setEnableRepeatRowLabels(boolean pBool) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setEnableRepeatRowLabels(pBool);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * formulaType is typed as Object and passed unchanged, so which values are accepted is
         * decided by the proxy; nothing here checks it.
         */
        public java.lang.String getConditionFormula(Object formulaType) throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getConditionFormula(formulaType);
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Both arguments reach the proxy in the order given, with no check of either here.
         */
        public void  setConditionFormula(Object formulaType, java.lang.String pVal) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setConditionFormula(formulaType,pVal);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * Returns the CSS class string unchanged from the proxy, using the same catch-and-rethrow
         * pattern as the accessors above.
         */
        public java.lang.String getCssClass() throws java.io.IOException, AutomationException {
    		try {
                return d_ICrossTabObjectProxy.getCssClass();
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }
    
    
        /**
         * ppCssClass is forwarded as is, null included, since no check happens before the proxy
         * call.
         */
        public void  setCssClass(java.lang.String ppCssClass) throws java.io.IOException, AutomationException {
    		try {
                d_ICrossTabObjectProxy.setCssClass(ppCssClass);
                 return;
    		} catch (AutomationException e) {
    		   e.fillInStackTrace();
    		   throw e;
    		}
    		
        }


}
