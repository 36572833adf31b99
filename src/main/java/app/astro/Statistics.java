package app.astro;

public class Statistics {

	/**	Calculates standard deviation from sum of values, sum of squares of values, count 	 */
	public static double stdDev(double sum, double quadrsum, long count)
	{
		// Sample deviation with divisor count-1. Values 1, 2, 3 give sum 6, quadrsum 14, count 3:
		// (14 - 36/3)/2 = 1, sqrt = 1. abs() absorbs small negative rounding. A count of 1 divides
		// by zero and gives NaN or infinity instead of an exception.
		return Math.sqrt(Math.abs(quadrsum - sum*sum/count)/(count-1));
	}
}
