/*
 * Turns a list of Exchange attachments into a six-column query result and, when a directory is
 * given, writes the content of each non-message attachment to a file there. populate installs the
 * column layout from AttachmentQueryMetaData and adds one row per attachment. For files to be
 * saved, it resolves a target name through Utils.getFullName and writes the bytes with
 * saveAttachment. Column positions in the row array follow the label order of the metadata.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ExchangeAttachment;
import coldfusion.sql.QueryTable;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class AttachmentQuery extends QueryTable
{

	public void populate(ArrayList resultArray, String dirPath, boolean generateUniqueFileNames)
	{
		// The metadata is set before the empty check, so a null or empty list still yields a query
		// with all six columns and zero rows.
		meta = new AttachmentQueryMetaData();
		col_count = meta.getColumnCount();
		col_names = meta.getColumnLabels();

		// check if there are any attachments found at all
		if (resultArray == null || resultArray.size() == 0)
		{
			row_count = 0;
			return;
		}
		ensureCapacity(resultArray.size());		
	
		// iterate over the results		
		Iterator it = resultArray.iterator();
		while (it.hasNext())
		{
			ExchangeAttachment atch = (ExchangeAttachment) it.next();
			
			Object[] colData = new Object[col_count];			
			colData[0] = atch.getFileName();
			colData[1] = atch.getMimeType();
			colData[2] = atch.getFileSize();
			colData[3] = atch.isMessage();
			colData[4] = "";
			
			addRow(colData); // Add the row but UPDATE the value in column 4 later

			// Attachments that are not messages get their content saved as a file in dirPath
			
			if (dirPath != null && atch.isMessage() != null && !atch.isMessage())
			{				
				// Reached only when dirPath is non-null and isMessage() is a non-null false.
				// Messages, attachments whose isMessage() is null, and calls without a directory
				// keep the empty path in column 4.
				File attachmentFile = null;
				try
				{
					// baseName drops any directory part, so a name such as "inbox/report.pdf"
					// becomes "report.pdf" before it is joined to dirPath.
					attachmentFile = Utils.getFullName(dirPath, baseName(atch.getFileName()), generateUniqueFileNames);
					colData[4] = attachmentFile.getAbsolutePath();
					saveAttachment(attachmentFile, atch.getFileContent());
				} 
				catch (IOException e)
				{
					// Reports the resolved path when getFullName succeeded, and the raw attachment
					// name when resolving the name itself failed.
					ExchangeExceptions.throwExchangeAttachmentIOException((attachmentFile == null) ?  atch.getFileName() : attachmentFile.getAbsolutePath());
				}				
			}
			
			// set the Content ID			
			colData[5] = atch.getCID();	
			if (colData[5] == null) 
				colData[5] = "";
		}
	}

	private static String baseName(String fileName)
	{
		return (fileName == null) ? null : new File(fileName).getName();
	}

	private void saveAttachment(File attachFile, byte[] content) throws IOException
	{
		// Null content returns before any file is created, although populate has already put the
		// path in column 4.
		if (content == null) {
			return;
		}
		
		if (! attachFile.exists() )
		{
			attachFile.createNewFile();
		}
		OutputStream outStream = VFSFileFactory.getOutputStream(attachFile);
		outStream.write(content);
		outStream.close();
	}
}
