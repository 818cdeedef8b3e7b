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
    private ResourceDocletConfiguration configuration;
    private List undocWarnings;
    private RootDoc root;

    /**
     * Construct a new ResourceDocletProcessor.
     * @param configuration Options requested at the javadoc command line
     *                      that are relevant to this doclet.
     */
    public ResourceDocletProcessor(ResourceDocletConfiguration configuration)
    {
        this.configuration = configuration;
        undocWarnings = new ArrayList();
    }

    /**
     * Writes a resource file for every documented exception or error class
     * and reports the undocumented ones as warnings.
     */
    public void process(RootDoc root) throws IOException
    {
        this.root = root;
        ClassDoc[] classes = root.classes();
        for (int i = 0; i < classes.length; i++)
        {
            ClassDoc cd = classes[i];
            if (cd.isException() || cd.isError())
            {
                // A class without any class comment is treated as undocumented.
                if (dumpException(cd) == false)
                {
                    undocWarnings.add("Class " + cd.qualifiedName() +
                        " appears to be an undocumented exception");
                }
            }
        }
        if (configuration.getNoDocsWarning())
        {
            Iterator it = undocWarnings.iterator();
            while (it.hasNext())
            {
                String warning = (String)it.next();
                root.printWarning(warning);
            }
        }
        else if (undocWarnings.size() != 0)
            root.printWarning("Some exceptions are not documented. Rerun using -nodocswarning for further details.");
    }

    /**
     * Processess an exception class, looking for class documentation
     * and writes it out to a properties file, if found.  Returns true
     * if resource file was generated, false otherwise.
     */
    private boolean dumpException(ClassDoc cd) throws IOException
    {
        String MESSAGE = "message";
        String MESSAGE_TAG = "@message";
        String DETAIL = "detail";
        String DETAIL_TAG = "@detail";

        Tag[] msgTags = cd.tags(MESSAGE_TAG);
        // If we find any @message tags, we'll consider this as being a
        // "tagged format" resource message, rather than our old default
        // mode of $message. $detail
        boolean isTaggedFormat = (msgTags.length > 0);

        String info = cd.commentText();
        if (info.trim().length() == 0 && !isTaggedFormat)
            return false;

        String filename = cd.qualifiedName();
        filename = filename.substring(0, filename.length() - cd.typeName().length());
        filename = configuration.getOutputdir() + '/'
                + filename.replace('.', '/') + cd.typeName() + ".properties";

        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
                filename)));
        try
        {
            out.println("# Do not edit.  " + ResourceDoclet.class.getName() +
                " generated this ");
            out.println("# from class comments in " + cd.typeName() + ".java");
            out.println();

            if (isTaggedFormat)
            {
                // We'll simply process each tag found in the class documentation.
                // If no plain @detail tag is found, an empty detail key is
                // written at the end.
                boolean foundDetail = false;
                Tag[] tags = cd.tags();
                for (int i = 0; i < tags.length; i++)
                {
                    String name = tags[i].name();
                    if (name.length() >= MESSAGE_TAG.length() &&
                        name.substring(0, MESSAGE_TAG.length()).equals(
                        MESSAGE_TAG))
                    {
                        String suffix = (name.length() > MESSAGE_TAG.length() ) ? 
                            name.substring(MESSAGE_TAG.length()) : "";
                        out.print(MESSAGE + suffix + "=");
                        String text = tags[i].text();
                        checkVars(cd, text);
                        formatProperty(text, out);
                        out.println();
                        out.println();
                    }
                    else if (name.length() >= DETAIL_TAG.length() &&
                        name.substring(0, DETAIL_TAG.length()).equals(
                        DETAIL_TAG))
                    {
                        String suffix = (name.length() > DETAIL_TAG.length() ) ? 
                            name.substring(DETAIL_TAG.length()) : "";
                        out.print(DETAIL + suffix + "=");
                        String text = tags[i].text();
                        checkVars(cd, text);
                        formatProperty(text, out);
                        out.println();
                        out.println();
                        if (name.equals(DETAIL_TAG))
                            foundDetail = true;
                    }
                }
                if (!foundDetail)
                    out.println(DETAIL + "=");
            }
            else
            {
                Tag[] tags = cd.inlineTags();
                String inlineText = "";
                for (int i = 0; i < tags.length; i++)
                    inlineText += tags[i].text();

                String message = null;
                String detail;

                // find first occurance of period
                int messageEnd = inlineText.indexOf(".");
                if (messageEnd > 0)
                {
                    char beforeDotChar = inlineText.charAt(messageEnd - 1);
                    if (beforeDotChar == '\\')
                    {
                        // if the period is escaped, unescape it
                        int beforeDotCharIndex = messageEnd - 1;

                        // find the next period
                        messageEnd = inlineText.indexOf(".", messageEnd + 1);
                        message = inlineText.substring(0, beforeDotCharIndex).
                                trim();
                        if (inlineText.length() > beforeDotCharIndex + 2)
                        {
                            if (messageEnd != -1)
                                message += inlineText.substring(
                                    beforeDotCharIndex + 1, messageEnd).trim();
                            else
                                message += inlineText.substring(beforeDotCharIndex +
                                    1);
                        }
                    }
                }

                if (message == null)
                {
                    if (messageEnd != -1)
                        message = inlineText.substring(0, messageEnd + 1).trim();
                    else
                        message = inlineText;
                }

                if (messageEnd != -1 && inlineText.length() > messageEnd + 1)
                    detail = inlineText.substring(messageEnd + 1).trim();
                else
                    detail = "";

                out.print(MESSAGE + "=");
                checkVars(cd, message);
                formatProperty(message, out);
                out.println();
                out.println();
                out.print(DETAIL + "=");
                checkVars(cd, detail);
                formatProperty(detail, out);
                out.println();
            }
        }
        finally
        {
            out.close();
        }

        return true;
    }

    /**
     * Emits text encoded in the appropriate format for the resource file.
     */
    private void formatProperty(String text, PrintWriter out)
    {
        // Text with line breaks inside it will get written with
        // each line ending with a backslash, 'cept that the
        // last line doesn't end with a backslash.
        boolean linebreak = false;
        for (int j = 0; j < text.length(); j++)
        {
            char c = text.charAt(j);
            switch (c)
            {
                // Line breaks are only emitted once the next non-blank
                // character is reached; carriage returns are dropped.
                case '\n':
                    linebreak = true;
                    break;
                case '\r':
                    break;
                case '\t':
                case '\f':
                case ' ':
                    out.print(c);
                    break;
                default:
                    if (linebreak == true)
                    {
                        out.println('\\');
                        linebreak = false;
                    }
                    out.print(c);
            }
        }
    }

    private boolean parseBoolean(String value, boolean defaultValue)
    {
        if (value.length() == 0)
            return defaultValue;

        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
            return true;
        else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no"))
            return false;
        else
            throw new IllegalArgumentException();
    }

    /**
     * Searches for the {variable} references in the exception text, and
     * verifies that each refers to a public field or public get method of
     * the given exception.  Raises a root.printError otherwise.
     */
    private void checkVars(ClassDoc cd, String text)
    {
        int i = 0;
        int len = text.length();
        Map props = new FastHashtable();

        FieldDoc[] fields = cd.fields();
        MethodDoc[] methods = cd.methods();

        // Aggregate fields and methods from superclasses as well.
        ClassDoc basedoc = cd.superclass();
        while (basedoc != null)
        {
            FieldDoc[] f = new FieldDoc[fields.length + basedoc.fields().length];
            System.arraycopy(fields, 0, f, 0, fields.length);
            System.arraycopy(basedoc.fields(), 0, f, fields.length,
                basedoc.fields().length);
            fields = f;

            MethodDoc[] m = new MethodDoc[methods.length +
                basedoc.methods().length];
            System.arraycopy(methods, 0, m, 0, methods.length);
            System.arraycopy(basedoc.methods(), 0, m, methods.length,
                basedoc.methods().length);
            methods = m;

            basedoc = basedoc.superclass();
        }

        do
        {
            int j = text.indexOf('{', i);
            if (j == -1)
            {
                return;
            }
            else if ((i = text.indexOf('}', j)) == -1)
            {
                root.printError("Class " + cd.qualifiedName() +
                    " contains an unterminated property name: " + text.substring(j));
                return;
            }
            String name = text.substring(j + 1, i);
            boolean found = false;
            boolean nonpublic = false;
            // Look for a public field of that name first, then for a
            // public accessor method.
            for (int f = 0; !found && f < fields.length; f++)
            {
                FieldDoc fd = fields[f];
                if (fd.name().equalsIgnoreCase(name))
                {
                    // Found field.  Make sure it's public, then
                    if(fd.isPublic())
                    {
                        found = true;
                        props.put(name, fd);
                    }
                    else
                    {
                        nonpublic = true;
                    }
                    break;
                }
            }
            
            boolean signature = false;
            for (int m = 0; !found && m < methods.length; ++m)
            {
                MethodDoc md = methods[m];
                // Look for the accessor method corresponding to the named field.
                if (md.name().equalsIgnoreCase("get" + name))
                {
                    signature = true;
                    // Found accessor.  Make sure it takes no arguments,
                    // and is public, then
                    if (md.parameters().length == 0)
                    {
                        if(md.isPublic())
                        {
                            found = true;
                            props.put(name, md);
                            break;
                        }
                        else
                        {
                            nonpublic = true;
                            break;
                        }
                    }
                }
            }
            if (!found)
            {
                if(signature)
                {
                    if(nonpublic)
                    {
                        root.printError("Class " + cd.qualifiedName() +
                            " has a non-public " + name + " get method");
                        return;
                    }
                    else
                    {
                        root.printError("Class " + cd.qualifiedName() +
                            " needs a public get" + name + "() method.");
                        return;
                    }
                }
                else if(nonpublic)
                {
                    root.printError("Class " + cd.qualifiedName() +
                        " has a non-public " + name + " field, and no public get" + name + "() method");
                    return;
                }
                else
                {
                    root.printError("Class " + cd.qualifiedName() +
                        " references an unknown property: " + name);
                    return;
                }
            }
        }
        while (++i < len);
    }
}
