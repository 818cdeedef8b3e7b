/*
 * Wraps a remote automation object behind the IArea interface by forwarding every call to one
 * IAreaProxy held in d_IAreaProxy. Instances come from the public constructor, given an existing
 * object reference, or from getActiveObject and bindUsingMoniker, which obtain a reference through
 * the J-Integra Dispatch class and then call that constructor. Typed accessors map one-to-one onto
 * proxy calls, while the by-name methods reach properties and methods by string. Each typed
 * accessor catches AutomationException, refreshes its stack trace and rethrows it, and lets
 * IOException pass through unchanged. release hands the proxy to the library's Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class Area implements RemoteObjRef, IArea {
    /**
     * Returns a fixed string; nothing in this class reads it, and being protected it is open to
     * subclasses.
     */
    protected String getJintegraVersion() {
        return "2.2";
    }

    /**
     * Class identifier for the remote type; getActiveObject passes it to Dispatch.getActiveObject
     * to look up an already running instance.
     */
    private static final String CLSID = "af3768d3-6120-4e28-96dd-63fd2dc27b7a";

    /**
     * The only state of the wrapper. Every method reads it and only the constructor writes it, so
     * one Area always talks to the one proxy it was built with.
     */
    private IAreaProxy d_IAreaProxy = null;

    /**
     * Hands out the proxy itself typed as IArea, so calls made through the result bypass this
     * class's exception handling and go straight to the proxy.
     */
    public IArea getAsIArea() {
        return d_IAreaProxy;
    }

    /**
     * At design time, as reported by java.beans.Beans, equality falls back to object identity. At
     * run time the proxy's equals decides, applied to the argument exactly as passed in.
     */
    public boolean equals(Object obj) {
        if (Beans.isDesignTime()) {
            return super.equals(obj);
        }
        // With no proxy the answer is false even when obj is this very instance; otherwise the
        // argument is compared with the proxy, not with another wrapper's proxy.
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }

    /**
     * Uses the proxy's hash so the value follows the remote reference; 0 stands in when the proxy
     * is null, matching the false result of equals in that case.
     */
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Builds the wrapper around whatever Dispatch.getActiveObject returns for CLSID; failures from
     * that lookup surface as AutomationException or IOException before any Area exists.
     */
    public static Area getActiveObject() throws AutomationException, IOException {
        return new Area(Dispatch.getActiveObject(CLSID));
    }

    /**
     * The moniker string goes unchanged to Dispatch.bindUsingMoniker and the resulting reference
     * is wrapped through the same constructor as every other instance.
     */
    public static Area bindUsingMoniker(String str) throws AutomationException, IOException {
        return new Area(Dispatch.bindUsingMoniker(str));
    }

    /**
     * Exposes the proxy as a Dispatch; equals and hashCode go through this method rather than the
     * field, so both depend on what it returns.
     */
    public com.linar.jintegra.Dispatch getJintegraDispatch() {
        return d_IAreaProxy;
    }

    /**
     * All construction paths end here. Any IOException thrown while the proxy is built propagates,
     * and no half-built Area is returned.
     */
    public Area(Object obj) throws IOException {
        d_IAreaProxy = new IAreaProxy(obj);
    }

    /**
     * Passes the proxy to Cleaner.release; the field itself is left unchanged, so later calls
     * still reach the same proxy object.
     */
    public void release() {
        com.linar.jintegra.Cleaner.release(d_IAreaProxy);
    }

    /**
     * Looks up a property by its string name through the proxy. Both AutomationException and
     * NoSuchFieldException get their traces refreshed before they are rethrown, while IOException
     * is not caught.
     */
    public Object getPropertyByName(String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IAreaProxy.getPropertyByName(name);
        } catch (com.linar.jintegra.AutomationException e) {
            // fillInStackTrace records the current call stack into the exception, so the rethrown
            // trace starts in this wrapper method rather than inside the proxy.
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException _e) {
            _e.fillInStackTrace();
            throw _e;
        }
    }

    /**
     * Same as the one-argument lookup, but the extra args object is handed to the proxy unchanged
     * for properties that take a parameter.
     */
    public Object getPropertyByName(String name, Object args) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
        try {
            return d_IAreaProxy.getPropertyByName(name, args);
        } catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (java.lang.NoSuchFieldException _e) {
            _e.fillInStackTrace();
            throw _e;
        }
    }

    /**
     * Unlike the typed accessors, nothing is caught here, so NoSuchMethodException, IOException
     * and AutomationException reach the caller with the trace they were thrown with.
     */
    public Object invokeMethodByName(String name, Object args[]) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
        return d_IAreaProxy.invokeMethodByName(name, args);
    }

    /**
     * A representative typed getter: one proxy call, and on AutomationException the trace is
     * refreshed and the same exception object is thrown again.
     */
    public String getName() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getName();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The new name goes to the proxy as given; this class does no checking, so null or empty
     * values are judged by the proxy and the remote side.
     */
    public void setName(String pbstrName) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setName(pbstrName);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The kind comes back as a plain int; its codes are not interpreted here.
     */
    public int getKind() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getKind();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Returns the proxy's ISections result directly, without wrapping it in another class.
     */
    public ISections getSections() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getSections();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The parent is typed as IReport and returned exactly as the proxy supplies it.
     */
    public IReport getParent() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getParent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isSuppress() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isSuppress();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSuppress(boolean pbSuppress) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setSuppress(pbSuppress);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isHideForDrillDown() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isHideForDrillDown();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setHideForDrillDown(boolean pbHideForDrillDown) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setHideForDrillDown(pbHideForDrillDown);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Group number and print copies are shorts, so any value set here must fit the short range,
     * -32768 to 32767.
     */
    public short getGroupNumber() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getGroupNumber();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public short getCopiesToPrint() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getCopiesToPrint();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Java's short type means a caller passing an int literal such as 3 must cast it first, as in
     * (short) 3.
     */
    public void setCopiesToPrint(short pnVal) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setCopiesToPrint(pnVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isKeepTogether() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isKeepTogether();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setKeepTogether(boolean pbKeepTogether) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setKeepTogether(pbKeepTogether);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isNewPageAfter() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isNewPageAfter();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setNewPageAfter(boolean pbNewPageAfter) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setNewPageAfter(pbNewPageAfter);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isNewPageBefore() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isNewPageBefore();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setNewPageBefore(boolean pbNewPageBefore) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setNewPageBefore(pbNewPageBefore);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isPrintAtBottomOfPage() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isPrintAtBottomOfPage();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setPrintAtBottomOfPage(boolean pbPrintAtBottom) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setPrintAtBottomOfPage(pbPrintAtBottom);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isResetPageNumberAfter() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isResetPageNumberAfter();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setResetPageNumberAfter(boolean pbResetPageNumberAfter) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setResetPageNumberAfter(pbResetPageNumberAfter);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The sort direction travels as a raw int code, passed through in both directions with no
     * translation.
     */
    public int getSortDirection() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getSortDirection();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSortDirection(int pnSortDirection) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setSortDirection(pnSortDirection);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isRepeatGroupHeader() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isRepeatGroupHeader();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setRepeatGroupHeader(boolean pbRepeatGroupHeader) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setRepeatGroupHeader(pbRepeatGroupHeader);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isKeepGroupTogether() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isKeepGroupTogether();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setKeepGroupTogether(boolean pbKeepGroupTogether) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setKeepGroupTogether(pbKeepGroupTogether);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The group condition is an int code, forwarded unchanged like the sort direction.
     */
    public int getGroupCondition() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getGroupCondition();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setGroupCondition(int pnGroupCondition) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setGroupCondition(pnGroupCondition);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Returned as Object because the proxy declares it that way; callers must cast it to whatever
     * type they expect.
     */
    public Object getGroupConditionField() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getGroupConditionField();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Takes any Object and forwards it; the type check happens only in the proxy or beyond.
     */
    public void setGroupConditionField(Object field) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setGroupConditionField(field);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getDetailWidth() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getDetailWidth();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getDetailHeight() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getDetailHeight();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getHorizontalGap() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getHorizontalGap();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The sort order for top or bottom N grouping is an int code that is forwarded in both
     * directions without change.
     */
    public int getTopOrBottomNGroupSortOrder() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getTopOrBottomNGroupSortOrder();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setTopOrBottomNGroupSortOrder(int pnSortOrder) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setTopOrBottomNGroupSortOrder(pnSortOrder);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The count of top or bottom groups is a short, so it follows the same short range as the copy
     * count.
     */
    public short getNumberOfTopOrBottomNGroups() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getNumberOfTopOrBottomNGroups();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setNumberOfTopOrBottomNGroups(short pnNumberOfGroups) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setNumberOfTopOrBottomNGroups(pnNumberOfGroups);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isDiscardOtherGroups() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isDiscardOtherGroups();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setDiscardOtherGroups(boolean pbDiscardOthers) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setDiscardOtherGroups(pbDiscardOthers);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The sort field is typed ISummaryFieldDefinition in both the getter and the setter, unlike
     * the ID field setters below, which take Object.
     */
    public ISummaryFieldDefinition getTopOrBottomNSortField() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getTopOrBottomNSortField();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setTopOrBottomNSortField(ISummaryFieldDefinition ppSortField) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setTopOrBottomNSortField(ppSortField);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isEnableHierarchicalGroupSorting() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.isEnableHierarchicalGroupSorting();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setEnableHierarchicalGroupSorting(boolean pbEnableHierarchicalGroupSorting) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setEnableHierarchicalGroupSorting(pbEnableHierarchicalGroupSorting);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The getter returns IFieldDefinition, yet setParentIDField accepts any Object, so the type of
     * what is set is not checked here.
     */
    public IFieldDefinition getParentIDField() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getParentIDField();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The field argument is forwarded untouched; the same holds for setInstanceIDField.
     */
    public void setParentIDField(Object field) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setParentIDField(field);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IFieldDefinition getInstanceIDField() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getInstanceIDField();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setInstanceIDField(Object field) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setInstanceIDField(field);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public int getGroupIndent() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getGroupIndent();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setGroupIndent(int pnGroupIndent) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setGroupIndent(pnGroupIndent);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The specified groups travel as an untyped Object in both directions and are not inspected
     * here.
     */
    public Object getSpecifiedGroups() throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getSpecifiedGroups();
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void setSpecifiedGroups(Object specifiedGroups) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setSpecifiedGroups(specifiedGroups);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * The formula selector is an Object forwarded to the proxy, and the formula text comes back as
     * a String.
     */
    public String getConditionFormula(Object formula) throws IOException, AutomationException {
        try {
            return d_IAreaProxy.getConditionFormula(formula);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Pairs a formula selector with its new text; both go to the proxy unchanged in a single call.
     */
    public void setConditionFormula(Object formula, String pbstrVal) throws IOException, AutomationException {
        try {
            d_IAreaProxy.setConditionFormula(formula, pbstrVal);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
} // Area
