/*
 * Represents an indexed variable reference as a syntax node: a stem reference plus an ordered list
 * of index expressions. Each index is kept both in the indices vector and as a named attribute
 * INDEX0, INDEX1 and so on. The overridden attribute accessors route INDEX keys to the vector, so
 * both views stay in step. The stem and every index are re-parented to this node, and the parser
 * is passed on to each index.
 */
package coldfusion.compiler;

import java.util.Vector;

public final 
	  class ASTarrayReference 
      extends VariableReference
	  implements IndexedVariable
{
	protected Vector indices;

	ASTarrayReference (VariableReference stem) 
	{
		super(10000);
		setStem(stem);
		// Marks the stem as no longer the outermost reference, since this node now wraps it.
		stem.isLeafReference = false; 
          // todo:  a more generalized mechanism not dependent upon
          // this use of Object equality might be better to strengthen 
          // the code
		stem.jjtSetParent(this);
	}

	ASTarrayReference (VariableReference stem, ExprNode index) 
	{
		this(stem);
		addIndex(index);
	} 

	public void addIndex(ExprNode nextIndex)
        {
           if (indices == null) 
              indices = new Vector();
           indices.add(nextIndex);
           // Index n is stored under INDEX followed by n, so the third index added becomes INDEX2;
           // the override below writes it to slot 2 of the vector, which it already occupies.
           setNamedAttribute("INDEX"
		             +(indices.size() - 1)
			     , nextIndex
			     );
           nextIndex.jjtSetParent(this);
           setType(Object.class);
        }

        public void setNamedAttribute(String key, Node value)
        {
           if (key.startsWith("INDEX"))
           {
              // The characters after the five-letter INDEX prefix are parsed as the slot number,
              // so INDEX12 maps to slot 12.
              int i = Integer.parseInt(key.substring(5));
              indices.set(i, value);
           }
           super.setNamedAttribute(key, value);
        }

        public Node getNamedAttribute(String key)
        {
           if (key.startsWith("INDEX"))
           {
              int i = Integer.parseInt(key.substring(5));
              return (Node)indices.get(i);
           }
           return super.getNamedAttribute(key);
        }


	public ExprNode getIndex(int i)
	{
		return (ExprNode)indices.elementAt(i);
	}

	void setParser(CFMLParserBase parser) 
	{
		super.setParser(parser);

                // Requires at least one index to have been added, because indices is created
                // lazily in addIndex.
                final int count = indices.size();

                for (int i=0; i<count; i++) {
			getIndex(i).setParser(parser);
                }
	}




	public void accept(JJTreeVisitor cfml) throws ParseException
	{
		// Visits this node before its stem; index expressions are not walked here.
		cfml.visit(this);
		getStem().accept(cfml);
	}


}
