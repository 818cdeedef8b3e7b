/*
 * Provides the shared base for the runtime's JSP-style tags. setPageContext caches the writer,
 * request, response, servlet context and FusionContext, then runs the subclass's permission check.
 * release and releaseTag clear that state again. _setArguments takes an attribute map, merges in
 * any attributes recorded earlier by _setExplicitAttrInAttrColl, and validates the result against
 * the tag library. It then pushes each entry into the tag through its one-argument setter found by
 * reflection, and routes entries that have no setter to setAttributecollection. The fContext it
 * reads must already be set, so setPageContext has to run first, and the explicit attributes have
 * to be recorded before _setArguments.
 */
package coldfusion.tagext;

import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.TagAttributeNotFoundException;
import coldfusion.compiler.validation.ArgumentAttributeIllegalvalueException;
import coldfusion.compiler.validation.CFMLCodeValidator;
import coldfusion.compiler.validation.TagAttributeInvalidExcpetion;
import coldfusion.filter.FusionContext;
import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.beans.TagAttribute;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.CommonUtil;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.TagNodeWrapper;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.lang.ImportedTag;
import coldfusion.tagext.lang.ModuleTag;
import coldfusion.tagext.validation.CFMLTagLibrary;
import coldfusion.tagext.validation.CFMLTagValidator;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.FastHashtable;
import coldfusion.util.RuntimeWrapper;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFilePermission;

import java.io.FilePermission;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * T is the value type of the attribute list that captureAttributes turns into monitoring records.
 */
public abstract class GenericTag<T> extends TagSupport implements TryCatchFinally { private static final String ALLOW_EXTRA_ATTRIBUTES = "ALLOWEXTRAATTRIBUTES";
  protected JspWriter out;
  protected HttpServletRequest request;
  protected HttpServletResponse response;
  protected ServletContext application;
  protected FusionContext fContext;
  protected long tagStartTime;

  public FusionContext getfContext() {
    return this.fContext;
  }
  /**
   * Passed to CfJspPage._validateTagAttrValue for every attributecollection entry that
   * _setArguments applies.
   */
  protected String calledName = null;
  /**
   * Becomes false only when setCacheVarScope receives -1, and releaseTag sets it back to true.
   */
  protected boolean cacheVarScope = true;
  protected boolean hasEndTag = false;
  /**
   * Filled by onTagStart from the NeoPageContext's current line.
   */
  protected int lineNo = 0;
  /**
   * Holds attributes written beside an attributecollection. _setArguments merges them in for
   * validation and removes them again, and both _setArguments and release set this back to null.
   */
  private Map explicitAttrMap;
  /**
   * Set by _setArguments. It is "CFMODULE" for module tags that are not imported tags, and the
   * name derived from the class for all other tags.
   */
  private String tagName;
  protected boolean isStatic;
  public boolean isCacheVarScope() {
    return this.cacheVarScope;
  }
  /**
   * Any value other than -1 enables caching, so both 0 and 1 give true.
   */
  public void setCacheVarScope(int val) {
    this.cacheVarScope = (val != -1);
  }

  public void setCalledName(String calledName) {
    this.calledName = calledName;
  }

  public String getCalledName() {
    return this.calledName;
  }

  /**
   * Created lazily by initLogger and kept for the life of the instance.
   */
  private Logger logger = null;

  protected BodyContent bodyContent = null;

  /**
   * Static cache from full class name to derived tag name, shared by every tag instance and
   * thread.
   */
  private static ConcurrentHashMap tagNames = new ConcurrentHashMap();
  private static final char DOT = '.';
  private static final String TAG = "Tag";
  private static final String CF = "cf";

  public void hasEndTag(boolean hasEndTag) {
    this.hasEndTag = hasEndTag;
  }

  protected String getLoggerName() {
    return "coldfusion.application";
  }

  /**
   * Returns null here. Subclasses override it to require a permission, which setPageContext then
   * passes to check.
   */
  protected Permission getPermission() {
    return null;
  }
  /**
   * Runs only when sandbox security and JVM security are both enabled. Virtual-file paths are
   * checked with VFilePermission, and only if the factory says they need a check. Other paths are
   * checked with java.io.FilePermission. AccessController throws when the permission is not
   * granted.
   */
  protected void checkFilePermission(String actions, String filePath) {
    if (filePath != null && ServiceFactory.getSecurityService().isSandboxSecurityEnabled() && ServiceFactory.getSecurityService().isJvmSecurityEnabled())
      if (filePath != null && VFSFileFactory.checkIfVFile(filePath)) {
        if (VFSFileFactory.needsPermissionCheck(filePath))
          AccessController.checkPermission((Permission)new VFilePermission(filePath, actions));
      } else {
        AccessController.checkPermission((Permission)new FilePermission(filePath, actions));
      }
  }

  protected void check(Permission p) {
    ServiceFactory.getSecurityService().checkPermission(p);
  }

  /**
   * Must run before _setArguments, isAllowExtraAttributesInAttrColl or onTagStart, because those
   * read fContext or pageContext.
   */
  public void setPageContext(PageContext pc) {
    super.setPageContext(pc);

    this.out = pc.getOut();
    this.request = (HttpServletRequest)pc.getRequest();
    this.response = (HttpServletResponse)pc.getResponse();
    this.application = pc.getServletContext();

    // A NeoPageContext carries its own FusionContext. Any other page context falls back to the
    // thread's current one.
    if (pc instanceof NeoPageContext) {
      this.fContext = ((NeoPageContext)pc).getFusionContext();
    } else {
      this.fContext = FusionContext.getCurrent();
    }

    // The permission check runs after every field is cached, so a denial thrown here still leaves
    // the tag populated.
    check(getPermission());
  }

  public void doInitBody() throws JspException {}

  /**
   * Returns 0, the value of Tag.SKIP_BODY, so by default the body is not evaluated again.
   */
  public int doAfterBody() throws JspException {
    return 0;
  }

  public void setBodyContent(BodyContent b) {
    this.bodyContent = b;
  }

  /**
   * Rethrows unchanged, so the exception still propagates after doFinally has run.
   */
  public void doCatch(Throwable t) throws Throwable {
    throw t;
  }

  /**
   * Clears explicitAttrMap and tagName after each use of the tag.
   */
  public void doFinally() {
    release();
  }

  public void release() {
    this.explicitAttrMap = null;
    this.tagName = null;
  }

  public void releaseTag() {
    releaseTag(true);
  }

  /**
   * With false, this clears only the request-bound fields and cacheVarScope. explicitAttrMap,
   * tagName and the TagSupport state are kept.
   */
  public void releaseTag(boolean release) {
    if (release)
      release();
    this.out = null;
    this.request = null;
    this.response = null;
    this.application = null;
    this.bodyContent = null;
    this.fContext = null;
    this.cacheVarScope = true;
    if (release) {
      super.release();
    }
  }

  protected String tagNameFromClass(Class c) {
    String classname = c.getName();
    // The cache is keyed by the full class name, so each subclass gets its own entry.
    String tagName = (String)tagNames.get(classname);

    if (tagName == null) {
      // e.g. "coldfusion.tagext.io.FileTag" -> "cffile"
      int dot = classname.lastIndexOf('.');
      int tag = classname.lastIndexOf("Tag");
      if (tag < dot) tag = classname.length(); // no "Tag" in the class name (ReportParam): the whole name
      tagName = "cf" + classname.substring(dot + 1, tag).toLowerCase();
      // tagNames is a ConcurrentHashMap, so no lock is needed; a race only recomputes the same
      // deterministic value.
      tagNames.put(classname, tagName);
    }
    return tagName;
  }

  protected String tagNameFromClass() {
    return tagNameFromClass(getClass());
  }

  /**
   * _setArguments uses this name for validation, and the "cf" prefix is stripped from it for tag
   * library lookups.
   */
  public String getTagPublicName() {
    return tagNameFromClass();
  }

  /**
   * The logger can remain null if the logging service returns none. warning and debug then write
   * to the servlet context log instead.
   */
  private void initLogger() {
    if (this.logger == null) {
      this.logger = ServiceFactory.getLoggingService().getLogger(getLoggerName());
    }
  }

  protected final void warning(String message) {
    initLogger();

    if (this.logger == null) {
      // This fallback uses the servlet context captured by setPageContext.
      this.application.log(message);
    } else {
      this.logger.warn(message);
    }
  }

  protected final void debug(String message) {
    initLogger();

    if (this.logger == null) {
      // The fallback writes every debug message, because the servlet log has no debug level to
      // check.
      this.application.log(message);
    }
    else if (this.logger.isDebugEnabled()) {
      this.logger.debug(message);
    }
  }

  /**
   * Walks up the parent chain through TagSupport.findAncestorWithClass and reports whether any
   * ancestor is an instance of cls.
   */
  public boolean isChildOf(Class cls) {
    Tag tag = findAncestorWithClass((Tag)this, cls);
    return (tag != null);
  }

  protected void onTagEnd() {
    // Internal calls are not reported to the monitor. The overload that takes attributes reports
    // without this check.
    if (CommonUtil.isInternalCall()) {
      return;
    }
    RequestMonitorEventProcessor.onTagEnd(this);
  }

  protected void onTagEnd(List<TagAttribute> tagAttributes) {
    RequestMonitorEventProcessor.onTagEnd(this, tagAttributes);
  }

  /**
   * Returns an empty list unless tag metrics and external-services metrics are both enabled and
   * attributes is non-null. Names and values are paired by index, so attributeValues needs at
   * least as many entries. A TemplateProxy value is recorded by its name rather than the object
   * itself.
   */
  protected List<TagAttribute> captureAttributes(List<String> attributes, List<T> attributeValues) {
    List<TagAttribute> tagAttributes = new ArrayList<TagAttribute>();
    if (Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics() && Configuration.INSTANCE.getMonitorSettings()
      .getAdvancedMonitoring().isExternalServicesMetrics() && attributes != null)
    {
      for (int i = 0; i < attributes.size(); i++) {
        T Val = attributeValues.get(i);
        TagAttribute element = null;
        if (Val instanceof TemplateProxy) {
          String templateValue = ((TemplateProxy)Val).getName();
          element = new TagAttribute(attributes.get(i), templateValue);
        } else {
          element = new TagAttribute(attributes.get(i), Val);
        }
        tagAttributes.add(element);
      }
    }
    return tagAttributes;
  }

  protected void onTagStart() {
    if (this.pageContext != null) {
      // pageContext is cast to NeoPageContext here, so tags started through this hook need that
      // page context type.
      this.lineNo = ((NeoPageContext)this.pageContext).getCurrentLineNo();
    }
    RequestMonitorEventProcessor.onTagStart(this);
  }

  /**
   * Only Map arguments are accepted, and any other type ends in
   * ArgumentAttributeIllegalvalueException. Setters are applied only when attributeName is
   * attributecollection, compared case-insensitively. For any other name, the map is validated and
   * the method returns without setting anything.
   */
  public void _setArguments(String attributeName, Object arguments, boolean validate) {
    // The server or application setting is the default, and an ALLOWEXTRAATTRIBUTES key inside the
    // map overrides it below.
    boolean allowSuperfluous = isAllowExtraAttributesInAttrColl();

    if (ModuleTag.class.isAssignableFrom(getClass()) && !ImportedTag.class.isAssignableFrom(getClass())) {
      this.tagName = "CFMODULE";
    } else {
      this.tagName = getTagPublicName();
    }
    Map args = null;
    if (Map.class.isAssignableFrom(arguments.getClass())) {
      args = (Map)arguments;
      // work on a copy so the caller's map is left untouched where possible
      try {
        if (arguments instanceof CaseInsensitiveMap) {
          args = (Map)((CaseInsensitiveMap)args).clone();
        } else if (arguments instanceof Hashtable) {
          args = (Map)((Hashtable)args).clone();
        } else if (arguments instanceof HashMap) {
          args = (Map)((HashMap)args).clone();
        }
      } catch (CloneNotSupportedException|InternalError e) {}

      // The key is removed so it is not later treated as a tag attribute.
      if (args.containsKey("ALLOWEXTRAATTRIBUTES")) {
        allowSuperfluous = Cast._boolean(args.get("ALLOWEXTRAATTRIBUTES"));
        args.remove("ALLOWEXTRAATTRIBUTES");
      }

      // Explicit attributes overwrite same-named keys in the map, so validation sees the values
      // written directly on the tag.
      if (this.explicitAttrMap != null && this.explicitAttrMap.size() > 0) {
        for (Iterator<Map.Entry> iter = this.explicitAttrMap.entrySet().iterator(); iter.hasNext(); ) {
          Map.Entry entry = iter.next();
          args.put(entry.getKey(), entry.getValue());
        }
      }

      JRunTagLibraryInfo cftaglibInfo = NeoTranslator.getCftaglibInfo();
      CFMLCodeValidator validator = new CFMLCodeValidator();
      CFMLTagValidator _tagValidator = CFMLTagLibrary.lookup(this.tagName);
      // Without a registered validator, the tag library entry is used, with "cf" stripped from the
      // name, so "cffile" is looked up as "file". TagData needs a Hashtable, so other maps are
      // wrapped in a CaseInsensitiveHashtable.
      if (_tagValidator == null)
      {
        TagInfo tagInfo = cftaglibInfo.getTag(this.tagName.substring(2));

        if (tagInfo == null)
          throw new TagAttributeInvalidExcpetion(this.tagName, attributeName);
        Hashtable<Object, Object> argsTable;
        if (args instanceof Hashtable) {
          argsTable = (Hashtable<Object, Object>)args;
        } else {
          argsTable = new CaseInsensitiveHashtable(args);
        }
        TagData tagData = new TagData(argsTable);
        tagInfo.isValid(tagData); }
      else { if (validate)
          if (allowSuperfluous) {
            _tagValidator.validateAttrConfiguration(new TagNodeWrapper(args, this.tagName, this.fContext.pageContext.getCurrentLineNo(), this.fContext.getPagePath()), validator, true);
          }
          else {
            _tagValidator.validateAttrConfiguration(new TagNodeWrapper(args, this.tagName, this.fContext.pageContext.getCurrentLineNo(), this.fContext.getPagePath()), validator, false);
          }  }
      // Explicit attributes are taken out again so the setter loop below does not apply them.
      if (this.explicitAttrMap != null && this.explicitAttrMap.size() > 0) {
        for (Iterator<Object> iter = this.explicitAttrMap.keySet().iterator(); iter.hasNext();) {
          args.remove(iter.next());
        }
      }
      this.explicitAttrMap = null;

      try {
        if (attributeName.equalsIgnoreCase("attributecollection")) {
          Map setMethods = getSetMethodMap();
          ArrayList attrCollectionList = null;
          Object attrCollectionAttr = null;

          TagInfo tagInfo = null;

          // Module tags, including imported ones, read their attribute definitions from the
          // "module" entry.
          if (ModuleTag.class.isAssignableFrom(getClass())) {
            tagInfo = cftaglibInfo.getTag("module");
          } else {
            tagInfo = cftaglibInfo.getTag(this.tagName.substring(2));
          }
          for (Iterator<Map.Entry> iter = args.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry attr = iter.next();
            String attrCollKey = (String)attr.getKey();
            if (attrCollKey.equalsIgnoreCase("attributecollection")) {
              attrCollectionAttr = attr.getValue();
            } else {
              // setter names are "set" + capitalized attribute name
              String name = Character.toUpperCase(attrCollKey.charAt(0)) + attrCollKey.substring(1).toLowerCase();

              Object attrValue = attr.getValue();

              CfJspPage._validateTagAttrValue(this.tagName, name, attrValue, this.calledName);

              String setMethodToSearch = "set" + name;
              Method setMethod = (Method)setMethods.get(setMethodToSearch);

              if (setMethod == null) {
                // no setter: pass it on through the attributecollection attribute if the tag has one
                TagAttributeInfo attrInfo = getAttributeInfo(tagInfo, "attributecollection");

                // When the tag defines no attributecollection attribute, an unknown key throws
                // unless extra attributes are allowed, in which case it is dropped.
                if (attrInfo == null) {
                  if (!allowSuperfluous) {
                    throw new TagAttributeNotFoundException(tagInfo, name);
                  }

                  continue;
                }

                if (attrCollectionList == null) {
                  attrCollectionList = new ArrayList();
                }

                // Names and values are stored alternately, so the list reads name1, value1, name2,
                // value2.
                attrCollectionList.add(name);
                attrCollectionList.add(attrValue);

                continue;
              }
              Class attrClass = getAttributeClass(tagInfo, setMethod, name, this.tagName);

              // The value is cast to the setter's single parameter type before the call.
              setMethod.invoke(this, new Object[] { Cast._cast(attrValue, attrClass) });
              // Entries that were applied are removed from args, which may be the caller's own map
              // when it could not be cloned.
              iter.remove();
            }
          }  Method setAttributecollection = null;

          if (attrCollectionList != null || attrCollectionAttr != null) {
            try {
              // The lookup happens only when there is something to pass on. A missing
              // setAttributecollection(Map) ends the method quietly when extra attributes are
              // allowed.
              setAttributecollection = getClass().getMethod("setAttributecollection", new Class[] { Map.class });
            } catch (NoSuchMethodException nsme) {
              if (allowSuperfluous) {
                return;
              }
              throw new NoSuchMethodError(getClass().getName() + ".setAttributecollection()");
            }
          }

          // There are three cases. Leftover pairs with a nested attributecollection are combined
          // into one AttributeCollection, and leftover pairs alone are wrapped on their own. A
          // nested attributecollection alone is cast to the setter's parameter type.
          if (attrCollectionList != null)
          { if (attrCollectionAttr != null) {
              setAttributecollection.invoke(this, new Object[] { new AttributeCollection(attrCollectionList.toArray(), (Map)Cast._cast(attrCollectionAttr, Map.class)) });
            }
            else {
              setAttributecollection.invoke(this, new Object[] { new AttributeCollection(attrCollectionList
                      .toArray()) });
            }  }

          else if (attrCollectionAttr != null) {
            Class attrClass = getAttributeClass(tagInfo, setAttributecollection, "attributecollection", this.tagName);

            setAttributecollection.invoke(this, new Object[] { Cast._cast(attrCollectionAttr, attrClass) });
            return;
          }  return;
        }
      } catch (IllegalAttributeValueException illegalAttrEx) {
        throw illegalAttrEx;
      } catch (IllegalArgumentException ex) {
        throw new RuntimeWrapper(ex);
      } catch (IllegalAccessException ex) {
        throw new RuntimeWrapper(ex);
      } catch (InvocationTargetException ex) {
        // The exception thrown inside the setter is unwrapped, so callers see the setter's own
        // error inside the RuntimeWrapper.
        if (ex.getTargetException() != null) {
          throw new RuntimeWrapper(ex.getTargetException());
        }
        throw new RuntimeWrapper(ex);
      }

    } else {
      throw new ArgumentAttributeIllegalvalueException(this.tagName);
    }
  }

  /**
   * Returns the parameter type of a one-argument method. Any other arity throws
   * TagAttributeNotFoundException for attributeName.
   */
  private final Class getAttributeClass(TagInfo tagInfo, Method method, String attributeName, String tagUsed) {
    Class[] types = method.getParameterTypes();
    if (types.length == 1) {
      return types[0];
    }

    throw new TagAttributeNotFoundException(tagInfo, attributeName);
  }

  /**
   * Matches names case-insensitively and returns null when nothing matches or the tag has no
   * attributes.
   */
  private final TagAttributeInfo getAttributeInfo(TagInfo tagInfo, String name) {
    TagAttributeInfo[] attrs = tagInfo.getAttributes();
    for (int i = 0; attrs != null && i < attrs.length; i++) {
      if (attrs[i].getName().equalsIgnoreCase(name)) {
        return attrs[i];
      }
    }
    return null;
  }

  // one-argument public setters declared below TagSupport, keyed by method name
  private final Map getSetMethodMap() {
    // This map is rebuilt on every call. When a setter is overloaded, the overloads share the same
    // key and the one met last in getMethods is kept.
    Map setMethodMap = new FastHashtable();
    Method[] methods = getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      String name = method.getName();

      // The "set" prefix test ignores case. isAssignableFrom(TagSupport.class) excludes methods
      // declared by TagSupport or its supertypes, but GenericTag's own overrides are still kept.
      if (name.toLowerCase().startsWith("set") &&
        !method.getDeclaringClass().isAssignableFrom(TagSupport.class)) {
        Class[] params = method.getParameterTypes();
        int count = params.length;
        if (count == 1)
        {
          setMethodMap.put(name, method);
        }
      }
    }
    return setMethodMap;
  }

  /**
   * Repeating a name keeps the last value. Calls must come before _setArguments, which consumes
   * the map and sets it back to null.
   */
  public final void _setExplicitAttrInAttrColl(String attr, Object value) {
    if (this.explicitAttrMap == null) {
      this.explicitAttrMap = new HashMap(5);
    }
    this.explicitAttrMap.put(attr, value);
  }

  private boolean isAllowExtraAttributesInAttrColl() {
    boolean superfluous = true;

    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
    superfluous = runtimeSvc.isAllowExtraAttributesInAttrColl();

    // an application-level setting overrides the server-wide one
    Scope scope = (Scope)this.fContext.hiddenScope.get("Application");
    if (scope instanceof ApplicationScope) {
      ApplicationScope appScope = (ApplicationScope)scope;
      Map appSpecificSettings = appScope.getApplicationSettingsMap();
      if (appSpecificSettings != null) {
        Object allowExtraAttr = appSpecificSettings.get("ALLOWEXTRAATTRIBUTES");
        if (allowExtraAttr != null) {
          superfluous = Cast._boolean(allowExtraAttr);
        }
      }
    }

    return superfluous;
  }

  /**
   * Names and values are paired by index, and null values are skipped. The pairs go to
   * TagSupport.setValue.
   */
  protected void setAttributesToBeCaptured(List<String> attributes, List<String> attVal) {
    for (int i = 0; i < attributes.size(); i++) {
      if (attVal.get(i) != null) {
        setValue(attributes.get(i), attVal.get(i));
      }
    }
  }

  public String mobileContent = null;

  public void setMobileContent(String content) {
    this.mobileContent = content;
  }

  /**
   * Null and empty input are returned unchanged. Other input is upper-cased in the default locale,
   * so "read" becomes "READ".
   */
  protected String convertUpperCase(String actionVal) {
    String actionString = "";
    if (actionVal != null && !actionVal.isEmpty()) {
      actionString = actionVal.toUpperCase();
    } else {
      actionString = actionVal;
    }
    return actionString;
  }

  /**
   * Neither release nor releaseTag resets this flag.
   */
  public void markStatic() {
    this.isStatic = true;
  }

  public boolean isStatic() {
    return this.isStatic;
  } }
