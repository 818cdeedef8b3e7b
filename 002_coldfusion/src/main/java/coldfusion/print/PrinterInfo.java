/*
 * Builds a ColdFusion Struct describing one print service: its name, the values it supports for
 * each attribute category, and a nested "defaults" struct with the service default for each
 * category. getInfo asks the service for its supported categories and the supported values for
 * each one under PrintBase's doc flavor. It hands each value and its default to
 * addSupportedAttributeValue, which picks a result key from the value's runtime type. Enumerated
 * choices become sorted comma lists, and color, fidelity, collate and coverpage are turned into
 * yes/no words. Media entries are stored under "paper" with a 1-based "index", and the
 * MediaPrintableArea branch attaches its areas to those entries by that index. getDefaultPrinter
 * and getPrinters wrap PrintBase lookups and substitute an empty string when nothing is found.
 */
package coldfusion.print;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.Iterator;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.JobHoldUntil;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.JobSheets;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PresentationDirection;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.servlet.jsp.PageContext;

/**
 * class used by getPrinterInfo to obtain all useful information pertaining to
 * the default printer and installed printers such as default values, supported
 * values etc.
 * 
 */

public class PrinterInfo {
	String defaultPrinter = null;
	/**
	 * Unit labels passed to Size2DSyntax.toString when media and printable-area sizes are rendered
	 * in inches and in millimetres.
	 */
	private static final String INCH_DISPLAY_STR = "in";
	private static final String MM_DISPLAY_STR = "mm";

	/**
	 * Constructor
	 * 
	 */
	PrinterInfo() {
	}

	/**
	 * returns true if printer provided is default
	 * 
	 * @param printer
	 *            printer name
	 * 
	 * @return boolean if printer is default printer
	 */
	public boolean isDefaultPrinter(String printer) {
		// getDefaultPrinter returns "" rather than null, so a null argument gives false instead of
		// throwing.
		return getDefaultPrinter().equals(printer);
	}

	/**
	 * return the default printer
	 * 
	 * @return default printer name
	 */
	public static String getDefaultPrinter() {

		PrintBase pr = new PrintBase("pdf");
		String defaultPrinter = pr.getDefaultPrinter();

		// A null from PrintBase becomes "", so callers can compare the result without a null
		// check.
		return defaultPrinter != null? defaultPrinter: "";
	}

	/**
	 * return array of installed printers
	 * 
	 * @return installed printer array
	 */
	public static Object[] getPrinters() {
		PrintBase pr = new PrintBase("pdf");
		ArrayList pList = pr.getAllPrinters();
		// When no printers are installed, one empty string is added, so the returned array always
		// has at least one element.
		if (pList.size() == 0) {
			pList.add("");
		}

		return pList.toArray();
	}

	/**
	 * return information about a printer
	 * 
	 * @param pageContext
	 * 
	 * @param printer
	 *            printer name
	 * 
	 * @return struct containing information about printer
	 * 
	 */
	public static Struct getInfo(PageContext pageContext,
			String printer) {

		Struct result = new Struct();

		// Get a new PrintBase for the passed printer
		PrintBase pr = new PrintBase(pageContext, "pdf");
		// The printer name must be set before getPrintService so that the lookup on the next lines
		// uses it.
		pr.setPrinter(printer);

		// Get PrinterInfo object
		PrinterInfo info = new PrinterInfo();

		PrintService printService = pr.getPrintService();

		// Get the printer name
		result.put("printer", printService.getName());

		// get printer supported attributes
		Class classes[] = printService.getSupportedAttributeCategories();

		// Categories whose supported values come back null are skipped and get no key in the
		// result.
		for (int i = 0; i < classes.length; i++) {
			// Passing PrintBase's doc flavor limits the values to those valid for that flavor; the
			// null attribute set adds no further constraint.
			Object obj = printService.getSupportedAttributeValues(classes[i],
					pr.getDocFlavor(), null);

			if (obj != null) {
				// Determine value for the attributes
				try {
					Object defaultObj = printService.getDefaultAttributeValue(classes[i]);
					// Only an Attribute default is kept; anything else becomes null, and
					// setDefaultValue then writes no default for this category.
					Attribute defaultAttr = (defaultObj != null &&
							defaultObj instanceof Attribute)?
									(Attribute) defaultObj:null;

					info.addSupportedAttributeValue(obj, defaultAttr, result);
				} catch (Exception e) {
					// A failure in one category is only logged at debug level, so the remaining
					// categories are still reported.
					CFLogs.PRINT_LOG.debug(e);
				}
			}
		}

		return result;
	}

	private void addSupportedAttributeValue(Object obj,
			Attribute defaultAttr, Struct result) {
		// Single-valued results such as CopiesSupported or JobPriority are reported through
		// toString, while arrays of choices become comma-separated lists.
		if (obj instanceof CopiesSupported) {
			setDefaultValue("copies", null, defaultAttr, result);
			result.put("copies", obj.toString());
		} else if (obj instanceof Destination) {
			// destination is not reported
		} else if (obj instanceof JobHoldUntil) {
			setDefaultValue("jobholduntil", null, defaultAttr, result);
			result.put("jobholduntil", obj.toString());
		} else if (obj instanceof JobName) {
			// The job name is always reported as this fixed string, whatever the service supports;
			// a default is recorded under the same text only when the service has a default.
			setDefaultValue("jobname", "ColdFusion Print Job", defaultAttr, result);
			result.put("jobname", "ColdFusion Print Job");
		} else if (obj instanceof JobPriority) {
			setDefaultValue("jobpriority", null, defaultAttr, result);
			result.put("jobpriority", obj.toString());
		} else if (obj instanceof RequestingUserName) {
			setDefaultValue("requestingusername", null, defaultAttr, result);
			result.put("requestingusername", obj.toString());
		} else if (obj instanceof Chromaticity[]) {
			Chromaticity[] values = (Chromaticity[]) obj;
			if (values.length > 0) {
				// COLOR, MONOCHROME
				Array cfarray = new Array(1, values.length);
				// Each Chromaticity maps to yes/no and unknown values are dropped; for example
				// [MONOCHROME, COLOR] gives "no","yes", which sorts to "no,yes".
				for (int i = 0; i < values.length; i++) {
					String value = getCFColorValue(values[i]);
					if (value != null) {
						cfarray.add(value);
					}
				}
				java.util.Collections.sort(cfarray);
				// With a null default the helper returns null and setDefaultValue writes nothing;
				// a default that is neither constant falls back to its toString.
				setDefaultValue("color", getCFColorValue((Chromaticity)defaultAttr), defaultAttr, result);
				result.put("color", ArrayUtil.ArrayToList(cfarray, ","));
			}
		} else if (obj instanceof javax.print.attribute.standard.Fidelity[]) {
			javax.print.attribute.standard.Fidelity[] values = (javax.print.attribute.standard.Fidelity[]) obj;
			if (values.length > 0) {
				Array cfarray = new Array(1, values.length);
				for (int i = 0; i < values.length; i++) {
					String value = getCFFidelityValue(values[i]);
					if (value != null) {
						cfarray.add(value);
					}
				}
				java.util.Collections.sort(cfarray);
				setDefaultValue("fidelity", getCFFidelityValue((Fidelity)defaultAttr), defaultAttr, result);
				result.put("fidelity", ArrayUtil.ArrayToList(cfarray, ","));
			}
		} else if (obj instanceof Finishings[]) {
			setDefaultValue("finishings", null, defaultAttr, result);
			setAttribute("finishings", (Finishings[]) obj, result);
		} else if (obj instanceof JobSheets[]) {
			JobSheets[] values = (JobSheets[]) obj;
			if (values.length > 0) {
				// NONE, STANDARD
				Array cfarray = new Array(1, values.length);
				for (int i = 0; i < values.length; i++) {
					String value = getCFCoverpageValue(values[i]);
					if (value != null) {
						cfarray.add(value);
					}
				}
				java.util.Collections.sort(cfarray);
				// Coverpage uses the reverse mapping: NONE means "no" and STANDARD means "yes".
				setDefaultValue("coverpage", getCFCoverpageValue((JobSheets)defaultAttr), defaultAttr, result);
				result.put("coverpage", ArrayUtil.ArrayToList(cfarray, ","));
			}
		} else if (obj instanceof NumberUp[]) {
			setDefaultValue("numberup", null, defaultAttr, result);
			setAttribute("numberup", (NumberUp[]) obj, result);
		} else if (obj instanceof OrientationRequested[]) {
			setDefaultValue("orientation", null, defaultAttr, result);
			setAttribute("orientation", (OrientationRequested[]) obj, result);
		} else if (obj instanceof PageRanges[]) {
			setDefaultValue("pages", null, defaultAttr, result);
			setAttribute("pages", (PageRanges[]) obj, result);
		} else if (obj instanceof PresentationDirection[]) {
			setDefaultValue("presentationdirection", null, defaultAttr, result);
			setAttribute("presentationdirection",
					(PresentationDirection[]) obj, result);
		} else if (obj instanceof PrintQuality[]) {
			setDefaultValue("quality", null, defaultAttr, result);
			setAttribute("quality", (PrintQuality[]) obj, result);
		} else if (obj instanceof Sides[]) {
			setDefaultValue("sides", null, defaultAttr, result);
			setAttribute("sides", (Sides[]) obj, result);
		} else if (obj instanceof SheetCollate[]) {
			SheetCollate[] values = (SheetCollate[]) obj;
			if (values.length > 0) {
				Array cfarray = new Array(1, values.length);
				for (int i = 0; i < values.length; i++) {
					String value = getCFCollateValue(values[i]);
					if (value != null) {
						cfarray.add(value);
					}
				}
				java.util.Collections.sort(cfarray);
				setDefaultValue("collate", getCFCollateValue((SheetCollate)defaultAttr), defaultAttr, result);
				result.put("collate", ArrayUtil.ArrayToList(cfarray, ","));
			}
		} else if (obj instanceof Media[]) {
			Media[] values = (Media[]) obj;
			if (values.length > 0) {
				Struct allMediaStruct = new Struct();
				// Each media entry is keyed by its toString and carries a 1-based "index" that the
				// printable-area branch uses to pair entries by position, so the first medium gets
				// index 1.
				for (int i = 0; i < values.length; i++) {
					Struct mediaDetailsStruct = new Struct();
					// javax.print.attribute.Size2DSyntax (microns)
					if (values[i] instanceof MediaSizeName) {
						javax.print.attribute.standard.MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) values[i]);
						if (mediaSize != null) {
							// Only MediaSizeName values with a known MediaSize get these size
							// strings, with "(NA)" keys in inches and "(ISO)" keys in millimetres.
							mediaDetailsStruct.put(mediaSize.getName() + " (NA)", mediaSize.toString(javax.print.attribute.standard.MediaSize.INCH, INCH_DISPLAY_STR));
							mediaDetailsStruct.put(mediaSize.getName() + " (ISO)", mediaSize.toString(javax.print.attribute.standard.MediaSize.MM, MM_DISPLAY_STR));
						}
					}
					mediaDetailsStruct.put("index", new Integer(i + 1));
					allMediaStruct.put(values[i].toString(), mediaDetailsStruct);
				}
				setDefaultValue("paper", null, defaultAttr, result);
				result.put("paper", allMediaStruct);
			}
		} else if (obj instanceof MediaPrintableArea[]) {
			MediaPrintableArea[] values = (MediaPrintableArea[]) obj;
			// Areas are added only to an existing "paper" entry; when it is missing, nothing is
			// added for this category.
			Struct allMediaStruct = (Struct) result.get("paper");
			if (allMediaStruct != null) {
				// The area at position i goes to the paper entry whose index is i+1, so areas pair
				// with media by their order in the two arrays; null areas are skipped.
				for (int i = 0; i < values.length; i++) {
					if (values[i] != null) {
						Iterator iter = allMediaStruct.valuesIterator();
						while (iter.hasNext()) {
							Struct detailsStruct = (Struct) iter.next();
							if (detailsStruct != null) {
								Integer id = (Integer) detailsStruct.get("index");
								if (id != null && id.intValue() == i + 1)
								{
									detailsStruct.put(values[i].getName() + " (NA)", values[i].toString(javax.print.attribute.standard.MediaSize.INCH, INCH_DISPLAY_STR));
									detailsStruct.put(values[i].getName() + " (ISO)", values[i].toString(javax.print.attribute.standard.MediaSize.MM, MM_DISPLAY_STR));
									// Index values are unique, so the search stops at the first
									// match.
									break;
								}
							}
						}
					}
				}
			}
		} else if (obj instanceof PrinterResolution[]) {
			// resolution is not reported
		} else {
			// Categories with no branch above appear only when the system property cfprint.debug
			// is true, and their default is keyed by the attribute's own name.
			if (Boolean.getBoolean("cfprint.debug")) {
				setDefaultValue(null, null, defaultAttr, result);
				result.put(obj.toString() + " (debug)", "class name: " + obj.getClass().getName());
			}
		}
	}

	/**
	 * Returns "yes" for COLOR and "no" for MONOCHROME; any other value, or null, gives null, which
	 * callers leave out of the list.
	 */
	String getCFColorValue(Chromaticity c) {
		String value = null;
		if (c == Chromaticity.COLOR) {
			value = "yes";
		} else if (c == Chromaticity.MONOCHROME) {
			value = "no";
		}
		return value;
	}

	/**
	 * The same yes/no mapping for fidelity; null or any other value gives null.
	 */
	String getCFFidelityValue(Fidelity f) {
		String value = null;
		if (f == Fidelity.FIDELITY_TRUE) {
			value = "yes";
		} else if (f == Fidelity.FIDELITY_FALSE) {
			value = "no";
		}
		return value;
	}

	/**
	 * COLLATED gives "yes" and UNCOLLATED gives "no"; anything else gives null.
	 */
	String getCFCollateValue(SheetCollate s) {
		String value = null;
		if (s == SheetCollate.COLLATED) {
			value = "yes";
		} else if (s == SheetCollate.UNCOLLATED) {
			value = "no";
		}
		return value;
	}

	String getCFCoverpageValue(JobSheets s) {
		String value = null;
		if (s == JobSheets.NONE) {
			value = "no";
		} else if (s == JobSheets.STANDARD) {
			value = "yes";
		}
		return value;
	}

	/**
	 * Elements are rendered through toString and kept in service order without sorting; an empty
	 * array adds no key at all.
	 */
	void setAttribute(String name, Object[] obj, Struct result) {
		PrintRequestAttribute[] values = (PrintRequestAttribute[]) obj;
		Array cfarray = new Array(1, values.length);
		for (int i = 0; i < values.length; i++) {
			cfarray.add(values[i].toString());
		}
		if (values.length > 0) {
			result.put(name, ArrayUtil.ArrayToList(cfarray, ","));
		}
	}

	/**
	 * The "defaults" struct is created on the first non-null default only. A null name or value
	 * falls back to the attribute's getName or toString, so setDefaultValue("sides", null, a,
	 * result) stores a.toString() under defaults.sides.
	 */
	void setDefaultValue(String cfName, String cfValue,
			Attribute a, Struct result) {
		if (a != null) {
			Struct defaultStruct = (Struct) result.get("defaults");
			if (defaultStruct == null) {
				defaultStruct = new Struct();
				result.put("defaults", defaultStruct);
			}
			if (cfName == null) {
				cfName = a.getName();
			}
			if (cfValue == null) {
				cfValue = a.toString();
			}
			defaultStruct.put(cfName, cfValue);
		}
	}
}
