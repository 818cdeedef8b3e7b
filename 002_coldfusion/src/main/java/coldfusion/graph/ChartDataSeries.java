/*
 * Tracks whether the paint, marker or data label style was set explicitly, so callers can tell a
 * chosen style from the inherited default. Each setter lets the parent validate and store the
 * value, and raises its flag only if that call returns without throwing.
 */
package coldfusion.graph;

public class ChartDataSeries
    extends GraphDataSeries
{
    private boolean isPaintStyleSet = false;

    public void setPaintStyle(String paintStyle){
        super.setPaintStyle(paintStyle);
        isPaintStyleSet = true;
    }

    public boolean isPaintStyleSet(){
        return isPaintStyleSet;
    }

    private boolean isMarkerStyleSet = false;

    public void setMarkerStyle(String markerStyle){
        super.setMarkerStyle(markerStyle);
        isMarkerStyleSet = true;
    }

    public boolean isMarkerStyleSet(){
        return isMarkerStyleSet;
    }

    private boolean isDataLabelStyleSet = false;

    public void setDataLabelStyle(String dataLabelStyle){
        super.setDataLabelStyle(dataLabelStyle);
        isDataLabelStyleSet = true;
    }

    public boolean isDataLabelStyleSet(){
        return isDataLabelStyleSet;
    }

    
}
