package coldfusion.tagext.html.ajax;

import java.util.StringTokenizer;

/**
 * This class does the processing on mediaplayer template
 */
public class MediaPlayerTemplateProcessor {
    // Constants to replace the mediaplayer template
    private static String MEDIA_PLAYER_TEMPLATE = "mediaplayer.template";
    
    private static String MEDIA_TEMPLATE_DIR = "templates";
    
    private static String MEDIA_PLAYER_WIDTH = "width";
    private static String MEDIA_PLAYER_HEIGHT = "height";
    private static String MEDIA_PLAYER_ALIGN = "align";
    private static String MEDIA_PLAYER_CONTROL_MARGINLEFT = "margin-left";
    private static String MEDIA_PLAYER_POSITION = "position";
    private static String MEDIA_PLAYER_POSITION_LEFT = "left";
    private static String MEDIA_PLAYER_POSITION_TOP = "top";
    private static String MEDIA_PLAYER_BGCOLOR = "background-color";
    
    private static String ANNOT_VIDEOCONTROLS_CONTAINER = "VideoControlBarContainer";
    private static String ANNOT_END_VIDEOCONTROLS_CONTAINER = "EndOfControlBarContainer";
    private static String ANNOT_VIDEOTITLE_CONTAINER = "VideoTitle"; 
    private static String ANNOT_END_VIDEOTITLE_CONTAINER = "EndOfVideoTitle"; 
    
    
    private static int CONTROLBAR_OFFSET = 8;
    private static int CONTROLBAR_HEIGHT = 30;
    
    
    /**
     * The $ placeholders are filled in by processMediaPlayerTemplete. The style value is unquoted,
     * so substituted values must contain no spaces or the attribute ends early.
     */
    private static String templateContent = "<div id=\"videoContainer\"  " +
                    "style=$WIDTH;$HEIGHT;$ALIGN;$BGCOLOR;display:block; " +
                    "class=\"video-player\">" +
                    "<div id=\"videoTitle\" style=$PLAYER_WIDTH;></div>" +                    
                    "<div  id=\"strobemediaplayback-video\"></div>" +
                    "</div>";
    /**
     * Generates the HTML content for the mediaplayer control 
     * 
     * @param id        the player id used to prefix the element ids of the template, may be null
     * @param width     the player width
     * @param height    the player height
     * @param align     left, right or center; any other value or null means no alignment
     * @param bgColor   the background color, the default color is used when null
     * @return the generated HTML
     */    
    public static String processMediaPlayerTemplete(String id,
    									            boolean controlBar, 
    									            String width,
													String height,
													String align,
													String bgColor,
													boolean hideborder,
													String border_left,
													String border_right,
													String border_top,
													String border_bottom) {
        String htmlContent = templateContent;        

        // Replace ID
        if(id != null) {
            // Prefixing runs while only the template's own id attributes exist. With id "p1",
            // id="videoTitle" becomes id="p1_videoTitle".
            htmlContent = handleMediaPlayerID(htmlContent, id);
        }
       
        // The title bar takes the player's width; the container below also takes the borders
        htmlContent = htmlContent.replace("$PLAYER_WIDTH",MEDIA_PLAYER_WIDTH+':'+width +(width != null && width.endsWith("px") ? "" : "px"));
        
        // Add the border widths to the width and height when they are not given in px
        if(!hideborder && width != null && !width.endsWith("px")) {
            Float tmpWidth = Float.parseFloat(width);
            if(border_left !=null)
                tmpWidth += Float.parseFloat(border_left); 
            if(border_right !=null)
                tmpWidth += Float.parseFloat(border_right); 
            width = tmpWidth + ""; 
        }
        if(!hideborder && height != null && !height.endsWith("px")) {
            Float tmpHeight = Float.parseFloat(height);
            if(border_top !=null)
                tmpHeight += Float.parseFloat(border_top); 
            if(border_bottom !=null)
                tmpHeight += Float.parseFloat(border_bottom); 
            height = tmpHeight + "";            
        }
        
        htmlContent = htmlContent.replace("$WIDTH",MEDIA_PLAYER_WIDTH+':'+width +(width != null && width.endsWith("px") ? "" : "px"));
        htmlContent = htmlContent.replace("$HEIGHT", MEDIA_PLAYER_HEIGHT+':'+height+(height != null && height.endsWith("px") ? "" : "px"));
        
        
        // Align the player in the Page
        if(align != null) {
            String alignStyle = null;
            if(align.equalsIgnoreCase("left")) {
                alignStyle = "float:left;clear:both";                
            } else if(align.equalsIgnoreCase("right")) {
                alignStyle = "float:right;clear:both";
            } else if(align.equalsIgnoreCase("center")) {
                alignStyle = "margin-left:auto;margin-right:auto;clear:both";                                
            } 
            // An unknown align value removes "$ALIGN;" along with its semicolon, so no empty style
            // declaration is left.
            if(alignStyle != null) 
                htmlContent = htmlContent.replace("$ALIGN", alignStyle);
            else
                htmlContent = htmlContent.replace("$ALIGN;", "");
        } else
            htmlContent = htmlContent.replace("$ALIGN;", "");
        
        // Set bg color if specified
        if(bgColor != null) 
            htmlContent = htmlContent.replace("$BGCOLOR",MEDIA_PLAYER_BGCOLOR+':'+bgColor);
        else
            htmlContent = htmlContent.replace("$BGCOLOR",MEDIA_PLAYER_BGCOLOR+':'+MediaPlayerTag.DEFAULT_VIDEO_BGCOLOR);
        
        return htmlContent;
    }
    
   
    
    /**
     * Prefix the mediaplayer "ID" to each id attribute in the template
     * which will prevent naming clashes with user coded HTML/JS code.
     * This method is "Template specific" and replaces id="XXX" to format id="Id_XXX"
     * @param line line in template to replace ID
     * @param id the mediaplayer id
     * @return Source with replaced id
     */
    private static String handleMediaPlayerID(String line, String id) {       
        if(line == null || line.length() == 0 || id == null)
            return line;
        String tmpToken;
        StringTokenizer tokenizer = new StringTokenizer(line," ");
        StringBuilder result = new StringBuilder();        

        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            tmpToken = token.trim().toLowerCase();
            // The lowercase test also matches "ID=" and any other token starting with "id". The
            // prefix goes right after the first double quote.
            if(tmpToken.startsWith("id")) {
                int index = tmpToken.indexOf("\"");
                if(index != -1) {
                    token = token.substring(0,index+1)
                        +id
                        +"_"
                        +token.substring(index+1);
                }
            }
            // Tokens are rejoined with single spaces. Runs of spaces collapse and a trailing space
            // is added, so the double space in the template becomes one.
            result.append(token+" ");
        }
        // The result is empty only when the input held nothing but spaces; the input is then
        // returned unchanged.
        if(result.length() != 0)
            return result.toString();
        else return line;
    } 
}
