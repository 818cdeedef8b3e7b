package coldfusion.document;

import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * interface for handling link and accessibility objects
 *
 */
public interface G2DLink {

	/**
	 * link type constants 
	 */
	public static final int external_link = 0;
	/**
	 * These values tell addLink whether a reference is external, an anchor, or a target inside the
	 * document.
	 */
	public static final int internal_reference_anchor = 1;
	public static final int internal_reference_target = 2;
 	
	/**
	 * add link reference for text or image
	 * @param reference
	 * @param type
	 * @param at
	 * @param rawShape
	 */
	void addLink(String reference, int type, AffineTransform at, Shape rawShape);
	
	/**
	 * add accessibility text for shape
	 * @param shape
	 * @param altText
	 */
	void addAltText(Shape shape, String altText);
	
	/**
	 * add accessibility text for image
	 * @param image
	 * @param altText
	 */	
	void addAltText(Image image, String altText);

}
