/*
 * Gives a command-line script access to its arguments, its standard streams and process exit.
 * addArg sorts each argument into the full list and into either the named struct or the unnamed
 * list. write and writeln go through the current page's output writer, while read, writeError and
 * exit flush that writer first, so buffered text appears before blocking, stderr output or exit.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.server.ServiceFactory;

import java.io.BufferedReader;
import java.io.IOException;

import org.fusesource.jansi.Ansi;

public final class CLIBridge
{
    Array allArgs, unnamedArgs;
    Struct namedArgs;
    BufferedReader reader;

    public CLIBridge()
    {
        this.allArgs = new Array();
        this.namedArgs = new Struct();
        this.unnamedArgs = new Array();
        try
        {
            // The reader is set only when a current context with a request exists; otherwise it
            // stays null and read returns null.
            FusionContext fusionContext = FusionContext.getCurrent();
            if (fusionContext != null && fusionContext.getRequest() != null)
            {
                this.reader = fusionContext.getRequest().getReader();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    public Array getArgs()
    {
        return this.allArgs;
    }
    public Struct getNamedArgs()
    {
        return this.namedArgs;
    }
    public Object getArg(int index)
    {
        // One-based: getArg(1) returns the first value passed to addArg.
        return this.allArgs.get(index - 1);
    }
    public void addArg(String value)
    {
        if (value == null)
            return;
        this.allArgs.add(value);
        // Splits at the first "=", so "mode=a=b" gives key "mode" and value "a=b"; values without
        // "=", and values starting with a quote even if they contain "=", stay unnamed.
        int operatorIndex = value.indexOf("=");
        boolean quotedArg = value.startsWith("'") || value.startsWith("\"");
        if ((operatorIndex == -1) || quotedArg)
        {
            this.unnamedArgs.add(value);
        }
        else
        {
            this.namedArgs.put(value.substring(0, operatorIndex), value.substring(operatorIndex + 1));
        }
    }
    public Object getNamedArg(String key)
    {
        return this.namedArgs.get(key);
    }
    public Array getUnnamedArgs()
    {
        return this.unnamedArgs;
    }
    public Object read()
    {
        try
        {
            // Flushes pending output first so a prompt is visible before the blocking readLine,
            // which returns null at end of input.
            this.flushOutput();
            if (this.reader == null)
                return null;
            else
                return this.reader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    public void write(Object messageObj)
    {
        String message = Cast._String(messageObj);
        try
        {
            NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
            // cfoutput is switched on only around this one write and off again after it.
            pageContext.getCFOutput().cfoutput(true);
            pageContext.getOut().write(message);
            pageContext.getCFOutput().cfoutput(false);
        }
        catch (IOException e)
        {
            ServiceFactory.getLoggingService().getLogger("coldfusion.server").error(e);
        }
    }
    public void writeln(Object messageObj)
    {
        String message = Cast._String(messageObj);
        try
        {
            NeoPageContext pageContext = FusionContext.getCurrent().pageContext;
            pageContext.getCFOutput().cfoutput(true);
            pageContext.getOut().write(message);
            pageContext.getOut().println();
            pageContext.getCFOutput().cfoutput(false);
        }
        catch (IOException e)
        {
            ServiceFactory.getLoggingService().getLogger("coldfusion.server").error(e);
        }
    }
    public void writeError(String errorMessage)
    {
        try
        {
            this.flushOutput();
            // Flushing before and after keeps the red stderr message in order with page output;
            // reset() ends the colour.
            System.err.println(Ansi.ansi().fg(Ansi.Color.RED).a(errorMessage).reset());
            this.flushOutput();
        }
        catch (IOException e)
        {
            ServiceFactory.getLoggingService().getLogger("coldfusion.server").error(e);
        }
    }
    public void exit(int status)
    {
        try
        {
            // Flushed first so buffered page output is written before System.exit stops the JVM.
            this.flushOutput();
            System.exit(status);
        }
        catch (IOException e)
        {
            ServiceFactory.getLoggingService().getLogger("coldfusion.server").error(e);
        }
    }
    private void flushOutput() throws IOException
    {
        FusionContext.getCurrent().pageContext.getOut().flush();
    }
    public Object clone() throws CloneNotSupportedException
    {
        // Returns null instead of a copy.
        return null; // no copies
    }

}
