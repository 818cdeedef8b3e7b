/*
 * Tracks which of the paint, marker and data-label styles were set explicitly. Each setter passes
 * the value to the superclass and then raises its flag, so the matching is...Set() reports whether
 * that setter was ever called, even with a value equal to the default. Flags are never reset.
 */
package coldfusion.graph;

public class ChartDataSeries extends GraphDataSeries implements IChartSeries {

    private boolean isPaintStyleSet = false;
    
    public void setPaintStyle(String paintStyle) {
        super.setPaintStyle(paintStyle);
        isPaintStyleSet = true;
    }

    public boolean isPaintStyleSet() {
        return isPaintStyleSet;
    }

    private boolean isMarkerStyleSet = false;
    
    public void setMarkerStyle(String markerStyle) {
        super.setMarkerStyle(markerStyle);
        isMarkerStyleSet = true;
    }

    public boolean isMarkerStyleSet() {
        return isMarkerStyleSet;
    }

    private boolean isDataLabelStyleSet = false;
    
    public void setDataLabelStyle(String dataLabelStyle) {
        super.setDataLabelStyle(dataLabelStyle);
        isDataLabelStyleSet = true;
    }
    
    public boolean isDataLabelStyleSet() {
        return isDataLabelStyleSet;
    }
    	

	/**
	 * The z column is ignored for this series type.
	 */
	public void setZColumn(String zColumn) {}
    
}
