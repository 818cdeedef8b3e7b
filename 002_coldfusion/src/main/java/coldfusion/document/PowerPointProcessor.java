/*
 * Converts a PowerPoint slide show, read through Apache POI's HSLF model, into one XHTML page per
 * slide, and writes embedded pictures and rasterized shapes as files in an images folder under the
 * output directory. processPPT loads the file and records the page size. It then calls
 * processPPTSlide, which resets the per-slide buffers, renders the background and sends each shape
 * through processShape to the text, picture, line and shape handlers. Those handlers append CSS
 * rules to htmlstyle and absolutely positioned div markup to htmlbody, and buildHTMLString wraps
 * both in the fixed header and footer strings. Buffers, counters, the bullet map and the output
 * directory are instance fields, so calls on one instance must not overlap.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;
import coldfusion.vfs.VFSFileFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.hslf.model.AutoShape;
import org.apache.poi.hslf.model.Background;
import org.apache.poi.hslf.model.Fill;
import org.apache.poi.hslf.model.Freeform;
import org.apache.poi.hslf.model.Hyperlink;
import org.apache.poi.hslf.model.Line;
import org.apache.poi.hslf.model.Picture;
import org.apache.poi.hslf.model.Shape;
import org.apache.poi.hslf.model.ShapeGroup;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.PictureData;
import org.apache.poi.hslf.usermodel.RichTextRun;
import org.apache.poi.hslf.usermodel.SlideShow;

public class PowerPointProcessor
{

    /**
     * Fixed page pieces that buildHTMLString joins in this order: header, top, style start,
     * collected styles, style end (which also opens the body), collected body, bottom.
     */
    private static final String htmlheader = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"; 
    private static final String htmltop = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                                          "<head>\n" +
                                          "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO8859-1\" />\n";
    private static final String htmlbottom = "</body>\n" +
                                             "</html>\n";
    private static final String htmlstylestart = "<style type=\"text/css\">\n";
    private static final String htmlstyleend   = "</style>\n" +
                                                 "</head>\n" + 
                                                 "<body>\n";
    private String htmlstyle = ""; //set <style> tag and its content.
    private String htmlbody = ""; // body content
    /**
     * Parent folder of the input file, set by setPath; setDefaultDirectory builds the default
     * output directory from it.
     */
    private String basepath = "";
    /**
     * Stays null until setOutputDirectory or setDefaultDirectory runs; processPPT picks a default
     * only while this is null, so a directory chosen once is kept for later files on the same
     * instance.
     */
    private String directory = null;
    boolean bulletclose = true;
    
    /**
     * Zero-based slide index; it prefixes picture file names, names shape images and appears in
     * the log message for unhandled shapes.
     */
    private int slideno;
    private int picindex = 0;
    private int bulletstyleindex = 0;
    private int shapeindex = 0;
    /**
     * Numbers the .styleN CSS classes; reset clears it per slide, so each page's class names start
     * again from style1.
     */
    private int styleindex = 0;
    
    private int height;
    private int width;
    
    /**
     * Maps escaped line text of bulleted runs to the bullet prefix markup; processTextRun fills
     * and reads it for one text run at a time.
     */
    private HashMap bulletmap = new HashMap();
    
    
    /**
     * Clears only the per-slide output and counters; slideno, the directory, the page size and
     * bulletmap are left as they are.
     */
    private void reset()
    {
        htmlstyle = "";
        htmlbody = "";
        picindex = 0;
        styleindex = 0;
        bulletstyleindex = 0;
        shapeindex = 0;
        
    }
    
    
    /**
     * mkdir creates only the last path level, so the images folder is created only when the given
     * directory already exists; if images already exists, nothing changes.
     */
    public void setOutputDirectory(File directory)
    {
        String dirname = directory.getAbsolutePath();
        File imagedirectory = new File(dirname + "/images");
        boolean issuccess = imagedirectory.mkdir();
        
        this.directory = dirname;
    }
    
    /**
     * Writes the picture's raw bytes into the images folder and returns the file name relative to
     * that folder. The extension follows the picture type, and an unlisted type gets no extension.
     * Any exception while writing is caught here, and the name is returned either way.
     */
    private String processPictureData(PictureData pic, String name, int index)
    {
        StringBuffer fname = new StringBuffer("");
        FileOutputStream out = null;
        try{
            int type = pic.getType();
            byte[] data = pic.getData();
            String ext = "";
            switch(type)
            {
                case Picture.EMF: ext = ".emf"; break;
                case Picture.WMF: ext = ".wmf"; break;
                case Picture.PICT: ext = ".pict"; break;
                case Picture.JPEG: ext = ".jpg"; break;
                case Picture.PNG: ext = ".png"; break;
            }
            // Example: on slide index 2 with name "logo" and index 3, a JPEG picture becomes
            // "2logo_3.jpg".
            fname.append(getCurrentSlideNumber()).append(name).append("_").append(index).append(ext);
            out = new FileOutputStream(directory + "/" + "images/" + fname);
            out.write(data);
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            try{
            if(out != null)
                out.close();
            }
            catch(Exception e)
            {
            
            }
        }
        
        
       return fname.toString();
    }
    
    /**
     * Builds a lowercase #rrggbb string and pads each channel to two digits. Example:
     * Color(10,200,5) gives "0a", "c8", "5" padded to "05", so the result is "#0ac805".
     */
    protected String getHexString(java.awt.Color color)
    {
        String red = Integer.toHexString(color.getRed());
        String green = Integer.toHexString(color.getGreen());
        String blue = Integer.toHexString(color.getBlue());
        if(red.length() == 1)
            red = "0" + red;
        if(green.length() == 1)
            green = "0" + green;
        if(blue.length() == 1)
            blue = "0" + blue;
        
        return "#" + red + green + blue; 
    }
    
    /**
     * Expresses a size as a percentage of a 16-unit default, using integer division: 24 gives 150
     * and 10 gives 62.
     */
    protected int getFontPercent(int size)
    {
      int deffontsize = 16;
     
      return (100 * size)/deffontsize;

    }
    

    
    /**
     * Draws a line as an empty absolutely positioned div whose top or left border stands for the
     * line, placed at the line's anchor.
     */
    private void processLine(Shape s)
    {
        FileOutputStream out = null;
        try{
            Line l = (Line)s;
            Rectangle a = l.getAnchor();
            double w,h;
            // A horizontal line has an anchor height of 0, so taking the maximum with the line
            // width keeps the box at least as thick as the stroke. Example: a 100x0 anchor with
            // width 2 gives w=100 and h=2.
            w = Math.max(a.getWidth(), l.getLineWidth());
            h = Math.max(a.getHeight(), l.getLineWidth());
            int x = a.x;
            int y = a.y;
            // If both sides round to 0, the image constructor throws, the catch below absorbs it
            // and the line is left out of the page.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage((int)Math.round(w), (int)Math.round(h), java.awt.image.BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = img.createGraphics();
            java.awt.Color fillcolor = null;
            fillcolor = l.getFillColor();
            String fontcolorInHex = "#000000";
            // The fill colour is used when present; otherwise the line colour is used.
            if(fillcolor != null)
            {
                fontcolorInHex = getHexString(fillcolor);
            }
            else
            {
                java.awt.Color linecolor = l.getLineColor();
                fontcolorInHex = getHexString(linecolor);
            }
            double linew = l.getLineWidth();
            int linedash = l.getLineDashing();
            
            String pos = "border-top";
            // A box wider than tall is treated as horizontal and uses a top border; a box that is
            // square or taller uses a left border.
            if(w>h)
                pos = "border-top:";
            else
                pos = "border-left:";
                
            // Position and size are written in pt from the anchor, and the border thickness is
            // written in px from the line width.
            StringBuffer divstart = new StringBuffer("<div style='position:absolute;top:").append(y).append("pt;left:").append(x).append("pt;").append("width:").append(w).append("pt;height:").append(h).append("pt;").append(pos).append(linew).append("px solid ").append(fontcolorInHex).append("'>");
            
            String divend = "</div>";
            String temphtml = "";
            temphtml = divstart + temphtml + divend;
            htmlbody += temphtml;
        }
        catch(Exception e)
        {
        
        }
        finally
        {
            try{
            if(out != null)
                out.close();
            }
            catch(Exception e)
            {
            
            }
        }
    }
    
    
    /**
     * Turns one formatted run into HTML. It registers CSS classes in htmlstyle, escapes the text
     * and wraps each line in a span of the run's class, with formatting tags added. For bulleted
     * runs it records the bullet prefix in bulletmap so processTextRun can insert it later.
     * Newlines are kept in the result for the caller to convert.
     */
    private String processRichTextRuns(RichTextRun rt)
    {
        java.awt.Color fontcolor = rt.getFontColor();
        String fontname = rt.getFontName();
        
        int fontsize = rt.getFontSize();
        int indentlevel = rt.getIndentLevel();
        
        boolean bold = rt.isBold();
        boolean italic = rt.isItalic();
        boolean isshadow = rt.isShadowed();
        boolean strikethrough = rt.isStrikethrough();
        boolean underlined = rt.isUnderlined();
        
        String text = rt.getText();
        String textsave = rt.getText();

        int alignment = rt.getAlignment();
        String alignmentstring;
        // Alignment codes 0, 1 and 2 map to left, center and right; any other value gives an empty
        // string.
        switch(alignment)
        {
            case 0: alignmentstring = "left"; break;
            case 1: alignmentstring = "center"; break;
            case 2: alignmentstring = "right"; break;
            default: alignmentstring = "";
        }
        
        String divstart = "";
        String divend = "";
        
        boolean adddiv = false;
        // Only centered or right-aligned runs get an extra alignment class and a wrapping div;
        // left and unknown alignment get neither.
        if(!(alignmentstring.equalsIgnoreCase("") || alignmentstring.equalsIgnoreCase("left")))
        {
            adddiv = true;
            styleindex ++;
            String divstyle = "\n<!-- " + ".style" + styleindex + " {\n" +  "text-align:" + alignmentstring + ";\n" + "}\n";
            htmlstyle += divstyle;
            divstart = "<div class='style" + styleindex + "'>";
            divend = "</div>";
        }
        String fontcolorInHex = getHexString(fontcolor);
        
        // A second class holds the font settings. Example: the first centered run on a slide
        // produces style1 for alignment and style2 for font.
        styleindex ++;
        String temphtml = "<!--\n"+ ".style" + styleindex + " {\n" +  "\tfont-family: \"" + fontname + "\";\n" + "\tfont-size: " + fontsize + "px;\n" + "\tcolor: " + fontcolorInHex + ";\n" + "\ttext-align: " + alignmentstring + ";\n" + "\ttext-indent: " + indentlevel + "pt;\n";

        // Tests the raw text for tabs because escapeText later turns them into &#09; entities.
        if(text.contains("\t"))
        {
            temphtml += "\twhite-space: pre;\n" + "\twhite-space: pre-wrap;\n" + "\twidth: 2em;\n";
        }
        temphtml += "} \n" + "-->\n"; 

        htmlstyle += temphtml;
        String stylename = "style" + styleindex;

        String bf =  "";
        // Text that is only whitespace is returned unescaped and unwrapped, so its newlines still
        // become line breaks in processTextRun.
        if(!text.trim().equalsIgnoreCase(""))
        {      
            // Both copies are escaped. text is rewritten with markup, and textsave keeps the
            // escaped lines as search keys and as bulletmap keys.
            text = escapeText(text);
            textsave = escapeText(textsave);
           
            if(rt.isBullet())
            {
                 bf= getBulletFormat(rt);
                 // In multi-line runs each line is registered as split; a single-line run is
                 // registered trimmed. Keys hold escaped text, so spaces appear as &nbsp;.
                 if(textsave.contains("\n"))
                 {
                      String[] s = textsave.split("\n");
                      for(int i=0; i<s.length; i++)
                      {
                         bulletmap.put(s[i], bf);
                      }
                 } 
                 else
                 {
                    bulletmap.put(textsave.trim(), bf);
                 }                
            }
            
            // Each non-empty line is found literally (\Q...\E) in text and replaced by its
            // span-wrapped version. quoteReplacement keeps any $ or \ in the text literal in the
            // replacement.
            if(textsave.contains("\n"))
            {
                   String[] temp = textsave.split("\n");
                   for(int i=0; i<temp.length; i++)
                   {
                       String tempsave = temp[i];
                       if(!tempsave.equalsIgnoreCase(""))
                       {
                              temp[i] = Matcher.quoteReplacement(temp[i]);
                              if(adddiv)
                               temp[i] = divstart + "<span class='" + stylename + "'>" + temp[i] + "</span>" + divend;
                              else
                               temp[i] = "<span class='" + stylename + "'>" + temp[i] + "</span>";
                              
                                   text = text.replaceAll("\\Q" + tempsave + "\\E", temp[i]);
                       }
                   }
                   
                   // A second pass wraps the plain line text, which now sits inside its span, in
                   // formatting tags. They are applied in the order s, strong, u, em, so em ends
                   // up outermost.
                   if(strikethrough||underlined||bold||italic||indentlevel>0)
                   {
                           temp = textsave.split("\n");
                           for(int i=0; i<temp.length; i++)
                           {
                                   String tempsave = temp[i];
                                   if(!tempsave.equalsIgnoreCase(""))
                                   {
                                           temp[i] = Matcher.quoteReplacement(temp[i]);
                                           if(strikethrough)
                                                temp[i] = "<s>" + temp[i] + "</s>";

                                           if(bold)
                                                temp[i] = "<strong>" + temp[i] + "</strong>";

                                           if(underlined)
                                                temp[i] = "<u>" + temp[i] + "</u>";

                                           if(italic)
                                                temp[i] = "<em>" + temp[i] + "</em>";

                                           // Runs without bullets are indented with one &nbsp; per
                                           // indent level; bulleted runs take their indent from
                                           // the bullet prefix instead.
                                           if(!rt.isBullet())
                                           {
                                                   String s ="";
                                                   for(int j=0; j<indentlevel; j++)
                                                   {
                                                           s= s + "&nbsp;";
                                                   }
                                                   temp[i] = s + temp[i];
                                           }
                                           text = text.replaceAll("\\Q" + tempsave + "\\E", temp[i]);
                                   }
                           }
                   }    
            }
            else
            {
             // On this single-line path the tags go inside the span. Example: bold italic "Hi"
             // with class style2 becomes <span class='style2'><em><strong>Hi</strong></em></span>.
             if(strikethrough)
                  text = "<s>" + text + "</s>";   
             
             if(bold)
                  text = "<strong>" + text + "</strong>";
             
             if(underlined)
                  text = "<u>" + text + "</u>";
                  
             if(italic)
                  text = "<em>" + text + "</em>";
             
             if(adddiv)
                  text = divstart + "<span class='" + stylename + "'>" + text + "</span>" + divend;
             else
                  text = "<span class='" + stylename + "'>" + text + "</span>";
                  
             // Here the indent spaces come before the span, not inside it.
             if(!rt.isBullet())
             {
                   String s ="";
                   for(int j=0; j<indentlevel; j++)
                   {
                        s= s + "&nbsp;";    //create some indent space if bullet is not enabled.
                   }
             
                   text = s + text;
             }
            }
            
         }
         return text;
    }
    
    /**
     * Registers a .bulletstyleN class with the run's font size and colour and returns the bullet
     * prefix. The prefix is one &nbsp; per 4 units of bullet offset, then the bullet character as
     * a hex character reference. Example: offset 10 and character U+2022 give two &nbsp; followed
     * by &#x2022;&nbsp; in the span.
     */
    private String getBulletFormat(RichTextRun rt)
    {
          String bulletstylehtml = "";
          String a = "";
          int bulletoffset = 0;
          int fontsize = rt.getFontSize();
          char c = rt.getBulletChar();
          a = Integer.toHexString((int)c);
          java.awt.Color bulletcolor = rt.getFontColor();
          bulletoffset = rt.getBulletOffset();
          String c1 = getHexString(bulletcolor);  
          bulletstyleindex ++;
          bulletstylehtml = "<!-- " + ".bulletstyle" + bulletstyleindex + "{\n" + "font-size: " + fontsize + "px;"
                              + "color: " + c1 + ";}" + " -->\n";
          htmlstyle += bulletstylehtml;
          
          String s = "";
          for(int i=0; i<bulletoffset/4; i++)
          {
              s = s + "&nbsp;";  
          }
          return s + "<span class='bulletstyle" + bulletstyleindex + "'>" + "&#x" + a + ";&nbsp;</span>";
         
         }
    
    /**
     * Renders a text run as one absolutely positioned div at the given anchor. It concatenates the
     * HTML of each run, inserts bullet prefixes, turns newlines into breaks and then swaps
     * hyperlink text for anchors. The size arguments come height first, then width.
     */
    private void processTextRun(TextRun r, double x, double y, int h, int w)
    {
        RichTextRun[] runs = r.getRichTextRuns();
        
        StringBuffer divstart = new StringBuffer("<div style='position:absolute;top:").append(y).append("pt;left:").append(x).append("pt;").append("width:").append(w).append("pt;height:").append(h).append("pt'>");
        
        String divend = "</div>\n";
        String temphtml = "";
        String fulltext = "";
        
        // bulletmap keys are line texts, so entries from an earlier text run must not match lines
        // of this one.
        bulletmap.clear();
        for(int i = 0; i < runs.length; i ++)
        {
            RichTextRun run = runs[i];
            // Skip runs that consist of a single space only.
            if(!run.getText().equalsIgnoreCase(" ") || run.getLength() > 1)
            {
                fulltext += processRichTextRuns(run);
            }  
        }
        
         // Bullet prefixes are added only after all runs are joined, line by line, by matching
         // each line's visible text against bulletmap.
         if(bulletmap.size()>0)
         {
              String[] temp = fulltext.split("\n");
              for(int i=0; i<temp.length; i++)
              {
                      String orig = temp[i];       
                      // Splitting on "</" keeps the part before the first closing tag: the opening
                      // tags plus the visible text.
                      String[] s = temp[i].split("</");
                      // Skips the span's opening tag and any following simple tags, then group 2
                      // captures the rest. Example: "<span class='style2'><strong>Item&nbsp;one"
                      // gives group 2 "Item&nbsp;one". find() searches within the line, so a
                      // leading alignment div or &nbsp; indent does not block the match.
                      String pattern = "<span class='style[0-9]*'>[\\s]*(<[a-z,A-Z]*>[\\s]*)*(.*)[<.*>]*";
                      Pattern p = Pattern.compile(pattern);
                      Matcher m = p.matcher(s[0]);  
                      String strippedtext = "";
                      String replacetext = "";
                      if(m.find())
                      {               
                           strippedtext = m.group(2);  
                           replacetext = m.group(0);
                      }
                      if(!strippedtext.equalsIgnoreCase(""))
                      {
                          String bulletstyle = (String)bulletmap.get(strippedtext);
                          if(bulletstyle!=null)
                          {
                                 // Puts the bullet markup just before the matched span opening,
                                 // then replaces the whole original line in fulltext.
                                 temp[i] = temp[i].replaceAll("\\Q" + replacetext + "\\E", Matcher.quoteReplacement(bulletstyle + replacetext));
                                 fulltext = fulltext.replaceAll("\\Q" + orig + "\\E", Matcher.quoteReplacement(temp[i]));
                          }
                      }
              }
         }         
         
        // Runs after the bullet pass, because that pass splits on newlines.
        fulltext = fulltext.replaceAll("\n", "<br/>");         
        temphtml =  divstart + fulltext + divend;
        
        // Hyperlink start and end offsets refer to this plain run text, not to the generated HTML.
        String text = r.getText();
        
        // process of hyperlinks starts here.
        
        Hyperlink[] links = r.getHyperlinks();
        if(links!=null)
        {
            for(int i = 0; i < links.length; i ++)  //search and replace individual links in text and in paragraph
            {
                   Hyperlink link = links[i];
                   String title = escapeHtml(link.getTitle());
                   String address = escapeHtml(link.getAddress());
                   // The linked substring is escaped the same way as the run text so that it can
                   // be found in the markup. Every occurrence is replaced, and the anchor shows
                   // the link title, not the original substring.
                   String substring = text.substring(link.getStartIndex(), link.getEndIndex());
                   substring = escapeText(substring);
                   
                   String htmlhref = "<a href=\"" + address + "\">" + title + "</a>";
                   temphtml = temphtml.replaceAll(Pattern.quote(substring), Matcher.quoteReplacement(htmlhref));
            }
        }
       
        // Each text block is preceded by a line break in the body.
        htmlbody += "\n<br/>\n" + temphtml + "\n";           
        
    }
    
    /**
     * Spaces are replaced first, so the &nbsp; entities added here contain no angle brackets for
     * the later replacements to touch; only spaces, angle brackets and tabs are changed.
     */
    private static String escapeText(String s)
    {
        return s.replaceAll(" ", "&nbsp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\t", "&#09;");
    }
    
    /**
     * Null passes through unchanged; & is replaced first so that the entities added after it are
     * not escaped again.
     */
    private static String escapeHtml(String s)
    {
        if(s == null)
            return s;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
    
    /**
     * Builds a body CSS rule from the background's foreground colour and picture. The picture is
     * written with the name "name", so on slide 0 with a PNG it becomes "0name_0.png". When there
     * is neither a colour nor a picture, nothing is added to htmlstyle.
     */
    private void processBGFill(Fill fill)
    {
            PictureData pic = fill.getPictureData();
            int filltype = fill.getFillType();
            java.awt.Color fgcolor = fill.getForegroundColor();
              
            String bgstyle = "";
            
            String bgstylestart = "\nbody{ ";
            String bgstyleend = "\n}\n";
            
            if(fgcolor != null)
            {
                String color = getHexString(fgcolor);
                bgstyle = "background-color: " + color + " ;\n";
            }
         
            if(pic != null)
            {
                    String filename = processPictureData(pic, "name", picindex);
                    bgstyle += "background-image: url(" + "images/" + filename + ");\n";   
            }
            
            if(!bgstyle.equalsIgnoreCase(""))
            {   
                bgstyle = bgstylestart + bgstyle + bgstyleend;
            }
            htmlstyle += bgstyle;
       
    }
    
    
    /**
     * Writes any fill picture to the images folder using the same naming as background pictures.
     */
    private void processFill(Fill fill)
    {
         String bgstyle = "";
         PictureData pic = fill.getPictureData();
         if(pic != null)
         {
            processPictureData(pic, "name", picindex);
         }
         
         Color fgfillcolor = fill.getForegroundColor();
         Color bgfillcolor = fill.getBackgroundColor();
         
         if(fgfillcolor != null || bgfillcolor != null)
         {        
               bgstyle = "\nbody { " +
               "background: ";
         }
         
         if(fgfillcolor != null)
         {
               String fgcolor = getHexString(fgfillcolor);
               bgstyle += "foreground-color:" + fgcolor + ";";
         }
         
         if(bgfillcolor != null)
         {
               String bgcolor = getHexString(bgfillcolor);
               bgstyle += "background-color:" + bgcolor + ";";
         }
         
         bgstyle += "}\n";
        
        int filltype = fill.getFillType(); 
        switch(filltype){
          default: break;
        }
    }
    
    /**
     * Takes position and size from the text box anchor and renders its fill and then its text.
     */
    private void processTextBox(TextBox textbox)
    {
        Fill f = textbox.getFill();
        Rectangle rect = textbox.getAnchor();
        double x = rect.getX();
        double y = rect.getY();
        int w = rect.width;
        int h = rect.height;
        if(f != null)
            processFill(f);
        TextRun textrun = textbox.getTextRun();
        if(textrun != null)
            processTextRun(textrun, x, y, rect.height, rect.width); 
        
    }
    
    /**
     * Returns an empty string for every style value.
     */
    private String getLineStyle(int style)
    {
       switch(style){
       default: return "";
       }
    }
    
    /**
     * Handles shapes that processShape identifies as rectangles. Only the fill and the text are
     * rendered here; the rectangle itself produces no image.
     */
    private void processRectangle(AutoShape rect)
    {
        Fill fill = rect.getFill();
        if(fill != null)
            processFill(fill);
        Rectangle r = rect.getAnchor();
        double x = r.getX();
        double y = r.getY();
        int linestyle = rect.getLineStyle();
        getLineStyle(linestyle);
        TextRun text = rect.getTextRun();
        if(text != null)
            processTextRun(text, x, y, r.height, r.width);
        
       
    }
    
    private void processBackground(Background bg)
    {
        Fill bgfill = bg.getFill();
        processBGFill(bgfill);
    }
    
    /**
     * Wraps an img tag pointing into the images folder in a div placed and sized by the shape's
     * anchor, using the same width and height for both.
     */
    private String getImageHTML(String name, double x, double y, int w, int h)
    {
        StringBuffer divstart = new StringBuffer("<div style='position:absolute;top:").append(y).append("pt;left:").append(x).append("pt;").append("width:").append(w).append("pt;height:").append(h).append("pt'>");
        String divend = "</div>";
        StringBuffer str = new StringBuffer("<img src='images/").append(name).append("' width=").append(w).append(" height=").append(h).append("/>");   
        divstart.append(str).append(divend);            
        return divstart.toString();
    } 
    
    /**
     * This overload takes the Shape parameter type. processShape passes an AutoShape variable, so
     * Java selects the other overload there. This one renders only the text at the anchor, and any
     * exception, including a failed cast, is caught.
     */
    private void processRectangle(Shape s)
    { 
        try{
         AutoShape autos = (AutoShape)s;
         Rectangle a = autos.getAnchor();
         int w = a.width;
         int h = a.height;
         double x = a.getX();
         double y = a.getY();
                
         TextRun r = autos.getTextRun();
         if(r != null)
             processTextRun(r, x, y, h, w);
        }
        catch(Exception e)
        {
             
        }
    } 
    
    /**
     * Adds a closed zero-length subpath at one point; every segment it adds starts and ends at (x,
     * y).
     */
    void markPoint(GeneralPath path,float x,float y) 
    {
    	path.moveTo(x, y);
    	path.lineTo(x, y);
    	path.lineTo(x, y);
    	path.lineTo(x, y);
    	path.closePath();
    }
    
    
   /**
    * Walks the freeform's path and adds a point marker at coordinates of each segment.
    */
   public java.awt.Shape createStrokedShape(Freeform shape, float strokewidth, AffineTransform tx)
   {
    GeneralPath strokedShape = shape.getPath(); 
    PathIterator i = shape.getPath().getPathIterator(null);
    float[] coords = new float[6];
    
	while(!i.isDone()) {
    	int type = i.currentSegment(coords);
    	java.awt.Shape s = null;
    	java.awt.Shape s2 = null;
    	java.awt.Shape s3 = null;
    	// The cases fall through: a cubic segment marks its end point (4,5) and then points (2,3)
    	// and (0,1), a quad segment marks (2,3) and (0,1), and move or line segments mark (0,1).
    	// Close segments add nothing.
    	switch(type)
        {
            case PathIterator.SEG_CUBICTO: 
                markPoint(strokedShape,coords[4],coords[5]);
            case PathIterator.SEG_QUADTO:
                markPoint(strokedShape,coords[2],coords[3]);
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                markPoint(strokedShape,coords[0],coords[1]);
                break;
            default:
                break;
        }
		i.next();
    }
    return strokedShape;
   
  }
    /**
     * Rasterizes the shape outline into a PNG the size of its anchor, writes it to the images
     * folder, places it with an img div and then renders any text over it. A zero width or height
     * makes the image constructor throw; the catch absorbs this and the shape is skipped.
     */
    private void processAutoShape(Shape s)
    {
       FileOutputStream out = null;
       try{
        AutoShape autoshape = (AutoShape)s;
        Rectangle a = autoshape.getAnchor();
        int w = a.width;
        int h = a.height;
        double x = a.getX();
        double y = a.getY();
        
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);

        Graphics2D graphics = img.createGraphics();
      
        double linew = autoshape.getLineWidth();

        Stroke stroke = new BasicStroke((float)linew);

        graphics.setStroke(stroke);
        
        java.awt.Color c = autoshape.getFillColor();

        java.awt.Color linecolor = autoshape.getLineColor();
       

        // When there is a fill colour the outline is filled with it; otherwise it is drawn with
        // the line colour, and nothing is drawn when both are null.
        if(c != null)
        {
            graphics.setColor(c);
        }
        else
        {
            graphics.setColor(linecolor);  
        }
        java.awt.Shape outline = autoshape.getOutline();
        // Shifts slide coordinates so that the anchor's top-left corner lands at the image origin.
        graphics.translate(-x, -y);
        if(c != null)
            graphics.fill(outline);
        else if(linecolor != null)
            graphics.draw(outline);
   
       // Numbers shape images within the slide. Example: the third rasterized shape on slide index
       // 0 becomes Slide_0_shape_3.png.
       shapeindex ++;
       String name = "Slide_" + slideno + "_shape_" + shapeindex + ".png";
       String fname = directory + "/images/" + name;
       out = new FileOutputStream(fname);
       ImageIO.write(img, "png", out);
       
       graphics.dispose();
       
       StringBuffer divstart = new StringBuffer("<div style='position:absolute;top:").append(y).append("pt;left:").append(x).append("pt;").append("width:").append(w).append("pt;height:").append(h).append("pt'>");
       String divend = "</div>";
       String temphtml = "<img src='images/" + name + "' width=" + w + " height=" + h + "/>";
       temphtml = divstart + temphtml + divend;
        
       htmlbody += temphtml;
       
       TextRun r = autoshape.getTextRun();
       if(r != null)
            processTextRun(r, x, y, h, w);
       }
       catch(Exception e)
       {
       
       }
       finally
       {
          try{
         if(out != null )
            out.close();
          }
          catch(Exception e)
          {
          
          }
       }
       
    }
           
        
       
    /**
     * Chooses a handler from the numeric shape type. Groups recurse into their children; other
     * AutoShape instances are rasterized; anything else is only logged to standard output.
     */
    private void processShape(Shape s)
    {
        int type = s.getShapeType();
        Rectangle anchor = s.getAnchor();
        double x = anchor.getX();
        double y = anchor.getY();
        int w = anchor.width;
        int h = anchor.height;
        
        if(type == 75)   // picture frame
        {
            Picture pict = (Picture)s;
            PictureData pic = pict.getPictureData();
            String temphtml = "";
            
            if(pic != null)
            {
                 String name; 
                 String picname;
                 
                 if((picname = pict.getPictureName()) != null)
                 {
                    // Keeps only the part after the last backslash or slash. Example:
                    // "C:\pics\a.png" becomes "a.png"; a name with neither character is used
                    // unchanged.
                    int index = Math.max(picname.lastIndexOf('\\'), picname.lastIndexOf('/'));
                    if(index != -1)
                        picname = picname.substring(index + 1, picname.length());
                    name = processPictureData(pic, picname, pict.getPictureIndex());
                 }
                 else
                    name = processPictureData(pic, "image", picindex);
                
                 temphtml = getImageHTML(name, x, y, w, h);
                 htmlbody += "<BR/>\n" + temphtml + "\n";
            }            
        }
        else if(type == 202)   // text box
        {
            TextBox textbox = (TextBox)s;
            processTextBox(textbox);
        }
        else if(type == 1)   // rectangle
        {
            AutoShape rect = (AutoShape)s;
            processRectangle(rect);
        }
        else if(type == 20)   // line
        {
            processLine(s);
        }
        else if(type == 0)   // group
        {
            if(s instanceof ShapeGroup)
            {
                ShapeGroup shapegroup = (ShapeGroup)s;
                Shape[] shapes = shapegroup.getShapes();
                for(int i=0; i<shapes.length; i++)
                {
                    processShape(shapes[i]);
                }
            }
        }
        else if(s instanceof AutoShape)
        {
            processAutoShape(s);
        }
        else 
        {
            System.out.println(" shape name not processed " + s.getShapeName() + " of class " + s.toString() + " in slide " + slideno);
        }
        
        
    } 
    
    private void setCurrentSlideNumber(int slideno)
    {
        this.slideno = slideno;
    }
    
    private int getCurrentSlideNumber()
    {
       return slideno;
    }
    private void setPageWidth(int width)
    {
        this.width = width;
    }
    private void setPageHeight(int height)
    {
        this.height = height;
    }
    public int getPageHeight()
    {
       return height;
    }
    public int getPageWidth()
    {
       return width;
    }
    
   /**
    * Cuts the file name at its first dot, so "deck.v2.ppt" gives "deck"; a name without a dot is
    * returned whole.
    */
   public static String getBaseName(File fname)
   {
       String name = fname.getName();
       int tindex = name.indexOf(".");
       if(tindex == -1)
           return name;
       return name.substring(0, tindex);
   }
   
   /**
    * reset must run first so that the styles and body of a previous slide are not carried over.
    * The background is rendered before the shapes, so its body rule comes before any text styles
    * in the page.
    */
   public String processPPTSlide(Slide s, int slidenumber)
   {
      reset();
      setCurrentSlideNumber(slidenumber);
      
      Background bg = s.getBackground();
      processBackground(bg);
      Shape[] shapes = s.getShapes();
      for(int j=0; j<shapes.length; j++)
      {
                Shape slideshape = shapes[j];
                processShape(slideshape);
      }
      return buildHTMLString();
   } 
   
   /**
    * Converts one slide, given as a 1-based number. An out-of-range number, including 0, raises an
    * index error on the array access, which is reported as InvalidSlideNumberException. Any other
    * exception is rethrown as PowerPointProcessorException carrying only its message.
    */
   public String processPPT(File pptfile, int slidenumber)
   {
        String htmlstring = "";
        FileInputStream is = null;
        try{
            setPath(pptfile);
            if(directory == null)
                setDefaultDirectory(pptfile, getBaseName(pptfile));
            is = new FileInputStream(pptfile);
            SlideShow ppt = new SlideShow(is);
            Dimension d = ppt.getPageSize();
            setPageWidth((int)d.getWidth());
            setPageHeight((int)d.getHeight());   
            Slide[] slides = ppt.getSlides();
            // The array and processPPTSlide both use zero-based indices, so slide 1 is index 0.
            Slide s = slides[slidenumber -1]; 
            htmlstring = processPPTSlide(s, slidenumber - 1);
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            throw new InvalidSlideNumberException(slidenumber);
        }
        catch(Exception e)
        {
            throw new PowerPointProcessorException(e.getMessage());
        }
        finally
        {
            try{
            if(is != null)
                is.close();
            }
            catch(Exception e)
            {
            }
        }
        return htmlstring;
   }
    /**
     * Converts every slide and returns the pages in slide order, with element i holding slide i+1.
     * The stream is closed as soon as the slide show is built, and only failures while reading are
     * wrapped here.
     */
    public String[] processPPT(File pptfile)
    {
        String[] html_slides = new String[0];
        FileInputStream is = null;
        SlideShow ppt = null;
        try{
            is = (FileInputStream)VFSFileFactory.getInputStream(pptfile);
            ppt = new SlideShow(is);
        }
        catch(Exception e)
        {
            throw new PowerPointProcessorException(e.getMessage());
        }
        finally
        {
            try{
            if(is != null)
                is.close();
            }
            catch(Exception e)
            {
            }
        }
        Slide[] slides = ppt.getSlides();

        String basename = getBaseName(pptfile); 

        Dimension d = ppt.getPageSize();
        setPageWidth((int)d.getWidth());
        setPageHeight((int)d.getHeight());
            
        if(directory == null)
        {
            setDefaultDirectory(pptfile, basename);
        }
            
        html_slides = new String[slides.length];
            
        for(int i=0;i<slides.length;i++) 
        {
            html_slides[i] = processPPTSlide(slides[i], i); 
        }
        return html_slides;
    }
    
    /**
     * Uses <parent folder>/htmlfiles/<base name>; for /data/deck.ppt that is /data/htmlfiles/deck.
     * mkdirs creates every missing level, including images.
     */
    private void setDefaultDirectory(File file, String basename)
    {
        setPath(file);
        directory =  basepath + "/htmlfiles/" + basename;
        new File(directory + "/images").mkdirs();
    }
    
    /**
     * htmlstyle is placed inside the style element and htmlbody inside the body that htmlstyleend
     * opens.
     */
    private String buildHTMLString()
    {      
        StringBuffer htmlbuffer = new StringBuffer(htmlheader);
        htmlbuffer.append(htmltop).append(htmlstylestart).append(htmlstyle).append(htmlstyleend).append(htmlbody).append(htmlbottom);
        return htmlbuffer.toString();
    }
    
    /**
     * A file given by a bare relative name has no parent, so getParentFile returns null there and
     * this call throws.
     */
    protected void setPath(File file)
    {
       this.basepath = file.getParentFile().getAbsolutePath(); 
    
    }           
    
    /**
     * Inner non-static class, so it can only be created through an instance of the processor; the
     * requested slide number is kept in a public field.
     */
    public class InvalidSlideNumberException extends ApplicationException
    {
        public int slidenumber;
        
        public InvalidSlideNumberException(int slidenumber)
        {
           this.slidenumber = slidenumber;
        }
    }
    
    /**
     * Carries the message of the wrapped exception in a public field; the original exception is
     * not kept.
     */
    public class PowerPointProcessorException extends ApplicationException
    {
         public String errMsg = null;
         
         public PowerPointProcessorException(String errMsg)
         {
             this.errMsg = errMsg;
         }
    }
}
