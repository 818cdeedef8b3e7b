/*
 * Walks a parsed CFML tree and runs the enabled security rules on tag nodes, script statements,
 * function-call parameters and text blocks, with rules reporting back through
 * collectValidationResult. Each reported finding is filtered by the configured warning type, given
 * its file and position, optionally logged with its source lines, and stored unless it matches an
 * entry of the ignore list. Findings accumulate in a synchronized list until reset, while files
 * that fail validation or parsing are kept in separate sets. In testing mode, text nodes carrying
 * a test-case marker set an expected outcome and key that rules compare against through
 * collectInvalidValidationResult.
 */
package coldfusion.securityanalyzer;

import coldfusion.compiler.ASTcfscriptStatement;
import coldfusion.compiler.ASTfuncparams;
import coldfusion.compiler.ASTpcdata;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.Node;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ValidationResultCollector;
import coldfusion.log.CFLogs;
import coldfusion.securityanalyzer.rules.CSRFRule;
import coldfusion.securityanalyzer.rules.CookieRule;
import coldfusion.securityanalyzer.rules.FileinjectionRule;
import coldfusion.securityanalyzer.rules.FileuploadRule;
import coldfusion.securityanalyzer.rules.GetvspostRule;
import coldfusion.securityanalyzer.rules.LocationRule;
import coldfusion.securityanalyzer.rules.PasswordRule;
import coldfusion.securityanalyzer.rules.SqlRule;
import coldfusion.securityanalyzer.rules.UnnamedappRule;
import coldfusion.securityanalyzer.rules.VariableType;
import coldfusion.securityanalyzer.rules.XssRule;
import coldfusion.util.RB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CFMLSecurityAnalyzerValidator extends JJTreeVisitor implements ValidationResultCollector {

	/**
	 * The constructor wraps this in a synchronized list, so each single add, remove or get is
	 * guarded on its own.
	 */
	private List<CFMLValidationException> errors = new ArrayList<CFMLValidationException>();
	private SecurityAnalyzerConfig config;
	private Set<String> invalidFiles = new HashSet<String>();
	private Set<String> cannotparseFiles = new HashSet<String>();
	private List<CFMLSecurityAnalyzerError> ignorelist;
	private boolean testing = false;
	/**
	 * Expected outcome and rule key for the next test case, set from marker text in
	 * visit(ASTpcdata) and read by collectInvalidValidationResult.
	 */
	private boolean nexttestcasepass = true;
	private String nexttestcasekey = "";

	public CFMLSecurityAnalyzerValidator(SecurityAnalyzerConfig config, List<CFMLSecurityAnalyzerError> ignores) {
		this.config = config;
		this.ignorelist = ignores;
		errors = Collections.synchronizedList(errors);
	}

	public SecurityAnalyzerConfig getConfig() {
		return config;
	}

	public void setConfig(SecurityAnalyzerConfig config) {
		this.config = config;
	}

	/**
	 * Each rule runs in its own try block, so one that throws only logs a warning and the later
	 * rules still see the node; XSS runs when either the xss or the htmltopdfxss key is enabled.
	 */
	@Override
	public void visit(TagNode tagNode) {
		try {
			if (applyRule("sqlinjection")) {
				SqlRule.validateCfquerySqlInjection(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("xss") || applyRule("htmltopdfxss")) {
				XssRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("csrf")) {
				CSRFRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("getvspost")) {
				GetvspostRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("cookiesvalidations")) {
				CookieRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("cflocationvalidations")) {
				LocationRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("passwords")) {
				PasswordRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("fileupload")) {
				FileuploadRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("fileinjection")) {
				FileinjectionRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("unnamedapp")) {
				UnnamedappRule.validate(tagNode, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

	}

	@Override
	public void visit(ASTcfscriptStatement node) {
		try {
			if (applyRule("cookiesvalidations")) {
				CookieRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("unnamedapp")) {
				UnnamedappRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("passwords")) {
				PasswordRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

	}

	/**
	 * Function parameters cover script calls; here XSS runs only for the xss key, not for
	 * htmltopdfxss.
	 */
	@Override
	public void visit(ASTfuncparams node) {
		try {
			if (applyRule("sqlinjection")) {
				SqlRule.validateQueryexecuteSqlInjection(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("fileinjection")) {
				FileinjectionRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("fileupload")) {
				FileuploadRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("passwords")) {
				PasswordRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("xss")) {
				XssRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

	}

	@Override
	public void visit(ASTpcdata node) {
		try {
			String text = node.buffer.toString().trim();
			if (text.contains("@cftestcase")) {
				// Arguments are the text after its first 12 characters, with the last character
				// dropped, split on commas. For arguments "result=pass,key=xss" the first part's
				// value after "=" is pass, so the next case expects to pass, and the second part
				// sets the key to xss. A malformed marker throws and is only logged.
				String args = text.substring(12, text.length() - 1);
				String[] split = args.split(",");
				if (split[0].split("=")[1].equalsIgnoreCase("pass")) {
					setNexttestcasepass(true);
				} else {
					setNexttestcasepass(false);
				}
				if (split.length > 1) {
					setNexttestcasekey(split[1].split("=")[1]);
				}
			}
		}
		catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("csrf")) {
				CSRFRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

		try {
			if (applyRule("getvspost")) {
				GetvspostRule.validate(node, this);
			}
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}

	}

	/**
	 * A rule applies only when its key is listed in the config and its priority in PRIORITYMAP is
	 * at least the configured priority; with a rule priority of 2, a config priority of 1 or 2
	 * enables it and 3 does not.
	 */
	public boolean applyRule(String rulekey) {
		if (!config.getRuleslist().contains(rulekey)) {
			return false;
		}
		if (SecurityAnalyzerServlet.PRIORITYMAP.get(rulekey) >= config.getPriority()) {
			return true;
		}
		return false;
	}

	public List<CFMLSecurityAnalyzerError> getIgnorelist() {
		return ignorelist;
	}

	@Override
	public void collectValidationResult(CFMLValidationException error) {
		errors.add(error);
	}

	/**
	 * Removes every finding whose rule name equals the key; decrementing i after a removal
	 * re-checks the element that shifted into slot i, so two adjacent matches are both removed.
	 * Each element is cast, so the list must hold only CFMLSecurityAnalyzerError entries.
	 */
	public void removeValidationResultForKey(String key) {
		for (int i = 0; i < errors.size(); i++) {
			CFMLValidationException error = errors.get(i);
			if (((CFMLSecurityAnalyzerError) error).getName().equals(key)) {
				errors.remove(i);
				i--;
			}
		}
	}

	public void collectInvalidFiles(String file) {
		invalidFiles.add(file);
	}

	public Set<String> getCannotParseFiles() {
		return cannotparseFiles;
	}

	public void collectCannotparseFiles(String file) {
		cannotparseFiles.add(file);
	}

	/**
	 * Clears findings only; the invalid and cannot-parse file sets keep their entries.
	 */
	@Override
	public void reset() {
		errors.clear();
	}

	@Override
	public Collection<CFMLValidationException> getValidationResult() {
		return errors;
	}

	public Set<String> getInvalidFiles() {
		return invalidFiles;
	}

	public boolean isTesting() {
		return testing;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public boolean isNexttestcasepass() {
		return nexttestcasepass;
	}

	public void setNexttestcasepass(boolean nexttestcasepass) {
		this.nexttestcasepass = nexttestcasepass;
	}

	public void setNexttestcasekey(String key) {
		this.nexttestcasekey = key;
	}

	public void collectValidationResult(String errorkey, String errormsg, VariableType type, String warningtype, Node node) {
		collectValidationResult(errorkey, errormsg, type, warningtype, node, true);
	}
	/**
	 * Findings are kept only when the config type is "all" or equals warningtype, so with type
	 * "error" a "warning" finding is dropped before any object is built.
	 */
	public void collectValidationResult(String errorkey, String errormsg, VariableType type, String warningtype, Node node, boolean showWiggly) {
		if (config.getType().equals("all") || warningtype.equals(config.getType())) {
			List<CFMLSecurityAnalyzerError> ignorelist = this.getIgnorelist();
			File filename = null;
			if (node != null) {
				filename = node.getPageFile();
			}
			CFMLSecurityAnalyzerError error = new CFMLSecurityAnalyzerError(errorkey, errormsg, filename, warningtype);
			if (null != node) {
				error.setLineNumbers(node);
				// Without the wiggly mark both columns become -1 and the begin line moves down by
				// one, while the end line is kept.
				if(showWiggly) {
					error.setColumnNumbers(node);
				}else {
					error.setBeginColumn(-1);
					error.setEndColumn(-1);
					error.setLineNumbers(error.getBeginLine() + 1, error.getEndLine());
				}
				// Climbs toward the root looking for an enclosing function-parameter node.
				Node parent = node.jjtGetParent();
				boolean isFuncParam = false;
				while (parent != null) {
					if (parent instanceof ASTfuncparams) {
						isFuncParam = true;
						break;
					}
					parent = parent.jjtGetParent();
				}
				// Inside call parameters the underline covers just the first token: a token "url"
				// at begin column 10 gives end column 13. A lone double-quote token keeps the
				// node's own end column.
				if (isFuncParam && node.getStartToken().image != null && !"\"".equals(node.getStartToken().image)) {
					error.endColumn = error.beginColumn + node.getStartToken().image.length();
				}
			}
			// Logging happens before the ignore-list check, so ignored findings are still written
			// to the security log.
			if (config.isLogcode()) {
				logCodeSnippet(filename, error);
			}
			if (type != null) {
				error.setReferencetype(type.getType());
				error.setVulnerablenode(type.getValue());
			}
			// The ignore list is matched with CFMLSecurityAnalyzerError.equals, which compares
			// file, path, begin line, rule name and type.
			if (ignorelist == null || (!ignorelist.contains(error))) {
				this.collectValidationResult(error);
			}
		}
	}

	/**
	 * Joins the lines from begin line to end line, counting from 1, with no separator between
	 * them, and logs them with the finding. When the file is null or unreadable, the exception is
	 * logged and the snippet stays empty. Closing the reader also closes the wrapped streams.
	 */
	private void logCodeSnippet(File file, CFMLSecurityAnalyzerError error) {
		int startLine = error.getBeginLine();
		int endLine = error.getEndLine();

		InputStream input = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;
		String code = "";
		try {
			input = new FileInputStream(file);
			isr = new InputStreamReader(input);
			reader = new BufferedReader(isr);
			String line = "";
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				lineNo++;
				if (lineNo >= startLine && lineNo <= endLine) {
					code += line;
				}
			}
		}
		catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				SecurityAnalyzerUtils.logException(e, "warning");
			}
		}
		CFLogs.SECURITY_LOG.info("Security analyzer log - File : " + error.getFilename() + ",Error key : " + error.getName() + ",Error desc : " + error.getDescription() + ",Line numbers : " + startLine + "-" + endLine + ",Code snippet : " + code);
	}

	/**
	 * Acts only in testing mode and only for the current test-case key. A rule that passed when
	 * the case should fail records a ShouldFail error, one that failed when it should pass records
	 * ShouldPass, and agreement records nothing.
	 */
	public void collectInvalidValidationResult(String key, boolean pass, Node node) {
		if (isTesting() && key.equalsIgnoreCase(nexttestcasekey)) {
			if (pass && (!isNexttestcasepass())) {
				collectValidationResult(key, RB.getString(CFMLSecurityAnalyzerValidator.class, "ShouldFail"), null, "error", node);
			} else if ((!pass) && isNexttestcasepass()) {
				collectValidationResult(key, RB.getString(CFMLSecurityAnalyzerValidator.class, "ShouldPass"), null, "error", node);
			}

		}
	}
}
