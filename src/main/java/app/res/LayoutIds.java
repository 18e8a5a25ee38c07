/*
 * Holds twenty non-final public static int values starting with 0x7F0C; all but layoutT lie
 * between 0x7F0C0000 and 0x7F0C0019.
 */
package app.res;

public abstract class LayoutIds
{
	public static int layoutA = 0x7F0C0000, layoutB = 0x7F0C0002, layoutC = 0x7F0C0003, layoutD = 0x7F0C0005,
		layoutE = 0x7F0C000B, layoutF = 0x7F0C000C, layoutG = 0x7F0C000D, layoutH = 0x7F0C000E,
		layoutI = 0x7F0C000F, layoutJ = 0x7F0C0010, layoutK = 0x7F0C0011, layoutL = 0x7F0C0012,
		layoutM = 0x7F0C0013, layoutN = 0x7F0C0015, layoutO = 0x7F0C0016, layoutP = 0x7F0C0017,
		layoutQ = 0x7F0C0018, layoutR = 0x7F0C0019, layoutS = 0x7F0C001B, layoutT = 0x7F0C0098;
}
