/*
 * Converts a value between WDDX packets, native objects and JavaScript source, chosen by the
 * action attribute. The setters record the attributes, and doStartTag dispatches to deserialize,
 * serialize or renderJS. It then either stores the result object in the page scope under the
 * output name or prints its string form. The validate flag affects only deserialize, and the
 * timezone flag affects only serialize. release restores every field to its default so that the
 * tag instance can be reused.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.server.StringFormatter;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.WddxValidator;
import coldfusion.wddx.WddxDeserializationException;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.xml.sax.InputSource;

public final class WddxTag extends GenericTag
{
    /**
     * Carries any failure thrown during conversion that is not already an ApplicationException,
     * and keeps the cause in a public field.
     */
    public class WddxException extends ApplicationException
    {

        public Throwable rootCause;

        public WddxException(Throwable rootCause)
        {
            super(rootCause);
            this.rootCause = rootCause;
        }
    }

    public class UnableToConvertCFCException extends ApplicationException
    {
    }

    public class UnableToConvertUDFException extends ApplicationException
    {
    }


    protected String action;
    protected Object input;
    protected String outputName;
    protected String toplevelvariable;
    protected boolean validation = false;
    protected boolean usingTimezone = true;


    public WddxTag()
    {
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getAction()
    {
        return this.action;
    }

    public void setInput(Object obj)
    {
        // A QueryTable, or any value that is not a ResultSet (including null), is stored
        // unchanged. Any other ResultSet is copied into a new QueryTable, and a SQLException while
        // reading it surfaces as WddxException.
        if (obj instanceof QueryTable || !(obj instanceof ResultSet))
            this.input = obj;
        else
        {
            try
            {
                this.input = new QueryTable((ResultSet) obj);
            }
            catch (SQLException sql)
            {
                throw new WddxTag.WddxException(sql);
            }
        }
    }

    public Object getInput()
    {
        return this.input;
    }

    public void setToplevelvariable(String toplevelvariable)
    {
        this.toplevelvariable = toplevelvariable;
    }

    public String getToplevelvariable()
    {
        return this.toplevelvariable;
    }

    public void setOutput(String outputName)
    {
        this.outputName = outputName;
    }

    public String getOutput()
    {
        return this.outputName;
    }

    public int doStartTag()
    {
        onTagStart();
        try
        {
            Object output;

            // Action matching ignores case, and each cfml/java pair of names selects the same
            // branch. A null action matches no branch because equalsIgnoreCase(null) is false.
            if ("wddx2cfml".equalsIgnoreCase(action)
                    || "wddx2java".equalsIgnoreCase(action))
            {
                output = deserialize(input);
            }
            else
            {
                if ("cfml2wddx".equalsIgnoreCase(action)
                        || "java2wddx".equalsIgnoreCase(action))
                {
                    output = serialize(input);
                }
                else
                {
                    if ("cfml2js".equalsIgnoreCase(action)
                            || "java2js".equalsIgnoreCase(action))
                    {
                        // JavaScript is written as UTF-8 bytes into memory. The writer must be
                        // flushed before decoding, or characters still held in its buffer would be
                        // lost.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        OutputStreamWriter writer = new OutputStreamWriter(out,
                                "UTF8");
                        renderJS(input, writer, toplevelvariable);
                        writer.flush();
                        output = out.toString("UTF8");
                    }
                    else
                    {
                        // wddx2js first turns the packet into an object and then renders that
                        // object as JavaScript.
                        if ("wddx2js".equalsIgnoreCase(action))
                        {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            OutputStreamWriter writer = new OutputStreamWriter(out,
                                    "UTF8");
                            renderJS(deserialize(input), writer, toplevelvariable);
                            writer.flush();
                            output = out.toString("UTF8");
                        }
                        else
                        {
                            // An unknown or null action ends up here, and the generic catch below
                            // wraps the exception in WddxException.
                            throw new UnsupportedOperationException(action);
                        }
                    }
                }
            }

            // With an output name, the raw result object is stored, not its string form.
            if (outputName != null)
            {
                pageContext.setAttribute(outputName, output);
            }
            else
            {
                writeOutput(output.toString());
            }
        }
        catch (ApplicationException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new WddxTag.WddxException(ex);
        }

        return SKIP_BODY;
    }

    public void release()
    {
        this.input = null;
        this.action = null;
        this.outputName = null;
        this.toplevelvariable = null;
        this.validation = false;
        this.usingTimezone = true;
        super.release();
        // onTagEnd runs here, after super.release, because doStartTag never calls it.
        onTagEnd();
    }

    /**
     * Switches a CFOutput writer into cfoutput mode only for the duration of the print and back
     * out afterwards. Other writers just print.
     */
    private void writeOutput(String string) throws IOException
    {
        if (out instanceof CFOutput)
        {
            ((CFOutput) out).cfoutput(true);
        }

        out.print(string);

        if (out instanceof CFOutput)
        {
            ((CFOutput) out).cfoutput(false);
        }
    }

    public void setValidate(boolean validation)
    {
        this.validation = validation;
    }

    public boolean isValidate()
    {
        return validation;
    }

    public void setUsetimezoneinfo(boolean usingTimezone)
    {
        this.usingTimezone = usingTimezone;
    }

    public boolean isUsetimezoneinfo()
    {
        return usingTimezone;
    }

    /**
     * The input is cast to a String before parsing. When validate is set, the validator runs
     * first, and any of its failures is wrapped in WddxException before parsing starts. The reader
     * is closed only after a successful parse.
     */
    public Object deserialize(Object obj)
            throws WddxDeserializationException, IOException
    {
        WddxDeserializer deserializer = new WddxDeserializer();
        Reader inputReader = new StringReader(Cast._String(obj));
        InputSource source = new InputSource(inputReader);
        if (validation)
        {
            try
            {
                WddxValidator validator = new WddxValidator();
                // The validator receives the original object, not the cast string.
                validator.validate(obj);
            }
            catch (Exception ex)
            {
                throw new WddxTag.WddxException(ex);
            }
        }

        Object result = deserializer.deserialize(source);
        inputReader.close();

        return result;
    }

    /**
     * CFC instances and UDFs are rejected before any serializer is created. Every other value is
     * written to an in-memory stream and decoded as UTF-8.
     */
    public Object serialize(Object obj) throws IOException
    {
        if (obj instanceof TemplateProxy)
        {
            throw new WddxTag.UnableToConvertCFCException();
        }

        if (obj instanceof UDFMethod)
        {
            throw new WddxTag.UnableToConvertUDFException();
        }

        WddxSerializer serializer = new WddxSerializer();

        // Timezone information is left out only when usetimezoneinfo was set to false; it is on by
        // default.
        if (!usingTimezone)
        {
            serializer.disableTimezoneInfo();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.serialize(obj, out);

        return out.toString("UTF8");
    }

    /**
     * Writes the script text that StringFormatter.scriptFormat builds for the object, using the
     * given variable name, to the caller's writer. The caller must flush it.
     */
    protected void renderJS(Object obj, OutputStreamWriter out,
                            String varName) throws Exception
    {
        out.write(StringFormatter.scriptFormat(obj, varName, true, false, null));
    }
}
