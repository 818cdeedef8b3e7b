/*
 * Translates server-only CFML tags and function calls found in client-side code into JavaScript
 * that posts a JSON payload to a mobile server endpoint with jQuery $.ajax. processServerTags and
 * processServerFunctions each build two things side by side. One is a JS snippet that fills
 * _cf_data with runtime values and an access token. The other is a JsonObject descriptor holding
 * the tag or function name, constant arguments, placeholders for client-computed arguments,
 * children, body and source location. Each call pushes a JSAsyncCallbackInfo onto the assembler's
 * asyncInfoStack and a numbered callback onto the JS __callbackStack, which the success or fail
 * handler later pops and invokes. store then adds the descriptor to the static ajaxCallsMap under
 * an application-specific id and serializes the whole map to disk.
 */
package coldfusion.compiler;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.mobile.MobileServlet;
import coldfusion.mobile.MobileServletUtils;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;

import com.restfb.json.JsonArray;
import com.restfb.json.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class JSServerTagProcessor implements JSCodeGenConstants
{
    /**
     * Assembler shared by every method here; it supplies the translation context, node processing,
     * the async processor, the callback stack and the debug-info generator.
     */
    JSAssembler jsAssembler= null;
    /**
     * Together with callbackCount, this feeds the generated names cft_asyncN and cft_callbackN;
     * both counters are per instance, so the names are unique only within one processor.
     */
    private int asyncCount =0;
    private int callbackCount =0;
    /**
     * JS body of the default fail handler: it takes err.message when present, then pops the next
     * callback and calls it with an error object carrying the code and a prefixed message, so the
     * async chain still continues after a failed request.
     */
    public static final String onErrorFunc = "var msg = err;\nif (typeof err.message != 'undefined')\nmsg = err.message;\n"
                                             +"if (__callbackStack && __callbackStack.cb.length > 0) {\n"+
                                             "var callback = __callbackStack.cb.pop();\n"+
                                             "callback.call(this, __callbackStack, {code : err.code, message : \" Error executing ajax request - \" + msg });\n"+
                                             "}\n";


    /**
     * Filled once by the static block below; stays empty when the runtime service is not yet
     * initialized or the script cannot be read.
     */
    public static List<String> jsSupportedFunctions;
    // Collects the public function names defined in the client-side cffunctions.js
    static {
        jsSupportedFunctions = new ArrayList<String>();
        if (ServiceFactory.isRuntimeServiceInitialized())
        {
            try {
                File f = new File(ServiceFactory.getRuntimeService().getWebRoot()+"/cf_scripts/cfclient/cffunctions.js");
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(f));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        line =line.trim();
                        if (line.startsWith("function")){
                            // For a trimmed line "function foo(a, b) {", token 1 is "foo(a," and
                            // splitting on "(" yields "foo"; any runtime exception here ends the
                            // scan and is logged by the outer catch, keeping the names gathered so
                            // far.
                            String functionWithParams = line.split(" ")[1];
                            String functionName = functionWithParams.split("\\(")[0];
                            // Names starting with an underscore are skipped.
                            if (!functionName.trim().startsWith("_"))
                                jsSupportedFunctions.add(functionName);
                        }
                    }
                } catch (IOException e) {
                    CFLogs.APPLICATION_LOG.error(e);
                } finally {
                    // Errors while closing the reader are swallowed so they cannot mask the read
                    // result.
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                    }
                }
            } catch (Throwable t) {
                CFLogs.APPLICATION_LOG.error(t);
            }
        }

    }
    /**
     * Keyed by the id from MobileServlet.getAppSpecificAjaxCallID; values are the call descriptors
     * built below. It is static, so it is shared by all instances, and it is not assigned in this
     * class.
     */
    public static Map<String,JsonObject> ajaxCallsMap;

    /**
     * Lowercase names matched exactly as the last fallback in isServerSideFunction.
     */
    private static String[] serverFunctions = {
        "quotedvaluelist","valuelist","valuearray",
        "isinstanceof","isbinary","yesnoformat",
        "serializejson","serialize","deserializejson","deserialize",
        "floor","isjson",
        "isddx","getlocaledisplayname","getmetricdata","getprinterinfo",
        "getprinterlist","ispdfobject","ispdffile","ispdfarchive","isvalid","iswddx",
        "writelog","getcpuusage","getsystemfreememory","getsystemtotalmemory","iif",
        "getvfsmetadata","gettotalspace","getfreespace","getdirectoryfrompath","gettempdirectory",
        "expandpath","getbasetemplatepath","getauthuser","tobase64","tobinary","binaryencode",
        "binarydecode","booleanformat","de","canonicalize","generatepbkdfkey","generatesecretkey"
    };

    /**
     * Checked first in isServerSideFunction; an exact match forces false even when a substring
     * from funcs would match, e.g. "htmleditformat" contains "html".
     */
    private static String[] serverExcludeFunctions = {
        "isleapyear","queryexecute","isquery","htmlcodeformat",
        "htmleditformat","listrest","queryeach","queryreduce",
        "querymap","querysort","queryfilter"
    };

    /**
     * Substrings, not full names: a function whose name contains any of these counts as
     * server-side only if CFPage also declares a method with the same lowercased name.
     */
    private static String[] funcs = {
        "csrf","html","decode","encode","file","directory","image",
        "cache","spreadsheet","xml","rest",
        "ipv","local","decrypt","encrypt","secret",
        "hash","hmac","query"
    };

    /**
     * Matched exactly and case-sensitively by isServerTag, so callers must pass lowercase tag
     * names.
     */
    private static String[] serverTags = {
        "cfexchangeconversation","cfexchangecalendar","cfexchangemail",
        "cfexchangetask","cfexchangecontact","cfexchangefilter","cfexchange",
        "cfexchangeconnection","cfexchangefolder","cfsharepoint",
        "cfpop","cfldap","cfftp","cffeed","cflog","cflocation",
        "cfprint","cfwddx","cfxml","cfreport","cfdirectory",
        "cfdocument","cfdocumentitem","cfdocumentsection","cffile",
        "cfpresenter","cfpresentation","cfpresentationslide",
        "cfform","cfslider","cfcontent","cfschedule","cfcache",
        "cfhttp","cfimage","cfmail","cfhtmltopdf","cfspreadsheet",
        "cfzip","cfcollection","cfsearch","cfindex","cfpdf",
        "cfchart","cfdbinfo","cfimap","cfimapfilter","cfobjectcache",
        "cfstoredproc","cfprocparam","cfprocresult","cftransaction",
        "cfpdfform","cfpdfformparam","cfpdfsubform","cflogin",
        "cfloginuser","cflogout"
    };
    /**
     * MobileServlet.initAjaxCallsMap is invoked before anything else, ahead of any later use of
     * ajaxCallsMap by store and appendAjaxcallid.
     */
    public JSServerTagProcessor(JSAssembler aJSAssembler) {
        MobileServlet.initAjaxCallsMap();
        jsAssembler = aJSAssembler;
    }

    /**
     * Builds the JS for one server tag and registers its descriptor. The order is attributes, then
     * children and body, then the ajax call id, the callback stack setup, the request with its
     * fail and success handlers, and finally store.
     */
    String processServerTags(ASTcftag cfTag) {
        JsonObject ssb= new JsonObject();
        StringBuilder sb = new StringBuilder();
        // _cf_data is reset on every call, so fields from a previous request never leak into this
        // one.
        sb.append("_cf_data={};\n");
        appendAccesstoken(sb);
        String server = jsAssembler.tc.getMobileServer();
        ASTexprlist attributes = cfTag.attrList;
        Node[] nodes = attributes.children;
        String tagName = cfTag.getTagName();
        ssb.put("tag",tagName);
        ssb.put("validationcfc",jsAssembler.tc.getValidationcfc());
        // The comma list from getReturnVariables goes both into the request and into the
        // descriptor, so both sides know which results to return.
        sb.append("_cf_data.variablename='"+getReturnVariables(cfTag)+"';\n");
        ssb.put("variablename",getReturnVariables(cfTag));

        JsonObject args = new JsonObject();
        ssb.put("args",args);
        // Processed-content mode is forced on while the attributes are translated; the previous
        // value is restored after the loop.
        boolean oldReturnContent = jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(true);
        if (nodes != null) {
            jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
            for (Node node : nodes) {
                String key = (String) node.getAttrNames().nextElement();
                // Async subexpressions inside the attribute are handled before the attribute
                // itself is translated.
                jsAssembler.asyncProcessor.processAsyncNode(cfTag.getNamedAttribute(key), null, node);
                String value = jsAssembler.processNode(cfTag.getNamedAttribute(key));
                // Values for cfhttp, values starting with "http" and existing file paths are
                // un-escaped from JS string form, e.g. a JS-escaped C:\\tmp becomes C:\tmp.
                if(tagName.toLowerCase().equals("cfhttp") ||  value.toLowerCase().startsWith("http") || new File(value).exists()){
                	value= StringEscapeUtils.unescapeEcmaScript(value);
                }
                // A known constant path takes precedence over every other handling and goes into
                // the descriptor as a constant.
                String val = jsAssembler.tc.jsTranslationContext.constantPathVariablesMap.get(value);
                if(val!=null){
                	if(new File(StringEscapeUtils.unescapeEcmaScript(val)).exists()) val = StringEscapeUtils.unescapeEcmaScript(val);
                	args.put(key,val);
                }else{
	                // An attribute with child nodes is evaluated in the browser into
	                // _cf_data[key]. The descriptor then holds a marker around the key, e.g. key
	                // "url" becomes "_cfmobile_client_code_starturl_cfmobile_client_code_end".
	                // Literal attributes are stored with their quotes trimmed.
	                if (!isConstant(cfTag.getNamedAttribute(key))) {
	                    sb.append("_cf_data['" + key + "']=" + value + ";\n");
	                    args.put(key,"_cfmobile_client_code_start" + key+ "_cfmobile_client_code_end");
	                } else {
	                	args.put(key,JSUtils.trimQuotes(value));
	                }
                }
            }
            jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
        }
        jsAssembler.tc.getJSTranslationContext().setReturnProcessedContent(oldReturnContent);
        JsonArray children = new JsonArray();
        ssb.put("children",children);

        JsonObject loc = new JsonObject();
        loc.put("line",cfTag.getLine());
        loc.put("file", cfTag.getPageFile().getName());
        ssb.put("loc",loc);
        // Text and output children are joined into a single body string; nested tags become
        // entries of the children array instead.
        Node[] childs = cfTag.children;
        int count = 0;
        int cVariablesCount = 0;
        if (childs != null) {
            String body = "";
            for (Node child : childs) {


                // count is the 1-based index of this child, which processBody uses as the index of
                // the next sibling; a non-empty result takes precedence over treating the child as
                // a nested tag.
                String b = processBody(child,++count, childs, tagName, cVariablesCount++, sb);
                if (b.length()>0) {
                    body += b;
                } else if (child instanceof ASTcftag) {
                    ASTcftag tagChild = (ASTcftag) child;

                    JsonObject ijobj = new JsonObject();
                    children.put(ijobj);
                    ijobj.put("tag", tagChild.getTagName());
                    JsonObject argsobj = new JsonObject();
                    ijobj.put("args",argsobj);
                    attributes = tagChild.attrList;
                    nodes = attributes.children;
                    String ibody = "";
                    if(null != nodes){
                        for (Node node : nodes) {

                            String key = (String) node.getAttrNames().nextElement();
                            String value = jsAssembler.processNode(tagChild.getNamedAttribute(key),true);
                            if (!isConstant(tagChild.getNamedAttribute(key))) {
                                // Keys of nested non-constant attributes get a suffix from the
                                // running counter, e.g. "value3", so that same-named attributes on
                                // sibling tags do not overwrite each other in _cf_data.
                                sb.append( "_cf_data['" + key + ++cVariablesCount + "']=" + value + ";\n");
                                argsobj.put(key,"_cfmobile_client_code_start" + key+cVariablesCount+"_cfmobile_client_code_end");
                            }else{
                                argsobj.put(key,JSUtils.trimQuotes(value));
                            }
                        }
                    }
                    if (tagChild.children != null) {
                        nodes = tagChild.children;
                    }
                    if(null != nodes){
                        for (Node node : nodes) {

                            ibody += processBody(node, count, nodes, tagChild.getTagName(), cVariablesCount++, sb);
                        }
                    }
                    if (ibody.length() > 0) {

                        ijobj.put("body",ibody);
                    }
                }
            }
            if (body.length() > 0) {
                ssb.put("body",body);
            }
        }


        // The id is fixed before store runs, so the value embedded in _cf_data.ajaxcallid and the
        // stored key use the same number.
        int ajaxCallId = appendAjaxcallid(sb);

        JSAsyncCallbackInfo callbackInfo =null;
        sb.append( jsAssembler.asyncProcessor.generateCallbackStackInJS());

        // The JS callback stack is declared only for the outermost async call, when no callback
        // info is on the stack yet.
        if(jsAssembler.asyncInfoStack.size() ==0)
        {
            sb.append( jsAssembler.asyncProcessor.declareCallBackStack());
        }
        callbackInfo =new JSAsyncCallbackInfo(jsAssembler);
        // The tag's callback info goes onto the assembler's stack before the callback function
        // declaration is started further down; callbackNode records the tag itself.
        jsAssembler.asyncInfoStack.push(callbackInfo);
        callbackInfo.asyncFunctionName ="cft_async"+(++asyncCount);
        callbackInfo.callbackFunctionName ="cft_callback"+(++callbackCount);
        callbackInfo.callbackNode = cfTag;
        // clientDivStr is set only once per callback stack, from localdivstruct when it is
        // defined, otherwise from globalDivStruct.
        sb.append(
                  "if(__callbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__callbackStack.clientDivStr = localdivstruct;}else{__callbackStack.clientDivStr = globalDivStruct;}}");
        sb.append( jsAssembler.debugInfoGenerator.addNewLine());
        sb.append( "var callnext=false;");
        // The callback is pushed before the request is emitted, so both the fail and the success
        // handlers can pop it.
        sb.append( "__callbackStack.cb.push("+callbackInfo.callbackFunctionName+");\n");
        getSecretKey();
        appendAjaxCall(sb);
        appendFailBlock(sb, cfTag);

        // The success handler assigns return variables, appends browser output, handles a
        // cflocation redirect (which returns early) and only then pops and invokes the next
        // callback.
        sb.append(".then(function success(data){");
        handleReturnVariables(cfTag, sb);
        handleBrowserAction(server, sb);
        handleLocationAction(cfTag, sb);


        // handleReturnVariables turns this flag off; it is set back on here before the
        // callback-invocation code is appended.
        jsAssembler.shouldNotAddDebugCode=true;

        sb.append("if (__callbackStack.cb.length > 0){\n\t\t\t\t");
        sb.append("var callback = __callbackStack.cb.pop();\n\t\t\t\t");
        sb.append("callback.call(this,__callbackStack);\n"+
                  "}\n\t\t\t");
        sb.append("});");
        callbackInfo.callbackFuncCode.append(
                                             JSFunctionAssembler.startCallBackFunctionDeclaration(
                                                                                                  callbackInfo.callbackFunctionName, callbackInfo,jsAssembler));

        // The descriptor is stored only after the JS is complete, under the same id sent in
        // _cf_data.ajaxcallid.
        store(ajaxCallId, ssb);
        return sb.toString();
    }

    /**
     * Applies to cflocation only: when the response carries _cf_location, the top window navigates
     * there and the handler returns, so the pending callback is not invoked.
     */
    private void handleLocationAction(ASTcftag cfTag, StringBuilder sb) {
        if(cfTag.getTagName().equalsIgnoreCase("cflocation")){

            sb.append("if(data && data.hasOwnProperty('_cf_location'))\n"+
                      "{ ");
            sb.append("window.top.location =");
            sb.append("data._cf_location; return; }\n");
        }
    }

    /**
     * Returns "" when there is no current FusionContext, "" when no application scope is found,
     * and null when the settings lack mobilesecretkey.
     */
    private String getSecretKey() {
        FusionContext context = FusionContext.getCurrent();
        String appName = "";
        String key = "";
        if (context==null) return "";
        appName = context.getApplicationName();
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
        if (appScope !=null)
        {
            Map settingsMap = appScope.getApplicationSettingsMap();
            key = (String) settingsMap.get("mobilesecretkey");
        }
        return key;
    }

    /**
     * The token is read from localStorage under a key suffixed by the application name, e.g. app
     * "shop" reads "_cf_access_tokenshop". A current FusionContext is required.
     */
    private void appendAccesstoken(StringBuilder sb) {
        String appName = "";
        appName = FusionContext.getCurrent().getApplicationName();
        sb.append("_cf_data['_cf_access_token'] = localStorage.getItem('_cf_access_token"+appName+"');\n");
    }

    /**
     * A node with no children is a literal, whose processed text can be stored directly with its
     * quotes trimmed.
     */
    private boolean isConstant(Node node) {
        return node.children == null || node.children.length <= 0;
    }

    /**
     * The id is the map size plus one, e.g. 4 stored calls give id 5.
     */
    private int appendAjaxcallid(StringBuilder sb) {
        int ajaxCallId = ajaxCallsMap.size()+1;
        sb.append("_cf_data.ajaxcallid="+ajaxCallId+";\n");
        return ajaxCallId;
    }

    /**
     * Trims the body, drops a leading "+", and closes a quote that was opened but not closed, e.g.
     * 'abc becomes 'abc'. It then appends the body, copies localdivstruct.outputvar into body<x>
     * and clears the output buffer.
     */
    private void trimBody(String ibody, StringBuilder sb, String x) {
        if(ibody.length()>0){
            ibody = ibody.trim();
            if(ibody.startsWith("+"))ibody = ibody.substring(1,ibody.length());
            else if(ibody.startsWith("'") && !ibody.endsWith("'"))ibody = ibody+"'";
            sb.append( ibody +"\n" );

            sb.append( "body"+x +" =localdivstruct.outputvar;\n" );
            sb.append( "localdivstruct.outputvar='';\n" );
        }
    }

    /**
     * Converts one body node into text for the descriptor. Text nodes are copied, output
     * expressions become placeholders or inline strings, and nested cfoutput tags are recursed
     * into. Any other node yields "".
     */
    private String processBody(Node child,int count, Node[] childs, String tagName, int cVariablesCount, StringBuilder sb) {

        // This increments a local copy only; the caller keeps its own counter and passes the next
        // value on each call.
        ++cVariablesCount;
        String body = "";
        if (child instanceof ASTpcdata) {

            ASTpcdata tagChild = (ASTpcdata) child;
            String b = tagChild.buffer.toString();
            if (b.trim().length() > 0) {

                body += b;
                // In cfquery, text directly followed by a cfqueryparam gets a " ? " placeholder,
                // e.g. "WHERE id=" becomes "WHERE id= ? ".
                if(tagName.equals("cfquery")){
                    if(childs.length>count && childs[count] instanceof ASTcftag
                       && ((ASTcftag)childs[count]).getTagName().equalsIgnoreCase("cfqueryparam")){
                        body += " ? ";
                    }
                }
            }
        } else if (child instanceof ASTevalcfoutput) {
            jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
            jsAssembler.tc.getJSTranslationContext().js = sb;
            String out = jsAssembler.processNode(child, true);
            // The output-append prefix is stripped so only the expression itself remains.
            out = out.replace("localdivstruct.outputvar += ", "");
            jsAssembler.tc.getJSTranslationContext().convertServerFunction = true;
            // A non-literal value without a server-function marker is computed in the browser into
            // _cf_data['_cf_bodyN'], and the body gets a marker in its place. With 2 passed in,
            // the counter reaches 3 on entry and 4 here, giving _cf_body4. Literals and
            // server-function markers are inlined instead.
            if(!out.startsWith("'") && !out.contains("_cfmobile_server_function_prefix")){
                body += "_cfmobile_client_code_start_cf_body"+ ++cVariablesCount + "_cfmobile_client_code_end";
                sb.append("_cf_data['_cf_body"+cVariablesCount+"'] = "+out+ ";\n");
            }else{
                body += out;
            }
        }else if(child instanceof ASTcftag && ((ASTcftag)child).getTagName().equalsIgnoreCase("cfoutput")){
            // Children of a nested cfoutput reuse the same sibling list, count and counter as the
            // outer call.
            for(Node n : child.children){
                body += processBody(n,count,childs,tagName,cVariablesCount,sb);
            }
        }
        return body;

    }

    /**
     * Joins each return attribute's value with the page base name appended. For page "orders.cfm"
     * with result="r" and name="q", the result is "rorders,qorders"; with only name it is
     * ",qorders". cfftp and cfhttp add their fixed variable names.
     */
    private String getReturnVariables(ASTcftag cfTag) {

        String file =cfTag.getPageFile().getName();
        file=file.substring(0,file.indexOf("."));
        String prefix =file;
        String resultParam = getReturnVariable(cfTag, "result");
        String nameParam = getReturnVariable(cfTag, "name");
        String metadata = getReturnVariable(cfTag, "metadata");
        String structname = getReturnVariable(cfTag, "structname");
        String variable = getReturnVariable(cfTag, "variable");
        String output = getReturnVariable(cfTag, "output");
        String xmlvar = getReturnVariable(cfTag, "xmlvar");
        String xmldata = getReturnVariable(cfTag, "xmldata");
        String variables = "";
        if(resultParam!=null)variables = variables+resultParam+prefix;
        if(nameParam != null)variables = variables+","+nameParam+prefix;
        if(metadata != null)variables = variables+","+metadata+prefix;
        if(structname!=null)variables = variables+","+structname+prefix;
        if(variable!=null)variables = variables+","+variable+prefix;
        if(output!=null)variables = variables+","+output+prefix;
        if(xmlvar!=null)variables = variables+","+xmlvar+prefix;
        if(xmldata!=null)variables = variables+","+xmldata+prefix;
        if(cfTag.getTagName().equals("cfftp"))variables = variables+",CFFTP";
        if(cfTag.getTagName().equals("cfhttp"))variables = variables+",CFHTTP";
        return variables;
    }

    /**
     * Assigns at most one group of return variables from the response, chosen by the priority
     * order of the chain below. The lookup keys use the lowercase variable name plus the
     * lowercased page base name, e.g. "qorders".
     */
    private void handleReturnVariables(ASTcftag cfTag, StringBuilder sb) {
        String resultParam = getReturnVariable(cfTag, "result");
        String nameParam = getReturnVariable(cfTag, "name");
        String metadata = getReturnVariable(cfTag, "metadata");
        String structname = getReturnVariable(cfTag, "structname");
        String variable = getReturnVariable(cfTag, "variable");
        String output = getReturnVariable(cfTag, "output");
        String xmlvar = getReturnVariable(cfTag, "xmlvar");
        String xmldata = getReturnVariable(cfTag, "xmldata");

        String tagName =cfTag.getTagName();
        if(resultParam!=null) resultParam=JSUtils.processVariableName(resultParam);
        if(nameParam != null) nameParam=JSUtils.processVariableName(nameParam);
        if(metadata != null) metadata=JSUtils.processVariableName(metadata);
        if(structname!=null) structname=JSUtils.processVariableName(structname);
        if(variable!=null) variable=JSUtils.processVariableName(variable);
        if(output!=null) output=JSUtils.processVariableName(output);
        if(xmlvar!=null) xmlvar=JSUtils.processVariableName(xmlvar);
        if(xmldata!=null) xmldata=JSUtils.processVariableName(xmldata);
        jsAssembler.shouldNotAddDebugCode=false;
        String file =cfTag.getPageFile().getName();
        file=file.substring(0,file.indexOf("."));
        String prefix =file.toLowerCase();
        // When metadata and name are both present, both are assigned, except that cfexecute skips
        // the name variable.
        if(metadata !=null && nameParam!= null){
            sb.append(metadata+" = data.data['"+metadata.toLowerCase()+prefix+"'];");
            if(!tagName.equals ("cfexecute"))
            sb.append(nameParam +" = data.data['"+nameParam.toLowerCase()+prefix+"'];");
        }else if(resultParam != null && nameParam != null){
            // Query-style results are passed through _toCFQueryColumnFormat2 together with their
            // lookup key.
            sb.append(resultParam +" = _toCFQueryColumnFormat2(data.data['"+resultParam.toLowerCase()+prefix+"'],'"+resultParam.toLowerCase()+prefix+"');");
            if(!tagName.equals ("cfexecute"))
                sb.append(nameParam +" = _toCFQueryColumnFormat2(data.data['"+nameParam.toLowerCase()+prefix+"'],'"+nameParam.toLowerCase()+prefix+"');");
        }else if(metadata !=null ){
            sb.append(metadata+" = data.data['"+metadata.toLowerCase()+prefix+"'];");
        }else if (nameParam !=null && !tagName.equals ("cfexecute")){
            sb.append("if(data && data.data && data.data.hasOwnProperty('"+nameParam.toLowerCase()+prefix+"'))");
        sb.append(nameParam +" = _toCFQueryColumnFormat2(data.data['"+nameParam.toLowerCase()+prefix+"'],'"+nameParam.toLowerCase()+prefix+"');");
        }else if(resultParam != null){
            sb.append(resultParam +" = _toCFQueryColumnFormat2(data.data['"+resultParam.toLowerCase()+prefix+"'],'"+resultParam.toLowerCase()+prefix+"');");
        }else if(structname != null){
            sb.append(structname+" = data.data['"+structname.toLowerCase()+prefix+"'];");
        }else if(variable != null){
            sb.append(variable+" = data.data['"+variable.toLowerCase()+prefix+"'];");
        }else if(output != null){
            sb.append(output+" = data.data['"+output.toLowerCase()+prefix+"'];");
        }else if(xmlvar != null){
            sb.append(xmlvar +" = data.data['"+xmlvar.toLowerCase()+prefix+"'];");
        }else if(xmldata != null){
            sb.append(xmldata+" = data.data['"+xmldata.toLowerCase()+prefix+"'];");
        }
        // cfhttp and cfftp additionally fill the global CFHTTP or CFFTP variable from the fixed
        // lowercase key.
        if(cfTag.getTagName().equalsIgnoreCase("cfhttp")){
            sb.append("CFHTTP = data.data['cfhttp'];");
        }else if(cfTag.getTagName().equalsIgnoreCase("cfftp")){
            sb.append("CFFTP = data.data['cfftp'];");
        }
    }

    /**
     * When the response has browseroutput, the page output gets markup that starts an img element
     * whose src begins with the server address followed by the returned value.
     */
    private void handleBrowserAction(String server, StringBuilder sb) {
        sb.append("if(data && data.data && data.data.browseroutput)\n" +
                  "{ ");
        sb.append("localdivstruct.outputvar +=");
        sb.append("'<img src=\""+server+"'");
        sb.append(" + data.data.browseroutput  }\n");
    }

    /**
     * Returns null for an absent attribute and for two excluded pairs, cffile output and cffeed
     * name. Otherwise it returns the processed value with surrounding quotes trimmed.
     */
    private String getReturnVariable(ASTcftag cfTag, String name) {
        if(cfTag.getTagName().equalsIgnoreCase("cffile") && name.equalsIgnoreCase("output")){
            return null;
        }
        if(cfTag.getTagName().equalsIgnoreCase("cffeed") && name.equalsIgnoreCase("name")){
            return null;
        }
        Node nameNode = cfTag.getAttrNode(name);
        String nameParam =null;
        if(nameNode !=null){
            nameParam =jsAssembler.processNode(nameNode,true);
        }
        if(nameParam !=null && nameParam.length()!=0)
            nameParam = JSUtils.trimQuotes(nameParam);
        return nameParam;
    }

    /**
     * Function-call counterpart of processServerTags. The arguments are indexed "0", "1" and so
     * on; the return variable comes from vName or, for some functions, from the first argument.
     * The success handler passes either the server's output string or that variable to the next
     * callback.
     */
    String processServerFunctions( ASTruntimeCall node, String functionName, String[] argsArray, String vName) {
        Node parent = node.jjtGetParent();
        JsonObject ssb= new JsonObject();
        StringBuilder sb = new StringBuilder();
        jsAssembler.tc.getMobileServer();
        String file =node.getPageFile().getName();
        // Lowercased page base name used as the suffix in variable keys, e.g. "Report.cfm" becomes
        // "report".
        file=file.substring(0,file.indexOf("."));
        file= file.toLowerCase();
        sb.append("_cf_data={};\n");
        appendAccesstoken(sb);

        int ajaxCallId = appendAjaxcallid(sb);
        ssb.put("functionname",functionName);
        ssb.put("validationcfc",jsAssembler.tc.getValidationcfc());
        // Functions named with this prefix are also flagged under that key in the descriptor.
        if(functionName.startsWith("_cf_user_server_function_")) ssb.put("_cf_user_server_function_",functionName);
        if(vName!=null && vName.length()>0){
            sb.append("_cf_data.variablename='"+vName+file+"';\n");
            ssb.put("variablename",vName+file);
        }
        // For functions whose first argument names the return variable, that name replaces any
        // variablename set from vName.
        if(MobileServletUtils.doesFunctionArgumentContainReturnVariable(functionName)){
            sb.append("_cf_data.variablename='"+argsArray[0]+file+"';\n");
            ssb.put("variablename",argsArray[0]+file);
        }
        JsonObject args = new JsonObject();
        ssb.put("args",args);

        int c=0 ;
        if(argsArray.length>0){
            for(String arg : argsArray){
                String val = jsAssembler.tc.jsTranslationContext.constantPathVariablesMap.get(arg);
                if(val!=null){
                    args.put(c+"",val);
                }else{
                    // Unquoted arguments are evaluated in the browser into _cf_data['0'],
                    // _cf_data['1'] and so on, with markers in the descriptor. Quoted literals
                    // lose their outer quotes, e.g. 'abc' becomes abc.
                    if (!arg.startsWith("'")) {
                        sb.append("_cf_data['"+c+"']="+arg+";\n");
                        args.put(c+"","_cfmobile_client_code_start" + c+"_cfmobile_client_code_end");
                    } else {
                        args.put(c+"",arg.substring(1,arg.length()-1));
                    }
                }
                c+=1;
            }
        }

        JsonArray children = new JsonArray();
        ssb.put("children",children);
        JsonObject loc = new JsonObject();
        loc.put("line",node.getLine());
        loc.put("file", node.getPageFile().getName());
        ssb.put("loc",loc);

        JSAsyncCallbackInfo callbackInfo =null;
        sb.append( jsAssembler.asyncProcessor.generateCallbackStackInJS());

        if(jsAssembler.asyncInfoStack.size() ==0)
        {
            sb.append( jsAssembler.asyncProcessor.declareCallBackStack());
        }
        callbackInfo =new JSAsyncCallbackInfo(jsAssembler);
        jsAssembler.asyncInfoStack.push(callbackInfo);
        callbackInfo.asyncFunctionName ="cft_async"+(++asyncCount);
        callbackInfo.callbackFunctionName ="cft_callback"+(++callbackCount);
        callbackInfo.callbackNode = node;
        sb.append(
                  "if(__callbackStack.clientDivStr === undefined){if( typeof localdivstruct !== 'undefined'){__callbackStack.clientDivStr = localdivstruct;}else{__callbackStack.clientDivStr = globalDivStruct;}}");
        sb.append( jsAssembler.debugInfoGenerator.addNewLine());
        sb.append( "var callnext=false;");
        sb.append( "__callbackStack.cb.push("+callbackInfo.callbackFunctionName+");\n");

        appendAjaxCall(sb);
        appendFailBlock(sb, node);

        sb.append(".then(function success(data){\n\t\t\t\t ");
        String nameParam = vName;
        if(MobileServletUtils.doesFunctionArgumentContainReturnVariable(functionName)){
            nameParam = argsArray[0];
        }
        // With no return variable, the code walks up the ancestors. Inside a cfoutput expression
        // or a writeoutput call it emits a call that advances the callback chain, and the first
        // such ancestor ends the walk.
        if(nameParam==null){
            for (;null != parent; parent = parent.jjtGetParent()) {

                if (parent instanceof ASTevalcfoutput || (parent instanceof ASTruntimeCall &&((ASTruntimeCall)parent).getFunctionName().equalsIgnoreCase("writeoutput")))
                    {

                        sb.append( " __$cf.__invokeNextCallback(false, __callbackStack);");
                        break;
                    }
            }
        }else{
            // With a return variable, the assignment happens only if the response has its key,
            // e.g. "qreport". The whole data object is used when the response carries an isstruct
            // flag, otherwise the keyed value. The result is tagged with queryvariablename.
            nameParam=JSUtils.processVariableName(nameParam);
            jsAssembler.shouldNotAddDebugCode=false;
            sb.append("if(data && data.data && data.data.hasOwnProperty('"+nameParam.toLowerCase()+file+"')){\n\t");
            sb.append("if(data.data.hasOwnProperty('isstruct'))\n\t");
            sb.append(nameParam +" = data.data;\n\t");
            sb.append("else\n\t");
            sb.append(nameParam +" = data.data['"+nameParam.toLowerCase()+file+"'];\n\t");
            sb.append(nameParam +"['"+"queryvariablename"+"']='"+(nameParam.toLowerCase() +file+"'}"));
            jsAssembler.shouldNotAddDebugCode=true;

        }
        sb.append(";\n\tif (__callbackStack.cb.length > 0){\n\t\t\t\t");
        sb.append("var callback = __callbackStack.cb.pop();\n\t\t\t\t");
        // The next callback receives _cf_output_string when the server sent one. Otherwise it gets
        // the variable, or a JS null literal when nameParam is null, because Java string
        // concatenation writes "null".
        sb.append("if(data && data.hasOwnProperty('_cf_output_string'))\n\n\t\t\t");
        sb.append("callback.call(this,__callbackStack,'',data._cf_output_string);\n\n\t\t\t");
        sb.append("else\n\n\t\t\t");
        sb.append( "callback.call(this,__callbackStack,''," +
                  nameParam +" );}\n\n\t\t\t");
        sb.append("});");
        callbackInfo.callbackFuncCode.append(
                                             JSFunctionAssembler.startCallBackFunctionDeclaration(
                                                                                                  callbackInfo.callbackFunctionName, callbackInfo,jsAssembler));

        store(ajaxCallId, ssb);
        return sb.toString();
    }

    /**
     * Builds the URL as server/context?appname=...&key=...; a missing secret key ends up in the
     * URL as "" or as the text "null".
     */
    private void appendAjaxCall(StringBuilder sb) {
		String server = jsAssembler.tc.getMobileServer();
        String context = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getServerMobileContext();
        String key = getSecretKey();
        String appName = FusionContext.getCurrent().getApplicationName();
		sb.append("$.ajax({ type : 'post', contentType: 'application/json; charset=utf-8',data : JSON.stringify(_cf_data), url: '" + server +
		          "/" +context+ "?appname="+appName+ "&key=" + key + "'  })");
    }

    /**
     * The descriptor is added to the shared map, then the entire map is serialized to
     * lib/mobile/data.ser, replacing the file each time. IO errors are printed rather than thrown.
     */
    private void store(int ajaxCallId, JsonObject ssb) {
        String appName = FusionContext.getCurrent().getApplicationName();
        String id = MobileServlet.getAppSpecificAjaxCallID(ajaxCallId,appName);
        ajaxCallsMap.put(id, ssb);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(ServiceFactory.getRuntimeService().getLibDir()+"/mobile/data.ser"));
            out.writeObject(ajaxCallsMap);
            out.close();
        } catch (IOException ex) {
            System.out.println("exception occoured" + ex);
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Looks for the nearest ASTcftry, starting with the node itself. When one exists, the fail
     * handler pops the catch stack and calls its async catch function; otherwise it uses
     * onErrorFunc.
     */
    private void appendFailBlock(StringBuilder sb, Node node) {
        String catchFunc = null;
        String finallyFunc = null;
        for(Node parent = node; parent != null; parent = parent.jjtGetParent())
        {
            if(parent instanceof ASTcftry)
            {
                catchFunc = ((ASTcftry)parent).asyncCatchFunctionName;
                finallyFunc = ((ASTcftry)parent).asyncFinallyFunctionName;
                break;
            }
        }

        if(catchFunc != null)
        {
            sb.append(".fail(function failure(err){\n\t\t\t\t __callbackStack.catchStack.pop()"+";" + catchFunc+"(err);  \n console.log(err)})");
        }
        else
        {
            sb.append(".fail(function failure(err){\n\t\t\t\t " + onErrorFunc + " \n console.log(err)})");
        }

    }

    /**
     * Decision order: a user server-function prefix or queryexecuteserver gives true, then the
     * exclude list gives false. Next, a funcs substring or an ls/orm prefix triggers a lookup
     * among CFPage's declared methods, and the serverFunctions list is the final fallback.
     * Example: "lsdateformat" passes the prefix test and is true only if CFPage declares a method
     * of that name.
     */
    public static boolean isServerSideFunction(String fName) {
        fName=fName.toLowerCase();
    	if(fName.startsWith("_cf_user_server_function_")) return true;
    	if(fName.equalsIgnoreCase("queryexecuteserver")) return true;
        for(String func : serverExcludeFunctions){
            if(fName.equals(func)) return false;
        }
        boolean b= false;
        for(String func : funcs){
            if(fName.contains(func)){
                b= true;
                break;
            }
        }
        if(fName.startsWith("ls") || fName.startsWith("orm"))
        	b=true;
        if(b){
            Method[] methods = CFPage.class.getDeclaredMethods();
            for(Method method : methods){
                String mName =method.getName();
                if(fName.equals(mName.toLowerCase())) return true;
            }
        }
        return Arrays.asList(serverFunctions).contains(fName.toLowerCase());
    }

    /**
     * A runtime call decides for itself without descending into its arguments. Other nodes are
     * searched depth-first, and the first true result returns immediately.
     */
    public static boolean containsServerFunction(Node node){
        boolean b= false;
    	if(node instanceof ASTruntimeCall){
            String func = ((ASTruntimeCall)node).getFunctionName();
            if(isServerSideFunction(func)){
                b=true;
            }
        }else{
	        Node[] childs = node.children;
	        if(null != childs){
	            for(Node child : childs){
	                b=containsServerFunction(child);
	                if(b) return b;
	            }
	        }
        }
        return b;
    }

    /**
     * Detects translated server calls by the "$.ajax" text that appendAjaxCall emits.
     */
    public static boolean isServerCall(String outputStr)
    {
        return outputStr.contains("$.ajax") ;
    }


    /**
     * Checks the node itself and then only its first child; a queryexecute start token on the node
     * itself rules both checks out.
     */
    public static boolean isServerSideFunction(Node node){
        if(node instanceof ASTruntimeCall){
            String fname = ((ASTruntimeCall)node).getFunctionName();
            if(isServerSideFunction(fname) && !isClientQueryExecute(node)){
                return true;
            }
        }
        List<Node> childs = node.getAllChildren();
        if(null != childs && childs.size()>0){
            Node child =  childs.get(0);
            if(child instanceof ASTruntimeCall){
                String fname = ((ASTruntimeCall)child).getFunctionName();
                if(isServerSideFunction(fname) && !isClientQueryExecute(node)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for a runtime call whose start token reads queryexecute in any letter case.
     */
    public static boolean isClientQueryExecute(Node n)
    {
        if (n instanceof ASTruntimeCall)
        {
            ASTruntimeCall node = (ASTruntimeCall) n;
            String startTokenStr = node.getStartToken().image;
            if (startTokenStr != null && (startTokenStr.toLowerCase().equalsIgnoreCase("queryexecute") ))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive membership test against serverTags.
     */
    public static boolean isServerTag(String tagName){
        return Arrays.asList(serverTags).contains(tagName);
    }
}
