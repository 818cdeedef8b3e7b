/*
 * Builds the argument struct for a remote component call from request data and writes the call's
 * result back to the response. GetArgumentCollection starts from an optional serialized
 * argumentCollection, then adds URL fields, form fields on POST, and URL fields again, so later
 * sources overwrite earlier ones. printReturnValue picks a return format from the url scope, then
 * the form scope, then the method metadata. It serializes through WDDXSerialize or the JSON
 * helpers, and unknown format names raise the nested exceptions.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.ServiceFactory;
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

public class FilterUtils
{
	public static Map GetArgumentCollection(FusionContext context) throws Throwable {
		Struct argumentCollection;
    	final ServletRequest request = context.request;
		// The url copy is checked before the form copy, so a url argumentCollection wins when both
		// are sent.
		String attr = (String) context.pageContext.findAttribute("url.argumentCollection");	//url based argument collection
		if(attr == null)
			attr = (String) context.pageContext.findAttribute("form.argumentCollection");	//form based argument collection

		if(attr == null) {
			argumentCollection = new Struct();
		} else {
			attr = attr.trim();
			// The first non-blank character picks the decoder: '{' means JSON, and anything else
			// is parsed as a WDDX packet. Either result is cast to Struct.
			if(attr.charAt(0) == '{') {
				argumentCollection = (Struct)JSONUtils.deserializeJSON(attr);
			} else {
				argumentCollection = (Struct)WDDXDeserialize(attr);
			}
		}

        UrlScope us =(UrlScope) context.hiddenScope.get("URL");
        if(us != null)
        {
			Iterator urlfields = us.keys();
			while(urlfields.hasNext())
			{
				String fieldName = (String)urlfields.next();
				// The call's control parameters are not passed on as arguments.
				if(!fieldName.equalsIgnoreCase("method") && !fieldName.equalsIgnoreCase("argumentCollection") && !fieldName.equalsIgnoreCase("returnFormat"))
					argumentCollection.put(fieldName, us.get(fieldName));
			}
        }

        // On POST, form fields overwrite same-named URL fields, and then the URL loop below runs
        // again. So url a=1 and form a=2 end as a=1.
        if(context.getRequest().getMethod().equalsIgnoreCase("post")) {
			Iterator fields = context.formScope.keys();
			while(fields.hasNext())
			{
				String fieldName = (String)fields.next();
				// fieldNames is excluded here together with the call's control parameters.
				if(!fieldName.equalsIgnoreCase("method") && !fieldName.equalsIgnoreCase("argumentCollection") && !fieldName.equalsIgnoreCase("fieldNames") && !fieldName.equalsIgnoreCase("returnFormat"))
					argumentCollection.put(fieldName, context.formScope.get(fieldName));
			}

			// For post request parameters can also be passed in the url
            Object obj = context.hiddenScope.get("URL");
            if(obj instanceof UrlScope) {
                UrlScope url = (UrlScope) obj;
                Iterator urlfields = url.keys();
                while(urlfields.hasNext())
                {
                    String fieldName = (String)urlfields.next();
                    if(!fieldName.equalsIgnoreCase("method") && !fieldName.equalsIgnoreCase("argumentCollection") && !fieldName.equalsIgnoreCase("fieldNames") && !fieldName.equalsIgnoreCase("returnFormat"))
                        argumentCollection.put(fieldName, url.get(fieldName));
                }
            }

        }

		// pass on the cfc name kept by the gateway as the "name" argument
		String cfcName = (String) request.getAttribute("cfcName");
		// Set last, so the gateway's cfcName overrides any "name" argument that came from the
		// request.
		if(cfcName != null)
			argumentCollection.put("name", cfcName);

		return argumentCollection;
	}

	/**
	 * Serializes into an in-memory buffer and decodes the bytes as UTF-8 to build the returned
	 * string.
	 */
	public static String WDDXSerialize(final Object obj) throws Throwable	{
		final WddxSerializer ws = new WddxSerializer();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ws.serialize(obj, out);
		return out.toString("UTF8");
	}

	/**
	 * Parses a WDDX packet from the string; GetArgumentCollection uses it for argumentCollection
	 * values that don't start with '{'.
	 */
	public static Object WDDXDeserialize(String str) throws Throwable	{
		final WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = new InputSource(new StringReader(str));
		return deserializer.deserialize(source);
	}

	/**
	 * A null return writes nothing. A returnFormat from the request goes through the security
	 * service's cross-site filtering, while one from metadata does not. No format anywhere means
	 * WDDX.
	 */
	public static void printReturnValue(Object returnValue, NeoPageContext pageContext, FusionContext context, TemplateProxy tp, String method, Map methodMetadata) throws Throwable {
		if(returnValue == null)
			return;

		PrintWriter out = context.response.getWriter();
        String returnFormat = (String) pageContext.findAttribute("url.returnFormat");
        if(returnFormat == null)
        	returnFormat = (String) pageContext.findAttribute("form.returnFormat");

        if (returnFormat != null) {
            returnFormat = ServiceFactory.getSecurityService().crossSiteProtectString(returnFormat);
        }
        else {
            returnFormat = (methodMetadata != null) ? (String) methodMetadata.get("returnFormat") : null;
		}
        // Trimmed so that a value like ' json ' still matches the comparisons below.
        returnFormat = returnFormat == null ? null : returnFormat.trim();

		if(returnFormat == null || returnFormat != null && returnFormat.equalsIgnoreCase("wddx")) {
			// XML node lists are written as raw XML with a text/xml content type instead of being
			// wrapped in WDDX.
			if(returnValue instanceof XmlNodeList)
			{
				pageContext.getResponse().setContentType("text/xml");
				out.print(returnValue.toString());
			}
			else
				out.print(WDDXSerialize(returnValue));
		}
		else if(returnFormat.equalsIgnoreCase("plain"))	{
			// plain accepts only simple values and XML node lists; any other type, such as a
			// struct or array, throws.
			if(returnValue instanceof String || returnValue instanceof Number || returnValue instanceof Boolean || returnValue instanceof CFBoolean || returnValue instanceof Date || returnValue instanceof XmlNodeList)
				out.print(returnValue);
			else
				throw new FilterUtils.InvalidPlainReturnFormatTypeException();
		}
		else if(returnFormat.equalsIgnoreCase("json")) {
			String json = null;
			// queryFormat must be column, row or struct, case-insensitively. Any other value
			// throws instead of falling back.
			String queryFormat = (String) pageContext.findAttribute("url.queryFormat");
			if (queryFormat == null)
				   queryFormat = (String) pageContext.findAttribute("form.queryFormat");

			String serializeQueryByColumns = null;
			if (queryFormat != null) {
			 	queryFormat=queryFormat.trim();
				if(queryFormat.equalsIgnoreCase("column"))
					serializeQueryByColumns="column";
				else if(queryFormat.equalsIgnoreCase("row"))
					serializeQueryByColumns="row";
				else if(queryFormat.equalsIgnoreCase("struct"))
					serializeQueryByColumns="struct";
				else
					throw new FilterUtils.InvalidQueryFormatException(queryFormat);
			}

			// With no queryFormat in the request, the application's serializeQueryFormat setting
			// is used, or "row" when no application scope is found.
			if (serializeQueryByColumns == null) {
				final ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
				serializeQueryByColumns = appScope == null ? "row" : appScope.getApplicationSettings().getSerializeQueryFormat();
			}

			//serialize secureJSON
			Object sjObj = (methodMetadata != null) ? methodMetadata.get("secureJSON") : null;
			// When the metadata has secureJSON, its boolean goes to the serializer. Otherwise a
			// value that already is JSON is written through checkForDouble rather than encoded a
			// second time.
			if(sjObj != null) {
				boolean isSecureJSON = Cast._boolean(sjObj);
				json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns, isSecureJSON);
			}
			else {
				if(JSONUtils.isJSON(returnValue)) {
					json = checkForDouble(returnValue);
				}
				else {
					json = JSONUtils.serializeJSON(returnValue, serializeQueryByColumns);
				}
			}
			out.print(json);
		}
		else
		{
			throw new FilterUtils.InvalidReturnFormatException(returnFormat);
		}
	}

	/**
	 * A Double uses Double.toString only when the json.numberasdouble system property is "true".
	 * Every other value, and Doubles by default, go through Cast._String.
	 */
	private static String checkForDouble(final Object returnValue) {
		final boolean isNumber = returnValue instanceof Double;
		if (isNumber && System.getProperty("json.numberasdouble", "false").equalsIgnoreCase("true"))
		{
			return returnValue.toString();
		}
		else
		{
			return Cast._String(returnValue);
		}
	}

	public static class InvalidReturnFormatException extends NeoException {
		public String returnFormat;
		public InvalidReturnFormatException(String returnFormat) {
			// The value comes from the request, so it is HTML-escaped before being stored.
			this.returnFormat = CFPage.HTMLEditFormat(returnFormat);
		}
	}

	public static class InvalidPlainReturnFormatTypeException extends NeoException {
	}

	public static class InvalidQueryFormatException extends NeoException {
		public String queryFormat;
		public InvalidQueryFormatException(String queryFormat) {
			this.queryFormat = CFPage.HTMLEditFormat(queryFormat);
		}
	}
}
