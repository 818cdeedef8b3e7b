package coldfusion.image;

/**
 * A filter kernel used when resampling images.
 */

public interface SamplingFilter {
    /** Returns the filter value at distance x from the sample point. */
	public double f( double x );

	/** Returns how far on either side of the sample point the filter reaches. */
	public double getSupport();

}
