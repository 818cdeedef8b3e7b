/*
 * Builds one item/value data point for an enclosing graph tag and hands it over when the tag ends.
 * The constructor passes GraphTag.class to ChildTag, and setAncestor casts the ancestor it
 * receives to GraphTag.
 */
package coldfusion.tagext.io;

import coldfusion.graph.GraphDataPoint;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

public class GraphDataTag extends ChildTag
       implements Tag {

     /******** Private Members ********/
     private GraphDataPoint      _dp = new GraphDataPoint();
     private GraphTag            _parentGraphTag;
     /*********************************/

     /******** Constructors  ********/
     public GraphDataTag() {
          super(GraphTag.class);
     }
     /********* Setters *************/
     public void setItem(String item) {
          _dp.setItem(item);
     }

     public void setValue(String value) {
          _dp.setValue(value);
     }

     public void setUrl(String url) {
          // attribute is ignored
     }

     public void setColor(String color) {
          // attribute is ignored
     }


     /**************** Start and End Tags *****************/
     public int doStartTag() {
          return SKIP_BODY;
     }


     public int  doEndTag(){
          // The point goes to the parent first; reset then replaces it with a new one, so a reused
          // tag instance doesn't alter a point it already handed over.
          _parentGraphTag.addDataPoint(_dp);
          reset();
          return EVAL_PAGE;
     }

     public void release() {
          reset();
          // The parent reference is dropped on release so the next use gets its own ancestor.
          _parentGraphTag = null;
          super.release();
     }

     protected void reset() {
          _dp = new GraphDataPoint();
     }

     protected void setAncestor(Tag ancestor) {
          _parentGraphTag = (GraphTag)  ancestor;
     }
}
