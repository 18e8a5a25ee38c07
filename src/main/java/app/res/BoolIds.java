/*
 * Holds thirteen non-final public static int values, all starting with 0x7F06, on a class with no
 * methods.
 */
package app.res;

public abstract class BoolIds
{
	public static int boolA = 0x7F060016, boolB = 0x7F060017, boolC = 0x7F060029, boolD = 0x7F06002A,
		boolE = 0x7F060036, boolF = 0x7F060037, boolG = 0x7F06003B, boolH = 0x7F06003C, boolI = 0x7F06003D,
		boolJ = 0x7F0601A3, boolK = 0x7F0601A4, boolL = 0x7F0601A6, boolM = 0x7F0601A7;
}
