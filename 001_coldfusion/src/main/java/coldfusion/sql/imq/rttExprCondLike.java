/*
 * Evaluates a SQL LIKE condition in the in-memory query engine by matching the left string
 * expression against the right one. The right side's SQL wildcard pattern is first rewritten as a
 * Perl5 regular expression and compiled with Jakarta ORO. validate checks both operands. evaluate
 * computes both operands for the current row, then either compares them for plain equality, when
 * the right side is a column reference, or translates, compiles and matches the pattern. The
 * notLike flag inverts the outcome as the last step, so NOT LIKE shares the whole path.
 */
package coldfusion.sql.imq;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/////////////////////////////////////////////////////////////////////////////
//
// LIKE
//   like(rttExprString)
//  
/////////////////////////////////////////////////////////////////////////////

class rttExprCondLike extends rttExprCond {
	rttExprString left;
	rttExprString right;
	boolean notLike;
	/**
	 * Regex text and compiled form of the latest right-hand pattern; evaluate rebuilds both on
	 * every row that has a literal pattern.
	 */
	String pattern = null;
	Pattern perlPattern = null;
	char escapeChar;

	rttExprCondLike(rttExprString LeftExpr, rttExprString RightExpr, boolean NotLike, char escape) {
		left = LeftExpr;
		right = RightExpr;
		notLike = NotLike;
		escapeChar = escape;
	}

	/**
	 * Walks the SQL pattern one character at a time, copying bracket classes through and
	 * backslash-escaping regex metacharacters; for example a%b_ becomes a[\S\s]*b[\S\s].
	 */
	private String translateSqlPattern(String patternStr) throws imqException {
		StringBuilder newPattern = new StringBuilder(200);
		boolean insideParen = false; // user may have specified self parens []
		for (int i = 0; i < patternStr.length(); i++) {
			if (patternStr.charAt(i) == escapeChar) {
				// The escape character must be followed by %, _ or itself; a trailing escape or
				// any other follower is rejected.
				if (i + 1 >= patternStr.length()
						|| (patternStr.charAt(i + 1) != '%'
								&& patternStr.charAt(i + 1) != '_'
								&& patternStr.charAt(i + 1) != escapeChar)) {
					throw new imqException(new ImqInvalidEscapeSequenceException(escapeChar));
				}

				// emit the escaped character literally
				switch (patternStr.charAt(i + 1)) {
				case '\\':
					newPattern.append(escapeChar);
					newPattern.append(patternStr.charAt(i + 1));
					break;

				default:
					newPattern.append(patternStr.charAt(i + 1));
					break;
				}
				// Skips the escaped character so it is not read again as a wildcard.
				i++;
			} else {
				switch (patternStr.charAt(i)) {
				// keep track if inside of parenthesis
				case '%':
					// Inside a bracket class, % and _ are ordinary characters and pass through
					// unchanged.
					if (insideParen) {
						newPattern.append(patternStr.charAt(i));
					} else {
						// [\S\s] matches any character including a newline, so values spanning
						// lines still match.
						newPattern.append("[\\S\\s]*");
					}
					break;

				case '_':
					if (insideParen) {
						newPattern.append(patternStr.charAt(i));
					} else {
						newPattern.append("[\\S\\s]");
					}
					break;

				case '[':
					if (i + 1 < patternStr.length()
							&& patternStr.charAt(i + 1) == ']') {
						newPattern.append('[');
						newPattern.append(0);
						newPattern.append(']');
						i++;
					} else {
						insideParen = true;
						newPattern.append(patternStr.charAt(i));
					}
					break;

				case ']':
					insideParen = false;
					newPattern.append(patternStr.charAt(i));
					break;

				// escape '' into '
				case '\'':
					if (i + 1 < patternStr.length()
							&& patternStr.charAt(i + 1) == '\'') {
						// A doubled single quote collapses to one quote.
						newPattern.append('\'');
						i++;
					}
					break;

				// escape all Perl5Compiler delimiters
				case '|':
				case '*':
				case '+':
				case '?':
				case '.':
				case '(':
				case ')':
				case '$':
				case '{':
				case '}':
				case '\\':
					// Each of these characters has meaning in a Perl5 regex, so it is prefixed
					// with a backslash to match literally.
					newPattern.append('\\');
					newPattern.append(patternStr.charAt(i));
					break;

				default:
					newPattern.append(patternStr.charAt(i));
				}
			}
		}

		return newPattern.toString();
	}

	private void validateLikePattern(String str) throws imqException {
		pattern = translateSqlPattern(str);
		PatternCompiler compiler = new Perl5Compiler();

		try {
			// A pattern that still fails to compile, such as [abc with no closing bracket,
			// surfaces as an imqException instead of the ORO exception.
			perlPattern = compiler.compile(pattern);
		} catch (MalformedPatternException e) {
			throw new imqException(new ImqMalformedLikeCondPatternException());
		}
	}

	@Override
	void validate(TableList tableList) throws imqException {
		try {
			left.validate(tableList);
		} catch (imqException le) {
			throw new imqException(le.getMessage() + "on the left of the LIKE condition");
		}
		try {
			right.validate(tableList);
		} catch (imqException re) {
			throw new imqException(re.getMessage() + "on the right of the LIKE condition");
		}
	}

	@Override
	void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
		left.validateHaving(selectSpec);
		right.validateHaving(selectSpec);
	}

	@Override
	void evaluate(TableListIterator tblListIter) throws imqException {
		left.evaluate(tblListIter);
		right.evaluate(tblListIter);

		String leftStr = (String) left.getResult();
		String rightStr = (String) right.getResult();
		// A right operand that is a column reference is compared for exact string equality rather
		// than used as a pattern.
		if (right.isColumnReference()) {
			result = leftStr != null && leftStr.equals(rightStr);
		} else {
			validateLikePattern(rightStr);
			// When leftStr is null, result is false before NOT is applied.
			if (leftStr != null) {
				PatternMatcher matcher = new Perl5Matcher();
				// Perl5Matcher.matches requires the whole left string to match, so abc LIKE b is
				// false while abc LIKE %b% is true.
				result = matcher.matches(leftStr, perlPattern);
			} else {
				result = false;
			}
		}

		if (notLike) {
			result = !result;
		}
	}

	@Override
	boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond) {
		return true;
	}

}
