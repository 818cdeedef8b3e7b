/*
 * Draws a report text element for FlashPaper output one attribute run at a time, so each span with
 * different attributes gets its own font, color and strike or underline, and it also records
 * hyperlink areas. draw walks the runs of the string and, for each run, calls setFontInformation,
 * which sets the font on grx and stores the colors that draw then reads. exportLinks builds one
 * link rectangle from the same position fields and adds a link chosen by the hyperlink type of
 * hyperlinkInfo. Set hyperlinkInfo and the graphics before drawing, and set jasperPrint for
 * elements with no style, because these are read without null checks.
 */
package coldfusion.runtime.report;

import coldfusion.document.CFFontManager;
import coldfusion.document.DocumentFontException;
import coldfusion.document.FlexGraphics2D;
import coldfusion.log.CFLogs;

import com.lowagie.text.FontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRFont;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBaseFont;
import net.sf.jasperreports.engine.export.TextRenderer;
import net.sf.jasperreports.engine.util.JRTextAttribute;

/** This class takes care of rendering multiple colors for a single TextElement.
 *
 */
public class CFFlashPaperTextRenderer extends TextRenderer   {
	
	
	/**
	 * Filled by getDefaultFont on first use and null until then.
	 */
	protected JRFont defaultFont= null;
	
	/**
	 * Extra shift added only to the link rectangle in exportLinks, not to the drawn text.
	 */
	public int offsetX;
	
	public  int offsetY;
	
	/**
	 * Source of the fallback font name, own size and colors, and of the link target; exportLinks
	 * and setFontInformation read it without a null check.
	 */
	public JRPrintText hyperlinkInfo;
	
	/**
	 * Read only by getDefaultFont, when an element has no style and no default font is cached yet.
	 */
	public JasperPrint jasperPrint=null;
	
	/**
	 * Set by every setFontInformation call; draw applies the fore color to the run just
	 * configured.
	 */
	protected Color currentForeColor ;
	protected Color currentBackColor ;
	
	
	
    protected void exportLinks(TextLayout layout)
		{
			// Identity transform, so the link rectangle is given in the graphics' own coordinates.
			AffineTransform trans = new AffineTransform();
			
			// The box runs from the scaled ascent above the baseline to the descent below it; for
			// example, ascent 10, descent 3 and factor 1.2 give a top of baseline minus 12 and a
			// height of 15.
			Rectangle hyperlinkRect = new Rectangle(
					(int)(x + drawPosX + leftPadding + offsetX),
					(int)(drawPosY+ y + topPadding + verticalOffset+ offsetY - lineSpacingFactor * layout.getAscent()),
					(int)formatWidth, (int)(layout.getDescent() + lineSpacingFactor * layout.getAscent()));
			
			// hyperlink type codes and FlexGraphics2D link kinds as raw values
			switch (hyperlinkInfo.getHyperlinkType())
			{
				// Uses the anchor name with link kind 1, and adds nothing when the name is null.
				case 1 :
				{
					String anchorName = hyperlinkInfo.getAnchorName();
					if (anchorName != null)
					{	
						((FlexGraphics2D) grx).addLink(
								anchorName,
								1, trans, hyperlinkRect);	
					}
					break;
				}
				// Uses the hyperlink reference with link kind 0.
				case 2 :
				{
					String hyperlinkReference = hyperlinkInfo.getHyperlinkReference();
					if (hyperlinkReference != null)
					{
						((FlexGraphics2D) grx).addLink(
								hyperlinkReference,
								0, trans, hyperlinkRect);
					}
					break;
				}
				// Uses the hyperlink anchor with link kind 2.
				case 3 :
				{
					String hyperlinkAnchor = hyperlinkInfo.getHyperlinkAnchor(); 
					if (hyperlinkAnchor != null)
					{
						((FlexGraphics2D) grx).addLink(
								hyperlinkAnchor,
								2, trans, hyperlinkRect);	
					}
					break;
				}
				// Builds the target from the page number with no null check, so page 3 gives
				// JR_PAGE_ANCHOR_3.
				case 4 :
				{
					((FlexGraphics2D) grx).addLink(
							"JR_PAGE_ANCHOR_" + hyperlinkInfo.getHyperlinkPage(),
							2, trans, hyperlinkRect);
					break;
				}
				// Needs both parts and joins them with '#', so ref and sec give ref#sec.
				case 5 :
				{
					String hyperlinkReference = hyperlinkInfo.getHyperlinkReference();
					String hyperlinkAnchor = hyperlinkInfo.getHyperlinkAnchor(); 
					if (hyperlinkReference != null && hyperlinkAnchor != null)
					{
						((FlexGraphics2D) grx).addLink(
								hyperlinkReference + "#" + hyperlinkAnchor,
								0, trans, hyperlinkRect);
					}
					break;
				}
				// Requires a page number to be present but passes only the reference.
				case 6 :
				{
					String hyperlinkReference = hyperlinkInfo.getHyperlinkReference();		
					if (hyperlinkReference != null && hyperlinkInfo.getHyperlinkPage() != null)
					{
						((FlexGraphics2D) grx).addLink(
								hyperlinkReference,
								0, trans, hyperlinkRect);
				
					}
					break;
				}
				// Any other type code adds no link.
				default :
					break;
			}
		}

    /**
     * exportLinks casts this object to FlexGraphics2D, so links only work when that type is set
     * here.
     */
    public void setGraphics2D(Graphics2D newGraphics2D) {
        grx = newGraphics2D;
    }
	
	protected JRFont getDefaultFont()
	{
		// Looked up only once, so later changes to jasperPrint's default font are not seen.
		if (defaultFont == null)
		{
			defaultFont = jasperPrint.getDefaultFont();
			if (defaultFont == null)
			{
				// Falls back to a library font object so callers never get null.
				defaultFont = new JRBaseFont();
			}
		}

		return defaultFont;
	}
	
	/**
	 * Sets the font on grx and stores the colors for one run. Each attribute that is present
	 * overrides the element's PDF font name and own colors, and the size stays 0 when it is
	 * absent. With null attributes, the family and size come from the element, its style or the
	 * default font.
	 */
	public void setFontInformation(Map fontAttributes) 
	{
		
		String familyName =  hyperlinkInfo.getPdfFontName();
		int fontSize = 0;
		int fontStyle = (Font.PLAIN);
		
		
		Color forecolor = hyperlinkInfo.getOwnForecolor();
		Color backcolor = hyperlinkInfo.getOwnBackcolor() ;
		
		if(fontAttributes != null){
			if(fontAttributes.containsKey(JRTextAttribute.PDF_FONT_NAME))	
				familyName = (String)fontAttributes.get(JRTextAttribute.PDF_FONT_NAME);	
			
			if(fontAttributes.containsKey(TextAttribute.SIZE))	
				fontSize = ((Float)fontAttributes.get(TextAttribute.SIZE)).intValue();		
			
			// Style flags add up, so oblique plus bold gives 0 + 2 + 1 = 3, the bold italic value.
			if(fontAttributes.get(TextAttribute.POSTURE) == TextAttribute.POSTURE_OBLIQUE)
				fontStyle += Font.ITALIC;
			
			if(fontAttributes.get(TextAttribute.WEIGHT) == TextAttribute.WEIGHT_BOLD)
				fontStyle += Font.BOLD;
			
			if(fontAttributes.containsKey(TextAttribute.FOREGROUND))
				forecolor = (Color)fontAttributes.get(TextAttribute.FOREGROUND);
			
			if(fontAttributes.containsKey(TextAttribute.BACKGROUND))
				backcolor = (Color)fontAttributes.get(TextAttribute.BACKGROUND);			
		}else{
			
			JRStyle style = hyperlinkInfo.getStyle();
			JRFont font = null;
			
			Integer fontSizeCheck = null;
			
			if(hyperlinkInfo.getOwnFontSize() != null)
				fontSize = hyperlinkInfo.getOwnFontSize();
			
			if (style == null)
			{
				font = getDefaultFont();
				
				// The element's PDF font name is kept unless it is null, but a style's name always
				// replaces it.
				if (familyName == null)
				{
					familyName = font.getPdfFontName();
				}
				
				fontSizeCheck = font.getOwnFontSize();
			}
			else
			{
				familyName = style.getPdfFontName();
				fontSizeCheck = style.getOwnFontSize();
			}
			
			// The own size comes first, then the own size of the style or default font, then 10;
			// an element with no sizes anywhere gets 10.
			if(fontSize == 0){
				if(fontSizeCheck != null) 
					fontSize = fontSizeCheck.intValue();
				else 
					fontSize = 10;

			}
			
			// font stays null when the element has a style, so that case lands in the catch and
			// becomes plain; otherwise bold and italic are taken from the default font.
			try{
			fontStyle = 	(font.isBold() ? Font.BOLD: 0) + 
							(font.isItalic() ? Font.ITALIC : 0); 
			}catch(NullPointerException npe){
				fontStyle = 0;
			}
		}

		// Asks iText's font registry for the file behind this family and style; the result may be
		// null.
		String path = FontFactory.getFontPath(familyName,fontStyle);

		

			if(path != null){
				// Keeps only the text before the first comma, so a.ttf,b.ttf gives a.ttf; a comma
				// at index 0 leaves the path whole.
				int index = path.indexOf(",");
				if( index > 0 ){
					path = path.substring(0,index);
				}	
			}
					
			Font awtFont; 
			
			
			// A font that CFFontManager rejects is replaced by Serif in the same style and size.
			if( !CFFontManager.isUsableFont(path) ){
				 awtFont = new Font("Serif",fontStyle, fontSize);
			}else{
				awtFont = new Font(familyName, fontStyle,fontSize);
			}
		
		
		// An AWT font built from a family the JVM does not know reports a different family name,
		// so the face is loaded from the file instead.
		if( !familyName.equalsIgnoreCase(awtFont.getFamily())
				&&	path != null ){
		
		try {
			File file = new File(path);
			// An unreadable file keeps the font built above, and finally closes the stream even
			// when loading fails.
			if(file.canRead()){
				InputStream is = new FileInputStream(file);
				try {
					awtFont = awtFont.createFont(Font.TRUETYPE_FONT, is);
				} finally {
					is.close();
				}
				// createFont returns a 1-point plain face, so the style and size have to be
				// applied again.
				awtFont = awtFont.deriveFont(fontStyle, fontSize);
			}
		} catch (FontFormatException fe) {
			// A file that is not valid TrueType falls back to Serif; any other failure is logged
			// and rethrown as DocumentFontException naming the path.
			awtFont = new Font("Serif",fontStyle,fontSize); 
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
			throw new DocumentFontException(path, e);
		}
		}
		grx.setFont(awtFont);
		
		// Kept in fields rather than set on grx; draw applies the fore color just before drawing
		// the run.
		currentBackColor=backcolor;
		currentForeColor=forecolor;
		
	}
	
	
	/**
	 * Draws one string as consecutive attribute runs placed left to right; for example, "Hello
	 * World" with "Hello " bold gives runs 0-6 and 6-11, and the second starts at the width of the
	 * first.
	 */
	public void draw(TextLayout layout, AttributedString currentString) {
		 
		 StringBuffer bufferToDraw = new StringBuffer("");
		 AttributedCharacterIterator text = currentString.getIterator();
		 
		 
		 // All characters are copied first so runs can be cut out by index, then the iterator is
		 // reset to the start.
		 char c = text.first();
		 while( c != CharacterIterator.DONE){
			 bufferToDraw.append(c);
			 c = text.next();
		 }
		 
		 String allTextToDraw = bufferToDraw.toString();
		 
		 text.first();
		 String subStringToDraw;
		 int runLimit = 0;
		 float localxOffset= 0;
		
		 Rectangle2D currentStringBounds;
		 
		 // Each pass draws from the current index to the run limit and then moves the index to
		 // that limit, so the loop ends once the limit reaches the text length.
		 while(	runLimit < allTextToDraw.length()){
			
			  runLimit = text.getRunLimit();
			  
			if(  runLimit > allTextToDraw.length()){
			   break;
			}
			 subStringToDraw = bufferToDraw.substring(text.getIndex(), runLimit);
			 
			 // Must come before measuring, because the bounds depend on the font it sets.
			 setFontInformation(text.getAttributes());			
					
			currentStringBounds = grx.getFont().getStringBounds(subStringToDraw, grx.getFontRenderContext());
			
			grx.setColor(currentForeColor); 
			
			// Every run shares one baseline, and only localxOffset moves it along.
			grx.drawString(subStringToDraw,drawPosX + x + leftPadding + localxOffset,drawPosY+y+topPadding + verticalOffset);
			
			//preserving text decoration for non styled text.
			Map attributes = text.getAttributes();		
			
			int strikeX;
			int strikeY;
			// String bounds are measured from the baseline, so center Y is negative and the strike
			// line sits one unit below the middle of the glyph box.
			if (attributes.containsKey(TextAttribute.STRIKETHROUGH) && attributes.get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON) {
					strikeX = (int) (drawPosX + x + leftPadding + localxOffset);
					strikeY = (int)(drawPosY + y+topPadding + verticalOffset + currentStringBounds.getCenterY() + 1);
					grx.drawLine(strikeX, strikeY, (int) (strikeX + currentStringBounds.getMaxX()), strikeY);
			}
			
			// The underline sits one unit below the bottom of the bounds, that is, below the
			// descent.
			if (attributes.containsKey(TextAttribute.UNDERLINE) && attributes.get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON) {
				strikeX = (int) (drawPosX + x + leftPadding + localxOffset);
				strikeY = (int)(drawPosY + y+topPadding + verticalOffset + currentStringBounds.getMaxY() + 1);
				grx.drawLine(strikeX, strikeY,(int)(strikeX +currentStringBounds.getMaxX()), strikeY);
			}
			
			// Advances by maxX, the run's right edge measured from its origin, so the next run
			// starts where this one ends.
			localxOffset += currentStringBounds.getMaxX();
			
			text.setIndex(runLimit);
		 }
		 
	}
	

	
}
