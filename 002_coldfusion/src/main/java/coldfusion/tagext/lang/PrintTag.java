/*
 * Implements the cfprint tag, which sends a PDF to a printer. The container calls the public
 * setters for tag attributes; each validates its value and stores it as a javax.print attribute in
 * prSet, a PDF-only option in pdfAttributes, or a paper name in media. doStartTag then applies the
 * attributeStruct entries and a Java attribute set, and checks that a source was given. doEndTag
 * passes source, password, printer and the collected settings to PrintPDF, then resets every field
 * through release so the instance can be reused. Since addAttr keeps the first attribute in each
 * category, tag attributes beat struct entries, which beat the Java attribute set.
 */
package coldfusion.tagext.lang;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.pdf.PDFDocWrapper;
import coldfusion.print.CFPrintAttribute;
import coldfusion.print.core.CFPrintException;
import coldfusion.print.PrintPDF;
import coldfusion.print.PrintPDFAttributes;
import coldfusion.print.PrintUtil;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.runtime.StructUtils;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.security.Permission;
import java.util.Date;
import java.util.Enumeration;

import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.JobHoldUntil;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.JobSheets;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.SheetCollate;
import javax.servlet.jsp.JspException;

public class PrintTag extends GenericTag {
  /**
   * ColdFusion Tag Name
   */
  public final static String CFPRINT_TAG = "cfprint";
  /**
   * Type of document
   */
  public final static String TYPE_PDF = "pdf";
  /**
   * Default type of document
   */
  public final static String TYPE_DEFAULT = TYPE_PDF;
  /**
   * Attribute name for source
   */
  public final static String ATTR_SOURCE = "source";
  /**
   * Attribute name for type
   */
  public final static String ATTR_TYPE = "type";
  /**
   * Attribute name for debug
   */
  public final static String ATTR_DEBUG = "debug";

  /**
   * Attribute names used in the error messages for a bad struct or attribute set.
   */
  private final static String ATTR_ATTRIBUTE_STRUCT = "attributeStruct";
  private final static String ATTR_PRINT_REQUEST_ATTRIBUTE_SET = "printRequestAttributeSet";

  /**
   * Extra settings keyed by attribute name; they are read only in validateAttributes, after the
   * tag attributes are set.
   */
  private Struct attributeStruct;
  private String password;
  private String printer;
  /**
   * Caller-supplied Java set whose entries only fill categories that are still empty.
   */
  private HashPrintRequestAttributeSet printRequestAttributeSet;
  /**
   * Either a resolved file path String, or a PDFDocWrapper or byte[] taken from a page variable;
   * null until setSource succeeds.
   */
  private Object source;
  private String type;

  private PrintPDFAttributes pdfAttributes;
  /**
   * Kept outside prSet, and each setMedia call overwrites it, so the last of paper and media wins
   * rather than the first.
   */
  private String media;
  /**
   * Collected request attributes, at most one per category, filled only through addAttr.
   */
  private HashPrintRequestAttributeSet prSet;

  /**
   * Constructor
   */
  public PrintTag() {
    init();
  }

  /**
   * Builds a new pdfAttributes and a new prSet, so no setting carries over from the last use of
   * this instance.
   */
  private void init() {
    attributeStruct = null;
    password = null;
    printer = null;
    printRequestAttributeSet = null;
    source = null;
    type = TYPE_DEFAULT;

    pdfAttributes = new PrintPDFAttributes();
    media = null;
    prSet = new HashPrintRequestAttributeSet();
  }

  /**
   * releases the attributes
   */
  public void release() {
    // Also called at the end of doEndTag.
    init();
    super.release();
  }

  public void setAttributestruct(Object cfStruct) {
    // A value that is not a struct is rejected as an empty attribute.
    if (StructUtils.IsStruct(cfStruct)) {
      attributeStruct = (Struct) cfStruct;
    } else {
      throw new CFPrintEmptyAttributeException(ATTR_ATTRIBUTE_STRUCT);
    }
  }

  public void setColor(boolean isColor) {
    // true maps to COLOR and false to MONOCHROME; the value is dropped if chromaticity was already
    // set.
    addAttr(isColor ? Chromaticity.COLOR : Chromaticity.MONOCHROME);
  }

  public void setCopies(int copies) {
    // Copies rejects values below 1; for example, copies=0 throws IllegalArgumentException, which
    // is reported as an invalid value with the library's message.
    try {
      addAttr(new Copies(copies));
    } catch (IllegalArgumentException e) {
      throw new CFPrintInvalidValueException("copies", String.valueOf(copies), e.getLocalizedMessage());
    }
  }

  public void setFidelity(boolean isExact) {
    addAttr(isExact ? Fidelity.FIDELITY_TRUE : Fidelity.FIDELITY_FALSE);
  }

  public void setPages(String pages) {
    // A blank or whitespace-only page list is rejected before parsing.
    if (pages.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("pages");
    }

    try {
      // PageRanges parses lists such as "1-3,5"; malformed text throws IllegalArgumentException.
      addAttr(new PageRanges(pages));
    } catch (IllegalArgumentException e) {
      throw new CFPrintInvalidValueException("pages", pages, e.getLocalizedMessage());
    }
  }

  public void setPaper(String paper) {
    setMedia("paper", paper);
  }

  public void setPassword(String password) {
    // Stored as given and used only when PrintPDF is built in doEndTag.
    this.password = password;
  }

  public void setPrinter(String printer) {
    if (printer.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("printer");
    }

    this.printer = printer.trim();
  }

  public void setPrintrequestattributeset(Object javaObject) {
    // Only a JavaProxy that wraps a HashPrintRequestAttributeSet is accepted; any other value,
    // including an unwrapped set, falls through to the exception.
    if (javaObject instanceof JavaProxy) {
      Object o = ((JavaProxy) javaObject).getObject();
      if (o instanceof HashPrintRequestAttributeSet) {
        printRequestAttributeSet = (HashPrintRequestAttributeSet) o;
        return;
      }
    }

    throw new CFPrintEmptyAttributeException(ATTR_PRINT_REQUEST_ATTRIBUTE_SET);
  }

  public void setSource(String sourceStr) {
    // sourceStr may name a page variable that holds the source
    Object value = pageContext.findAttribute(sourceStr);
    if (value != null) {
      // A String variable becomes the path to check. A PDF wrapper or byte array is used directly,
      // with no file check. Any other type is rejected.
      if (value instanceof String) {
        sourceStr = (String) value;
      } else if (value instanceof PDFDocWrapper || value instanceof byte[]) {
        source = value;
        return;
      } else {
        throw new CFPrintEmptyAttributeException(ATTR_SOURCE);
      }
    }
    if ("".equals(sourceStr.trim())) {
      throw new CFPrintEmptyAttributeException(ATTR_SOURCE);
    }

    // resolve to a full path unless the source contains a comma
    if (sourceStr.indexOf(",") == -1) {
      sourceStr = Utils.getFileFullPath(sourceStr.trim(), pageContext, true);
    }

    // The path must exist and must not be a directory; for example, a path to an existing folder
    // still throws FileNotFoundException.
    if (PDFTag.fileExists(sourceStr) && !VFSFileFactory.getFileObject(sourceStr).isDirectory()) {
      source = sourceStr;
    } else {
      throw new FileUtils.FileNotFoundException(sourceStr);
    }

  }


  public void setType(String type) {
    if (type.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException(ATTR_TYPE);
    }

    // For example, " PDF " becomes "pdf"; this.type changes only after the check passes.
    type = type.trim().toLowerCase();

    // "pdf" is the only type accepted.
    if (!type.equalsIgnoreCase(TYPE_DEFAULT)) {
      throw new CFPrintInvalidValueException(ATTR_TYPE, type, TYPE_DEFAULT);
    }

    this.type = type;
  }

  /* PDF specific */

  public void setAutoRotateAndCenter(boolean isAutoRotateAndCenter) {
    pdfAttributes.setAutoRotateAndCenter(isAutoRotateAndCenter);
  }

  /**
   * These private setters run only from validateAttributes, for keys of attributeStruct.
   */
  private void setCollate(boolean isCollate) {
    addAttr(isCollate ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
  }

  private void setCoverpage(boolean isCoverPage) {
    addAttr(isCoverPage ? JobSheets.STANDARD : JobSheets.NONE);
  }

  private void setFinishings(String finish) {
    if (finish.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("finishings");
    }

    // PrintUtil returns null for an unknown name, which is reported with the list of accepted
    // values.
    PrintRequestAttribute a = PrintUtil.getFinishings(finish.trim());

    if (a != null) {
      addAttr(a);
    } else {
      throw new CFPrintInvalidValueException("finishings", finish,
      PrintUtil.getFinishingsValues());
    }
  }

  private void setJobHoldUntil(Date dateTime) {
    try {
      addAttr(new JobHoldUntil(dateTime));
    } catch (IllegalArgumentException e) {
      throw new CFPrintInvalidValueException("jobholduntil", dateTime.toString(),
      e.getLocalizedMessage());
    }
  }

  private void setJobname(String jobName) {
    if (jobName.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("jobname");
    }

    // A null locale makes JobName use the default locale.
    addAttr(new JobName(jobName, null));
  }

  private void setJobPriority(int priority) {
    try {
      // JobPriority accepts 1 to 100; 0 or 101, for example, is reported as an invalid value.
      addAttr(new JobPriority(priority));
    } catch (IllegalArgumentException e) {
      throw new CFPrintInvalidValueException("jobpriority", String.valueOf(priority),
      e.getLocalizedMessage());
    }
  }

  private void setMedia(String tagname, String name) {
    name = name.trim();

    if (name.length() == 0) {
      throw new CFPrintEmptyAttributeException(tagname);
    }

    // A known cfdocument paper size is replaced by the string form of its media attribute; any
    // other name is passed on to PrintPDF unchanged.
    PrintRequestAttribute a = PrintUtil.getMediaFromCFDocumentPapersize(name);

    if (a != null) {
      media = a.toString();
    } else {
      media = name;
    }
  }

  private void setNumberUp(int num) {
    try {
      // NumberUp rejects values below 1.
      addAttr(new NumberUp(num));
    } catch (IllegalArgumentException e) {
      throw new CFPrintInvalidValueException("numberup", String.valueOf(num),
      e.getLocalizedMessage());
    }
  }

  private void setOrientation(String orientation) {
    if (orientation.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("orientation");
    }

    PrintRequestAttribute a = PrintUtil.getOrientation(orientation.trim());

    if (a != null) {
      addAttr(a);
    } else {
      throw new CFPrintInvalidValueException("orientation", orientation,
      PrintUtil.getOrientationValues());
    }
  }

  private void setPageScaling(String pageScaling) {
    // pdfAttributes validates the value itself and returns false for an unknown one, which becomes
    // an invalid value error that lists the allowed values.
    if (!pdfAttributes.setPageScaling(pageScaling)) {
      throw new CFPrintInvalidValueException("pagescaling", pageScaling,
      pdfAttributes.getPageScalingValues());
    }
  }

  private void setPageSubset(String pageSubset) {
    if (!pdfAttributes.setPageSubset(pageSubset)) {
      throw new CFPrintInvalidValueException("pagesubset", pageSubset,
      pdfAttributes.getPageSubsetValues());
    }
  }

  private void setPresentationDirection(String dir) {
    if (dir == null || dir.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("presentationdirection");
    }

    PrintRequestAttribute a = PrintUtil.getPresentationDirection(dir.trim());

    if (a != null) {
      addAttr(a);
    } else {
      throw new CFPrintInvalidValueException("presentationdirection", dir,
      PrintUtil.getPresentationDirectionValues());
    }
  }

  private void setQuality(String quality) {
    if (quality.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("quality");
    }

    PrintRequestAttribute a = PrintUtil.getPrintQuality(quality.trim());

    if (a != null) {
      addAttr(a);
    } else {
      throw new CFPrintInvalidValueException("quality", quality, PrintUtil.getPrintQualityValues());
    }
  }

  private void setRequestingUsername(String name) {
    // Only null is rejected; unlike the other text settings, an empty name is accepted.
    if (name == null) {
      throw new CFPrintEmptyAttributeException("requestingusername");
    }

    addAttr(new RequestingUserName(name, null));
  }

  private void setReversePages(boolean isReversePages) {
    pdfAttributes.setReversePages(isReversePages);
  }

  private void setSides(String sides) {
    if (sides.trim().length() == 0) {
      throw new CFPrintEmptyAttributeException("sides");
    }

    PrintRequestAttribute a = PrintUtil.getSides(sides.trim());

    if (a != null) {
      addAttr(a);
    } else {
      throw new CFPrintInvalidValueException("sides", sides, PrintUtil.getSidesValues());
    }
  }

  private void setUsePdfPageSize(boolean isUsePdfPageSize) {
    pdfAttributes.setUsePdfPageSize(isUsePdfPageSize);
  }

  /**
   * The first attribute added to a category stays, and later ones return false. For example, tag
   * color="false" stores MONOCHROME, and a struct entry color=true is then ignored.
   */
  private boolean addAttr(Attribute a) {
    boolean ret = false;
    if (!prSet.containsKey(a.getCategory())) {
      ret = prSet.add(a);
    }
    return ret;
  }


  /**
   * starts the tag
   *
   * @return SKIP_BODY
   * @throws JspException if exception occurs
   */
  public int doStartTag() throws JspException {
    onTagStart();
    // The feature check comes before any struct entry or source check.
    FeatureRouter.getInstance().allowFeature(EFRConstants.server_side_printing.intValue(), tagNameFromClass(), null);
    // By now the container has applied the tag attributes, so they already hold their categories
    // in prSet.
    validateAttributes();

    // The tag body is never evaluated.
    return SKIP_BODY;
  }

  /**
   * ends the tag
   *
   * @return EVAL_PAGE
   * @throws JspException if exception occurs
   */
  public int doEndTag() throws JspException {
    // Always true, because type starts as "pdf" and setType accepts nothing else.
    if (type.equals(TYPE_PDF)) {
      PrintPDF pdf = new PrintPDF(pageContext, source, password);
      pdf.print(printer, prSet, media, pdfAttributes);
    }

    release();
    onTagEnd();
    return EVAL_PAGE;
  }


  private void validateAttributes() {
    if (attributeStruct != null) {
      Enumeration keyEnum = attributeStruct.keys();
      while (keyEnum.hasMoreElements()) {
        // Keys are lowercased, so struct keys match without regard to case; for example, "Copies"
        // is handled as "copies".
        String key = ((String) keyEnum.nextElement()).toLowerCase();

        // A key not in the allowed list stops processing with an error that lists the allowed
        // keys.
        if (!CFPrintAttribute.isCFStructAttribute(key)) {
          throw new CFPrintInvalidAttributeException(key, ATTR_ATTRIBUTE_STRUCT,
          CFPrintAttribute.getCFStructAttributes());
        }

        Object value = attributeStruct.get(key);

        if (value == null) {
          throw new CFPrintEmptyAttributeException(key);
        }

        try {
          // Aliases such as collate and sheetcollate call the same setter. If both are given, the
          // one enumerated first wins through addAttr.
          if (key.equals("autorotateandcenter")) {
            setAutoRotateAndCenter(Cast._boolean(value));
          } else if (key.equals("collate") || key.equals("sheetcollate")) {
            setCollate(Cast._boolean(value));
          } else if (key.equals("color") || key.equals("chromaticity")) {
            setColor(Cast._boolean(value));
          } else if (key.equals("copies")) {
            setCopies(Cast._int(value));
          } else if (key.equals("coverpage") || key.equals("jobsheets")) {
            setCoverpage(Cast._boolean(value));
          } else if (key.equals("fidelity")) {
            setFidelity(Cast._boolean(value));
          } else if (key.equals("finishings")) {
            setFinishings(Cast._String(value));
          } else if (key.equals("jobholduntil")) {
            setJobHoldUntil(Cast._Date(value));
          } else if (key.equals("jobname")) {
            setJobname(Cast._String(value));
          } else if (key.equals("jobpriority")) {
            setJobPriority(Cast._int(value));
          } else if (key.equals("media")) {
            setMedia(key, Cast._String(value));
          } else if (key.equals("orientation") ||
              key.equals("orientationrequested")) {
            setOrientation(Cast._String(value));
          } else if (key.equals("pages")) {
            setPages(Cast._String(value));
          } else if (key.equals("paper")) {
            setPaper(Cast._String(value));
          } else if (key.equals("pagescaling")) {
            setPageScaling(Cast._String(value));
          } else if (key.equals("pagesubset")) {
            setPageSubset(Cast._String(value));
          } else if (key.equals("numberup")) {
            setNumberUp(Cast._int(value));
          }

          // The second chain is tested for every key as well. No key appears in both chains, so at
          // most one setter runs for each key.
          if (key.equals("usepdfpagesize")) {
            setUsePdfPageSize(Cast._boolean(value));
          } else if (key.
              equals("presentationdirection")) {
            setPresentationDirection(Cast._String(value));
          } else if (key.equals("printer")) {
            setPrinter(Cast._String(value));
          } else if (key.
              equals("requestingusername")) {
            setRequestingUsername(Cast._String(value));
          } else if (key.
              equals("reversepages")) {
            setReversePages(Cast._boolean(value));
          } else if (key.equals("quality")) {
            setQuality(Cast._String(value));
          } else if (key.equals("sides")) {
            setSides(Cast._String(value));
          }
        }
        catch (Cast.BooleanStringConversionException e) {
          // Conversion failures are reported as invalid values; for example, copies="two" lists
          // "numbers" as the expected form.
          throw new CFPrintInvalidValueException(key, e.value, "yes | no | true | false");
        }
        catch (Cast.NumberConversionException e) {
          throw new CFPrintInvalidValueException(key, e.source, "numbers");
        }
      }
    }

    // entries from printRequestAttributeSet only fill categories not set yet
    if (printRequestAttributeSet !=
        null) {
      // This runs after the struct, so these entries only fill categories left empty.
      Attribute[] javaAttributeList = printRequestAttributeSet.toArray();

      for (int i = 0; i < javaAttributeList.length; i++) {
        addAttr(javaAttributeList[i]);
      }
    }

    // validate required tags for each type
    if (type.equals(TYPE_PDF)) {
      // The source is checked last, so errors in struct entries are reported first.
      if (source == null) {
        throw new CFPrintEmptyAttributeException(ATTR_SOURCE);
      }
    }
  }

  /**
   * These exception classes are inner classes, so each instance belongs to a PrintTag. Public
   * fields expose the attribute name and details to the handler.
   */
  public class CFPrintEmptyAttributeException extends CFPrintException {
    public String attrName = null;

    public CFPrintEmptyAttributeException(String attrName) {
      super();
      this.attrName = attrName;
    }
  }

  public class CFPrintTypeConversionException extends CFPrintException {
    public String attrName = null;

    public CFPrintTypeConversionException(String name, Exception e) {
      super(e);
      attrName = name;
    }
  }

  public class CFPrintInvalidValueException extends CFPrintException {
    public String attrName = null;
    public String attrValue = null;
    public String valueList = null;

    public CFPrintInvalidValueException(String name, String value, String list) {
      super();
      attrName = name;
      // A null value is shown as "<unspecified>".
      attrValue = (value == null) ? "<unspecified>" : value;
      valueList = list;
    }
  }

  public class CFPrintInvalidAttributeException extends CFPrintException {
    public String attrName = null;
    public String attrValue = null;
    public String valueList = null;

    public CFPrintInvalidAttributeException(String name, String value, String list) {
      super();
      this.attrName = name;
      this.attrValue = value;
      valueList = list;
    }
  }

  /**
   * A single permission keyed by the tag name, shared by all instances.
   */
  private static final GenericTagPermission tp = new GenericTagPermission(CFPRINT_TAG);

  protected Permission getPermission() {
    return tp;
  }

}
