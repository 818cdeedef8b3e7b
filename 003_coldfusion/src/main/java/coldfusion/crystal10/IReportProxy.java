package coldfusion.crystal10;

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
import java.util.Date;

/**
 * Proxy that forwards every IReport call to a COM object through J-Integra, in the form of the
 * other proxies of this package. Each typed method calls vtblInvoke with a fixed slot number; the
 * static block registers the member table that the runtime uses to marshal those calls, so the
 * methods, the table and the slot numbers must stay in step (the order is that of IReport).
 */
public class IReportProxy extends Dispatch
  implements IReport, Serializable
{
    protected String getJintegraVersion() {return "2.2";}
    /**
     * Set once in the static block to the IReport interface, the type this proxy stands for.
     */
    public final static Class targetClass;
    static final int xxDummy = 0;

    /**
     * These Class fields are filled lazily by the "x == null ? x = class$(...) : x" expressions in
     * the static block. Each name is resolved once and then reused by every later entry that names
     * it. A field stays null until its first such expression runs.
     */
    static Class dateClass;
    static Class iApplicationProxyClass;
    static Class iAreasProxyClass;
    static Class iDatabaseProxyClass;
    static Class iExportOptionsProxyClass;
    static Class iFormulaFieldDefinitionsProxyClass;
    static Class iGroupNameFieldDefinitionsProxyClass;
    static Class iPageEngineProxyClass;
    static Class iParameterFieldDefinitionsProxyClass;
    static Class iPrintingStatusProxyClass;
    static Class iReportAlertsProxyClass;
    /**
     * Holds IReport. It is shared by the targetClass assignment and not otherwise read in the code
     * shown.
     */
    static Class iReportClass;
    static Class iReportProxyClass;
    static Class iRunningTotalFieldDefinitionsProxyClass;
    static Class iSQLExpressionFieldDefinitionsProxyClass;
    static Class iSectionsProxyClass;
    static Class iSortFieldsProxyClass;
    static Class iSummaryFieldDefinitionsProxyClass;
    static Class intArrayClass;
    static Class objectClass;
    static Class stringClass;

    static {
        // Runs before targetClass is set and before the member table is registered. Keep it first
        // so whatever it sets up is in place before InterfaceDesc.add runs.
        JIntegraInit.init();
        // targetClass is final and assigned only here. The table that follows has one MemberDesc
        // per IReport member. Each Class[] lists the Java argument types. The Param list is one
        // entry longer than the Class[], because its last entry is the result: either a "pVal"
        // entry for members that return a value, or an unnamed entry for members that return
        // nothing. The typed methods below mirror this by always putting retVal last in their
        // parameters array. Entries that return an interface also carry that interface's id and
        // the proxy class to use for it. The first slot is 7 because a dual interface's vtable
        // starts with the three IUnknown and four IDispatch methods.
        targetClass =
          (iReportClass == null ?
              iReportClass = class$("coldfusion.crystal10.IReport") :
              iReportClass);

        // Registers the member table under this interface id. Entries go to consecutive slots
        // from 7 (getAreas) to 130 (printerSetupEx) in the order listed.
        InterfaceDesc.add("af376800-6120-4e28-96dd-63fd2dc27b7a",
          iReportProxyClass == null ? iReportProxyClass = class$("coldfusion.crystal10.IReportProxy") : iReportProxyClass, null, 7,
            new MemberDesc[] {
                new MemberDesc("getAreas",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376803-6120-4e28-96dd-63fd2dc27b7a", iAreasProxyClass == null ? iAreasProxyClass = class$("coldfusion.crystal10.IAreasProxy") : iAreasProxyClass) }),
                new MemberDesc("getSections",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376804-6120-4e28-96dd-63fd2dc27b7a", iSectionsProxyClass == null ? iSectionsProxyClass = class$("coldfusion.crystal10.ISectionsProxy") : iSectionsProxyClass) }),
                new MemberDesc("getPrintDate",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 7, 20, 8, null, null) }),
                new MemberDesc("setPrintDate",
                    new Class[] { dateClass == null ? dateClass = class$("java.util.Date") : dateClass },
                    new Param[] {
                        new Param("value", 7, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isUseIndexForSpeed",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setUseIndexForSpeed",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isTranslateDosStrings",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setTranslateDosStrings",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isTranslateDosMemos",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setTranslateDosMemos",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getConvertDateTimeType",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setConvertDateTimeType",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isConvertNullFieldToDefault",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setConvertNullFieldToDefault",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isCaseInsensitiveSQLData",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setCaseInsensitiveSQLData",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isVerifyOnEveryPrint",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setVerifyOnEveryPrint",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getDatabase",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376818-6120-4e28-96dd-63fd2dc27b7a", iDatabaseProxyClass == null ? iDatabaseProxyClass = class$("coldfusion.crystal10.IDatabaseProxy") : iDatabaseProxyClass) }),
                new MemberDesc("getPrinterName",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("getDriverName",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("getPortName",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("getPaperOrientation",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setPaperOrientation",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getPaperSize",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setPaperSize",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("save",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("fileName", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("printOut",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("promptUser", 12, 2, 8, null, null),
                        new Param("copies", 12, 2, 8, null, null),
                        new Param("collated", 12, 2, 8, null, null),
                        new Param("startPage", 12, 2, 8, null, null),
                        new Param("stopPage", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("selectPrinter",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("driverName", 8, 2, 8, null, null),
                        new Param("printerName", 8, 2, 8, null, null),
                        new Param("portName", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getFormulaFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37681e-6120-4e28-96dd-63fd2dc27b7a", iFormulaFieldDefinitionsProxyClass == null ? iFormulaFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IFormulaFieldDefinitionsProxy") : iFormulaFieldDefinitionsProxyClass) }),
                new MemberDesc("getParameterFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37681f-6120-4e28-96dd-63fd2dc27b7a", iParameterFieldDefinitionsProxyClass == null ? iParameterFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IParameterFieldDefinitionsProxy") : iParameterFieldDefinitionsProxyClass) }),
                new MemberDesc("getGroupNameFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376820-6120-4e28-96dd-63fd2dc27b7a", iGroupNameFieldDefinitionsProxyClass == null ? iGroupNameFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IGroupNameFieldDefinitionsProxy") : iGroupNameFieldDefinitionsProxyClass) }),
                new MemberDesc("getSummaryFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376821-6120-4e28-96dd-63fd2dc27b7a", iSummaryFieldDefinitionsProxyClass == null ? iSummaryFieldDefinitionsProxyClass = class$("coldfusion.crystal10.ISummaryFieldDefinitionsProxy") : iSummaryFieldDefinitionsProxyClass) }),
                new MemberDesc("getKind",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("getParent",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", iReportProxyClass == null ? iReportProxyClass = class$("coldfusion.crystal10.IReportProxy") : iReportProxyClass) }),
                new MemberDesc("getNumberOfGroup",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("isMorePrintEngineErrorMessages",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setMorePrintEngineErrorMessages",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLeftMargin",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setLeftMargin",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getRightMargin",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setRightMargin",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getTopMargin",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setTopMargin",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getBottomMargin",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setBottomMargin",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getPageEngine",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37682b-6120-4e28-96dd-63fd2dc27b7a", iPageEngineProxyClass == null ? iPageEngineProxyClass = class$("coldfusion.crystal10.IPageEngineProxy") : iPageEngineProxyClass) }),
                new MemberDesc("export",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("promptUser", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getExportOptions",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37682f-6120-4e28-96dd-63fd2dc27b7a", iExportOptionsProxyClass == null ? iExportOptionsProxyClass = class$("coldfusion.crystal10.IExportOptionsProxy") : iExportOptionsProxyClass) }),
                new MemberDesc("getApplication",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376830-6120-4e28-96dd-63fd2dc27b7a", iApplicationProxyClass == null ? iApplicationProxyClass = class$("coldfusion.crystal10.IApplicationProxy") : iApplicationProxyClass) }),
                new MemberDesc("isEnableParameterPrompting",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableParameterPrompting",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isDisplayProgressDialog",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setDisplayProgressDialog",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getRecordSelectionFormula",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setRecordSelectionFormula",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getGroupSelectionFormula",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setGroupSelectionFormula",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getRecordSortFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376831-6120-4e28-96dd-63fd2dc27b7a", iSortFieldsProxyClass == null ? iSortFieldsProxyClass = class$("coldfusion.crystal10.ISortFieldsProxy") : iSortFieldsProxyClass) }),
                new MemberDesc("cancelPrinting",
                    new Class[] {  },
                    new Param[] {
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isHasSavedData",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("discardSavedData",
                    new Class[] {  },
                    new Param[] {
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getPrintingStatus",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376833-6120-4e28-96dd-63fd2dc27b7a", iPrintingStatusProxyClass == null ? iPrintingStatusProxyClass = class$("coldfusion.crystal10.IPrintingStatusProxy") : iPrintingStatusProxyClass) }),
                new MemberDesc("getReportTitle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setReportTitle",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getReportSubject",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setReportSubject",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getReportAuthor",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setReportAuthor",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getReportComments",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setReportComments",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getReportTemplate",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setReportTemplate",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getKeywordsInReport",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setKeywordsInReport",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getApplicationName",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setApplicationName",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("readRecords",
                    new Class[] {  },
                    new Param[] {
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getNextRows",
                    new Class[] { Integer.TYPE, intArrayClass == null ? intArrayClass = class$("[I") : intArrayClass },
                    new Param[] {
                        new Param("startRow", 3, 2, 8, null, null),
                        new Param("rowCount", 16387, 4, 8, null, null),
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("getRunningTotalFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376822-6120-4e28-96dd-63fd2dc27b7a", iRunningTotalFieldDefinitionsProxyClass == null ? iRunningTotalFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IRunningTotalFieldDefinitionsProxy") : iRunningTotalFieldDefinitionsProxyClass) }),
                new MemberDesc("isPerformGroupingOnServer",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setPerformGroupingOnServer",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isCanPerformGroupingOnServer",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("getSQLQueryString",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 8, 20, 8, null, null) }),
                new MemberDesc("setSQLQueryString",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("value", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getSQLExpressionFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376823-6120-4e28-96dd-63fd2dc27b7a", iSQLExpressionFieldDefinitionsProxyClass == null ? iSQLExpressionFieldDefinitionsProxyClass = class$("coldfusion.crystal10.ISQLExpressionFieldDefinitionsProxy") : iSQLExpressionFieldDefinitionsProxyClass) }),
                new MemberDesc("openSubreport",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("subreportName", 8, 2, 8, null, null),
                        new Param("pVal", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", iReportProxyClass == null ? iReportProxyClass = class$("coldfusion.crystal10.IReportProxy") : iReportProxyClass) }),
                new MemberDesc("getGroupSortFields",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af376831-6120-4e28-96dd-63fd2dc27b7a", iSortFieldsProxyClass == null ? iSortFieldsProxyClass = class$("coldfusion.crystal10.ISortFieldsProxy") : iSortFieldsProxyClass) }),
                new MemberDesc("addGroup",
                    new Class[] { Short.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, Integer.TYPE, Integer.TYPE },
                    new Param[] {
                        new Param("groupNumber", 2, 2, 8, null, null),
                        new Param("conditionField", 12, 2, 8, null, null),
                        new Param("condition", 3, 2, 8, null, null),
                        new Param("sortDirection", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setDialogParentWindow",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("windowHandle", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnablePerformQueriesAsynchronously",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnablePerformQueriesAsynchronously",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableSelectDistinctRecords",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableSelectDistinctRecords",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("addReportVariable",
                    new Class[] { Integer.TYPE, stringClass == null ? stringClass = class$("java.lang.String") : stringClass, Integer.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("variableType", 3, 2, 8, null, null),
                        new Param("variableName", 8, 2, 8, null, null),
                        new Param("arraySize", 3, 2, 8, null, null),
                        new Param("initialValue", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getReportVariableValue",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("variableName", 8, 2, 8, null, null),
                        new Param("pVal", 12, 20, 8, null, null) }),
                new MemberDesc("setReportVariableValue",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("variableName", 8, 2, 8, null, null),
                        new Param("value", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getReportFormatStyle",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setReportFormatStyle",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("deleteGroup",
                    new Class[] { Short.TYPE },
                    new Param[] {
                        new Param("groupNumber", 2, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableAsyncQuery",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableAsyncQuery",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("isEnableGeneratingDataForHiddenObject",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setEnableGeneratingDataForHiddenObject",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setPrinterDuplex",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getPrinterDuplex",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setPaperSource",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getPaperSource",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("isSavePreviewPicture",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("setSavePreviewPicture",
                    new Class[] { Boolean.TYPE },
                    new Param[] {
                        new Param("value", 11, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("printerSetup",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("windowHandle", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("autoSetUnboundFieldSource",
                    new Class[] { Integer.TYPE, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass },
                    new Param[] {
                        new Param("mappingType", 3, 2, 8, null, null),
                        new Param("target", 12, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("saveAs",
                    new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass, Integer.TYPE },
                    new Param[] {
                        new Param("fileName", 8, 2, 8, null, null),
                        new Param("fileFormat", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setFieldMappingType",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getFieldMappingType",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("getFormulaSyntax",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("setFormulaSyntax",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("value", 3, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("getLastGetFormulaSyntax",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 3, 20, 8, null, null) }),
                new MemberDesc("isNeedUpdatePages",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 11, 20, 8, null, null) }),
                new MemberDesc("getReportAlerts",
                    new Class[] {  },
                    new Param[] {
                        new Param("pVal", 29, 20, 4, "af37685c-6120-4e28-96dd-63fd2dc27b7a", iReportAlertsProxyClass == null ? iReportAlertsProxyClass = class$("coldfusion.crystal10.IReportAlertsProxy") : iReportAlertsProxyClass) }),
                new MemberDesc("swapGroups",
                    new Class[] { Short.TYPE, Short.TYPE },
                    new Param[] {
                        new Param("firstGroup", 2, 2, 8, null, null),
                        new Param("secondGroup", 2, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("setUserPaperSize",
                    new Class[] { Short.TYPE, Short.TYPE },
                    new Param[] {
                        new Param("height", 2, 2, 8, null, null),
                        new Param("width", 2, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("printOutEx",
                    new Class[] { objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, objectClass == null ? objectClass = class$("java.lang.Object") : objectClass, stringClass == null ? stringClass = class$("java.lang.String") : stringClass },
                    new Param[] {
                        new Param("promptUser", 12, 2, 8, null, null),
                        new Param("copies", 12, 2, 8, null, null),
                        new Param("collated", 12, 2, 8, null, null),
                        new Param("startPage", 12, 2, 8, null, null),
                        new Param("stopPage", 12, 2, 8, null, null),
                        new Param("pageRange", 8, 2, 8, null, null),
                        new Param("", 24, 0, 8, null, null) }),
                new MemberDesc("printerSetupEx",
                    new Class[] { Integer.TYPE },
                    new Param[] {
                        new Param("windowHandle", 3, 2, 8, null, null),
                        new Param("pVal", 3, 20, 8, null, null) })
            }
        );
    }

    /**
     * Builds a new COM object from CLSID on the given host and binds it to this interface id.
     */
    public IReportProxy(String CLSID, String host, AuthInfo authInfo)
      throws UnknownHostException, IOException
    {
        // Binds the new object under the IReport interface id, the same id the static block
        // registers the member table under. If the two ids differ, the slot numbers used below are
        // read against the wrong table.
        super(CLSID, "af376800-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
    }

    /**
     * No-argument constructor with no binding, for the runtime and serialization.
     */
    public IReportProxy() {}

    /**
     * Wraps an existing COM reference, such as one returned by another proxy, as an IReport.
     */
    public IReportProxy(Object obj) throws IOException
    {
        // Same interface id as the remote constructor. The public constructors always bind to
        // IReport.
        super(obj, "af376800-6120-4e28-96dd-63fd2dc27b7a");
    }

    /**
     * Lets a subclass wrap an existing reference under a different interface id.
     */
    protected IReportProxy(Object obj, String iid) throws IOException
    {
        super(obj, iid);
    }

    /**
     * Lets a subclass create a COM object bound to a different interface id.
     */
    protected IReportProxy(String CLSID, String iid, String host, AuthInfo authInfo)
      throws IOException
    {
        super(CLSID, iid, host, authInfo);
    }

    /**
     * Public pass-through to Dispatch. iidStr selects the event interface the listener is attached
     * for.
     */
    public void addListener(String iidStr, Object theListener, Object theSource)
      throws IOException
    {
        super.addListener(iidStr, theListener, theSource);
    }

    /**
     * Public pass-through. It must use the same iidStr that was given to addListener.
     */
    public void removeListener(String iidStr, Object theListener)
      throws IOException
    {
        super.removeListener(iidStr, theListener);
    }

    /**
     * Late-bound property read by name; 2L selects the property-read form of invoke.
     */
    public Object getPropertyByName(String name)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // An empty array sends no arguments, which is the plain property read.
        Variant[] parameters = new Variant[0];
        // The dispatch id is looked up by name on every call. An unknown name fails there with
        // NoSuchFieldException, before anything is invoked.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound property read with one argument; a null rhs is sent as an omitted argument.
     */
    public Object getPropertyByName(String name, Object rhs)
      throws NoSuchFieldException, IOException, AutomationException
    {
        // A non-null rhs is wrapped with type code 12, the same code the member table gives to
        // Object arguments. A null rhs is replaced by the fixed omitted-argument Variant rather
        // than being sent as null.
        Variant[] parameters = {
            rhs == null ?
            new Variant("rhs", 10, 2147614724L) :
            new Variant("rhs", 12, rhs)
        };
        // Uses 2L like the no-argument overload, so this is still a property read, one that takes
        // a single argument.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
    }

    /**
     * Late-bound method call by name; null elements are sent as omitted arguments.
     */
    public Object invokeMethodByName(String name, Object[] parameters)
      throws NoSuchMethodException, IOException, AutomationException
    {
        // A null parameters array throws NullPointerException here, before any call is made. An
        // empty array produces a call with no arguments.
        Variant[] variantParameters = new Variant[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Arguments are named p0, p1 and so on by position. The order of parameters is the
            // order the method receives them in. Null elements become the same omitted-argument
            // Variant used for a null rhs.
            variantParameters[i] = parameters[i] == null ?
                new Variant("p" + i, 10, 2147614724L) :
                new Variant("p" + i, 12, parameters[i]);
        }
        try {
            // 1L selects the method-call form, where 2L in the getters above selects a property
            // read.
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
        } catch (NoSuchFieldException nsfe) {
            // A failed name lookup is reported as NoSuchMethodException so that it fits this
            // method's throws clause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    /**
     * Getters return through a one-element array. vtblInvoke fills retVal[0] from the entry's pVal
     * Param, so the array must be the last element of parameters. The table names IAreasProxy for
     * this result.
     */
    public IAreas getAreas()
      throws IOException, AutomationException
    {
        IAreas[] retVal = new IAreas[1];
        Object[] parameters = {retVal};
        vtblInvoke("getAreas", 7, parameters);
        return retVal[0];
    }

    /**
     * Slot 8 is 7 + 1, the second table entry. Each later method adds one. Inserting or removing a
     * table entry therefore shifts every later slot, and every call below would then reach the
     * wrong member.
     */
    public ISections getSections()
      throws IOException, AutomationException
    {
        ISections[] retVal = new ISections[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSections", 8, parameters);
        return retVal[0];
    }

    /**
     * The entry gives pVal type code 7, which the table pairs with java.util.Date, so the result
     * is read into a Date array.
     */
    public Date getPrintDate()
      throws IOException, AutomationException
    {
        Date[] retVal = new Date[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPrintDate", 9, parameters);
        return retVal[0];
    }

    /**
     * Setters still pass a one-element retVal after their arguments. It matches the unnamed result
     * Param that ends each setter entry, giving one parameters element per Param (here two). value
     * is placed as is, and nothing here checks it for null.
     */
    public void setPrintDate(Date value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setPrintDate", 10, parameters);
    }

    public boolean isUseIndexForSpeed()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isUseIndexForSpeed", 11, parameters);
        return retVal[0];
    }

    public void setUseIndexForSpeed(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // The boolean is boxed because parameters is an Object[]. The table declares Boolean.TYPE
        // for this argument, so the box must stay a Boolean.
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setUseIndexForSpeed", 12, parameters);
    }

    public boolean isTranslateDosStrings()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isTranslateDosStrings", 13, parameters);
        return retVal[0];
    }

    public void setTranslateDosStrings(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setTranslateDosStrings", 14, parameters);
    }

    public boolean isTranslateDosMemos()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isTranslateDosMemos", 15, parameters);
        return retVal[0];
    }

    public void setTranslateDosMemos(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setTranslateDosMemos", 16, parameters);
    }

    public int getConvertDateTimeType()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getConvertDateTimeType", 17, parameters);
        return retVal[0];
    }

    public void setConvertDateTimeType(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        // The int is boxed as Integer to match Integer.TYPE in the table. The same pattern holds
        // for every int setter below.
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setConvertDateTimeType", 18, parameters);
    }

    public boolean isConvertNullFieldToDefault()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isConvertNullFieldToDefault", 19, parameters);
        return retVal[0];
    }

    public void setConvertNullFieldToDefault(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setConvertNullFieldToDefault", 20, parameters);
    }

    public boolean isCaseInsensitiveSQLData()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isCaseInsensitiveSQLData", 21, parameters);
        return retVal[0];
    }

    public void setCaseInsensitiveSQLData(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setCaseInsensitiveSQLData", 22, parameters);
    }

    public boolean isVerifyOnEveryPrint()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isVerifyOnEveryPrint", 23, parameters);
        return retVal[0];
    }

    public void setVerifyOnEveryPrint(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setVerifyOnEveryPrint", 24, parameters);
    }

    /**
     * The table names IDatabaseProxy and its interface id for this result.
     */
    public IDatabase getDatabase()
      throws IOException, AutomationException
    {
        IDatabase[] retVal = new IDatabase[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDatabase", 25, parameters);
        return retVal[0];
    }

    /**
     * String getters use a String[1] holder. This one is slot 26, followed by the driver name at
     * 27 and the port name at 28.
     */
    public String getPrinterName()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPrinterName", 26, parameters);
        return retVal[0];
    }

    public String getDriverName()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getDriverName", 27, parameters);
        return retVal[0];
    }

    public String getPortName()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPortName", 28, parameters);
        return retVal[0];
    }

    public int getPaperOrientation()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPaperOrientation", 29, parameters);
        return retVal[0];
    }

    public void setPaperOrientation(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setPaperOrientation", 30, parameters);
    }

    public int getPaperSize()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPaperSize", 31, parameters);
        return retVal[0];
    }

    public void setPaperSize(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setPaperSize", 32, parameters);
    }

    /**
     * fileName is passed through unchanged. Whether a path is valid is decided by the COM object,
     * not here.
     */
    public void save(String fileName)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {fileName, retVal};
        vtblInvoke("save", 33, parameters);
    }

    /**
     * All five arguments are typed Object, matching the five Object entries in the table, so each
     * accepts any value the runtime can turn into a VARIANT. parameters has six elements: the five
     * arguments in table order, then retVal.
     */
    public void printOut(Object promptUser, Object copies, Object collated, Object startPage, Object stopPage)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {promptUser, copies, collated, startPage, stopPage, retVal};
        vtblInvoke("printOut", 34, parameters);
    }

    /**
     * The arguments go in the table's order: driver, printer, port. This is not the order of the
     * getters at slots 26 to 28 (printer, driver, port). All three are String, so the compiler
     * will not catch swapped arguments.
     */
    public void selectPrinter(String driverName, String printerName, String portName)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {driverName, printerName, portName, retVal};
        vtblInvoke("selectPrinter", 35, parameters);
    }

    /**
     * Each of the field-definition getters at slots 36 to 39 returns through the proxy class named
     * in its own table entry.
     */
    public IFormulaFieldDefinitions getFormulaFields()
      throws IOException, AutomationException
    {
        IFormulaFieldDefinitions[] retVal = new IFormulaFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getFormulaFields", 36, parameters);
        return retVal[0];
    }

    public IParameterFieldDefinitions getParameterFields()
      throws IOException, AutomationException
    {
        IParameterFieldDefinitions[] retVal = new IParameterFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getParameterFields", 37, parameters);
        return retVal[0];
    }

    public IGroupNameFieldDefinitions getGroupNameFields()
      throws IOException, AutomationException
    {
        IGroupNameFieldDefinitions[] retVal = new IGroupNameFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupNameFields", 38, parameters);
        return retVal[0];
    }

    public ISummaryFieldDefinitions getSummaryFields()
      throws IOException, AutomationException
    {
        ISummaryFieldDefinitions[] retVal = new ISummaryFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSummaryFields", 39, parameters);
        return retVal[0];
    }

    public int getKind()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getKind", 40, parameters);
        return retVal[0];
    }

    /**
     * The table entry for this result names IReportProxy and this class's own interface id. A
     * report's parent is therefore handled by this same class.
     */
    public IReport getParent()
      throws IOException, AutomationException
    {
        IReport[] retVal = new IReport[1];
        Object[] parameters = {retVal};
        vtblInvoke("getParent", 41, parameters);
        return retVal[0];
    }

    public int getNumberOfGroup()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getNumberOfGroup", 42, parameters);
        return retVal[0];
    }

    public boolean isMorePrintEngineErrorMessages()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isMorePrintEngineErrorMessages", 43, parameters);
        return retVal[0];
    }

    public void setMorePrintEngineErrorMessages(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setMorePrintEngineErrorMessages", 44, parameters);
    }

    public int getLeftMargin()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLeftMargin", 45, parameters);
        return retVal[0];
    }

    public void setLeftMargin(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setLeftMargin", 46, parameters);
    }

    public int getRightMargin()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getRightMargin", 47, parameters);
        return retVal[0];
    }

    public void setRightMargin(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setRightMargin", 48, parameters);
    }

    public int getTopMargin()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getTopMargin", 49, parameters);
        return retVal[0];
    }

    public void setTopMargin(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setTopMargin", 50, parameters);
    }

    public int getBottomMargin()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getBottomMargin", 51, parameters);
        return retVal[0];
    }

    public void setBottomMargin(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setBottomMargin", 52, parameters);
    }

    /**
     * The table names IPageEngineProxy for this result.
     */
    public IPageEngine getPageEngine()
      throws IOException, AutomationException
    {
        IPageEngine[] retVal = new IPageEngine[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPageEngine", 53, parameters);
        return retVal[0];
    }

    /**
     * Takes a single Object argument. The table pairs it with a type code 12 Param, like the
     * printOut arguments.
     */
    public void export(Object promptUser)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {promptUser, retVal};
        vtblInvoke("export", 54, parameters);
    }

    public IExportOptions getExportOptions()
      throws IOException, AutomationException
    {
        IExportOptions[] retVal = new IExportOptions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getExportOptions", 55, parameters);
        return retVal[0];
    }

    public IApplication getApplication()
      throws IOException, AutomationException
    {
        IApplication[] retVal = new IApplication[1];
        Object[] parameters = {retVal};
        vtblInvoke("getApplication", 56, parameters);
        return retVal[0];
    }

    public boolean isEnableParameterPrompting()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableParameterPrompting", 57, parameters);
        return retVal[0];
    }

    public void setEnableParameterPrompting(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setEnableParameterPrompting", 58, parameters);
    }

    public boolean isDisplayProgressDialog()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isDisplayProgressDialog", 59, parameters);
        return retVal[0];
    }

    public void setDisplayProgressDialog(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setDisplayProgressDialog", 60, parameters);
    }

    /**
     * The formula getter and setter pairs at slots 61 to 64 pass plain Strings in both directions.
     */
    public String getRecordSelectionFormula()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getRecordSelectionFormula", 61, parameters);
        return retVal[0];
    }

    public void setRecordSelectionFormula(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setRecordSelectionFormula", 62, parameters);
    }

    public String getGroupSelectionFormula()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupSelectionFormula", 63, parameters);
        return retVal[0];
    }

    public void setGroupSelectionFormula(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setGroupSelectionFormula", 64, parameters);
    }

    /**
     * getGroupSortFields at slot 94 uses the same interface id and proxy class as this one.
     */
    public ISortFields getRecordSortFields()
      throws IOException, AutomationException
    {
        ISortFields[] retVal = new ISortFields[1];
        Object[] parameters = {retVal};
        vtblInvoke("getRecordSortFields", 65, parameters);
        return retVal[0];
    }

    /**
     * There are no arguments, so parameters holds only retVal, matching the single unnamed Param
     * of this entry.
     */
    public void cancelPrinting()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("cancelPrinting", 66, parameters);
    }

    public boolean isHasSavedData()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isHasSavedData", 67, parameters);
        return retVal[0];
    }

    /**
     * Like cancelPrinting, this passes only the retVal for the unnamed result Param.
     */
    public void discardSavedData()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("discardSavedData", 68, parameters);
    }

    public IPrintingStatus getPrintingStatus()
      throws IOException, AutomationException
    {
        IPrintingStatus[] retVal = new IPrintingStatus[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPrintingStatus", 69, parameters);
        return retVal[0];
    }

    /**
     * Slots 70 to 83 are seven String getter and setter pairs, each getter directly before its
     * setter.
     */
    public String getReportTitle()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportTitle", 70, parameters);
        return retVal[0];
    }

    public void setReportTitle(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setReportTitle", 71, parameters);
    }

    public String getReportSubject()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportSubject", 72, parameters);
        return retVal[0];
    }

    public void setReportSubject(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setReportSubject", 73, parameters);
    }

    public String getReportAuthor()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportAuthor", 74, parameters);
        return retVal[0];
    }

    public void setReportAuthor(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setReportAuthor", 75, parameters);
    }

    public String getReportComments()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportComments", 76, parameters);
        return retVal[0];
    }

    public void setReportComments(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setReportComments", 77, parameters);
    }

    public String getReportTemplate()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportTemplate", 78, parameters);
        return retVal[0];
    }

    public void setReportTemplate(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setReportTemplate", 79, parameters);
    }

    public String getKeywordsInReport()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getKeywordsInReport", 80, parameters);
        return retVal[0];
    }

    public void setKeywordsInReport(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setKeywordsInReport", 81, parameters);
    }

    public String getApplicationName()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getApplicationName", 82, parameters);
        return retVal[0];
    }

    public void setApplicationName(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setApplicationName", 83, parameters);
    }

    /**
     * Takes no arguments and returns nothing, so only retVal is passed.
     */
    public void readRecords()
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {retVal};
        vtblInvoke("readRecords", 84, parameters);
    }

    /**
     * startRow is boxed, but rowCount goes in as the caller's own array, not a copy or a box. Its
     * table entry has a type code and flag different from the plain inputs, so whatever the call
     * leaves in the array reaches the caller. The rows themselves come back as an Object in
     * retVal[0].
     */
    public Object getNextRows(int startRow, int[] rowCount)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(startRow), rowCount, retVal};
        vtblInvoke("getNextRows", 85, parameters);
        return retVal[0];
    }

    public IRunningTotalFieldDefinitions getRunningTotalFields()
      throws IOException, AutomationException
    {
        IRunningTotalFieldDefinitions[] retVal = new IRunningTotalFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getRunningTotalFields", 86, parameters);
        return retVal[0];
    }

    public boolean isPerformGroupingOnServer()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isPerformGroupingOnServer", 87, parameters);
        return retVal[0];
    }

    public void setPerformGroupingOnServer(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setPerformGroupingOnServer", 88, parameters);
    }

    public boolean isCanPerformGroupingOnServer()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isCanPerformGroupingOnServer", 89, parameters);
        return retVal[0];
    }

    public String getSQLQueryString()
      throws IOException, AutomationException
    {
        String[] retVal = new String[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSQLQueryString", 90, parameters);
        return retVal[0];
    }

    public void setSQLQueryString(String value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {value, retVal};
        vtblInvoke("setSQLQueryString", 91, parameters);
    }

    public ISQLExpressionFieldDefinitions getSQLExpressionFields()
      throws IOException, AutomationException
    {
        ISQLExpressionFieldDefinitions[] retVal = new ISQLExpressionFieldDefinitions[1];
        Object[] parameters = {retVal};
        vtblInvoke("getSQLExpressionFields", 92, parameters);
        return retVal[0];
    }

    /**
     * The subreport comes back under this class's own interface id and proxy class, just like
     * getParent. subreportName is passed through unchanged.
     */
    public IReport openSubreport(String subreportName)
      throws IOException, AutomationException
    {
        IReport[] retVal = new IReport[1];
        Object[] parameters = {subreportName, retVal};
        vtblInvoke("openSubreport", 93, parameters);
        return retVal[0];
    }

    /**
     * Slot 94 shares its interface id and proxy class with getRecordSortFields at slot 65, so both
     * return ISortFields.
     */
    public ISortFields getGroupSortFields()
      throws IOException, AutomationException
    {
        ISortFields[] retVal = new ISortFields[1];
        Object[] parameters = {retVal};
        vtblInvoke("getGroupSortFields", 94, parameters);
        return retVal[0];
    }

    /**
     * groupNumber is boxed as Short to match Short.TYPE in the table, and the two ints are boxed
     * as Integer. The order is fixed by the table: group number, condition field, condition, sort
     * direction.
     */
    public void addGroup(short groupNumber, Object conditionField, int condition, int sortDirection)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Short(groupNumber), conditionField, new Integer(condition), new Integer(sortDirection), retVal};
        vtblInvoke("addGroup", 95, parameters);
    }

    /**
     * The window handle is sent as a plain int, matching the Integer.TYPE entry for this member.
     */
    public void setDialogParentWindow(int windowHandle)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(windowHandle), retVal};
        vtblInvoke("setDialogParentWindow", 96, parameters);
    }

    public boolean isEnablePerformQueriesAsynchronously()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnablePerformQueriesAsynchronously", 97, parameters);
        return retVal[0];
    }

    public void setEnablePerformQueriesAsynchronously(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setEnablePerformQueriesAsynchronously", 98, parameters);
    }

    public boolean isEnableSelectDistinctRecords()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableSelectDistinctRecords", 99, parameters);
        return retVal[0];
    }

    public void setEnableSelectDistinctRecords(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setEnableSelectDistinctRecords", 100, parameters);
    }

    /**
     * The argument order is fixed by the table: type, name, array size, initial value.
     * initialValue is an Object sent with type code 12.
     */
    public void addReportVariable(int variableType, String variableName, int arraySize, Object initialValue)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(variableType), variableName, new Integer(arraySize), initialValue, retVal};
        vtblInvoke("addReportVariable", 101, parameters);
    }

    /**
     * The result is an Object because its table entry uses type code 12. Its Java class depends on
     * what the runtime converts the value to.
     */
    public Object getReportVariableValue(String variableName)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {variableName, retVal};
        vtblInvoke("getReportVariableValue", 102, parameters);
        return retVal[0];
    }

    /**
     * The variable name comes first, then the value, then retVal, matching the three Params of
     * this entry.
     */
    public void setReportVariableValue(String variableName, Object value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {variableName, value, retVal};
        vtblInvoke("setReportVariableValue", 103, parameters);
    }

    public int getReportFormatStyle()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportFormatStyle", 104, parameters);
        return retVal[0];
    }

    public void setReportFormatStyle(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setReportFormatStyle", 105, parameters);
    }

    /**
     * Boxed as Short, like the group number in addGroup.
     */
    public void deleteGroup(short groupNumber)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Short(groupNumber), retVal};
        vtblInvoke("deleteGroup", 106, parameters);
    }

    public boolean isEnableAsyncQuery()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableAsyncQuery", 107, parameters);
        return retVal[0];
    }

    public void setEnableAsyncQuery(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setEnableAsyncQuery", 108, parameters);
    }

    public boolean isEnableGeneratingDataForHiddenObject()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isEnableGeneratingDataForHiddenObject", 109, parameters);
        return retVal[0];
    }

    public void setEnableGeneratingDataForHiddenObject(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setEnableGeneratingDataForHiddenObject", 110, parameters);
    }

    /**
     * Here the setter comes before the getter (111, then 112), and the same holds for paper source
     * at 113 and 114. This follows the table order. Regrouping the methods must not renumber them.
     */
    public void setPrinterDuplex(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setPrinterDuplex", 111, parameters);
    }

    public int getPrinterDuplex()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPrinterDuplex", 112, parameters);
        return retVal[0];
    }

    public void setPaperSource(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setPaperSource", 113, parameters);
    }

    public int getPaperSource()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getPaperSource", 114, parameters);
        return retVal[0];
    }

    public boolean isSavePreviewPicture()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isSavePreviewPicture", 115, parameters);
        return retVal[0];
    }

    public void setSavePreviewPicture(boolean value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Boolean(value), retVal};
        vtblInvoke("setSavePreviewPicture", 116, parameters);
    }

    /**
     * Returns nothing. printerSetupEx at slot 130 takes the same argument but returns an int.
     */
    public void printerSetup(int windowHandle)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(windowHandle), retVal};
        vtblInvoke("printerSetup", 117, parameters);
    }

    /**
     * mappingType is boxed as Integer. target is passed as an Object with type code 12.
     */
    public void autoSetUnboundFieldSource(int mappingType, Object target)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(mappingType), target, retVal};
        vtblInvoke("autoSetUnboundFieldSource", 118, parameters);
    }

    /**
     * fileName goes first and fileFormat is boxed as Integer, matching the table order.
     */
    public void saveAs(String fileName, int fileFormat)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {fileName, new Integer(fileFormat), retVal};
        vtblInvoke("saveAs", 119, parameters);
    }

    public void setFieldMappingType(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setFieldMappingType", 120, parameters);
    }

    /**
     * Slot 121 comes directly after its setter at 120, following the table.
     */
    public int getFieldMappingType()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getFieldMappingType", 121, parameters);
        return retVal[0];
    }

    public int getFormulaSyntax()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getFormulaSyntax", 122, parameters);
        return retVal[0];
    }

    public void setFormulaSyntax(int value)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Integer(value), retVal};
        vtblInvoke("setFormulaSyntax", 123, parameters);
    }

    public int getLastGetFormulaSyntax()
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {retVal};
        vtblInvoke("getLastGetFormulaSyntax", 124, parameters);
        return retVal[0];
    }

    public boolean isNeedUpdatePages()
      throws IOException, AutomationException
    {
        boolean[] retVal = new boolean[1];
        Object[] parameters = {retVal};
        vtblInvoke("isNeedUpdatePages", 125, parameters);
        return retVal[0];
    }

    /**
     * The table names IReportAlertsProxy for this result.
     */
    public IReportAlerts getReportAlerts()
      throws IOException, AutomationException
    {
        IReportAlerts[] retVal = new IReportAlerts[1];
        Object[] parameters = {retVal};
        vtblInvoke("getReportAlerts", 126, parameters);
        return retVal[0];
    }

    /**
     * Both group numbers are boxed as Short. Their order is the table's order.
     */
    public void swapGroups(short firstGroup, short secondGroup)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Short(firstGroup), new Short(secondGroup), retVal};
        vtblInvoke("swapGroups", 127, parameters);
    }

    /**
     * The order is height, then width, as in the table. Both are short, so swapped arguments
     * compile without error.
     */
    public void setUserPaperSize(short height, short width)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {new Short(height), new Short(width), retVal};
        vtblInvoke("setUserPaperSize", 128, parameters);
    }

    /**
     * Takes the same five Object arguments as printOut, plus pageRange as a String, so parameters
     * has seven elements, with retVal last.
     */
    public void printOutEx(Object promptUser, Object copies, Object collated, Object startPage, Object stopPage, String pageRange)
      throws IOException, AutomationException
    {
        Object[] retVal = new Object[1];
        Object[] parameters = {promptUser, copies, collated, startPage, stopPage, pageRange, retVal};
        vtblInvoke("printOutEx", 129, parameters);
    }

    /**
     * This is the only member that takes an argument and also returns a value. Its entry ends with
     * pVal rather than an unnamed result, so retVal is an int[]. At slot 130 it is the last table
     * entry, so a member added at the end would take 131.
     */
    public int printerSetupEx(int windowHandle)
      throws IOException, AutomationException
    {
        int[] retVal = new int[1];
        Object[] parameters = {new Integer(windowHandle), retVal};
        vtblInvoke("printerSetupEx", 130, parameters);
        return retVal[0];
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class class$(String className) {
        // Used by every lazy Class field. The one-argument Class.forName loads through the
        // caller's class loader and initializes the class.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converted to an Error so that it can be thrown from the static initializer without a
            // checked clause. An Error raised in a static initializer propagates as is. After
            // that, the class fails to initialize, and later uses of it fail with
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
