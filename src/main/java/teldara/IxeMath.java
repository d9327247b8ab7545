/*
 * Smaller or larger of two ints; on a tie both give that value.
 */
package teldara;

public class IxeMath
{
	public static int max(int a, int b)
	{
		return a > b ? a : b;
	}
	public static int min(int a, int b)
	{
		return a < b ? a : b;
	}
}
