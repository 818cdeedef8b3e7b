package coldfusion.graph;

/**
 * Chart series object to represent an individual series
 * in many of the chart tags.
 *
 */
public class ChartDataSeries extends GraphDataSeries
{

	// Remember which styles were set explicitly, so callers
	// can tell whether to emit them or not.
	
	private boolean isPaintStyleSet = false;
	
        /**
         * Overrides the base setter so the flag is raised only after validation passes; if the
         * style is rejected the base throws and the flag stays false.
         */
        public void setPaintStyle( String style )
        {
        	super.setPaintStyle(style);
        	isPaintStyleSet = true;
        }
        public boolean isPaintStyleSet()
        {
        	return isPaintStyleSet;
        }

	private boolean isMarkerStyleSet = false;
	
        /**
         * Same pattern as the paint style: the flag records only a style that passed validation.
         */
        public void setMarkerStyle( String style )
        {
        	super.setMarkerStyle(style);
        	isMarkerStyleSet = true;
        }
        public boolean isMarkerStyleSet()
        {
        	return isMarkerStyleSet;
        }

	private boolean isDataLabelStyleSet = false;
	
        /**
         * Same pattern: the flag is set only if the base setter did not throw.
         */
        public void setDataLabelStyle( String style )
        {
        	super.setDataLabelStyle(style);
        	isDataLabelStyleSet = true;
        }
        public boolean isDataLabelStyleSet()
        {
        	return isDataLabelStyleSet;
        }

}
