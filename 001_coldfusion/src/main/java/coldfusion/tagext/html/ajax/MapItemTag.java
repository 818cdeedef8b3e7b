package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Implements the &lt;cfmapitem&gt; tag, which is a child tag of &lt;cfmap&gt;
 */
public class MapItemTag extends ChildTag
{

	public static final String IMPORT_TAGNAME = "CFMAPITEM";

	public static final String CFMAPITEM = "cf_mapitem";
	protected String address = null;

	protected String latitude = null;

	protected String longitude = null;

	protected String name = null;

	protected String tip = null;

	protected String markerColor = null;

	protected String markerIcon = null;

	protected String markerWindowContent = null;

	protected boolean showMarkerWindow = false;
	
	/**
	 * Records whether showMarkerWindow came from the tag attribute, so doStartTag knows whether to
	 * derive it.
	 */
	private boolean isShowMarkerSetThruTag = false;	

	protected boolean showUser = false;

	protected MapTag _parentMapTag;

	public MapItemTag()
	{
		super(MapTag.class);
	}

	/**
	 * Method getAddress
	 * 
	 * @return String
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * Method setAddress
	 * 
	 * @param address
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Method getLatitude
	 * 
	 * @return String
	 */
	public String getLatitude()
	{
		return latitude;
	}

	/**
	 * Method setLatitude
	 * 
	 * @param latitude
	 */
	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * Method getLongitude
	 * 
	 * @return String
	 */
	public String getLongitude()
	{
		return longitude;
	}

	/**
	 * Method setLongitude
	 * 
	 * @param longitude
	 */
	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	/**
	 * Method getName
	 * 
	 * @return String
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Method setName
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Method getTip
	 * 
	 * @return String
	 */
	public String getTip()
	{
		return tip;
	}

	/**
	 * Method setTip
	 * 
	 * @param tip
	 */
	public void setTip(String tip)
	{
		this.tip = tip;
	}

	/**
	 * Method getMarkerIcon
	 * 
	 * @return String
	 */
	public String getMarkerIcon()
	{
		return this.markerIcon;
	}

	public void setMarkerIcon(String markerIcon)
	{
		this.markerIcon = markerIcon;
	}
	
    public String getMarkerColor() {
        return markerColor;
    }

    public void setMarkerColor(String markerColor) {
        this.markerColor = markerColor;
    }	

	/**
	 * Method getMarkerWindowContent
	 * 
	 * @return String
	 */
	public String getMarkerWindowContent()
	{
		return this.markerWindowContent;
	}

	/**
	 * Method setMarkerWindowContent
	 * 
	 * @param markerWindowContent
	 */
	public void setMarkerWindowContent(String markerWindowContent)
	{
		this.markerWindowContent = markerWindowContent;
	}

	/**
	 * Method isShowMarkerWindow
	 * 
	 * @return boolean
	 */
	public boolean isShowMarkerWindow()
	{
		return this.showMarkerWindow;
	}

	/**
	 * Method setShowMarkerWindow
	 * 
	 * @param showMarkerWindow
	 */
	public void setShowMarkerWindow(boolean showMarkerWindow)
	{
		this.showMarkerWindow = showMarkerWindow;
		isShowMarkerSetThruTag = true;
	}
	
	/**
	 * Method setShowUser
	 * 
	 * @param showUser
	 */
	public void setShowUser(boolean showUser)
	{
		this.showUser = showUser;
	}

	/**
	 * Method setAncestor. Keeps the enclosing cfmap tag.
	 * 
	 * @param ancestor
	 */
	protected void setAncestor(Tag ancestor)
	{
		// Throws ClassCastException if the ancestor is not a MapTag.
		_parentMapTag = (MapTag) ancestor;
	}

	/**
	 * Method doStartTag
	 * 
	 * @return int
	 * @throws javax.servlet.jsp.JspException
	 */
	public int doStartTag() throws JspException
	{
		// Order matters here. showMarkerWindow is resolved and validateAttribute adds '#' to
		// markerColor before MapItemData is built from this tag, so the data sees the final
		// values.
		onTagStart();
		
		if(!isShowMarkerSetThruTag) { // If cfmapitem does not have value set explicitly check whether markerWindowContent is given.
									 // If it is given make showMarkerWindow true.
									 // Otherwise take the value from cfmap.
			if(markerWindowContent != null) {
				showMarkerWindow = true;
			}
			else 
				showMarkerWindow = _parentMapTag.isShowMarkerWindow();
		}			
		
		validateAttribute();
		MapItemData mapItemData = new MapItemData(this);
		this._parentMapTag.addMapMarker(mapItemData);
		// Only true is passed to the parent. A false on one item never clears a true set by
		// another.
		if (showUser)
		{
			this._parentMapTag.setChildShowUserSet(showUser);
		}
		// Any body of cfmapitem is ignored.
		return SKIP_BODY;
	}

	/**
	 * Method doEndTag
	 * 
	 * @return int
	 * @throws javax.servlet.jsp.JspException
	 */
	public int doEndTag() throws JspException
	{
		onTagEnd();
		return EVAL_PAGE;
	}

	/**
	 * Method to validate the attributes.
	 * 
	 */
	private void validateAttribute()
	{
		// Null means the attribute was not given. An empty or all-blank value is rejected.
		if (address != null && address.trim().length() == 0)
			throw new EmptyAddressException();

		if ((latitude != null && latitude.trim().length() == 0) || (longitude != null && longitude.trim().length() == 0))
			throw new EmptyLatitudeLongitudeException();

		// markerColor and markerIcon cannot both be given.
		if (markerColor != null && markerIcon != null)
			throw new InvalidMarkerColorAndIconException();
		
		if (markerColor != null)
		{
			if (!AjaxUtils.checkHexaColorFormat(markerColor))
			{
				throw new InvalidMarkerColorFormatException();
			}
			else
			{
				// The '#' is added only after the format check passes, so "FF0000" is stored as
				// "#FF0000".
				markerColor = '#' + markerColor;
			}
		}
		// Check the latitude and longitude range
		if (latitude != null || longitude != null)
		{
			// Non-numeric text makes parseFloat throw NumberFormatException.
			float lat = Float.parseFloat(latitude);
			float lng = Float.parseFloat(longitude);
			// Bounds are inclusive: 90 and -90 pass, 90.5 fails; longitude likewise at ±180.
			if (lat < -90.0 || lat > 90.0)
			{
				throw new LatitudeOutOfRangeException(latitude);
			}

			if (lng < -180.0 || lng > 180.0)
			{
				throw new LongitudeOutOfRangeException(longitude);
			}
		}
	}
	
	

	/**
	 * Method release
	 * 
	 */
	public void release()
	{
		// Clears the attributes so a reused tag instance does not carry values from its previous
		// use.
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
		isShowMarkerSetThruTag = false;
		showUser = false;
	}

	public class EmptyAddressException extends TagValidationException
	{
	}

	public class EmptyLatitudeLongitudeException extends TagValidationException
	{
	}

	public class InvalidMarkerColorAndIconException extends TagValidationException
	{
	}
	
	public class InvalidMarkerColorFormatException extends TagValidationException
	{
	}	

	public class LongitudeOutOfRangeException extends TagValidationException
	{
		public String longitude;

		public LongitudeOutOfRangeException(String longitude)
		{
			this.longitude = longitude;
		}
	}

	/**
	 * Keeps the rejected latitude text exactly as the user wrote it.
	 */
	public class LatitudeOutOfRangeException extends TagValidationException
	{
		public String latitude;

		public LatitudeOutOfRangeException(String latitude)
		{
			this.latitude = latitude;
		}
	}
}
