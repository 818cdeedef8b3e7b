/*
 * Is the base record for one timed tag or function use on a page. It holds the name, line number,
 * execution time, call stack, optional tag attributes and the template path where the element is
 * used. makeKey joins the path, name and line so that the same element at the same place gives one
 * key. Each subclass supplies its response name.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.monitor.stack.CFStack;

import java.util.List;

public abstract class PageElementStat {

    private int lineno;
    private String name;
    private long executionTime;
    private CFStack stackTrace;
    private List<TagAttribute> tagAttributes;

    /**
     * This separator sits between the key parts. If a name or path contains #, two different
     * elements can produce the same key.
     */
    private static final String keySep = "#";
    //elementTemplatePath is the path of the template where the actual tag or function is used
    private String elementTemplatePath;


    public PageElementStat() {}

    /**
     * Calls the empty constructor first, so every field not set here keeps its default. The
     * execution time stays 0 until it is set.
     */
    public PageElementStat(String name, int lineno, CFStack stackTrace) {
        this();
        setName(name);
        setLineno(lineno);
        setStackTrace(stackTrace);
    }

    public void setStackTrace(CFStack stackTrace) {
        this.stackTrace = stackTrace;
    }

    public CFStack getStackTrace() {
        return this.stackTrace;
    }

    public int getLineno() {
        return lineno;
    }

    public void setLineno(int lineno) {
        this.lineno = lineno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }

    public String getElementTemplatePath() {
        return elementTemplatePath;
    }

    public void setElementTemplatePath(String path) {
        elementTemplatePath = path;
    }

    public String makeKey() {
        return makeKey(getElementTemplatePath(), getName(), getLineno());
    }

    public static String makeKey(String elementTemplatePath, String name, int lineno) {
        StringBuffer buff = new StringBuffer();
        if (elementTemplatePath != null) {
            buff.append(elementTemplatePath);
            buff.append(keySep);
        }
        buff.append(name);
        buff.append(keySep);
        buff.append(lineno);

        return buff.toString();
    }

    /**
     * Each subclass returns its label here. FunctionStat, for example, returns FUNCTIONNAME.
     */
    protected abstract String getResponseName();

    public List<TagAttribute> getTagAttributes() {
        return tagAttributes;
    }

    public void setTagAttributes(List<TagAttribute> tagAttributes) {
        this.tagAttributes = tagAttributes;
    }
}
