/*
 * Collects per-file validation errors and compatibility issues from diagnostic records, tallies
 * them by category and severity, and serialises everything as a WDDX packet. addValidationResult
 * and addCompatibilityResult each turn a file's diagnostics into maps of category, feature name,
 * description, remedy, severity and line info, store them under the file name, and feed doSummary
 * so that summary keeps file and item counts per category-severity key. toWddxPacket must come
 * after all results are added. It merges the validation entries into detail with numbered feature
 * names, attaches source snippets read from each named file, then reshapes summary into
 * per-category pageCount and rawCount tables before serialising.
 */
package coldfusion.tools;

import coldfusion.compiler.TemplateReader;
import coldfusion.compiler.validation.CfmlDiagnosticInfo;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.Struct;
import coldfusion.wddx.WddxSerializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnalysisResult {
    /**
     * Flag values 0 to 3; HAS_BOTH equals HAS_ISSUE | HAS_ERROR (1 | 2), so the two single flags
     * combine as bits.
     */
    public static final int HAS_NONE = 0;
    public static final int HAS_ISSUE = 1;
    public static final int HAS_ERROR = 2;
    public static final int HAS_BOTH = 3;
    
    /**
     * Keyed by "category-severity" strings, with severity lower-cased by doSummary; each value is
     * a SummaryInfo holding file and item counts.
     */
    private Map summary = new Struct();
    /**
     * File name to list of issue maps; compatibility entries go here directly and validation
     * entries are appended by normalizeResults.
     */
    private Map detail = new Struct();    
    /**
     * File name to list of error maps, held apart until normalizeResults numbers them and merges
     * them into detail.
     */
    private Map validation = new Struct();

    /**
     * Each diagnostic becomes its own map, so repeated errors for one feature stay separate,
     * unlike compatibility issues. A later call for the same file name replaces the earlier list,
     * while doSummary still counts both calls.
     */
    public void addValidationResult(String fileName, Collection results) {
        // Empty input adds nothing, so the file is neither listed nor counted in the summary.
        if (results.isEmpty()) return;

        ArrayList errors = new ArrayList();
        for (Iterator it = results.iterator(); it.hasNext();) {
            CfmlDiagnosticInfo diagInfo = (CfmlDiagnosticInfo) it.next();
            Map errorDetail = new Struct();
            populateDetail(errorDetail, diagInfo);            
            errors.add(errorDetail);
        }
        
        validation.put(fileName, errors);
        
        doSummary(results);        
    }

    public void addCompatibilityResult(String fileName, Collection results) {
        if (results.isEmpty()) return;

        Map featureToIssue = new Struct();        
        for (Iterator it = results.iterator(); it.hasNext();) {
            CfmlDiagnosticInfo diagInfo = (CfmlDiagnosticInfo) it.next();
            String featureName = diagInfo.getFeatureName();
                        
            Map issueDetail = (Map)featureToIssue.get(featureName);
            if (issueDetail == null) {
                issueDetail = new Struct();
                populateDetail(issueDetail, diagInfo);
                featureToIssue.put(featureName, issueDetail);
                
            } else {
                // populateDetail first set lineInfo to the begin line as text, so appending keeps
                // the order in which the results were iterated.
                String oldLine = issueDetail.get("lineInfo").toString();
                issueDetail.put("lineInfo", oldLine + ";" + diagInfo.getBeginLine() );                
            }                  
        }
        
        ArrayList issues = new ArrayList();
        issues.addAll(featureToIssue.values());        
        // As with validation, a repeated file name replaces the earlier list.
        detail.put(fileName, issues);
            
        doSummary(results);    
    }
    
    /**
     * Gives every validation error a running number per feature name across all files, following
     * the key order of validation; two errors for feature X become "X (1)" and "X (2)". It then
     * moves the error lists into detail, appending them to a file's compatibility issues when it
     * has any.
     */
    private void normalizeResults() {
        // add counter to the feature name
        Map featureCounter = new Struct();
        for (Object file:validation.keySet()) {
            Collection errors = (Collection)validation.get(file);
            for (Iterator errorIt = errors.iterator(); errorIt.hasNext();) {
                Map errorDetail = (Map)errorIt.next();
                String featureName = errorDetail.get("featureName").toString();
                Integer objCounter = (Integer)featureCounter.get(featureName);
                if (objCounter == null) {
                    errorDetail.put("featureName", featureName + " (1)");
                    // The next occurrence of this feature will be numbered 2.
                    featureCounter.put(featureName, Integer.valueOf(2));
                    
                } else {
                    int counter = objCounter.intValue();
                    errorDetail.put("featureName", featureName + " (" + counter + ")");
                    featureCounter.put(featureName, Integer.valueOf(counter + 1));                    
                }
            }
        }
            
        for (Object fileName: validation.keySet()) {
            // detail has no entry for a file that only had validation errors; in that case the
            // same list object ends up shared by both maps.
            Collection issues = (Collection)detail.get(fileName);
            if (issues == null) {
                detail.put(fileName, validation.get(fileName));
                
            } else {
                issues.addAll( (Collection)validation.get(fileName) );
            }
        }
    }
    
    /**
     * lineInfo is stored as text so compatibility grouping can append further line numbers with
     * semicolons, and readLines later splits them back out.
     */
    private void populateDetail(Map container, CfmlDiagnosticInfo diagInfo) {
        container.put("category", diagInfo.getCategory() );
        container.put("featureName", diagInfo.getFeatureName());
        container.put("description", diagInfo.getDescription());
        container.put("remedy", diagInfo.getRemedy() );
        container.put("severity", diagInfo.getSeverity() );
        container.put("lineInfo", String.valueOf(diagInfo.getBeginLine()));        
    }
    
        
    /**
     * The output holds a summary struct keyed by category, each with pageCount (files) and
     * rawCount (items) keyed by severity, plus the detail struct. The call changes detail and its
     * maps in place.
     */
    public void toWddxPacket(Writer out) throws IOException {
        normalizeResults();
        populateCodeSnippet();
        
        Map temp = new Struct();       
        for (Iterator keyIt=summary.keySet().iterator(); keyIt.hasNext();) {
            String key = keyIt.next().toString();
            SummaryInfo summaryInfo = (SummaryInfo)summary.get(key);
            
            // Summary keys are built as category + "-" + severity, so splitting at the first
            // hyphen recovers both parts; "tags-warning" gives "tags" and "warning".
            String category = key.substring(0, key.indexOf("-"));
            String severity = key.substring(key.indexOf("-") + 1); 
            
            Map data = (Map)temp.get(category);
            if (data == null) {
                data = new Struct();
                temp.put(category, data);               
            }
            
            Map pageCount = (Map)data.get("pageCount");
            if (pageCount == null) {
                pageCount = new Struct();
                data.put("pageCount", pageCount);
            }
            // Counts are written as strings; pageCount is the number of add calls whose results
            // included this category and severity.
            pageCount.put(severity.trim(), String.valueOf(summaryInfo.getFileCount()));
            
            Map rawCount = (Map)data.get("rawCount");
            if (rawCount == null) {
                rawCount = new Struct();
                data.put("rawCount", rawCount);                
            }
            rawCount.put(severity.trim(), String.valueOf(summaryInfo.getItemCount()));                        
        }
        
        Map analysisResult = new Struct();        
        analysisResult.put("summary", temp);
        analysisResult.put("detail", detail);
        
        WddxSerializer ws = new WddxSerializer();
        ws.serialize(analysisResult, out);        
    }
    
    /**
     * Adds a cfmlCode entry to every detail map, built from the file named by the detail key and
     * from the semicolon-separated lines in its lineInfo.
     */
    private void populateCodeSnippet() {
        for(Iterator fileIt = detail.keySet().iterator(); fileIt.hasNext();) {
            String fileName = fileIt.next().toString();
            Collection items = (Collection)detail.get(fileName);
            for (Iterator itemIt=items.iterator(); itemIt.hasNext();) {
                Map details = (Map)itemIt.next();
                details.put("cfmlCode", readLines(fileName, details.get("lineInfo").toString()));
            }            
        }
    }

    /**
     * Builds a snippet in which each reported line appears with the lines just before and after
     * it, each prefixed by its number, and every skipped stretch is replaced by one ellipsis line.
     * Returns an empty string when the file cannot be opened or read.
     */
    private String readLines(String fileName, String lineInfo) {
        LineNumberReader lineReader;
        
        try {
            lineReader = new LineNumberReader(new TemplateReader(new FileInputStream(fileName)));
        } catch(IOException ex) {
            return "";
        }
        
        StringBuffer snippet = new StringBuffer();
        List lines = ListFunc.ListToArray(lineInfo, ";");
        // 3 times bigger to hold the near-by lines.
        int[] lineNumbers = new int[lines.size()*3];

        int prevLine = 0;
        int index = 0;
        int curLine;
        // For each reported line, records the line before it only when that line lies past the
        // last recorded one, then the line itself and the line after; "10;20" yields 9, 10, 11,
        // 19, 20, 21. Entries that do not parse are skipped.
        for (int lineIndex=0; lineIndex<lines.size(); lineIndex++) {
            try {
                 curLine = Integer.parseInt( lines.get(lineIndex).toString() );
                 
            } catch(NumberFormatException ex) {
                 continue;
            }
            
            // add the lines before and after the reported line.
            if (curLine-1 > prevLine) {
                lineNumbers[index++] = curLine-1;
                lineNumbers[index++] = curLine;
            } else {
                lineNumbers[index++] = curLine; // may write the same line number multiple times
            }
            // prevLine becomes the following line, so the next reported line adds its predecessor
            // only when that predecessor lies beyond this one.
            prevLine = curLine+1;            
            lineNumbers[index++] = prevLine;
        }
        
        int totalline = index;
        // Reading stops once the reader reaches the last recorded line number, 21 in the "10;20"
        // example.
        int endLine = lineNumbers[index-1];
        index = 0;
        try {
            prevLine = -1;
            boolean commaAdded = false;
             
            // LineNumberReader starts counting at 0, so after each readLine, getLineNumber gives
            // the 1-based number of the line just read.
            while (lineReader.getLineNumber() < endLine && index < totalline) {
                String currentLine = lineReader.readLine();
                if (currentLine == null) {
                    // The file ended before the last requested line.
                    snippet.append ("    ......\r\n");
                    break;
                }
                
                curLine = lineReader.getLineNumber();
                
                // print an ellipsis if the current line doesn't need to be logged.                
                if ( curLine < lineNumbers[index] && !commaAdded ) {
                    snippet.append ("    ......\r\n");
                    commaAdded = true;
                    
                } else if (curLine == lineNumbers[index]) {
                    // Output lines take the form "number:    text" with CRLF endings.
                    snippet.append(curLine+":" + "    " + currentLine + "\r\n");
                    index++;
                    commaAdded = false;                    
                }
            }
            
            return snippet.toString();
        
        } catch (IOException ioe) {
            return "";    
        } finally {
            try {
                // Close failures are ignored, so the snippet already built, or the empty string,
                // is still returned.
                lineReader.close();
            } catch (IOException ex) {
            }
        }        
    }
    
    /**
     * Groups one call's diagnostics by category and lower-cased severity, then raises each group's
     * file count by one and its item count by the group size. For example, three warnings and one
     * error in category tags add one file and three items to tags-warning, and one file and one
     * item to tags-error.
     */
    private void doSummary(Collection results) {
        Map temp = new Struct();
        Map workingTable = summary;        
        for (Iterator it = results.iterator(); it.hasNext(); ) {
            CfmlDiagnosticInfo diagInfo = (CfmlDiagnosticInfo) it.next();
            String category = diagInfo.getCategory();
            String severity = diagInfo.getSeverity().toLowerCase();            
            
            Collection items = (Collection)temp.get(category + "-" + severity);
            if (items == null) {
                items = new ArrayList();
                temp.put(category + "-" + severity, items);
            }
            
            items.add(diagInfo);
        }

        for (Iterator it = temp.keySet().iterator(); it.hasNext();) {
            String category = it.next().toString();
            SummaryInfo summaryInfo = (SummaryInfo) workingTable.get(category);
            if (summaryInfo == null) {
                summaryInfo = new SummaryInfo();
                workingTable.put(category, summaryInfo);
            }
            summaryInfo.increaseFileCount();           
            summaryInfo.increaseItemCount(((Collection)temp.get(category)).size());
        }
    }
 
    /**
     * Running totals per summary key: numOfFiles counts the add calls that contributed to the key,
     * and numOfItems counts their diagnostics.
     */
    private class SummaryInfo {
        private int numOfItems = 0;
        private int numOfFiles = 0;

        public void increaseFileCount() { numOfFiles++; }
        public void increaseItemCount(int items) { numOfItems += items; }
        public int getFileCount() { return numOfFiles; }
        public int getItemCount() { return numOfItems; }
    }
}
