/*
 * Implements a data-point child tag for the graph tag: the attribute setters fill a
 * GraphDataPoint, and at the end tag the point is handed to the enclosing GraphTag and replaced
 * with a fresh one. setAncestor supplies the parent tag. The GraphTag class passed to ChildTag's
 * constructor is loaded once by name and kept in a static field.
 */
package coldfusion.tagext.io;

import coldfusion.graph.GraphDataPoint;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * This class implements the "data" scripting interface for cfgraph tag.
 *
 */

public class GraphDataTag extends ChildTag implements Tag
{
    private GraphDataPoint _dp = new GraphDataPoint();
    private GraphTag _parentGraphTag;

    public GraphDataTag()
    {
	super(graphTagClass != null ? graphTagClass : (graphTagClass = loadClass("coldfusion.tagext.io.GraphTag")));
    }

    // GraphData attributes
    public void setItem(String item)	{ _dp.setItem(item); }
    public void setValue(String value)	{ _dp.setValue(value); }
    public void setUrl(String url)	{} // we don't support this feature yet
    public void setColor(String color)	{} // we don't support this feature yet

    public int doStartTag()
    {
	return SKIP_BODY;
    }

    public int doEndTag()
    {
	// setAncestor must have set _parentGraphTag before this runs; reset then gives the next use a
	// new point instead of changing the one already added.
	_parentGraphTag.addDataPoint(_dp);
	reset();
	return EVAL_PAGE;
    }

    public void release()
    {
    	reset();
	_parentGraphTag = null;
	super.release();
    }

    protected void reset()
    {
	_dp = new GraphDataPoint();
    }

    protected void setAncestor(Tag ancestor)
    {
	_parentGraphTag = (GraphTag) ancestor;
    }

    static Class loadClass(String className) {
        try {
            Class thisClass = Class.forName(className);
            return thisClass;
        }
        catch (ClassNotFoundException x1) {
            // A missing class becomes NoClassDefFoundError, an Error, so the constructor fails
            // without a checked exception.
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
    private static Class graphTagClass;

}
