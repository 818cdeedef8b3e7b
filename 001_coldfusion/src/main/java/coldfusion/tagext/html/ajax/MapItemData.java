package coldfusion.tagext.html.ajax;

/**
 * The values of one cfmapitem, taken from the tag when it starts (MapItemTag.doStartTag) and
 * kept by the parent cfmap (MapTag.addMapMarker), which writes one marker of the map from each.
 * The tag object itself is released and reused, so its values are copied here.
 */
public class MapItemData
{
	private String address;

	private String latitude;

	private String longitude;

	private String name;

	private String tip;

	private String markerColor;

	private String markerIcon;

	private String markerWindowContent;

	private boolean showMarkerWindow;

	protected boolean showUser;

	public MapItemData(MapItemTag tag)
	{
		address = tag.address;
		latitude = tag.latitude;
		longitude = tag.longitude;
		name = tag.name;
		tip = tag.tip;
		markerColor = tag.markerColor;
		markerIcon = tag.markerIcon;
		markerWindowContent = tag.markerWindowContent;
		showMarkerWindow = tag.showMarkerWindow;
		showUser = tag.showUser;
	}

	public String getAddress()
	{
		return address;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String getName()
	{
		return name;
	}

	public String getTip()
	{
		return tip;
	}

	public String getMarkerColor()
	{
		return markerColor;
	}

	public String getMarkerIcon()
	{
		return markerIcon;
	}

	public String getMarkerWindowContent()
	{
		return markerWindowContent;
	}

	public boolean isShowMarkerWindow()
	{
		return showMarkerWindow;
	}
}
