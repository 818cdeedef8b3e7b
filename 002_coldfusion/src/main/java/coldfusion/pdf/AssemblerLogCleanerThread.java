/*
 * Deletes the temporary files behind registered assembler outputs in the background. Any thread
 * can register an output through addOutput. The run loop copies the list under its lock, deletes
 * each existing file of an output's successful documents, and drops the output only if every
 * delete succeeded. It then sleeps and repeats forever.
 */
package coldfusion.pdf;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;

class AssemblerLogCleanerThread extends Thread
{
	private final java.util.List outputList = new java.util.ArrayList();

	public AssemblerLogCleanerThread()
	{
	}

	public void addOutput(com.adobe.service.ddxm.client.Output out)
	{
		synchronized(outputList)
		{
			outputList.add(out);
		}
	}

	/**
	 * Not synchronized itself, so callers must hold the outputList lock, as run does.
	 */
	private Object removeOutput(com.adobe.service.ddxm.client.Output out)
	{
		return outputList.remove(out);
	}

	public void run()
	{
		do
		{
		boolean complete = false;
		if(outputList.size() > 0)
		{
			java.util.List tempOutputList;
			synchronized(outputList)
			{
				// Iterating a copy lets addOutput keep adding, and lets removeOutput change the
				// list, without disturbing this walk.
				tempOutputList = new java.util.ArrayList(outputList);
			}
			Iterator iterator = tempOutputList.iterator();
			do
			{
				if(!iterator.hasNext())
					break;
				Object outputObj = iterator.next();
				com.adobe.service.ddxm.client.Output output = (com.adobe.service.ddxm.client.Output)outputObj;
				// An output with no successful documents keeps this true and is removed at once; a
				// file that no longer exists also counts as done.
				complete = true;
				Iterator iterator1 = output.getSuccessfulDocuments().iterator();
				do
				{
					if(!iterator1.hasNext())
						break;
					Object nameObj = iterator1.next();
					String name = (String)nameObj;
					final File temp = ((com.adobe.internal.ddxm.io.Document) output.getDocuments().get(name)).getFile();
					if(temp.exists())
					{
						// doPrivileged makes a security manager check this code's permissions for
						// the delete, not those of its callers.
						Boolean deleted = (Boolean)AccessController.doPrivileged(new PrivilegedAction() {

							public Object run()
							{
								return Boolean.valueOf(temp.delete());
							}

						
						});
						complete = deleted.booleanValue();
					}
					// A failed delete stops this output's walk, and the output stays listed for
					// the next cycle.
					if(!complete)
						break;
				} while(true);
				if(complete)
					synchronized(outputList)
					{
						removeOutput(output);
					}
			} while(true);
		}
		try
		{
			// 300000 ms is five minutes; an interrupt is ignored, so the loop never ends.
			sleep(300000L);
		}
		catch(InterruptedException interruptedexception) { }
		} while(true);
	}


    
}
