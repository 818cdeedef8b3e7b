/*
 * Describes, as a Java interface, a report object that has a name, a kind, a position and size,
 * four edge line styles, colors, shadow and suppression flags, cropping, scaling, a picture, a
 * condition formula, a link source and a CSS class, and that is held by an ISection. Each DISPID
 * constant ties a dispatch number, written into the constant's name, to the Java method that reads
 * or writes that member, and the GET and PUT constants for one member share the number. Every
 * method declares IOException and AutomationException from the com.linar.jintegra library, so
 * callers must handle both on each property access.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/** 
* Unified automation interface for top level ole objects.
*/
public abstract interface ICROleObject
	extends Serializable
{

	/**
	 * Marker whose name repeats the IID below, with dashes turned into underscores; only the name
	 * ties it to the interface.
	 */
	public static final int IIDaf376826_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
 	/**
 	 * String form of the interface identifier, in the same dash-separated form that
 	 * IConnectionPropertyProxy passes to InterfaceDesc.add and Dispatch for its own interface.
 	 */
 	public static final String IID = "af376826-6120-4e28-96dd-63fd2dc27b7a";
	  
 	/**
 	 * getName and setName both sit under 800, as every GET and PUT pair here shares one number;
 	 * the doubled underscore is part of the constant's name and must be spelled that way wherever
 	 * it is referenced.
 	 */
 	public static final String DISPID__800_GET_NAME = "getName";

 	public static final String DISPID__800_PUT_NAME = "setName";

 	/**
 	 * Kind has only a GET constant and only getKind below, so it is read-only through this
 	 * interface.
 	 */
 	public static final String DISPID_101_GET_NAME = "getKind";

 	public static final String DISPID_102_GET_NAME = "getLeft";

 	public static final String DISPID_102_PUT_NAME = "setLeft";

 	public static final String DISPID_103_GET_NAME = "getTop";

 	public static final String DISPID_103_PUT_NAME = "setTop";

 	public static final String DISPID_104_GET_NAME = "getWidth";

 	public static final String DISPID_104_PUT_NAME = "setWidth";

 	public static final String DISPID_105_GET_NAME = "getHeight";

 	public static final String DISPID_105_PUT_NAME = "setHeight";

 	public static final String DISPID_106_GET_NAME = "getLeftLineStyle";

 	public static final String DISPID_106_PUT_NAME = "setLeftLineStyle";

 	public static final String DISPID_107_GET_NAME = "getRightLineStyle";

 	public static final String DISPID_107_PUT_NAME = "setRightLineStyle";

 	public static final String DISPID_108_GET_NAME = "getTopLineStyle";

 	public static final String DISPID_108_PUT_NAME = "setTopLineStyle";

 	public static final String DISPID_109_GET_NAME = "getBottomLineStyle";

 	public static final String DISPID_109_PUT_NAME = "setBottomLineStyle";

 	/**
 	 * Boolean members use an is-prefixed getter name, here isHasDropShadow, while their setters
 	 * keep the set prefix; each string repeats its method name letter for letter.
 	 */
 	public static final String DISPID_111_GET_NAME = "isHasDropShadow";

 	public static final String DISPID_111_PUT_NAME = "setHasDropShadow";

 	public static final String DISPID_112_GET_NAME = "getBackColor";

 	public static final String DISPID_112_PUT_NAME = "setBackColor";

 	public static final String DISPID_113_GET_NAME = "getBorderColor";

 	public static final String DISPID_113_PUT_NAME = "setBorderColor";
	 
 	/**
 	 * getParent has no PUT constant, so the containing section can be read but not replaced here.
 	 */
 	public static final String DISPID_100_GET_NAME = "getParent";
	  
 	public static final String DISPID_114_GET_NAME = "isSuppress";

 	public static final String DISPID_114_PUT_NAME = "setSuppress";

 	public static final String DISPID_115_GET_NAME = "isCloseAtPageBreak";

 	public static final String DISPID_115_PUT_NAME = "setCloseAtPageBreak";

 	public static final String DISPID_116_GET_NAME = "isKeepTogether";

 	public static final String DISPID_116_PUT_NAME = "setKeepTogether";
	 
 	public static final String DISPID_237_GET_NAME = "getLeftCropping";

 	public static final String DISPID_237_PUT_NAME = "setLeftCropping";

 	public static final String DISPID_238_GET_NAME = "getRightCropping";

 	public static final String DISPID_238_PUT_NAME = "setRightCropping";

 	public static final String DISPID_239_GET_NAME = "getTopCropping";

 	public static final String DISPID_239_PUT_NAME = "setTopCropping";

 	public static final String DISPID_240_GET_NAME = "getBottomCropping";

 	public static final String DISPID_240_PUT_NAME = "setBottomCropping";

 	public static final String DISPID_241_GET_NAME = "getXScaling";

 	public static final String DISPID_241_PUT_NAME = "setXScaling";

 	public static final String DISPID_242_GET_NAME = "getYScaling";

 	public static final String DISPID_242_PUT_NAME = "setYScaling";

 	/**
 	 * The picture is written through a PUTREF constant and a ByRef setter rather than a plain PUT,
 	 * the only member in this interface handled that way.
 	 */
 	public static final String DISPID_311_GET_NAME = "getFormattedPicture";

 	public static final String DISPID_311_PUTREF_NAME = "setFormattedPictureByRef";
	 
 	/**
 	* Set the ole object location
 	*/
 	public static final String DISPID_475_NAME = "setOleLocation";
	 
 	public static final String DISPID_760_GET_NAME = "getConditionFormula";

 	public static final String DISPID_760_PUT_NAME = "setConditionFormula";

 	/**
 	 * Like DISPID_475_NAME, this constant has no GET or PUT part; the link source can only be
 	 * read, while the ole location can only be set.
 	 */
 	public static final String DISPID_761_NAME = "getLinkSource";
	  
 	public static final String DISPID_549_GET_NAME = "getCssClass";

 	public static final String DISPID_549_PUT_NAME = "setCssClass";
	  
 	/**
 	 * Getters return the current value and setters take the new one in a parameter named ms.
 	 */
 	public abstract String getName()
		throws IOException, AutomationException;


 	public abstract void setName(String ms)
		throws IOException, AutomationException;


 	public abstract int getKind()
		throws IOException, AutomationException;


 	/**
 	 * Position and size are plain ints, with no range or unit stated at this level.
 	 */
 	public abstract int getLeft()
		throws IOException, AutomationException;


 	public abstract void setLeft(int ms)
		throws IOException, AutomationException;


 	public abstract int getTop()
		throws IOException, AutomationException;


 	public abstract void setTop(int ms)
		throws IOException, AutomationException;


 	public abstract int getWidth()
		throws IOException, AutomationException;


 	public abstract void setWidth(int ms)
		throws IOException, AutomationException;


 	public abstract int getHeight()
		throws IOException, AutomationException;


 	public abstract void setHeight(int ms)
		throws IOException, AutomationException;


 	/**
 	 * Each edge has its own line style, passed as an int, so the Java type does not limit which
 	 * codes can be sent.
 	 */
 	public abstract int getLeftLineStyle()
		throws IOException, AutomationException;


 	public abstract void setLeftLineStyle(int ms)
		throws IOException, AutomationException;


 	public abstract int getRightLineStyle()
		throws IOException, AutomationException;


 	public abstract void setRightLineStyle(int ms)
		throws IOException, AutomationException;


 	public abstract int getTopLineStyle()
		throws IOException, AutomationException;


 	public abstract void setTopLineStyle(int ms)
		throws IOException, AutomationException;


 	public abstract int getBottomLineStyle()
		throws IOException, AutomationException;


 	public abstract void setBottomLineStyle(int ms)
		throws IOException, AutomationException;


 	public abstract boolean isHasDropShadow()
		throws IOException, AutomationException;


 	public abstract void setHasDropShadow(boolean ms)
		throws IOException, AutomationException;


 	/**
 	 * Back and border colors each travel as a single int.
 	 */
 	public abstract int getBackColor()
		throws IOException, AutomationException;


 	public abstract void setBackColor(int ms)
		throws IOException, AutomationException;


 	public abstract int getBorderColor()
		throws IOException, AutomationException;


 	public abstract void setBorderColor(int ms)
		throws IOException, AutomationException;


 	/**
 	 * Returns the object that contains this one, typed as ISection.
 	 */
 	public abstract ISection getParent()
		throws IOException, AutomationException;


 	public abstract boolean isSuppress()
		throws IOException, AutomationException;


 	public abstract void setSuppress(boolean ms)
		throws IOException, AutomationException;


 	public abstract boolean isCloseAtPageBreak()
		throws IOException, AutomationException;


 	public abstract void setCloseAtPageBreak(boolean ms)
		throws IOException, AutomationException;


 	public abstract boolean isKeepTogether()
		throws IOException, AutomationException;


 	public abstract void setKeepTogether(boolean ms)
		throws IOException, AutomationException;


 	/**
 	 * Cropping is set per edge as an int, while the x and y scaling below use doubles.
 	 */
 	public abstract int getLeftCropping()
		throws IOException, AutomationException;


 	public abstract void setLeftCropping(int ms)
		throws IOException, AutomationException;


 	public abstract int getRightCropping()
		throws IOException, AutomationException;


 	public abstract void setRightCropping(int ms)
		throws IOException, AutomationException;


 	public abstract int getTopCropping()
		throws IOException, AutomationException;


 	public abstract void setTopCropping(int ms)
		throws IOException, AutomationException;


 	public abstract int getBottomCropping()
		throws IOException, AutomationException;


 	public abstract void setBottomCropping(int ms)
		throws IOException, AutomationException;


 	public abstract double getXScaling()
		throws IOException, AutomationException;


 	public abstract void setXScaling(double ms)
		throws IOException, AutomationException;


 	public abstract double getYScaling()
		throws IOException, AutomationException;


 	public abstract void setYScaling(double ms)
		throws IOException, AutomationException;


 	/**
 	 * The picture is exchanged as an untyped Object, and its setter is the ByRef form tied to
 	 * DISPID_311_PUTREF_NAME.
 	 */
 	public abstract Object getFormattedPicture()
		throws IOException, AutomationException;


 	public abstract void setFormattedPictureByRef(Object ms)
		throws IOException, AutomationException;



	/**
	* Set the ole object location
	*/
 	public abstract void setOleLocation(String pOleLoc)
		throws IOException, AutomationException;


 	/**
 	 * Both condition formula methods take an extra Object opt argument that the other accessors
 	 * lack; setConditionFormula takes it first and the formula string second.
 	 */
 	public abstract String getConditionFormula(Object opt)
		throws IOException, AutomationException;


 	public abstract void setConditionFormula(Object opt, String ms)
		throws IOException, AutomationException;


 	/**
 	 * Read-only: the interface has no setter for the link source.
 	 */
 	public abstract String getLinkSource()
		throws IOException, AutomationException;


 	/**
 	 * CSS class name as a string, readable and writable.
 	 */
 	public abstract String getCssClass()
		throws IOException, AutomationException;


 	public abstract void setCssClass(String ms)
		throws IOException, AutomationException;

}
