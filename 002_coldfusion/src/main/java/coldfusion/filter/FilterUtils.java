/*
 * Builds the argument map for a remote component call and writes the call's return value to the
 * response. GetArgumentCollection starts from an argumentCollection attribute, which may be JSON
 * or WDDX, and then layers URL values and, for POST requests, form values on top. printReturnValue
 * picks a format from url.returnFormat, then form.returnFormat, then the method's metadata. It
 * writes WDDX when no format is set. WDDXDeserialize serves the argument side and WDDXSerialize
 * the output side, and the nested exceptions store the rejected text after HTMLEditFormat.
 */
package coldfusion.filter;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;
import coldfusion.xml.XmlNodeList;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.xml.sax.InputSource;

public class FilterUtils {

  // Gets the arguments specified, checks url/form scopes for additional arguments
  public static Map GetArgumentCollection(FusionContext context) throws Throwable {
    ServletRequest request = context.request;
    Map argumentCollection;
    String attr = (String)context.pageContext.findAttribute("argumentCollection");
    if(attr == null) {
      argumentCollection = new FastHashtable();
    } else {
      attr = attr.trim();
      // Trimming comes first so that a JSON object with leading whitespace is still recognised by
      // its '{'. Any other text is treated as a WDDX packet.
      if(attr.charAt(0) == '{')
        argumentCollection = (Map)JSONUtils.deserializeJSON(attr);
      else
        argumentCollection = (Map)WDDXDeserialize( attr );
    }
    UrlScope urlScope = (UrlScope)context.hiddenScope.get("URL");
    if(urlScope != null) {
      for(Iterator it = urlScope.keys(); it.hasNext();){
        String e = (String)it.next();
        // The control keys are skipped so that they never become function arguments.
        if(!e.equalsIgnoreCase("method") && !e.equalsIgnoreCase("argumentCollection") && !e.equalsIgnoreCase("returnFormat"))
          argumentCollection.put(e, urlScope.get(e));
      }
    }

    // Form values are merged only for POST. The URL scope is then applied a second time, so on
    // POST a URL value wins over a form field with the same name.
    if( context.getRequest().getMethod().equalsIgnoreCase("post") ){
      for(Iterator e = context.formScope.keys(); e.hasNext();) {
        String key = (String)e.next();
        if( !key.equalsIgnoreCase("method") && !key.equalsIgnoreCase("argumentCollection") 
              && !key.equalsIgnoreCase("fieldNames") && !key.equalsIgnoreCase("returnFormat"))
          argumentCollection.put(key, context.formScope.get(key));
      }

      Object obj = context.hiddenScope.get("URL");
      if(obj instanceof UrlScope){
        UrlScope url = (UrlScope)obj;
        for(Iterator e = url.keys(); e.hasNext();) {
          String key = (String)e.next();
          if( !key.equalsIgnoreCase("method") && !key.equalsIgnoreCase("argumentCollection") 
                && !key.equalsIgnoreCase("fieldNames") && !key.equalsIgnoreCase("returnFormat"))
            argumentCollection.put(key, url.get(key));
        }
      }
    }

    // This is put last, so a cfcName request attribute overrides any "name" argument gathered
    // above.
    String cfcName = (String) request.getAttribute("cfcName");
    if(cfcName != null)
      argumentCollection.put( "name", cfcName );
    return argumentCollection;
  }

  // WDDX
  public static String WDDXSerialize(Object obj) throws Throwable{
    WddxSerializer serializer = new WddxSerializer();

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    serializer.serialize(obj, baos);
    // The serializer writes bytes, and they are decoded as UTF-8 to form the returned string.
    return baos.toString("UTF8");
  }

  public static Object WDDXDeserialize(String str) throws Throwable{
    WddxDeserializer deser = new WddxDeserializer();

    InputSource inputSource = new InputSource(new StringReader(str));

    Object result = deser.deserialize(inputSource);

    return result;
  }

  public static void printReturnValue(Object returnValue, NeoPageContext pageContext, FusionContext context, TemplateProxy tp, String method, Map methoddata) throws Throwable{
    // A null return value writes nothing at all. Otherwise page output is flushed first so that
    // buffered page content precedes the serialized value.
    if( returnValue != null){                                                      
      pageContext.getOut().flush();
      PrintWriter writer = context.response.getWriter();
      
      String returnFormat = (String)pageContext.findAttribute("url.returnFormat");
      if( returnFormat == null)
       returnFormat = (String)pageContext.findAttribute("form.returnFormat");

      // A format taken from the request passes through crossSiteProtectString. A format taken from
      // the method metadata is used as it stands.
      if(returnFormat != null)
        returnFormat = ServiceFactory.getSecurityService().crossSiteProtectString(returnFormat);
      else
        returnFormat = (String)((AttributeCollection)tp.getMethodMetaData(method)).get("returnFormat");

      returnFormat = returnFormat != null? returnFormat.trim() : null;

      // An XmlNodeList is written as its own string with a text/xml content type rather than
      // wrapped in a WDDX packet.
      if(returnFormat == null || returnFormat != null && returnFormat.equalsIgnoreCase("wddx")){
        if (returnValue instanceof XmlNodeList)
        {
            pageContext.getResponse().setContentType("text/xml");
            writer.print(returnValue.toString());
        }
        else
        	writer.print(WDDXSerialize(returnValue));
      }else if(returnFormat.equalsIgnoreCase("plain")){
        // The plain format accepts only String, Number, Boolean, Date and XmlNodeList, because
        // these print directly. Any other type throws.
        if( !(returnValue instanceof String) && !(returnValue instanceof Number) && !(returnValue instanceof Boolean) && !(returnValue instanceof Date) &&
        		 !(returnValue instanceof XmlNodeList) )
          throw new InvalidPlainReturnFormatTypeException();
        writer.print(returnValue);
      }else if(returnFormat.equalsIgnoreCase("json")){
        String queryFormat = (String)pageContext.findAttribute("url.queryFormat");
        if( queryFormat == null)
          queryFormat = (String)pageContext.findAttribute("form.queryFormat");

        // queryFormat is matched case-insensitively: "column" selects column-wise query
        // serialization, "row" or an absent value selects rows, and anything else throws.
        boolean serializeQueryByColumns = false;
        if(queryFormat != null){
          queryFormat = queryFormat.trim();
          if( queryFormat.equalsIgnoreCase("column"))
            serializeQueryByColumns = true;
          else if( queryFormat.equalsIgnoreCase("row"))
            serializeQueryByColumns = false;
          else
            throw new InvalidQueryFormatException(queryFormat);
        }
        String json = null;
        
        // Honour the secureJSON attribute of the function, if present
        Object sjObj = methoddata != null? methoddata.get("secureJSON") : null;

        // When the method metadata has secureJSON, its boolean is passed to the serializer.
        // Otherwise a String that already is JSON is written unchanged; for example, a method
        // returning {"a":1} is not re-encoded as a quoted string.
        if (sjObj != null) {
          boolean isSecureJSON = Cast._boolean(sjObj);
          json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns, isSecureJSON);
        }
        else {                
	      	if( returnValue instanceof String && JSONUtils.isJSON(returnValue))
	      		json = (String)returnValue;
	      	else
	      		json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns);
        }
        writer.print(json);
      }else
        throw new InvalidReturnFormatException(returnFormat);
    }
  }

  public static class InvalidReturnFormatException extends NeoException {
    public String returnFormat;

    public InvalidReturnFormatException(String returnFormat){
      this.returnFormat = CFPage.HTMLEditFormat(returnFormat);
    }
  }

  public static class InvalidQueryFormatException extends NeoException {
    public String queryFormat;

    public InvalidQueryFormatException(String queryFormat){
      this.queryFormat = CFPage.HTMLEditFormat(queryFormat);
    }
  }

  public static class InvalidPlainReturnFormatTypeException extends NeoException{
  }


}
