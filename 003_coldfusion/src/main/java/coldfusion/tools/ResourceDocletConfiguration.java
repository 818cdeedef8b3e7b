package coldfusion.tools;

import com.sun.javadoc.DocErrorReporter;

/**
 * Holds the parsed command line options; outputdir stays null until validOptions runs, which then
 * always sets it.
 */
class ResourceDocletConfiguration
{
    /** Constant for the help option. */
    static final String HELP_PARAM = "-help";

    /** Command line option to set the top level of the output directory */
    static final String OUTPUTDIR_PARAM = "-d";

    /** Command line option to enable warnings about undocumented exceptions */
    static final String NODOCSWARNING_PARAM = "-nodocswarning";

    /** The top level of the output directory  */
    String outputdir = null;

    // If true, will emit warnings about exceptions without class
    // comments
    boolean noDocsWarning = false;

    /**
     * Determine how many arguments this option takes.
     */
    public int optionLength( String option )
    {
        // The javadoc tool asks for the count including the option itself, so 2 means "-d" takes
        // one value and 1 means a flag; 0 marks an option this doclet does not know.
        if( option.equals( OUTPUTDIR_PARAM ) ) {
            return 2;
        }
        if( option.equals( NODOCSWARNING_PARAM ) ) {
        	return 1;
        }

        // Display the options provided by this doclet?
        if( option.equals( HELP_PARAM ) ) {
            // Printing happens here because the tool calls optionLength for "-help"; the listing
            // does not include "-d".
            System.out.print( "Provided by resource doclet:\n"
                              + "  -help                      Display this help message\n"
                              + "  -nodocswarning             Warn about exceptions that have not been documented\n" );
            return 1;
        }

        return 0;
    }

    public boolean validOptions( String options[][],
                                 DocErrorReporter reporter )
    {
        // Nothing sets this, so validation always succeeds.
        boolean hasError = false;

        for( int opt = 0; opt < options.length; opt++ ) {
            // Assumes optionLength returned 2 for "-d", so options[opt][1] exists; a repeated "-d"
            // keeps the last value.
            if( options[opt][0].equals( OUTPUTDIR_PARAM ) ) {
                outputdir = options[opt][1];
            }
            if( options[opt][0].equals( NODOCSWARNING_PARAM ) ) {
            	noDocsWarning = true;
            	reporter.printNotice( "Warnings enabled about exceptions w/o docs." );
            }
        }

        // With no "-d", output goes under the current working directory.
        if( outputdir == null ) {
            outputdir = ".";
        }

        return !hasError;
    }

    public boolean getNoDocsWarning()       {return noDocsWarning;}

    /**
     * Returns the directory path to save the resulting resource files, or
     * "." if the default directory.
     */
    String getOutputdir()  {return outputdir;}
}
