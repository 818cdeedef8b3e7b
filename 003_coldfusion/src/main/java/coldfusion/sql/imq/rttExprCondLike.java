package coldfusion.sql.imq;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

// Expression Like
class rttExprCondLike extends rttExprCond {
  rttExprString left;
  rttExprString right;
  boolean notLike;
  String pattern = null;
  Pattern perlPattern = null;
  char escapeChar;

  rttExprCondLike(rttExprString LeftExpr, rttExprString RightExpr, boolean NotLike, char escape) {
    left = LeftExpr;
    right = RightExpr;
    notLike = NotLike;
    escapeChar = escape;
  }

  private String translateSqlPattern(String patternStr) throws imqException {
    // each input char expands to at most 7 pattern chars ('%')
    char[] newPattern = new char[Math.max(200, patternStr.length() * 7)];
    int count = 0;
    boolean insideParen = false;

    for(int i=0; i < patternStr.length(); i++) {

      if (patternStr.charAt(i) == escapeChar) {

        if( (i+1 >= patternStr.length()) ||
            (patternStr.charAt(i+1) != '%' && patternStr.charAt(i+1) != '_' && patternStr.charAt(i+1) != escapeChar))
        {
          throw new imqException(new ImqInvalidEscapeSequenceException(escapeChar));
        }

        if (patternStr.charAt(i+1) == '\\') {
          newPattern[count++] = escapeChar;
        }
        newPattern[count++] = patternStr.charAt(i+1);
        //advance by an extra char
        i++;

        continue;

      } //escape char condition

      switch(patternStr.charAt(i)) {

      case '_':
        if(insideParen){
          newPattern[count++] = patternStr.charAt(i);
        }
        else {
          newPattern[count++] = '[';
          newPattern[count++] = '\\';
          newPattern[count++] = 'S';
          newPattern[count++] = '\\';
          newPattern[count++] = 's';
          newPattern[count++] = ']';
        }
        break;

      case '[':
        if(i+1 < patternStr.length() && patternStr.charAt(i+1) == ']') {
          newPattern[count++] = '[';
          newPattern[count++] = '\u0000';
          newPattern[count++] = ']';
          i++;
        }
        else{
          insideParen = true;
          newPattern[count++] = patternStr.charAt(i);
        }
        break;

      case ']':
        insideParen = false;
        newPattern[count++] = patternStr.charAt(i);
        break;

      case '%':
        if(insideParen){
          newPattern[count++] = patternStr.charAt(i);
        }
        else{
          newPattern[count++] = '[';
          newPattern[count++] = '\\';
          newPattern[count++] = 'S';
          newPattern[count++] = '\\';
          newPattern[count++] = 's';
          newPattern[count++] = ']';
          newPattern[count++] = '*';
        }
        break;

      case '.':
      case '(':
      case ')':
      case '{':
      case '}':
      case '|':
      case '$':
      case '+':
      case '?':
      case '*':
      case '\\':
        newPattern[count++] = '\\';
        newPattern[count++] = patternStr.charAt(i);
        break;
        
      case '\'':
      	if(i+1 < patternStr.length() && patternStr.charAt(i+1) == '\'') {
	        newPattern[count++] = '\'';
	        i++;
      	}
        break;
      default:
        newPattern[count++] = patternStr.charAt(i);
      }
    }
    return new String(newPattern, 0, count);
  }

  private void validateLikePattern(String str) throws imqException {
    pattern = translateSqlPattern(str);
    PatternCompiler compiler = new Perl5Compiler();
    try {
      perlPattern = compiler.compile(pattern);
    }
    catch(MalformedPatternException e){
      throw new imqException(new ImqMalformedLikeCondPatternException());
    }
  }

  // Inherited from rttExpr
  void validate(TableList tableList) throws imqException {
    try {
      left.validate(tableList);
    }
    catch(imqException le) {
      throw new imqException(le.getMessage() + "on the left of the LIKE condition");
    }
     try {
      right.validate(tableList);
    }
    catch(imqException re) {
      throw new imqException(re.getMessage() + "on the right of the LIKE condition");
    }
  }

  void validateHaving(rttSelectExprSpec selectSpec) throws imqException {
    left.validateHaving(selectSpec);
    right.validateHaving(selectSpec);
  }

  void evaluate(TableListIterator tblListIter) throws imqException {

    left.evaluate(tblListIter);
    right.evaluate(tblListIter);

    String leftStr = (String) left.getResult();
    String rightStr = (String) right.getResult();

    if(right.isColumnReference()) {
      result = leftStr != null && leftStr.equals(rightStr);
    }
    else {
      validateLikePattern(rightStr);
      PatternMatcher matcher = new Perl5Matcher();
      result = leftStr != null && matcher.matches(leftStr, perlPattern);
    }
    if (notLike) {
      result = !result;
    }
  }
  boolean optimize(QueryJoinPlan qjp, rttExprCond parentCond){
    return true;
  }
}
