/*
 * Evaluates report expressions as ColdFusion expressions while a report is filled. The constructor
 * indexes every design expression by id and flags those that belong to built-in engine variables
 * as Java. The evaluate, evaluateOld and evaluateEstimated overrides look an id up, record in
 * evalType which kind of value is wanted, and run the text through the CF expression evaluator
 * against the current page, casting the result to the expression's value class. customizedInit
 * stores the engine's parameter, field and variable maps and attaches this calculator to the
 * PARAM, QUERY and CALC scopes. Those scopes call back into the getters below and read
 * getEvaluationType to choose which value to return.
 */
package coldfusion.runtime.report;

import coldfusion.compiler.ExprClassLoader;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRExpressionChunk;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.fill.JREvaluator;
import net.sf.jasperreports.engine.fill.JRFillField;
import net.sf.jasperreports.engine.fill.JRFillParameter;
import net.sf.jasperreports.engine.fill.JRFillVariable;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CFExprCalculator extends JREvaluator {

	/**
	 * Maps each expression id to its JasperExprInfo; it is filled in the constructor and only read
	 * afterwards.
	 */
	Map cfExprs = new Hashtable();
	NeoPageContext pageContext;
	Map parsm, fldsm, varsm;

        /**
         * Swaps the page context that later evaluations and scope lookups use; the expression
         * table is left as it is.
         */
        public void resetPageContext(NeoPageContext pageContext) {
    	    this.pageContext = pageContext;
        }
	
	public CFExprCalculator(CFRptCompiler.CompileData cd,NeoPageContext pageContext) {
            JasperDesign design = cd.design;
	    this.pageContext = pageContext;
	    Collection expressions = design.getExpressions();
	    java.util.Set engineExprs = new java.util.HashSet(); // the engine's own (built-in variable) expressions are java
	    // Collects both the value expression and the initial value expression of every
	    // system-defined variable, so that the loop below can flag them as Java.
	    for (int i = 0; i < design.getVariables().length; i++) if (design.getVariables()[i].isSystemDefined()) { engineExprs.add(design.getVariables()[i].getExpression()); engineExprs.add(design.getVariables()[i].getInitialValueExpression()); }
	    // A null or empty collection leaves cfExprs empty, so every later evaluate call ends in
	    // IllegalStateException.
	    if(!(expressions == null || expressions.size() <= 0)) {
	      JRExpression expression = null;
	      Iterator it = expressions.iterator();
	      while (it.hasNext()) {
	        expression = (JRExpression)it.next();
	        // Every expression is kept: the served engine marks no language on an expression, so
	        // those of its built-in variables are evaluated as Java and the others as CF expressions.
	        JasperExprInfo info = new JasperExprInfo();
	        info.java = engineExprs.contains(expression);
	        info.cfExpr = getExpressionText(expression);
	        info.resultType = expression.getValueClass();
	        // Keyed by expression id, the same id the engine later passes to the evaluate methods;
	        // a repeated id replaces the earlier entry.
	        cfExprs.put(new Integer(expression.getId()),info);
	      }
	    }

        }
	
	/**
	 * Per-expression record: the source text, the class the result is cast to, and whether the
	 * text is evaluated as Java instead of CF.
	 */
	class JasperExprInfo {
		String cfExpr;
		Class resultType;
		boolean java;
	}
	
	/**
	 * Joins the raw text of all chunks in order and treats a null chunk text as empty. Chunk types
	 * are not told apart, so parameter or field references contribute only their text. An
	 * expression with no chunks gives an empty string.
	 */
	String getExpressionText(JRExpression jexpr) {
	    JRExpressionChunk[] chunks = jexpr.getChunks();
	    JRExpressionChunk chunk = null;
	    String chunkText = null;
	    StringBuffer exprBuffer = new StringBuffer("");
	    if(chunks != null && chunks.length > 0) {
	      for(int i = 0; i < chunks.length; i++) {
	        chunk = chunks[i];
	        chunkText = chunk.getText();
	        if(chunkText == null) chunkText = "";
	        exprBuffer.append(chunkText);
	      }
	    }
	    
	    return exprBuffer.toString();
	  }

 //For every ReportScope(QueryScope,ParamScope,Calcscope) 
 //instance it is enough to set only one instance of CFExprCalculator
    protected void customizedInit(Map pars, Map fldsm, Map varsm) throws JRException {
       // Must run before any evaluation, because the name getters below read these maps.
       this.parsm = pars; this.fldsm = fldsm; this.varsm = varsm;
     
       Object paramScope = pageContext.findAttribute(ParamScope.SCOPE_NAME);
        // A scope that already has a calculator keeps it, so only the first calculator initialised
        // against this page context is attached. An attribute that is missing or not a ReportScope
        // is skipped.
        if(paramScope instanceof ReportScope && 
            ((ReportScope)paramScope).getCalc() == null)  {
	     ((ReportScope)paramScope).setCalc(this);
        }
        
      Object queryScope = pageContext.findAttribute(QueryScope.SCOPE_NAME);
        if(queryScope instanceof ReportScope && 
            ((ReportScope)queryScope).getCalc() == null)  {
       	    ((ReportScope)queryScope).setCalc(this);
        }
       
      Object calcScope = pageContext.findAttribute(CalcScope.SCOPE_NAME);
        if(calcScope instanceof ReportScope && 
            ((ReportScope) calcScope).getCalc() == null)  {
	    ((ReportScope)calcScope).setCalc(this);
        }
      
    }

  // 1 = old value, 2 = estimated value, 3 = normal evaluation
  private byte evalType = 3;
  /**
   * CalcScope and QueryScope read this during an evaluation to pick the old, estimated or current
   * value.
   */
  byte getEvaluationType()
  {
    return evalType;
  }
  //overriding evaluateOld	
  protected Object evaluateOld(int id) throws Throwable	{
         // The previous mode is saved and restored in finally, so a nested evaluation, or one that
         // throws, leaves the outer mode unchanged.
         byte old = evalType;
        try {
 	  evalType = 1;
	  JasperExprInfo x = (JasperExprInfo)cfExprs.get(new Integer(id));
	  // Every valid id comes from the constructor's table, so an unknown id is treated as an
	  // internal error.
	  if(x == null) throw new IllegalStateException("Should never be non CF expressions");
	  Object ret = doCfEval(x);
          return ret;
        } finally {
        	evalType=old;
        }
	}
	
  private Object doCfEval(JasperExprInfo x) {
  	Object result = null;
        // Built-in engine expressions bypass both the CF evaluator and the cast.
        if (x.java) return evalJava(x.cfExpr);
        try {
          result = ExprClassLoader.evaluate(x.cfExpr,(CFPage)pageContext.getPage());
	  // If the cast fails, the exception is rethrown with the uncast value attached.
	  Object ret = Cast._cast(result,x.resultType);
	  return ret;
        }
        catch(ClassCastException c) {
           throw new ReportClassCastException(c,result);
        }
  }

  // The engine's own expressions have the form new <class>(<literal>); built as its Java evaluator would.
  private static Object evalJava(String text) {
        try {
          int p = text.indexOf('(');
          // For the text new java.lang.Integer(0), p is the index of '(', the class name is the
          // text between index 4 (just past "new ") and p, and the constructor receives "0", the
          // text between the parentheses.
          return Class.forName(text.substring(4, p).trim()).getConstructor(String.class).newInstance(text.substring(p + 1, text.lastIndexOf(')')).trim());
        } catch (Exception e) {
          // Any failure, including a text without '(' that makes substring throw, is reported with
          // the expression text as the message.
          throw new IllegalStateException(text, e);
        }
  }

  	/**
  	 * Carries the original cast failure and the value that could not be cast.
  	 */
  	public static class ReportClassCastException extends NeoException {
  		Object result;
  		ClassCastException t;
  		
  		ReportClassCastException(ClassCastException t,Object object) {
  			this.t = t;
  			this.result = object;
  		}
  		
  		public String getOriginalMessage() {
  			return t.getMessage();
  		}
  		
  		public Object getResult() 
  		{ return this.result; }
  	}
  	
  	//overriding evaluateEstimated
  	protected Object evaluateEstimated(int id) throws Throwable	{
        byte old = evalType;
        try {
    	  // Mode 2 makes CalcScope return estimated variable values; QueryScope has no case for it
    	  // and returns current field values.
    	  evalType = 2;
	  JasperExprInfo x = (JasperExprInfo)cfExprs.get(new Integer (id));
	  if(x == null) throw new IllegalStateException("Should never be non CF expressions");
	  Object ret = doCfEval(x);
	return ret;
        } finally {
        	evalType = old;
        }
	}
	
	//overriding evaluate
	protected Object evaluate(int id) throws Throwable	{
        byte old = evalType;
        try {
	  // Mode 3 is the normal current-value evaluation.
	  evalType = 3;
	  JasperExprInfo x = (JasperExprInfo)cfExprs.get(new Integer(id));
	  if(x == null) throw new IllegalStateException("Should never be non CF expressions");
	  Object ret = doCfEval(x);
	return ret;
        } finally {
          evalType=old;
        }
	}

	//helper for resolving name
		Object getParam(String paramName) {
		JRFillParameter temp = null;
		Object ret = null;
	        // Every parameter value is read from the map held by the built-in
	        // REPORT_PARAMETERS_MAP parameter; if that parameter is absent, the result is null.
	        temp = (JRFillParameter)parsm.get("REPORT_PARAMETERS_MAP");
	       	if(temp != null) {
		  Map value =(Map)temp.getValue();
	          ret = value.get(paramName);
	        }
	     	return ret;
       }
       
       Iterator getAllParamNames() {
       	Iterator ret = null;
	// Returns null, not an empty iterator, when the parameters map parameter is absent.
	JRFillParameter temp = (JRFillParameter)parsm.get("REPORT_PARAMETERS_MAP");
	if(temp != null) { 
	 ret = ((Map)temp.getValue()).keySet().iterator();
	    }
          return ret;
       }
        
       JRFillField getQueryField(String name) {
      	  JRFillField x = null;
	  // Names are matched exactly; the scopes upper-case names before calling, so only fields
	  // keyed in upper case are found through them.
	  x = (JRFillField)fldsm.get(name); 
	  return x;
        }
       
       Iterator getAllQueryFieldNames() {
        	Iterator x = null;
	        x = fldsm.keySet().iterator();
	        return x;
       }	 
    	     
       JRFillVariable getCalculatedField(String name) {
        	JRFillVariable x = null;
	        // Same exact-name rule as getQueryField, applied to report variables.
	        x = (JRFillVariable)varsm.get(name);	
	        return x;
       }

      Iterator getAllCalculatedFieldNames() {
      	  	Iterator x = null;
      	        x = varsm.keySet().iterator();
                return x;
      }

}
