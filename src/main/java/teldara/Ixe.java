package teldara;

public class Ixe
{
	/** n in hexadecimal digits, per the Ixe hexadecimal conventions: raxi(31) = "1f". */
	public static String raxi(long n)
	{
		return Long.toString(n, 16);
	}
}
