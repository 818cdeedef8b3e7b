package coldfusion.runtime;

import coldfusion.runtime.util.UDFUtil;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Substitution;

/**
 * REReplace with a callback: each match is handed to the UDF, and what the UDF returns is put in
 * place of the match as it is (no escaping, no back-references).
 */
public class UDFMethodSubstitution implements Substitution {

    private final UDFMethod callback;

    public UDFMethodSubstitution(UDFMethod callback) {
        this.callback = callback;
    }

    public void appendSubstitution(StringBuffer appendBuffer, MatchResult match, int substitutionCount,
            PatternMatcherInput originalInput, PatternMatcher matcher, Pattern pattern) {
        // Runs once per match, in order. The UDF gets only the whole matched text, no groups or
        // position.
        Object result = UDFUtil.applyFunction(callback, new Object[] { match.group(0) });
        // The UDF's return value is converted to a string before it is appended.
        appendBuffer.append(Cast._String(result));
    }
}
