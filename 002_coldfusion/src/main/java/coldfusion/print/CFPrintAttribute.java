package coldfusion.print;

import java.util.Arrays;
import java.util.List;

/**
 * The keys cfprint accepts in its attributeStruct (lower case; some are aliases of one another).
 */
public class CFPrintAttribute {

    private static final List CF_STRUCT_ATTRIBUTES = Arrays.asList(new String[] {
        "autorotateandcenter", "chromaticity", "collate", "color", "copies", "coverpage",
        "fidelity", "finishings", "jobholduntil", "jobname", "jobpriority", "jobsheets", "media",
        "numberup", "orientation", "orientationrequested", "pages", "pagescaling", "pagesubset",
        "paper", "presentationdirection", "printer", "quality", "requestingusername",
        "reversepages", "sheetcollate", "sides", "usepdfpagesize"});

    public static boolean isCFStructAttribute(String key) {
        // Matching ignores case: the list holds lower-case keys and the key is lowered first. Null
        // is never an attribute.
        return key != null && CF_STRUCT_ATTRIBUTES.contains(key.toLowerCase());
    }

    public static String getCFStructAttributes() {
        // The names are separated by commas, in list order.
        return String.join(", ", CF_STRUCT_ATTRIBUTES);
    }
}
