package coldfusion.newest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.javascript.jscomp.Compiler;
import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.SourceFile;

import coldfusion.runtime.TemplateClassLoader;

import java.lang.reflect.Field;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class NewestClientTest
{
	/**
	 * A server runs one web application, and the page translator keeps the one it was first built
	 * for; page tests run before in this JVM leave it on theirs, since stopped, where the
	 * translator of a client component cannot start. The next page builds it for this one.
	 */
	@BeforeAll
	static void translatorOfThisWebApp() throws Exception
	{
		// Private and static, so it is opened with setAccessible and set on null.
		Field translator = TemplateClassLoader.class.getDeclaredField("translator");
		translator.setAccessible(true);
		translator.set(null, null);
	}

	@Test
	void cfclientBlockIsServedAsJavaScriptWithItsClientComponentCompiled() throws Exception
	{
		String page = NewestWebApp.get("client.cfm");
		assertTrue(page.startsWith("200\n"), page);
		// DOTALL lets the match span lines, and the non-greedy group takes only the first script
		// block.
		Matcher block = Pattern.compile("<script type='text/javascript'>(.*?)</script>", Pattern.DOTALL).matcher(page);
		assertTrue(block.find(), page);
		String js = block.group(1);
		// Zero Closure Compiler errors means the block parses as JavaScript.
		assertEquals(0, errors(js), js);
		// the cfloop and the component call of the block, as JavaScript
		assertTrue(js.contains("for (i = 1; __$cf.__loopCheck(i,3,1,1.0); i += 1.0)"), js);
		assertTrue(js.contains("counter.add(total,4)"), js);
		// the client component is translated to a script of its own, minified by the Closure Compiler, and imported in the head
		Matcher include = Pattern.compile("<script type=\"text/javascript\" src=\"(/CFFileServlet/_cfjs/[^\"]+\\.js)\"").matcher(page);
		assertTrue(include.find(), page);
		String cfc = NewestWebApp.getPath(include.group(1));
		assertTrue(cfc.startsWith("200\n"), cfc);
		// Drops the "200\n" that getPath puts before the body.
		String cfcJs = cfc.substring(4);
		assertEquals(0, errors(cfcJs), cfcJs);
		assertTrue(cfcJs.contains("self.add=function(a,b){"), cfcJs);
		// the component reads arguments.callee, so the script must not be strict
		assertTrue(!cfcJs.contains("use strict"), cfcJs);
	}

	@Test
	void serverOnlyTagInACfclientBlockFailsTheCompile() throws Exception
	{
		String page = NewestWebApp.get("clientbad.cfm");
		// A server-only tag inside cfclient fails the page with status 500 and the message in its
		// body.
		assertTrue(page.startsWith("500\n"), page);
		assertTrue(page.contains("cfheader tag is not supported within cfclient"), page);
	}

	/** The syntax errors the Closure Compiler finds in a script. */
	private static int errors(String js)
	{
		Compiler compiler = new Compiler();
		CompilerOptions options = new CompilerOptions();
		// Strict-mode input is off because the component script reads arguments.callee, which
		// strict mode forbids. The externs are empty.
		options.setStrictModeInput(false);
		compiler.compile(SourceFile.fromCode("externs.js", ""), SourceFile.fromCode("page.js", js), options);
		return compiler.getErrors().size();
	}
}
