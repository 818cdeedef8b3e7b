/*
 * Collects one marker's attributes inside a parent map tag, validates them when the tag starts,
 * and passes a MapItemData built from this tag to the parent through addMapMarker. The parent
 * reference is set by setAncestor and must exist before doStartTag, which dereferences it. If the
 * setter was never called, showMarkerWindow takes the parent's value. The tag body is always
 * skipped. release clears every attribute and the setter flag, so a reused instance does not keep
 * values from an earlier use.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class MapItemTag extends ChildTag
{
  public static final String IMPORT_TAGNAME = "CFMAPITEM";
  public static final String CFMAPITEM = "cf_mapitem";

  // public attributes
  protected String address = null;             // for fix geo-code
  protected String latitude = null;            // for fix geo-code
  protected String longitude = null;           // for fix geo-code
  protected String name = null;
  protected String tip = null;
  protected String markerColor = null;
  protected String markerIcon = null;
  protected String markerWindowContent = null;

  // imported attr
  protected boolean showMarkerWindow = false;
  // flag to mark whether showMarkerWindow has been set using this Tag
  private boolean isShowMarkerSetThruTag = false;              

  /**
   * Set only by setAncestor, which casts the ancestor, so an ancestor that is not a MapTag fails
   * there with a ClassCastException.
   */
  protected MapTag _parentMapTag;

  public MapItemTag()
  {
    // MapTag.class is the ancestor type given to ChildTag, and it matches the cast in setAncestor.
    super(MapTag.class);
  }

  public String getAddress() { return address; }
  public void setAddress(String address) { this.address = address; }

  public String getLatitude() { return latitude; }
  public void setLatitude(String latitude) { this.latitude = latitude; }

  public String getLongitude() { return longitude; }
  public void setLongitude(String longitude) { this.longitude = longitude; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name;  }

  public String getTip() { return tip; }
  public void setTip(String tip) { this.tip = tip;  }

  public String getMarkerIcon() { return markerIcon; }
  public void setMarkerIcon(String markerIcon) { this.markerIcon = markerIcon; }

  public String getMarkerColor() { return markerColor; }
  public void setMarkerColor(String markerColor) { this.markerColor = markerColor; }

  public String getMarkerWindowContent() { return markerWindowContent; }
  public void setMarkerWindowContent(String markerWindowContent) { this.markerWindowContent = markerWindowContent; }

  public boolean isShowMarkerWindow() { return showMarkerWindow; }
  public void setShowMarkerWindow(boolean showMarkerWindow) 
  { 
    this.showMarkerWindow = showMarkerWindow; 
    // Recording that the setter ran lets doStartTag tell an explicit false apart from the field's
    // default false.
    this.isShowMarkerSetThruTag = true;
  }

  protected void setAncestor(Tag ancestor)
  {
    this._parentMapTag = (MapTag) ancestor;
  }
  
  @Override
  public int doStartTag() throws JspException
  {
  	// This must run before MapItemData is built so the snapshot sees the inherited value.
  	if (!this.isShowMarkerSetThruTag) {
  	  this.showMarkerWindow = this._parentMapTag.isShowMarkerWindow(); 
  	}
    // Validation runs first, so a bad attribute throws and no marker reaches the parent. The '#'
    // added to markerColor is also in place before the data is copied.
    this.validateAttribute();
    MapItemData mapItemData = new MapItemData(this);
    _parentMapTag.addMapMarker(mapItemData);
    return SKIP_BODY;
  }

  @Override
  public int doEndTag() throws JspException
  {
    return EVAL_PAGE;
  }

  private void validateAttribute() 
  {
    // A null address is allowed; only blank input is rejected. For example, "  " trims to length
    // 0.
    if((address != null) && (address.trim().length() == 0))
    {
      throw new EmptyAddressException();		
    }
    // Each coordinate is checked on its own, and a missing (null) one passes.
    if(((latitude != null) && (latitude.trim().length() == 0)) || 
	   ((longitude != null) && (longitude.trim().length() == 0)))
    { 
      throw new EmptyLatitudeLongitudeException();		
    }
    // Color and icon are mutually exclusive; supplying both fails.
    if ((markerColor != null) && (markerIcon != null)) 
    {
      throw new InvalidMarkerColorAndIconException();
    }
    if (markerColor != null) {
      // An accepted color gains a leading '#'.
      if (AjaxUtils.checkHexaColorFormat(markerColor)) {
        markerColor = '#' + markerColor;
      } else {
        throw new InvalidMarkerColorFormatException();
      }
    }
  }  
  
  public void release()
  {
    super.release();
    address = null;
    latitude = null;
    longitude = null;
    name = null;
    tip = null;
    markerColor = null;
    markerIcon = null;
    markerWindowContent = null;
    showMarkerWindow = false;
    // Without this reset, a reused instance would keep the flag and never inherit the parent's
    // setting.
    isShowMarkerSetThruTag = false;
  }

  public class EmptyAddressException extends TagValidationException {};
  public class EmptyLatitudeLongitudeException extends TagValidationException {};
  public class InvalidMarkerColorFormatException extends TagValidationException {};  
  public class InvalidMarkerColorAndIconException extends TagValidationException {};
}
