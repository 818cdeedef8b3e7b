/*
 * Collects diagnostics for each file from validation and compatibility passes, and keeps running
 * counts for each category and severity. toWddxPacket must follow the add calls: it numbers
 * repeated feature names, merges validation errors into detail, attaches source snippets and
 * serializes everything as WDDX. These steps change the stored maps in place. doSummary,
 * normalizeResults and populateCodeSnippet all work on the three shared Struct fields.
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

public class AnalysisResult 
{
	public static final int HAS_NONE = 0;
	public static final int HAS_ISSUE = 1;
	public static final int HAS_ERROR = 2;
	/**
	 * HAS_BOTH is the bitwise union of HAS_ISSUE and HAS_ERROR.
	 */
	public static final int HAS_BOTH = 3;
	
	/**
	 * Keyed by "category-severity" with the severity lower-cased; each value is a SummaryInfo that
	 * doSummary updates.
	 */
	private Map summary = new Struct();
	/**
	 * Maps each file name to its list of issue maps; toWddxPacket later merges validation errors
	 * into it and adds cfmlCode to every map.
	 */
	private Map detail = new Struct();
	private Map validation = new Struct();
	
	public void addValidationResult(String fileName, Collection results)
	{
		// An empty collection leaves validation and the summary untouched.
		if(results.isEmpty())
			return;
		
		ArrayList errors = new ArrayList();
		Iterator i = results.iterator();
		while(i.hasNext())
		{
			CfmlDiagnosticInfo diagInfo = (CfmlDiagnosticInfo)(i.next());
			Map errorDetail = new Struct();
			populateDetail(errorDetail, diagInfo);
			errors.add(errorDetail);
		}
		// A second call for the same file name replaces the earlier list, while its counts remain
		// in the summary.
		validation.put(fileName, errors);

		doSummary(results);
	}	

	public void addCompatibilityResult(String fileName, Collection results)
	{
		if(results.isEmpty())
			return;
		
		Map featureToIssue = new Struct();
		Iterator i = results.iterator();
		while(i.hasNext())
		{
			CfmlDiagnosticInfo diagInfo = (CfmlDiagnosticInfo)(i.next());
			String featureName = diagInfo.getFeatureName();
			Map issueDetail = (Map)featureToIssue.get(featureName);
			if(issueDetail == null){
				issueDetail = new Struct();
				populateDetail(issueDetail, diagInfo);
				featureToIssue.put(featureName, issueDetail);
			}else{
				String oldLine = issueDetail.get("lineInfo").toString();
				issueDetail.put("lineInfo", oldLine + ";" + diagInfo.getBeginLine());
			}
		}
		
		ArrayList issues = new ArrayList();
		issues.addAll(featureToIssue.values());
		detail.put(fileName, issues);
		
		doSummary(results);
	}
	
	private void normalizeResults()
	{
		// One counter spans both maps, with validation first, so repeated feature names are
		// numbered across all files: the first keeps its plain name, the second becomes "name (1)"
		// and the third "name (2)".
		Map featureCounter = new Struct();
		
		Iterator i = validation.keySet().iterator();
		while(i.hasNext())
		{
			Object file = i.next();
			Collection errors = (Collection)validation.get(file);
			Iterator j = errors.iterator();
			while(j.hasNext())
			{
				Map errorDetail = (Map)j.next();
				String featureName = errorDetail.get("featureName").toString();
				
				Integer objCounter = (Integer)featureCounter.get(featureName);
				if(objCounter == null){
					errorDetail.put("featureName", featureName);
					featureCounter.put(featureName, new Integer(1));
				}else{
					int counter = objCounter.intValue();
					errorDetail.put("featureName", featureName + " (" + counter + ")");
					featureCounter.put(featureName, new Integer(counter+1));
				}
			}
		}
		
		i = detail.keySet().iterator();
		while(i.hasNext())
		{
			Object file = i.next();
			Collection errors = (Collection)detail.get(file);
			Iterator j = errors.iterator();
			while(j.hasNext())
			{
				Map errorDetail = (Map)j.next();
				String featureName = errorDetail.get("featureName").toString();
				
				Integer objCounter = (Integer)featureCounter.get(featureName);
				if(objCounter == null){
					errorDetail.put("featureName", featureName);
					featureCounter.put(featureName, new Integer(1));
				}else{
					int counter = objCounter.intValue();
					errorDetail.put("featureName", featureName + " (" + counter + ")");
					featureCounter.put(featureName, new Integer(counter+1));
				}
			}
		}
		
		// Merges validation errors into detail; a file with no compatibility issues receives the
		// validation list object itself.
		i = validation.keySet().iterator();
		while(i.hasNext())
		{
			Object fileName = i.next();
			Collection issues = (Collection)detail.get(fileName);
			if(issues == null){
				detail.put(fileName, validation.get(fileName));
			}else{
				issues.addAll((Collection)validation.get(fileName));
			}
		}
		
		
	}
	
	private void populateDetail(Map container, CfmlDiagnosticInfo diagInfo)
	{
		container.put("category", diagInfo.getCategory());
		container.put("featureName", diagInfo.getFeatureName());
		container.put("description", diagInfo.getDescription());
		container.put("remedy", diagInfo.getRemedy());
		container.put("severity", diagInfo.getSeverity());
		// Stored as a string so addCompatibilityResult can append further line numbers with ";".
		container.put("lineInfo", String.valueOf(diagInfo.getBeginLine()));
	}
	
	public void toWddxPacket(Writer out)throws IOException
	{
		// populateCodeSnippet must come second because it reads lineInfo from the merged detail.
		normalizeResults();
		populateCodeSnippet();
		
		Map temp = new Struct();
		Iterator i = summary.keySet().iterator();
		while(i.hasNext())
		{
			String key = i.next().toString();
			SummaryInfo summaryInfo = (SummaryInfo)summary.get(key);
			// Splits each key at its first hyphen, so "x-warning" gives category "x" and severity
			// "warning"; counts are written as strings, with pageCount holding files and rawCount
			// holding items.
			String category = key.substring(0, key.indexOf("-"));
			String severity = key.substring(key.indexOf("-") + 1);
			Map data = (Map)temp.get(category);
			if(data == null){
				data = new Struct();
				temp.put(category, data);
			}
			
			Map pageCount = (Map)data.get("pageCount");
			if(pageCount == null){
				pageCount = new Struct();
				data.put("pageCount", pageCount);
			}
			pageCount.put(severity.trim(), String.valueOf(summaryInfo.getFileCount()));

			Map rawCount = (Map)data.get("rawCount");
			if(rawCount == null){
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
	
	//here scan the detail, read detail.lineInfo and produce
	//detail.cfmlCode automatically.
	private void populateCodeSnippet()
	{
		Iterator i = detail.keySet().iterator();
		while(i.hasNext())
		{
			String fileName = i.next().toString();
			Collection items = (Collection)detail.get(fileName);
			Iterator j = items.iterator();
			while(j.hasNext())
			{
				Map details = (Map)j.next();
				details.put("cfmlCode", readLines(fileName, details.get("lineInfo").toString()));
			}
		}
	}
	
	/**
	 * Returns numbered source lines around each listed line, or an empty string when the file
	 * cannot be opened or read.
	 */
	private String readLines(String fileName, String lineInfo)
	{
		LineNumberReader lineReader;
		try{
			lineReader = new LineNumberReader(new TemplateReader(new FileInputStream(fileName)));			
		}catch(IOException ex){
			return "";
		}
		StringBuffer snippet = new StringBuffer();

		//first produce an int array
		//every range has at most 3 lines
		List lines = ListFunc.ListToArray(lineInfo, ";");
		// Each listed line N adds at most N-1, N and N+1. For "5;9", 5 gives 4,5,6 and sets
		// prevLine to 6; 9 gives 8,9,10 because 8 > 6. For "5;7", 6 is not above 6, so only 7 and
		// 8 follow.
		int[] lineNumbers = new int[lines.size()*3];
		int prevLine = 0, index = 0;
		for(int i = 0; i < lines.size(); i++)
		{
			int curLine = 0;
			try{
				curLine = Integer.parseInt(lines.get(i).toString());
			}catch(NumberFormatException ex){
				// Entries that are not integers are skipped without adding any line.
				continue;
			}
			
			if(curLine - 1 > prevLine){
				lineNumbers[index] = curLine - 1;
				index ++;
				lineNumbers[index] = curLine;
				index ++;
			}else{
				lineNumbers[index++] = curLine;
			}
			prevLine = curLine+1;
			lineNumbers[index] = prevLine;
			index ++;
		}
		int totalline = index;
		int endLine = lineNumbers[index-1];
		index = 0;
		
		try{
			prevLine = -1;
			boolean commaAdded = false;
			// getLineNumber is the number of the last line read, so reading stops once the final
			// wanted line has been output.
			while(lineReader.getLineNumber() < endLine && index < totalline)
			{
				String currentLine = lineReader.readLine();
				if(currentLine == null){
					// Reaching end of file before all wanted lines closes the snippet with the
					// marker.
					snippet.append("    ......\r\n");
					break;
				}
					
				int curLine = lineReader.getLineNumber();
				// A run of skipped lines before the next wanted line prints a single "......"
				// marker; commaAdded suppresses repeats until a wanted line resets it.
				if(curLine < lineNumbers[index] && !commaAdded){
					snippet.append("    ......\r\n");
					commaAdded = true;
					continue;
				}
				if(curLine == lineNumbers[index]){
					snippet.append(curLine + ":    " + currentLine + "\r\n");
					index ++;
					commaAdded = false;
				}
			}
			return snippet.toString();
		}catch(IOException ioe){
			return "";
		}finally{
			try{
				lineReader.close();
			}catch(IOException ex){
			}
		}
	}
	
	private void doSummary(Collection results)
	{
		// Groups this file's diagnostics by category and lower-cased severity. Each group then
		// adds one to its file count and its size to its item count, so three warnings of one
		// category in one file add 1 file and 3 items.
		Map temp = new Struct();
		Map workingTable = summary;
		
		Iterator i = results.iterator();
		while(i.hasNext())
		{
			CfmlDiagnosticInfo diagInfo = (CfmlDiagnosticInfo)(i.next());
			String category = diagInfo.getCategory();
			String severity = diagInfo.getSeverity().toLowerCase();
			
			Collection items = (Collection)temp.get(category + "-" + severity);
			if(items == null){
				items = new java.util.ArrayList();
				temp.put(category + "-" + severity, items);
			}
			items.add(diagInfo);
		}

		i = temp.keySet().iterator();
		while(i.hasNext())
		{
			String category = i.next().toString();
			SummaryInfo summaryInfo = (SummaryInfo)workingTable.get(category);
			if(summaryInfo == null){
				summaryInfo = new SummaryInfo();
				workingTable.put(category, summaryInfo);
			}
			summaryInfo.increaseFileCount();
			summaryInfo.increaseItemCount(((Collection)temp.get(category)).size());
		}		
	}
	
	//private class used to record analysis result
	private class SummaryInfo
	{
		private int numOfItems = 0;
		private int numOfFiles = 0;

		public void increaseFileCount()
		{
			numOfFiles ++;
		}
		
		public void increaseItemCount(int items)
		{
			numOfItems += items;
		}
		
		public int getFileCount()
		{
			return numOfFiles;
		}
		
		public int getItemCount()
		{
			return numOfItems;
		}
	}
}
