/*
 * Tag validation error carrying the rejected configuration string and, in posConfig, text that
 * lists each allowed configuration. Each allowed configuration arrives as a Perl5Pattern. Its
 * source text is split into required and optional comma-separated names, treating "(...)?" groups
 * and ".?" as optional parts. Each configuration is rendered as an "<li>" item using labels looked
 * up through RB.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.StringFunc;
import coldfusion.util.RB;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.regex.Perl5Pattern;

public class IllegalAttrConfigException extends TagValidationException
{
    public String               config;
    public String               posConfig;

    public IllegalAttrConfigException(String tagName, String config, Collection possibleConfig) {
        this.tagName = tagName.toUpperCase();
        this.config = config;
        // A null or empty collection produces an empty posConfig. As a result,
        // createConfigCombination only ever receives a non-empty collection and always writes the
        // header.
        if (possibleConfig != null && !possibleConfig.isEmpty())
            posConfig = createConfigCombination(possibleConfig);
        else
            posConfig = "";
    }

    private String createConfigCombination(Collection possibleConfig){
        StringBuffer buf = new StringBuffer();
        if(!possibleConfig.isEmpty()){
            buf.append(RB.getString(this, "header"));
        }
        String optionalRegexp = "(\\([^)]*\\)\\?)|(\\.\\?)";
        String optionalMarkup = "([\\.()?]+)";
        String recomma =        ",,+";
        for(Iterator i = possibleConfig.iterator() ; i.hasNext() ; ){
            Perl5Pattern pat = (Perl5Pattern)i.next();
            String configure = pat.getPattern();
            //REReplace( String str, String regexp, String newstr, String scope, boolean ignoreCase )
            String strRequired = StringFunc.REReplace(configure, optionalRegexp , "", "ALL", true);
            // Removes only the markup characters, keeping every name. Example: "a,(b,)?c" becomes
            // "a,b,c"; the next line collapses comma runs such as "a,,b" to "a,b".
            String strPossible = StringFunc.REReplace(configure, optionalMarkup, "", "ALL", true);
            strPossible = StringFunc.REReplace(strPossible, recomma, ",", "ALL", true);

            // Trims at most one leading comma and one trailing comma left behind by the removed
            // markup.
            if (strPossible.startsWith(","))
        	strPossible = strPossible.substring(1);

	    if (strPossible.endsWith(","))
        	strPossible = strPossible.substring(0, strPossible.length()-1);

            List vecRequired = ListFunc.ListToArray(strRequired, ",");
            ListFunc.ListToArray(strPossible, ",");

            List vecOptional = ListFunc.ListToArray(strPossible, ",");
            // Optional means "possible but not required"; in the example, [a,b,c] minus [a,c]
            // leaves [b]. removeAll drops every occurrence of each required name.
            vecOptional.removeAll( vecRequired );

            String strOptional = Array.ArrayToList(vecOptional, ",");
            buf.append("<li>");
            // An empty list is shown with the "none" label, and a non-empty one is quoted, e.g.
            // 'a,c'.
            buf.append(RB.getString(this, "required") + (strRequired.length()==0 ? RB.getString(this, "none") : "'"+strRequired+"'") + ". ");
            buf.append(RB.getString(this, "optional") + (strOptional.length()==0 ? RB.getString(this, "none") : "'"+strOptional+"'") + ". ");
        }
        return buf.toString();
    }
}
