package coldfusion.crystal10;

/**
 * Integer codes 0 through 19 that select a summary operation: sum, average, variance and standard
 * deviation, maximum, minimum, counts, correlation, covariance, weighted average, median,
 * percentile, nth largest or smallest, mode, nth most frequent and percentage.
 */
public interface CRSummaryType extends java.io.Serializable
{
public static final int crSTSum = 0;
public static final int crSTAverage = 1;
/**
 * Sample and population forms have separate codes: 2 and 3 are the sample forms, and 7 and 8 are
 * the population forms.
 */
public static final int crSTSampleVariance = 2;
public static final int crSTSampleStandardDeviation = 3;
public static final int crSTMaximum = 4;
public static final int crSTMinimum = 5;
public static final int crSTCount = 6;
public static final int crSTPopVariance = 7;
public static final int crSTPopStandardDeviation = 8;
public static final int crSTDistinctCount = 9;
public static final int crSTDCorrelation = 10;
public static final int crSTDCovariance = 11;
public static final int crSTDWeightedAvg = 12;
public static final int crSTDMedian = 13;
public static final int crSTDPercentile = 14;
public static final int crSTDNthLargest = 15;
public static final int crSTDNthSmallest = 16;
public static final int crSTDMode = 17;
public static final int crSTDNthMostFrequent = 18;
public static final int crSTDPercentage = 19;
}
