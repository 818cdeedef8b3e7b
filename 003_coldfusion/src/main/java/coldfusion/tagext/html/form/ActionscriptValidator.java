/*
 * Screens ActionScript text for forbidden content and throws on the first problem found. The text
 * is first matched against a shared table of case-insensitive keyword patterns. It then takes the
 * first bracketed span, strips quotes and whitespace from each "+"-separated piece, joins the
 * pieces and checks the keywords again, so a name split across string literals is still caught.
 * Last, it rejects text that uses any class name found on the configured Flex ActionScript
 * classpath followed by a dot. That name list is built on first use and cached in a static field.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.ApplicationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class ActionscriptValidator
{

    /**
     * Pattern for a "[...]" span that holds no nested brackets; it stays null if an earlier
     * compile in the constructor throws.
     */
    Pattern groupPattern = null;
    PatternCompiler compiler = new Perl5Compiler();
    PatternMatcher matcher = new Perl5Matcher();
    /**
     * Static map shared by every instance, from keyword to compiled pattern. Each construction
     * recompiles the patterns and re-puts them under the same keys, so the map holds one pattern
     * per keyword.
     */
    static HashMap ASValidationPatterns = new HashMap();
    /**
     * Cached list of classpath class names. It is null until the first checkIllegalFileUsage call
     * fills it, and it is never rebuilt after that.
     */
    private static String[] illegalFiles = null;

    public ActionscriptValidator()
    {
        // If any compile throws, the exception is swallowed. Any puts that follow it are skipped,
        // and groupPattern stays null.
        try {
            ASValidationPatterns.put("import",
                    compiler.compile("(\\bimport\\b)",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("new",
                    compiler.compile("(\\bnew\\b)",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("delete",
                    compiler.compile("\\bdelete\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("createchild",
                    compiler.compile("\\bcreatechild\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("loadmovie",
                    compiler.compile("\\bloadmovie\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("attachmovie",
                    compiler.compile("\\battachmovie\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("duplicatemovieclip",
                    compiler.compile("\\bduplicatemovieclip\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));
                            
            ASValidationPatterns.put("registerclass", 
                    compiler.compile("\\bregisterclass\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            ASValidationPatterns.put("createtextfield", 
                    compiler.compile("\\bcreatetextfield\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));
                            
            ASValidationPatterns.put("__proto__",
                    compiler.compile("\\b__proto__\\b",
                            Perl5Compiler.CASE_INSENSITIVE_MASK));

            groupPattern = compiler.compile("(\\[[^\\[\\]]*\\])",
                    Perl5Compiler.MULTILINE_MASK);

        } catch( MalformedPatternException ex )
        {
        }

    }

    /**
     * Returns its argument unchanged when nothing is found. Every problem is reported by an
     * unchecked exception from one of the checks instead.
     */
    public static String verifyActionscript(String as)
    {
        ActionscriptValidator validator = new ActionscriptValidator();

        // The raw text is checked first, so a keyword written out whole is reported before any
        // bracket handling.
        validator.checkActionScript(as);

        if( validator.groupPattern != null && validator.matcher.contains(as,
                validator.groupPattern ) )
        {
            // contains() keeps only the first match. groups() counts group 0 as well, so with this
            // pattern's single capture group the same span is checked twice.
            MatchResult result = validator.matcher.getMatch();
            int groups = result.groups();

            for( int i=0; i<groups; i++ )
            {
                // The offsets ±1 drop the enclosing brackets. For example, x["load" + "Movie"]
                // yields "load" + "Movie", which becomes loadMovie once the quotes are stripped,
                // and the case-insensitive loadmovie pattern then rejects it.
                String checkAs = as.substring(
                        result.beginOffset(i) + 1, result.endOffset(i) - 1);

                List asList = coldfusion.runtime.CFPage.ListToArray(checkAs,
                        "+");

                String newAs = new String();

                for( int j=0; j<asList.size(); j++ )
                {
                    char[] chars = asList.get(j).toString().trim()
                            .toCharArray();

                    for( int x=0; x<chars.length; x++ )
                    {
                        if( chars[x] != '\''&&
                            chars[x] != '"' &&
                            chars[x] != '+' &&
                            chars[x] != '\n'&&
                            chars[x] != '\t'&&
                            chars[x] != '\r'&&
                            chars[x] != '\f' )
                        {
                            newAs += chars[x];
                        }
                    }
                }

                // The joined pieces are rechecked against the same keyword table.
                validator.checkActionScript(newAs);
            }
        }

        // The class-name check runs last, on the original text and not on the stripped text.
        validator.checkIllegalFileUsage(as);

        return as;
    }

    private void checkActionScript(String as)
    {
        // HashMap iteration order is unspecified, so when the text holds several keywords, which
        // one gets reported is not fixed.
        Iterator itr = ASValidationPatterns.keySet().iterator();
        boolean match = false;

        while( itr.hasNext() )
        {
            Object key = itr.next();
            Pattern pattern = (Pattern)ASValidationPatterns.get( key );

            match = matcher.contains(as, pattern );

            if( match )
            {
                // The exception carries the pattern's string form and not the map key.
                throw new IllegalActionScriptException(this,
                        pattern.toString());
            }
        }
    }

    /**
     * The lookup is a case-sensitive substring search for name plus ".". For example, the name
     * com.x.Foo matches "com.x.Foo.bar()" but not a bare "com.x.Foo".
     */
    private void checkIllegalFileUsage(String as)
    {
        // The first call builds the list and stores it in the static field, where every later
        // instance reuses it.
        if( illegalFiles == null )
        {
            illegalFiles = getIllegalFileList();
        }

        for( int i=0; i<illegalFiles.length; i++ )
        {
            String badFile = illegalFiles[i] + ".";
            if( as.indexOf( badFile ) != -1 )
            {
                throw new IllegalActionImportException(this,
                        illegalFiles[i]);
            }
        }
    }

    /**
     * Reads the ActionScript classpath from the Flex compiler configuration and maps each entry to
     * a real path. It collects dotted class names from .swc archives and from .as and .mxml files.
     * Entries that do not exist are skipped, and any failure on one file or one directory is
     * silently ignored.
     */
    private String[] getIllegalFileList()
    {
        flex.services.config.Configurator configurator =
                flex.services.ServiceFactory.getConfigurator();
        flex.services.config.MxmlCompilerConfiguration config =
                configurator.getMxmlCompilerConfiguration();

        String[] flexClassPaths = config.getActionscriptClasspath();

        ArrayList fileNames = new ArrayList();
        coldfusion.tagext.io.DirectoryTag dirTag =
                new coldfusion.tagext.io.DirectoryTag();

        dirTag.setAction("list");
        dirTag.setFilter("*.*");

        for( int i=0; i<flexClassPaths.length; i++ )
        {
            try {
                // Backslashes are turned into slashes before resolving, so Windows-style classpath
                // entries resolve the same way.
                String dir = coldfusion.filter.FusionContext.getCurrent()
                        .getRealPath(flexClassPaths[i].replace('\\', '/'));
                File path = new File( dir );

                if( !path.exists() )
                {
                    continue;
                }

                ArrayList filelist = new ArrayList();

                dirTag.recursiveGetFiles( filelist, path );

                for( int x=0; x<filelist.size(); x++ )
                {
                    try {
                        File file = (File)filelist.get(x);

                        if( file.getName().endsWith(".swc" ) )
                        {
                            ArrayList swcFiles = loadSwc( file );
                            fileNames.addAll( swcFiles );
                        } else if( file.getName().endsWith(".as") ||
                                   file.getName().endsWith(".mxml" ) )
                        {
                            String filename = file.getName().substring( 0,
                                    file.getName().lastIndexOf(".") );

                            String parent = "";
                            // The parent is taken relative to the resolved classpath directory.
                            // With dir "/cp" and file "/cp/com/x/Name.as", parent becomes
                            // "/com/x", and the name added is com.x.Name.
                            if( file.getParent().length() > dir.length() )
                            {
                                parent = file.getParent()
                                        .substring( dir.length(),
                                                file.getParent().length() );
                            }

                            if( parent.length() > 0 )
                            {
                                // A leading separator is dropped, so "\com\x" yields "com.x.Name".
                                fileNames.add( parent.replace('\\', '.').replace('/', '.').replaceFirst("^\\.", "") +
                                        "." + filename );
                            } else 
                            {
                                // A file directly in the classpath root is listed by its base name
                                // only.
                                fileNames.add( filename );
                            }

                        }
                    } catch( Exception ex )
                    {
                    }

                }

            } catch( Exception ex )
            {
            }
        }

        String[] files = new String[fileNames.size()];
        files = (String[])fileNames.toArray( files );

        return files;
    }

    /**
     * Returns the names collected so far if an IOException occurs, and an empty list if the
     * archive cannot be opened at all. For example, the entry com.x.Foo.asi yields com.x.Foo.
     */
    private ArrayList loadSwc( File file )
    {
        ArrayList files = new ArrayList();

        try {
            InputStream swcInputStream = new BufferedInputStream(new FileInputStream(file));
            ZipInputStream swcZipInputStream = new ZipInputStream(swcInputStream);
            ZipEntry zipEntry = swcZipInputStream.getNextEntry();

            // Collect the .asi entries of the swc, skipping the mx. classes.
            while( zipEntry != null )
            {
                // The entry's data is passed through readStream before moving on to closeEntry and
                // the next entry.
                macromedia.util.FileUtils.readStream( swcZipInputStream );
                String fileName = zipEntry.getName();
                if( fileName.endsWith( ".asi" ) &&
                    !fileName.startsWith( "mx." ) )
                {
                    files.add( fileName.substring( 0,
                            fileName.lastIndexOf( "." ) ) );
                }

                swcZipInputStream.closeEntry();

                zipEntry = swcZipInputStream.getNextEntry();
            }

            swcZipInputStream.close();

            return files;
        } catch( IOException ex )
        {
        }
            
        return files;
    }

    /**
     * Thrown when a keyword pattern matches. name holds that pattern's string form.
     */
    public static class IllegalActionScriptException extends ApplicationException
    {
        public String name;
        private final ActionscriptValidator validator;

        public IllegalActionScriptException(ActionscriptValidator validator,
                String name)
        {
            this.validator = validator;
            this.name = name;
        }
    }

    /**
     * Thrown when the text uses a classpath class name. name holds that class name without the
     * trailing dot.
     */
    public static class IllegalActionImportException extends ApplicationException
    {
        public String name;
        private final ActionscriptValidator validator;

        public IllegalActionImportException(ActionscriptValidator validator,
                String name)
        {
            this.validator = validator;
            this.name = name;
        }
    }
}
