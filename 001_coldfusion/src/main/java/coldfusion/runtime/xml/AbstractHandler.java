/*
 * Base class for the XML handlers, holding the shared Registry and a helper that moves the reader
 * past the current node.
 */
package coldfusion.runtime.xml;

import coldfusion.util.RB;

import java.util.MissingResourceException;
import java.util.Stack;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

public abstract class AbstractHandler implements Handler {


	protected Registry registry = null;
	
	public AbstractHandler(Registry registry)
	{
		this.registry = registry;
	}
	
	protected void updateReaderPos(XMLReader reader,String type) throws MissingResourceException, XMLParseException
	{
		try{
				Stack<String> stack = new Stack<String>();
				int eventType = reader.getEventType();
				// A text or whitespace event is passed with one step. A start element is skipped
				// together with its subtree: each nested start is pushed and each end popped until
				// the stack empties, leaving the reader just after the matching end. Other events
				// are left alone.
				if(XMLStreamConstants.CHARACTERS == eventType || XMLStreamConstants.SPACE == eventType)
				{
						eventType = reader.next();
				}else if(XMLStreamConstants.START_ELEMENT == eventType){
								String name = reader.getLocalName();
								stack.push(name);
								eventType = reader.next();
								while(!stack.empty()){
									if(XMLStreamConstants.START_ELEMENT == eventType)
									{
										name = reader.getLocalName();
										stack.push(name);
									}else if(XMLStreamConstants.END_ELEMENT == eventType){
										stack.pop();
									}
									eventType = reader.next();	
								}
			}	
		}catch(XMLStreamException e){
			throw new XMLParseException(RB.getString(this,"Handler.GeneralMessage"),e);
		}				
	}

}
