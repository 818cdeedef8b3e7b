/*
 * Wraps one remote graph object, reached through the J-Integra COM bridge, and exposes its
 * properties as typed Java getters and setters. A GraphObject comes from the constructor given an
 * existing reference, or from the static factories, which look up a running object by CLSID or
 * bind a moniker. In each case the reference is wrapped in a single IGraphObjectProxy that the
 * object keeps for its whole life. Every accessor forwards its arguments unchanged to that proxy
 * and returns the proxy's result. The named property accessors reset the stack trace of an
 * AutomationException before rethrowing it. Equality and hashing defer to the proxy, and release
 * hands the proxy to Cleaner once the caller is finished with it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Adds no behaviour of its own to the IGraphObject contract; every interface call goes straight to
 * the proxy. Its only state is the proxy reference and the fixed CLSID. Both getAsIGraphObject and
 * getJintegraDispatch hand out that same proxy, so code that needs the raw dispatch and code that
 * wants the typed interface share one underlying reference. Keep any new accessor in the same
 * forward-and-rethrow shape so callers see uniform exception behaviour.
 */
public class GraphObject implements RemoteObjRef, IGraphObject {
  /**
   * Class identifier string used only by getActiveObject. Neither bindUsingMoniker nor the
   * constructor reads it, so changing it affects only lookups of an already running object.
   */
  private static final String CLSID = "af3768eb-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Returns a fixed string literal. It is protected so a subclass can override it, and nothing in
   * this class calls it.
   */
  protected String getJintegraVersion() {
    return "2.2";
  }
  /**
   * Every accessor forwards to this single proxy. The null initializer is replaced in the
   * constructor before any method can run, and no other code assigns the field. For a constructed
   * object it therefore refers to the same proxy throughout, including after release.
   */
  private IGraphObjectProxy d_IGraphObjectProxy = null;
  /**
   * Returns the same instance that getJintegraDispatch returns, typed as IGraphObject; the proxy
   * class therefore implements both interfaces. Calls made directly on the returned reference skip
   * this class's catch blocks, so their exceptions keep the trace from wherever they were thrown.
   */
  public IGraphObject getAsIGraphObject() {
    return d_IGraphObjectProxy;
  }
  /**
   * Equality has two paths chosen by Beans.isDesignTime. One is used inside a bean design tool and
   * the other at run time, so the same pair of objects can compare differently depending on where
   * the code runs.
   */
  public boolean equals(Object o) {
    // At design time this falls back to Object.equals, which is identity. For example, two
    // GraphObject wrappers built around the same remote object compare unequal, and each wrapper
    // equals only itself.
    if (Beans.isDesignTime()) return super.equals(o);
    // At run time the proxy's own equals decides, and the argument is passed as given rather than
    // unwrapped first. If the proxy reference were null, the result would be false without any
    // call being made.
    return getJintegraDispatch()==null ? false : getJintegraDispatch().equals(o);
  }
  /**
   * Hashing always uses the proxy, whether or not a design tool is running. A null proxy gives 0,
   * and otherwise the result is whatever hashCode the proxy reports.
   */
  public int hashCode() {
    // Because the hash comes from the proxy rather than from this wrapper, two wrappers around the
    // same proxy object get the same hash code.
    return getJintegraDispatch()==null ? 0 : getJintegraDispatch().hashCode();
  }
  /**
   * Passes CLSID to Dispatch.getActiveObject and wraps the returned reference through the public
   * constructor, which builds a fresh proxy. There is no catch here, so AutomationException and
   * IOException from the lookup or from proxy creation reach the caller, and no object is
   * returned.
   */
  public static GraphObject getActiveObject() throws AutomationException,java.io.IOException {
    return new GraphObject(Dispatch.getActiveObject(CLSID));
  }
  /**
   * Hands the moniker string unchanged to Dispatch.bindUsingMoniker and wraps the result the same
   * way getActiveObject does. The string is not checked here; an empty or malformed moniker is
   * reported by the library as an exception that passes straight through.
   */
  public static GraphObject bindUsingMoniker(String moniker) throws AutomationException,java.io.IOException {
    return new GraphObject(Dispatch.bindUsingMoniker(moniker));
  }
  /**
   * Implements the RemoteObjRef accessor by returning the proxy itself as a Dispatch. equals and
   * hashCode read the proxy through this method rather than through the field, so an override here
   * would change equality too.
   */
  public Dispatch getJintegraDispatch() {
    return d_IGraphObjectProxy;
  }
  /**
   * Builds the one proxy this wrapper will use, from whatever reference it is given. The reference
   * is not type-checked here, and if proxy creation throws IOException the wrapper is never
   * constructed, so a half-built GraphObject cannot be observed.
   */
  public GraphObject(Object obj) throws java.io.IOException {
    d_IGraphObjectProxy=new IGraphObjectProxy(obj);
  }
  /**
   * Hands the proxy to Cleaner.release and leaves the field pointing at it. Later accessor calls
   * still reach the same proxy object, so callers should stop using this wrapper once they have
   * released it.
   */
  public void release() {
    Cleaner.release(d_IGraphObjectProxy);
  }
  /**
   * Retrieve Property value by name.
   */
  public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException {
    // Late-bound read: the property is named by a string and the untyped result comes back as
    // Object. Both declared checked exceptions from the proxy are caught, have their traces reset,
    // and are rethrown. IOException is not caught and propagates with its original trace.
    try {
			return d_IGraphObjectProxy.getPropertyByName(name);
    }
    catch(AutomationException e) {
			((Throwable)e).fillInStackTrace();
		// Rethrows the same exception object. fillInStackTrace has just replaced its recorded
		// frames with the current stack, so the trace now starts in this wrapper and the frames
		// from inside the proxy are gone.
		throw e;
    }
    catch(NoSuchFieldException e) {
			// An unknown property name gets the same treatment as an AutomationException: the
			// trace is reset to this method and the same object is rethrown, so the caller sees
			// NoSuchFieldException with no proxy-internal frames.
			e.fillInStackTrace();
		throw e;
    }
  }
  /**
   * Retrieve Property value by name.
   */
  public Object getPropertyByName(String name,Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException {
    // Same as the one-argument overload, except that rhs is forwarded with the name. Neither
    // argument is checked here; a null rhs reaches the proxy as null. The exception handling
    // matches the other overload exactly.
    try {
			return d_IGraphObjectProxy.getPropertyByName(name,rhs);
    }
    catch(AutomationException e) {
			((Throwable)e).fillInStackTrace();
		throw e;
    }
    catch(NoSuchFieldException e) {
			e.fillInStackTrace();
		throw e;
    }
  }
  /**
   * Run a method by name.
   */
  public Object invokeMethodByName(String name,Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException {
    // Unlike the property accessors, this has no try block. NoSuchMethodException,
    // AutomationException and IOException all reach the caller with their original traces,
    // including the frames inside the proxy. The parameters array is passed as the same reference,
    // and no copy is made here.
    return d_IGraphObjectProxy.invokeMethodByName(name,parameters);
  }
  /**
   * Method for the Name property.
   */
  public String getName() throws java.io.IOException, AutomationException {
    // The shape shared by each named property accessor from here to the end of the class: one call
    // on the proxy inside a try, and on AutomationException the trace is reset and the same
    // exception is rethrown. No value is cached, so every call makes a fresh round trip through
    // the proxy.
    try {
    return d_IGraphObjectProxy.getName();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  // Only AutomationException is caught. A RuntimeException raised by the proxy, and any
  // IOException, pass through untouched. The cast to Throwable is a compile-time widening and does
  // not change the object being thrown.
  throw e;
  }
  }
  /**
   * Method for the Name property.
   */
  public void setName(String ppName) throws java.io.IOException, AutomationException {
    // The string goes to the proxy exactly as given, null and empty included. No length or
    // character check happens on this side, so any rejection comes back as an AutomationException
    // with its trace reset to this method.
    try{
  d_IGraphObjectProxy.setName(ppName);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Kind property.
   */
  public int getKind() throws java.io.IOException, AutomationException {
    // Kind can only be read through this class, because no matching setter exists here. The int is
    // returned as the proxy supplies it, without mapping to a Java enum.
    try {
    return d_IGraphObjectProxy.getKind();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Left property.
   */
  public int getLeft() throws java.io.IOException, AutomationException {
    // Left, Top, Width and Height are separate properties, each read by its own proxy call.
    // Reading all four to learn a bounding box takes four round trips, and nothing here makes them
    // a consistent snapshot.
    try {
    return d_IGraphObjectProxy.getLeft();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Left property.
   */
  public void setLeft(int pLeft) throws java.io.IOException, AutomationException {
    // The int is forwarded without range checks; negative and zero values reach the proxy
    // unchanged. Moving and resizing take separate setLeft, setTop, setWidth and setHeight calls,
    // and if a later call fails the earlier ones stay applied.
    try{
  d_IGraphObjectProxy.setLeft(pLeft);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Top property.
   */
  public int getTop() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getTop();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Top property.
   */
  public void setTop(int pTop) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setTop(pTop);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Width property.
   */
  public int getWidth() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getWidth();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Width property.
   */
  public void setWidth(int pWidth) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setWidth(pWidth);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Height property.
   */
  public int getHeight() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getHeight();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Height property.
   */
  public void setHeight(int pHeight) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setHeight(pHeight);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LeftLineStyle property.
   */
  public int getLeftLineStyle() throws java.io.IOException, AutomationException {
    // Line style values for the four edges are independent ints, passed through raw. Setting all
    // four edges the same way takes four calls: left, right, top and bottom.
    try {
    return d_IGraphObjectProxy.getLeftLineStyle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LeftLineStyle property.
   */
  public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setLeftLineStyle(pLeftLineStyle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the RightLineStyle property.
   */
  public int getRightLineStyle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getRightLineStyle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the RightLineStyle property.
   */
  public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setRightLineStyle(pRightLineStyle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the TopLineStyle property.
   */
  public int getTopLineStyle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getTopLineStyle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the TopLineStyle property.
   */
  public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setTopLineStyle(pTopLineStyle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BottomLineStyle property.
   */
  public int getBottomLineStyle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getBottomLineStyle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BottomLineStyle property.
   */
  public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setBottomLineStyle(pBottomLineStyle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the HasDropShadow property.
   */
  public boolean isHasDropShadow() throws java.io.IOException, AutomationException {
    // Boolean properties travel as Java booleans in both directions. Any conversion to and from
    // the remote representation happens inside the proxy, not here.
    try {
    return d_IGraphObjectProxy.isHasDropShadow();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the HasDropShadow property.
   */
  public void setHasDropShadow(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setHasDropShadow(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BackColor property.
   */
  public int getBackColor() throws java.io.IOException, AutomationException {
    // The colour is an int returned as received, with no conversion to a Java colour type. A
    // caller that needs channel values must unpack the int itself.
    try {
    return d_IGraphObjectProxy.getBackColor();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BackColor property.
   */
  public void setBackColor(int pBackColor) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setBackColor(pBackColor);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BorderColor property.
   */
  public int getBorderColor() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getBorderColor();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BorderColor property.
   */
  public void setBorderColor(int pBorderColor) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setBorderColor(pBorderColor);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Parent property.
   */
  public ISection getParent() throws java.io.IOException, AutomationException {
    // Returns the containing section as the proxy supplies it. This class keeps no reference to
    // the section and does not wrap it further, and no setter exists, so the parent cannot be
    // reassigned through this class.
    try {
    return d_IGraphObjectProxy.getParent();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Suppress property.
   */
  public boolean isSuppress() throws java.io.IOException, AutomationException {
    // Suppress, CloseAtPageBreak and KeepTogether are independent boolean flags, each read and
    // written by its own call. Nothing here derives one from another.
    try {
    return d_IGraphObjectProxy.isSuppress();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Suppress property.
   */
  public void setSuppress(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSuppress(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the CloseAtPageBreak property.
   */
  public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isCloseAtPageBreak();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the CloseAtPageBreak property.
   */
  public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setCloseAtPageBreak(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the KeepTogether property.
   */
  public boolean isKeepTogether() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isKeepTogether();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the KeepTogether property.
   */
  public void setKeepTogether(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setKeepTogether(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataType property.
   */
  public int getDataType() throws java.io.IOException, AutomationException {
    // DataType has a getter only in this class; the int is whatever the proxy reports.
    try {
    return d_IGraphObjectProxy.getDataType();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GraphType property.
   */
  public int getGraphType() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getGraphType();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GraphType property.
   */
  public void setGraphType(int pGraphType) throws java.io.IOException, AutomationException {
    // The graph type code is forwarded unchecked. An unsupported code is reported by the proxy as
    // an AutomationException, which is rethrown with its trace starting at this method.
    try{
  d_IGraphObjectProxy.setGraphType(pGraphType);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Title property.
   */
  public String getTitle() throws java.io.IOException, AutomationException {
    // Title text is returned exactly as the proxy gives it, and a null result is not replaced with
    // an empty string. The other title getters that follow, for subtitle, footnote, groups, series
    // and axes, behave the same way.
    try {
    return d_IGraphObjectProxy.getTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Title property.
   */
  public void setTitle(String ppTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setTitle(ppTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SubTitle property.
   */
  public String getSubTitle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSubTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SubTitle property.
   */
  public void setSubTitle(String ppSubTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSubTitle(ppSubTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the FootNote property.
   */
  public String getFootNote() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getFootNote();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the FootNote property.
   */
  public void setFootNote(String ppFootNote) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setFootNote(ppFootNote);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupsTitle property.
   */
  public String getGroupsTitle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getGroupsTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupsTitle property.
   */
  public void setGroupsTitle(String ppGroupsTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setGroupsTitle(ppGroupsTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesTitle property.
   */
  public String getSeriesTitle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesTitle property.
   */
  public void setSeriesTitle(String ppSeriesTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesTitle(ppSeriesTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the XAxisTitle property.
   */
  public String getXAxisTitle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getXAxisTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the XAxisTitle property.
   */
  public void setXAxisTitle(String ppXAxisTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setXAxisTitle(ppXAxisTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the YAxisTitle property.
   */
  public String getYAxisTitle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getYAxisTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the YAxisTitle property.
   */
  public void setYAxisTitle(String ppYAxisTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setYAxisTitle(ppYAxisTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Y2AxisTitle property.
   */
  public String getY2AxisTitle() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getY2AxisTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Y2AxisTitle property.
   */
  public void setY2AxisTitle(String ppY2AxisTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setY2AxisTitle(ppY2AxisTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MaxDataAxisValue property.
   */
  public double getMaxDataAxisValue() throws java.io.IOException, AutomationException {
    // Each axis bound is a separate double with its own getter and setter. Reading a range
    // therefore takes two calls, and the pair can reflect state changed by other code between
    // them.
    try {
    return d_IGraphObjectProxy.getMaxDataAxisValue();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MaxDataAxisValue property.
   */
  public void setMaxDataAxisValue(double pMaxDataAxisValue) throws java.io.IOException, AutomationException {
    // The minimum and maximum are not checked against each other here. For example, calling
    // setMaxDataAxisValue(5.0) and then setMinDataAxisValue(10.0) forwards both values unchanged,
    // and any resulting error comes from the proxy.
    try{
  d_IGraphObjectProxy.setMaxDataAxisValue(pMaxDataAxisValue);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MinDataAxisValue property.
   */
  public double getMinDataAxisValue() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getMinDataAxisValue();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MinDataAxisValue property.
   */
  public void setMinDataAxisValue(double pMinDataAxisValue) throws java.io.IOException, AutomationException {
    // NaN and infinite doubles are forwarded like any other value, because no validation happens
    // on this side of the bridge.
    try{
  d_IGraphObjectProxy.setMinDataAxisValue(pMinDataAxisValue);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MaxData2AxisValue property.
   */
  public double getMaxData2AxisValue() throws java.io.IOException, AutomationException {
    // The second data axis has its own bound pair, which is separate from the first data axis
    // bounds above.
    try {
    return d_IGraphObjectProxy.getMaxData2AxisValue();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MaxData2AxisValue property.
   */
  public void setMaxData2AxisValue(double pMaxData2AxisValue) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setMaxData2AxisValue(pMaxData2AxisValue);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MinData2AxisValue property.
   */
  public double getMinData2AxisValue() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getMinData2AxisValue();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MinData2AxisValue property.
   */
  public void setMinData2AxisValue(double pMinData2AxisValue) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setMinData2AxisValue(pMinData2AxisValue);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MaxSeriesAxisValue property.
   */
  public double getMaxSeriesAxisValue() throws java.io.IOException, AutomationException {
    // Series axis bounds follow the same pattern: the two doubles are set independently with no
    // ordering check here.
    try {
    return d_IGraphObjectProxy.getMaxSeriesAxisValue();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MaxSeriesAxisValue property.
   */
  public void setMaxSeriesAxisValue(double pMaxSeriesAxisValue) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setMaxSeriesAxisValue(pMaxSeriesAxisValue);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MinSeriesAxisValue property.
   */
  public double getMinSeriesAxisValue() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getMinSeriesAxisValue();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MinSeriesAxisValue property.
   */
  public void setMinSeriesAxisValue(double pMinSeriesAxisValue) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setMinSeriesAxisValue(pMinSeriesAxisValue);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataPoint property.
   */
  public int getDataPoint() throws java.io.IOException, AutomationException {
    // DataPoint is a plain int that can be read and written, and it passes through without
    // interpretation in either direction.
    try {
    return d_IGraphObjectProxy.getDataPoint();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataPoint property.
   */
  public void setDataPoint(int pDataPoint) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataPoint(pDataPoint);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupAxisGridline property.
   */
  public int getGroupAxisGridline() throws java.io.IOException, AutomationException {
    // Each axis has its own gridline int (group, series, data and second data axis), and setting
    // one does not touch the others.
    try {
    return d_IGraphObjectProxy.getGroupAxisGridline();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupAxisGridline property.
   */
  public void setGroupAxisGridline(int pGroupAxisGridline) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setGroupAxisGridline(pGroupAxisGridline);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisGridline property.
   */
  public int getSeriesAxisGridline() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesAxisGridline();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisGridline property.
   */
  public void setSeriesAxisGridline(int pSeriesAxisGridline) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesAxisGridline(pSeriesAxisGridline);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisGridline property.
   */
  public int getDataAxisGridline() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getDataAxisGridline();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisGridline property.
   */
  public void setDataAxisGridline(int pDataAxisGridline) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataAxisGridline(pDataAxisGridline);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisGridline property.
   */
  public int getData2AxisGridline() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getData2AxisGridline();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisGridline property.
   */
  public void setData2AxisGridline(int pData2AxisGridline) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2AxisGridline(pData2AxisGridline);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableShowLegend property.
   */
  public boolean isEnableShowLegend() throws java.io.IOException, AutomationException {
    // The legend is controlled by a boolean switch plus separate int position and layout
    // properties, each set by its own call. Setting a position does not turn on the legend switch
    // in this class.
    try {
    return d_IGraphObjectProxy.isEnableShowLegend();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableShowLegend property.
   */
  public void setEnableShowLegend(boolean pEnableShowLegend) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setEnableShowLegend(pEnableShowLegend);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LegendPosition property.
   */
  public int getLegendPosition() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getLegendPosition();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LegendPosition property.
   */
  public void setLegendPosition(int pLegendPosition) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setLegendPosition(pLegendPosition);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GraphDirection property.
   */
  public int getGraphDirection() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getGraphDirection();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GraphDirection property.
   */
  public void setGraphDirection(int pDirection) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setGraphDirection(pDirection);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the PieSize property.
   */
  public int getPieSize() throws java.io.IOException, AutomationException {
    // Pie size, slice detachment, bar size, marker size and marker shape are all raw ints with no
    // range check here. Only the proxy decides which values are accepted.
    try {
    return d_IGraphObjectProxy.getPieSize();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the PieSize property.
   */
  public void setPieSize(int pPieSize) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setPieSize(pPieSize);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SliceDetachment property.
   */
  public int getSliceDetachment() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSliceDetachment();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SliceDetachment property.
   */
  public void setSliceDetachment(int pSliceDetachment) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSliceDetachment(pSliceDetachment);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BarSize property.
   */
  public int getBarSize() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getBarSize();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the BarSize property.
   */
  public void setBarSize(int pBarSize) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setBarSize(pBarSize);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MarkerSize property.
   */
  public int getMarkerSize() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getMarkerSize();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MarkerSize property.
   */
  public void setMarkerSize(int pMarkerSize) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setMarkerSize(pMarkerSize);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MarkerShape property.
   */
  public int getMarkerShape() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getMarkerShape();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the MarkerShape property.
   */
  public void setMarkerShape(int pMarkerShape) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setMarkerShape(pMarkerShape);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisNumberFormat property.
   */
  public int getDataAxisNumberFormat() throws java.io.IOException, AutomationException {
    // Each axis and the data values carry their own number-format int. Changing the data axis
    // format leaves the second data axis and series axis formats as they were.
    try {
    return d_IGraphObjectProxy.getDataAxisNumberFormat();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisNumberFormat property.
   */
  public void setDataAxisNumberFormat(int pDataAxisNumberFormat) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataAxisNumberFormat(pDataAxisNumberFormat);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisNumberFormat property.
   */
  public int getData2AxisNumberFormat() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getData2AxisNumberFormat();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisNumberFormat property.
   */
  public void setData2AxisNumberFormat(int pData2AxisNumberFormat) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2AxisNumberFormat(pData2AxisNumberFormat);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisNumberFormat property.
   */
  public int getSeriesAxisNumberFormat() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesAxisNumberFormat();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisNumberFormat property.
   */
  public void setSeriesAxisNumberFormat(int pSeriesAxisNumberFormat) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesAxisNumberFormat(pSeriesAxisNumberFormat);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the AutoRangeDataAxis property.
   */
  public boolean isAutoRangeDataAxis() throws java.io.IOException, AutomationException {
    // The auto-range flags are stored apart from the explicit min and max values above, and this
    // class does not clear or recompute those bounds when a flag changes.
    try {
    return d_IGraphObjectProxy.isAutoRangeDataAxis();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the AutoRangeDataAxis property.
   */
  public void setAutoRangeDataAxis(boolean pAutoRangeDataAxis) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setAutoRangeDataAxis(pAutoRangeDataAxis);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the AutoRangeData2Axis property.
   */
  public boolean isAutoRangeData2Axis() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isAutoRangeData2Axis();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the AutoRangeData2Axis property.
   */
  public void setAutoRangeData2Axis(boolean pAutoRangeData2Axis) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setAutoRangeData2Axis(pAutoRangeData2Axis);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the AutoRangeSeriesAxis property.
   */
  public boolean isAutoRangeSeriesAxis() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isAutoRangeSeriesAxis();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the AutoRangeSeriesAxis property.
   */
  public void setAutoRangeSeriesAxis(boolean pAutoRangeSeriesAxis) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setAutoRangeSeriesAxis(pAutoRangeSeriesAxis);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisDivisionMethod property.
   */
  public int getDataAxisDivisionMethod() throws java.io.IOException, AutomationException {
    // Division method and division number are separate ints for each axis, and each is set by its
    // own call. Nothing here checks that a division number fits the chosen method.
    try {
    return d_IGraphObjectProxy.getDataAxisDivisionMethod();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisDivisionMethod property.
   */
  public void setDataAxisDivisionMethod(int pDataAxisDivisionMethod) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataAxisDivisionMethod(pDataAxisDivisionMethod);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisDivisionMethod property.
   */
  public int getData2AxisDivisionMethod() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getData2AxisDivisionMethod();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisDivisionMethod property.
   */
  public void setData2AxisDivisionMethod(int pData2AxisDivisionMethod) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2AxisDivisionMethod(pData2AxisDivisionMethod);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisDivisionMethod property.
   */
  public int getSeriesAxisDivisionMethod() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesAxisDivisionMethod();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisDivisionMethod property.
   */
  public void setSeriesAxisDivisionMethod(int pSeriesAxisDivisionMethod) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesAxisDivisionMethod(pSeriesAxisDivisionMethod);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisDivisionNumber property.
   */
  public int getDataAxisDivisionNumber() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getDataAxisDivisionNumber();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataAxisDivisionNumber property.
   */
  public void setDataAxisDivisionNumber(int pDataAxisDivisionNumber) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataAxisDivisionNumber(pDataAxisDivisionNumber);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisDivisionNumber property.
   */
  public int getData2AxisDivisionNumber() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getData2AxisDivisionNumber();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2AxisDivisionNumber property.
   */
  public void setData2AxisDivisionNumber(int pData2AxisDivisionNumber) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2AxisDivisionNumber(pData2AxisDivisionNumber);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisDivisionNumber property.
   */
  public int getSeriesAxisDivisionNumber() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesAxisDivisionNumber();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesAxisDivisionNumber property.
   */
  public void setSeriesAxisDivisionNumber(int pSeriesAxisDivisionNumber) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesAxisDivisionNumber(pSeriesAxisDivisionNumber);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GraphColor property.
   */
  public int getGraphColor() throws java.io.IOException, AutomationException {
    // The graph colour is a single int passed through untouched in both directions.
    try {
    return d_IGraphObjectProxy.getGraphColor();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GraphColor property.
   */
  public void setGraphColor(int pGraphColor) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setGraphColor(pGraphColor);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataValueNumberFormat property.
   */
  public int getDataValueNumberFormat() throws java.io.IOException, AutomationException {
    // The data value number format is kept apart from the per-axis formats set by the earlier
    // accessors.
    try {
    return d_IGraphObjectProxy.getDataValueNumberFormat();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataValueNumberFormat property.
   */
  public void setDataValueNumberFormat(int pDataValueNumberFormat) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataValueNumberFormat(pDataValueNumberFormat);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ViewingAngle property.
   */
  public int getViewingAngle() throws java.io.IOException, AutomationException {
    // The viewing angle int is forwarded as given, with no wrap-around or clamping on this side.
    try {
    return d_IGraphObjectProxy.getViewingAngle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ViewingAngle property.
   */
  public void setViewingAngle(int pViewingAngle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setViewingAngle(pViewingAngle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ZAxisTitle property.
   */
  public String getZAxisTitle() throws java.io.IOException, AutomationException {
    // The Z axis title has the same string pass-through behaviour as the X and Y axis titles.
    try {
    return d_IGraphObjectProxy.getZAxisTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ZAxisTitle property.
   */
  public void setZAxisTitle(String ppZAxisTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setZAxisTitle(ppZAxisTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ConditionFields property.
   */
  public IFieldDefinitions getConditionFields() throws java.io.IOException, AutomationException {
    // Returns the condition field collection as the proxy supplies it. No setter exists here, so
    // fields are changed through the returned collection rather than by reassignment.
    try {
    return d_IGraphObjectProxy.getConditionFields();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SummaryFields property.
   */
  public IObjectSummaryFieldDefinitions getSummaryFields() throws java.io.IOException, AutomationException {
    // The summary field collection is likewise read-only at this level, and the returned object is
    // not wrapped again.
    try {
    return d_IGraphObjectProxy.getSummaryFields();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableForEachRecord property.
   */
  public boolean isEnableForEachRecord() throws java.io.IOException, AutomationException {
    // The ForEachRecord and SummarizeValues switches are independent booleans, each with its own
    // round trip.
    try {
    return d_IGraphObjectProxy.isEnableForEachRecord();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableForEachRecord property.
   */
  public void setEnableForEachRecord(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setEnableForEachRecord(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableSummarizeValues property.
   */
  public boolean isEnableSummarizeValues() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isEnableSummarizeValues();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableSummarizeValues property.
   */
  public void setEnableSummarizeValues(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setEnableSummarizeValues(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the CrossTabObject property.
   */
  public ICrossTabObject getCrossTabObject() throws java.io.IOException, AutomationException {
    // Exposes the associated cross-tab object through a getter only; the reference comes straight
    // from the proxy.
    try {
    return d_IGraphObjectProxy.getCrossTabObject();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the TitleFont property.
   */
  public Object getTitleFont() throws java.io.IOException, AutomationException {
    // Fonts come back as untyped Object because the proxy returns them that way, so callers must
    // cast to whatever font type the proxy produces.
    try {
    return d_IGraphObjectProxy.getTitleFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the TitleFont property.
   */
  public void setTitleFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    // The font argument is an untyped Object forwarded by reference as given. No type check
    // happens here, so an unsuitable object surfaces only as an AutomationException from the
    // proxy. The other font setters in this class behave the same way.
    try{
  d_IGraphObjectProxy.setTitleFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SubTitleFont property.
   */
  public Object getSubTitleFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSubTitleFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SubTitleFont property.
   */
  public void setSubTitleFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSubTitleFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the FootnoteFont property.
   */
  public Object getFootnoteFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getFootnoteFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the FootnoteFont property.
   */
  public void setFootnoteFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setFootnoteFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupTitleFont property.
   */
  public Object getGroupTitleFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getGroupTitleFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupTitleFont property.
   */
  public void setGroupTitleFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setGroupTitleFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataTitleFont property.
   */
  public Object getDataTitleFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getDataTitleFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataTitleFont property.
   */
  public void setDataTitleFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataTitleFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesTitleFont property.
   */
  public Object getSeriesTitleFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesTitleFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesTitleFont property.
   */
  public void setSeriesTitleFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesTitleFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LegendFont property.
   */
  public Object getLegendFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getLegendFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LegendFont property.
   */
  public void setLegendFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setLegendFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupLabelFont property.
   */
  public Object getGroupLabelFont() throws java.io.IOException, AutomationException {
    // The group, data, series and second-data label fonts are distinct properties from the
    // matching title fonts, and each has its own getter and setter.
    try {
    return d_IGraphObjectProxy.getGroupLabelFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupLabelFont property.
   */
  public void setGroupLabelFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setGroupLabelFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataLabelFont property.
   */
  public Object getDataLabelFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getDataLabelFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataLabelFont property.
   */
  public void setDataLabelFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataLabelFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesLabelFont property.
   */
  public Object getSeriesLabelFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getSeriesLabelFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesLabelFont property.
   */
  public void setSeriesLabelFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setSeriesLabelFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Title By Default property.
   */
  public boolean isTitleByDefault() throws java.io.IOException, AutomationException {
    // This getter is named isTitleByDefault while its setter is setIsTitleByDefault. Under
    // JavaBeans naming rules, bean introspection therefore does not pair them as a single
    // read-write property. The other ByDefault pairs below use the same naming.
    try {
    return d_IGraphObjectProxy.isTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Title By Default property.
   */
  public void setIsTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SubTitle By Default property.
   */
  public boolean isSubTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isSubTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SubTitle By Default property.
   */
  public void setIsSubTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsSubTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Footnote By Default property.
   */
  public boolean isFootnoteByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isFootnoteByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Footnote By Default property.
   */
  public void setIsFootnoteByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsFootnoteByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the XAxisTitle By Default property.
   */
  public boolean isXAxisTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isXAxisTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the XAxisTitle By Default property.
   */
  public void setIsXAxisTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsXAxisTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the YAxisTitle By Default property.
   */
  public boolean isYAxisTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isYAxisTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the YAxisTitle By Default property.
   */
  public void setIsYAxisTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsYAxisTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ZAxisTitle By Default property.
   */
  public boolean isZAxisTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isZAxisTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the ZAxisTitle By Default property.
   */
  public void setIsZAxisTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsZAxisTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableAutoScaleDataAxis property.
   */
  public boolean isEnableAutoScaleDataAxis() throws java.io.IOException, AutomationException {
    // The auto-scale flags for each axis are distinct properties from the auto-range flags above,
    // and each is read and written with its own call.
    try {
    return d_IGraphObjectProxy.isEnableAutoScaleDataAxis();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableAutoScaleDataAxis property.
   */
  public void setEnableAutoScaleDataAxis(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setEnableAutoScaleDataAxis(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableAutoScaleData2Axis property.
   */
  public boolean isEnableAutoScaleData2Axis() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isEnableAutoScaleData2Axis();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableAutoScaleData2Axis property.
   */
  public void setEnableAutoScaleData2Axis(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setEnableAutoScaleData2Axis(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableAutoScaleSeriesAxis property.
   */
  public boolean isEnableAutoScaleSeriesAxis() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isEnableAutoScaleSeriesAxis();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the EnableAutoScaleSeriesAxis property.
   */
  public void setEnableAutoScaleSeriesAxis(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setEnableAutoScaleSeriesAxis(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LegendLayout property.
   */
  public int getLegendLayout() throws java.io.IOException, AutomationException {
    // The legend layout int is set independently of the legend position and the legend switch.
    try {
    return d_IGraphObjectProxy.getLegendLayout();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the LegendLayout property.
   */
  public void setLegendLayout(int pLegendLayout) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setLegendLayout(pLegendLayout);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Property accessor by index for ConditionFieldSortOrder.
   */
  public int getConditionFieldSortOrder(int index) throws java.io.IOException, AutomationException {
    // The index is passed to the proxy without a bounds check. An out-of-range index is reported
    // by the proxy as an AutomationException, rethrown here with its trace reset.
    try {
    return d_IGraphObjectProxy.getConditionFieldSortOrder(index);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Property accessor by index for ConditionFieldSortOrder.
   */
  public void setConditionFieldSortOrder(int index,int pSortOrder) throws java.io.IOException, AutomationException {
    // Both the index and the sort order are forwarded unchanged, and only one slot changes per
    // call.
    try{
  d_IGraphObjectProxy.setConditionFieldSortOrder(index, pSortOrder);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Property accessor by index for SpecifiedGroups.
   */
  public Object getSpecifiedGroups(int index) throws java.io.IOException, AutomationException {
    // The indexed specified-groups value comes back as an untyped Object, exactly as the proxy
    // supplies it.
    try {
    return d_IGraphObjectProxy.getSpecifiedGroups(index);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Property accessor by index for SpecifiedGroups.
   */
  public void setSpecifiedGroups(int index,Object pSpecifedGroupArray) throws java.io.IOException, AutomationException {
    // The value is passed by reference as given, with no copy or type check on this side; only the
    // slot at the given index is set.
    try{
  d_IGraphObjectProxy.setSpecifiedGroups(index, pSpecifedGroupArray);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataTitle property.
   */
  public String getDataTitle() throws java.io.IOException, AutomationException {
    // The DataTitle and Data2Title strings follow the same pass-through behaviour as the other
    // titles. Each also has a ByDefault flag, and its getter and setter use the is and setIs
    // naming split described above.
    try {
    return d_IGraphObjectProxy.getDataTitle();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataTitle property.
   */
  public void setDataTitle(String ppDataTitle) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setDataTitle(ppDataTitle);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2Title property.
   */
  public String getData2Title() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getData2Title();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2Title property.
   */
  public void setData2Title(String ppData2Title) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2Title(ppData2Title);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupsTitle By Default property.
   */
  public boolean isGroupsTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isGroupsTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GroupsTitle By Default property.
   */
  public void setIsGroupsTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsGroupsTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesTitle By Default property.
   */
  public boolean isSeriesTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isSeriesTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the SeriesTitle By Default property.
   */
  public void setIsSeriesTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsSeriesTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataTitle By Default property.
   */
  public boolean isDataTitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isDataTitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the DataTitle By Default property.
   */
  public void setIsDataTitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsDataTitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2Title By Default property.
   */
  public boolean isData2TitleByDefault() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.isData2TitleByDefault();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2Title By Default property.
   */
  public void setIsData2TitleByDefault(boolean pBool) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setIsData2TitleByDefault(pBool);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2TitleFont property.
   */
  public Object getData2TitleFont() throws java.io.IOException, AutomationException {
    // The second data axis title and label fonts follow the same untyped pattern as the other font
    // accessors.
    try {
    return d_IGraphObjectProxy.getData2TitleFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2TitleFont property.
   */
  public void setData2TitleFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2TitleFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2LabelFont property.
   */
  public Object getData2LabelFont() throws java.io.IOException, AutomationException {
    try {
    return d_IGraphObjectProxy.getData2LabelFont();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the Data2LabelFont property.
   */
  public void setData2LabelFontByRef(Object ppFont) throws java.io.IOException, AutomationException {
    try{
  d_IGraphObjectProxy.setData2LabelFontByRef(ppFont);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the GET ConditionFormula.
   */
  public String getConditionFormula(Object formulaType) throws java.io.IOException, AutomationException {
    // The formula type is an untyped Object forwarded without interpretation. The formula text is
    // returned as the proxy supplies it.
    try {
    return d_IGraphObjectProxy.getConditionFormula(formulaType);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the PUT ConditionFormula.
   */
  public void setConditionFormula(Object formulaType,String pVal) throws java.io.IOException, AutomationException {
    // The formula type and formula text are forwarded together. A formula that the remote side
    // rejects comes back as an AutomationException rethrown from this method.
    try{
  d_IGraphObjectProxy.setConditionFormula(formulaType, pVal);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the CssClass property.
   */
  public String getCssClass() throws java.io.IOException, AutomationException {
    // The CSS class string is returned as given by the proxy.
    try {
    return d_IGraphObjectProxy.getCssClass();
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
  /**
   * Method for the CssClass property.
   */
  public void setCssClass(String ppCssClass) throws java.io.IOException, AutomationException {
    // The class name string is forwarded unchanged, null included. This is the last accessor, and
    // it follows the same catch-and-rethrow pattern as the rest.
    try{
  d_IGraphObjectProxy.setCssClass(ppCssClass);
  }
  catch(AutomationException e) {
  ((java.lang.Throwable)e).fillInStackTrace();
  throw e;
  }
  }
}
