/*
 * Serves as the javadoc doclet entry point: javadoc asks optionLength and validOptions about the
 * command-line options before it calls start. All three go through one lazily created
 * configuration, so the output directory and warning flag stored during validation reach the
 * processor that start builds. start reports any exception through the root and returns false.
 */
package coldfusion.tools;

import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.RootDoc;

import java.io.IOException;

/** Doclet entry point that generates resource files for documented exception classes.
 *
 */
public class ResourceDoclet
{
    /**
     * Null until configuration() first runs, then kept for the rest of the run.
     */
    static ResourceDocletConfiguration configuration;

    public static boolean start( RootDoc root )
    {
        root.printNotice( "Generating exception resources..." );
        try {
            ResourceDocletProcessor processor = new ResourceDocletProcessor( configuration() );
            processor.process( root );

        } catch( IOException ex ) {
            root.printError( ex.toString() );
            root.printNotice( "Resources not created; I/O errors occurred." );
            return false;

        } catch( Exception ex ) {
            root.printError( ex.toString() );
            root.printNotice( "Tag library descriptor not created; errors occurred." );
            return false;
        }

        root.printNotice( "Resources created." );
        return true;
    }

    public static int optionLength( String option )
    {
        // Unknown options give 0, "-d" gives 2 (flag plus directory), and the flags give 1.
        return configuration().optionLength( option );
    }

    public static boolean validOptions( String options[][],
                                        DocErrorReporter reporter )
    {
        return configuration().validOptions( options, reporter );
    }

    static ResourceDocletConfiguration configuration()
    {
        // Whichever entry point javadoc calls first creates the instance.
        if( configuration == null ) {
        	configuration = new ResourceDocletConfiguration();
        }
        return configuration;
    }
}
