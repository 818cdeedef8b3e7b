package coldfusion.tools;

import coldfusion.util.FastHashtable;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ResourceDocletProcessor
{

    // Command line options
    private ResourceDocletConfiguration configuration;

    private List undocWarnings;

    // Root documentation
    private RootDoc root;

    public ResourceDocletProcessor( ResourceDocletConfiguration configuration )
    {
        this.configuration = configuration;
        undocWarnings = new ArrayList();
    }

    public void process( RootDoc root )
        throws IOException
    {
        this.root = root;

        ClassDoc classes[] = root.classes();

        for( int i = 0; i < classes.length; ++i ) {
            ClassDoc cd = classes[i];
            if( (cd.isException() || cd.isError()) ) {
            	if( !dumpException( cd ) ) {
            		undocWarnings.add( new StringBuffer().append( "Class " ).append( cd.qualifiedName() ).append( " appears to be an undocumented exception" ).toString() );
            	}
            }
        }

         // Perform a second pass to print out accumulated warnings
        if( configuration.getNoDocsWarning() ) {
            for( Iterator it = undocWarnings.iterator(); it.hasNext(); ) {
                String warning = (String) it.next();
                root.printWarning( warning );
            }

        } else {
        	if( undocWarnings.size() != 0 ) {
        		root.printWarning( "Some exceptions are not documented. Rerun using -nodocswarning for further details." );
        	}
        }
    }

    private boolean dumpException( ClassDoc cd )
        throws IOException
    {
        final String MESSAGE = "message";
        final String MESSAGE_TAG = '@' + MESSAGE;
        final String DETAIL = "detail";
        final String DETAIL_TAG = '@' + DETAIL;

        Tag[] msgTags = cd.tags( MESSAGE_TAG );
        boolean isTaggedFormat = msgTags.length > 0;

        String info = cd.commentText();

        // Skip any undocumented exceptions
        if( info.trim().length() == 0 && !isTaggedFormat ) {
            return false;
        }


        String filename = cd.qualifiedName();
        filename = filename.substring( 0, filename.length() - cd.typeName().length() );
        filename = configuration.getOutputdir()
            + '/'
            + filename.replace( '.', '/' )
            + cd.typeName()
            + ".properties";

        PrintWriter out = new PrintWriter(
            new BufferedWriter( new FileWriter(filename) ) );

        try {
            out.println( "# Do not edit.  "
                         + (resourceDocletClass == null ? (resourceDocletClass = classForName( "coldfusion.tools.ResourceDoclet" )) : resourceDocletClass).getName()
                         + " generated this " );
            out.println( "# from class comments in " + cd.typeName() + ".java" );
            out.println();

            if( isTaggedFormat ) {
                boolean foundDetail = false;
                Tag[] tags = cd.tags();
                for( int i = 0; i < tags.length; ++i ) {

                    String name = tags[i].name();

                    if( name.length() >= MESSAGE_TAG.length()
                        && name.substring( 0, MESSAGE_TAG.length() ).equals( MESSAGE_TAG ) )
                    {
                        String suffix = name.length() > MESSAGE_TAG.length()
                            ? name.substring(MESSAGE_TAG.length())
                            : "";

                        out.print( MESSAGE + suffix + "=" );

                        String text = tags[i].text();
                        checkVars( cd, text );
                        formatProperty( text, out );
                        out.println();
                        out.println();

                    } else if( name.length() >= DETAIL_TAG.length()
                        && name.substring( 0, DETAIL_TAG.length() ).equals( DETAIL_TAG ) )
                    {
                        String suffix = name.length() > DETAIL_TAG.length()
                            ? name.substring( DETAIL_TAG.length() )
                            : "";

                        out.print( DETAIL + suffix + "=" );

                        String text = tags[i].text();
                        checkVars( cd, text );
                        formatProperty( text, out );
                        out.println();
                        out.println();

                        if( name.equals( DETAIL_TAG ) ) {
                            foundDetail = true;
                        }
                    }
                }
                if( !foundDetail ) {
                    out.println( "detail=" );
                }

            } else {
                Tag[] tags = cd.inlineTags();
                String inlineText = "";
                for( int i = 0; i < tags.length; ++i ) {
                    inlineText += tags[i].text();
                }

                int messageEnd = inlineText.indexOf( "." );
                String message = messageEnd != -1 ? inlineText.substring( 0, messageEnd + 1 ).trim() : inlineText;
                String detail = messageEnd != -1 && inlineText.length() > messageEnd + 1
                    ? inlineText.substring( messageEnd + 1 ).trim()
                    : "";

                out.print( "message=" );
                checkVars( cd, message );
                formatProperty( message, out );
                out.println();
                out.println();
                out.print( "detail=" );
                checkVars( cd, detail );
                formatProperty( detail, out );
                out.println();
            }


        } finally {
            out.close();
        }

        return true;
    }

    private void formatProperty( String text, PrintWriter out )
    {
        // Add a line continuation if multiline (i.e. there are newlines
        // other than those at the end of the text).
        boolean linebreak = false;

        for( int j = 0; j < text.length(); ++j ) {
            char c = text.charAt( j );

            switch( c ) {
            case '\n':
                linebreak = true;
                break;
            case '\r':
                break;
            case ' ':
            case '\t':
            case '\f':
                out.print( c );
                break;
            default:
                if( linebreak ) {
                    out.println( '\\' );
                    linebreak = false;
                }
                out.print( c );
                break;
            }
        }
    }

    private boolean parseBoolean( String value, boolean defaultValue )
    {
        if( value.length() == 0 ) {
            return defaultValue;
        }
        if( value.equalsIgnoreCase( "true" ) || value.equalsIgnoreCase( "yes" ) ) {
            return true;
        }
        if( value.equalsIgnoreCase( "false" ) || value.equalsIgnoreCase( "no" ) ) {
            return false;
        }
        throw new IllegalArgumentException();
    }

    private void checkVars( ClassDoc cd, String text )
    {
        for( int i = 0, len = text.length(); i < len ; ) {
            int j = text.indexOf( '{', i );
            if( j == -1 ) {
                break;
            }
            i = text.indexOf( '}', j );
            if( i == -1 ) {
                root.printError( "Class " + cd.qualifiedName() + " contains an unterminated property name: " + text.substring( j ) );
                break;
            }
            String name = text.substring( j + 1, i );
            boolean found = false;
            boolean nonpublic = false;

            // Collect fields and methods including those of all superclasses
            Map props = new FastHashtable();
            FieldDoc[] fields = cd.fields();
            MethodDoc[] methods =  cd.methods();
            for( ClassDoc basedoc = cd.superclass(); basedoc != null; basedoc = basedoc.superclass() ) {
                FieldDoc f[] = new FieldDoc[ fields.length + basedoc.fields().length ];
                System.arraycopy( fields, 0, f, 0, fields.length );
                System.arraycopy( basedoc.fields(), 0, f, fields.length, basedoc.fields().length );
                fields = f;

                MethodDoc m[] = new MethodDoc[ methods.length + basedoc.methods().length ];
                System.arraycopy( methods, 0, m, 0, methods.length );
                System.arraycopy( basedoc.methods(), 0, m, methods.length, basedoc.methods().length );
                methods = m;
            }

            // Check field name
            for( int f = 0; !found && f < fields.length; ++f ) {
                FieldDoc fd = fields[f];
                if( fd.name().equalsIgnoreCase( name ) ) {
                    if( !fd.isPublic() ) {
                        nonpublic = true;
                    } else {
                        found = true;
                        props.put( name, fd );
                    }
                    break;
                }
            }

            // Check method name
            boolean signature = false;
            for( int m = 0; !found && m < methods.length; ++m ) {
                MethodDoc md = methods[m];
                if( md.name().equalsIgnoreCase( new StringBuffer().append("get").append(name).toString() ) ) {
                    signature = true;
                    if( md.parameters().length == 0 ) {
                        if( md.isPublic() ) {
                            found = true;
                            props.put( name, md );
                        } else {
                            nonpublic = true;
                        }
                        break;
                    }
                }
            }

            if( !found ) {
                if( signature ) {
                    if( nonpublic ) {
                        root.printError( "Class " + cd.qualifiedName() + " has a non-public " + name + " get method" );
                    } else {
                        root.printError( "Class " + cd.qualifiedName() + " needs a public get" + name + "() method." );
                    }
                } else if( nonpublic ) {
                    root.printError( "Class " + cd.qualifiedName() + " has a non-public " + name + " field, and no public get" + name + "() method" );
                } else {
                    root.printError( "Class " + cd.qualifiedName() + " references an unknown property: " + name );
                }
                break;
            }
            ++i;
        }
    }

    // Cached doclet class, resolved lazily for the generated file header
    static Class resourceDocletClass;

	static Class classForName( String className ) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
