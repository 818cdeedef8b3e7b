/*
 * Converts a map of parameter names to Java values into Saxon XDM values and hands them to an
 * XPath selector or an XSLT transformer, and declares the same names on an XPath compiler. Saxon
 * requires variables to be declared on the compiler before the expression is compiled, so
 * declareVariables comes first and setXpathParams follows on the resulting selector. A null target
 * or null map makes each method return without doing anything.
 */
package coldfusion.xml;

import coldfusion.runtime.CFBoolean;

import java.util.Iterator;
import java.util.Map;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltTransformer;

public class ParamUtil {

    public static void setXpathParams(XPathSelector selector, Map params) throws SaxonApiException {
        if(selector == null || params == null){
            return ;
        }
        Iterator itr = params.keySet().iterator();
        while(itr.hasNext()){
            // Keys must be Strings, or the cast throws; each key becomes a QName with no
            // namespace.
            String key = (String) itr.next();
            selector.setVariable(new QName(key), getXdmValue(params.get(key)));
        }
    }
            
    public static void setXsltParams(XsltTransformer transformer, Map params) {
        if(transformer == null || params == null){
            return ;
        }
        Iterator itr = params.keySet().iterator();
        while(itr.hasNext()){
            String key = (String) itr.next();
            transformer.setParameter(new QName(key), getXdmValue(params.get(key)));
        }
    }
    
    /**
     * Only Boolean, String, Double and CFBoolean are accepted; anything else, including null and
     * Integer, throws XmlProcessException, which stops the calling loop with earlier parameters
     * already set.
     */
    private static XdmValue getXdmValue(Object param) {
        if(param instanceof Boolean){
            return new XdmAtomicValue(((Boolean)param).booleanValue());
        }
        else if(param instanceof String){
            return new XdmAtomicValue((String)param);
        }
        else if(param instanceof Double){
            return new XdmAtomicValue(((Double)param).doubleValue());
        }
        else if(param instanceof CFBoolean){
            return new XdmAtomicValue(((CFBoolean)param).value);
        }
        else {
            throw new XmlProcessException("Transforming", "Invalid datatype");
        }
    }

    public static void declareVariables(XPathCompiler xpathCompiler, Map params) {
        if(xpathCompiler == null || params == null){
            return ;
        }
        Iterator itr = params.keySet().iterator();
        while(itr.hasNext()){
            String key = (String) itr.next();
            xpathCompiler.declareVariable(new QName(key));
        }
    }
}
