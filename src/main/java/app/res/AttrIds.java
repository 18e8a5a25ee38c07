/*
 * Holds a fixed set of int values as public static fields on a class with no methods, so other
 * code can only read or assign them. Every value starts with 0x7F03.
 */
package app.res;

public abstract class AttrIds
{
	/**
	 * Each of these ten values also appears, as the same number, inside StyleableIds.styleableZ0.
	 */
	public static int attrUpperA = 0x7F030219, attrUpperB = 0x7F030288, attrUpperC = 0x7F0302A9,
		attrUpperD = 0x7F0302AB, attrUpperE = 0x7F0302BE, attrUpperF = 0x7F0302BF, attrUpperG = 0x7F0302DE,
		attrUpperH = 0x7F030372, attrUpperI = 0x7F03039A, attrUpperJ = 0x7F03039B;

	/**
	 * These fields are not final, so they are not compile-time constants: readers get the current
	 * value at run time, and any class can reassign them.
	 */
	public static int attrA = 0x7F030002, attrB = 0x7F030003, attrC = 0x7F030005, attrD = 0x7F030009,
		attrE = 0x7F03000A, attrF = 0x7F030018, attrG = 0x7F03001C, attrH = 0x7F03001F, attrI = 0x7F030020,
		attrJ = 0x7F030026, attrK = 0x7F030027, attrL = 0x7F030028, attrM = 0x7F030035, attrN = 0x7F030075,
		attrO = 0x7F030082, attrP = 0x7F0300B7, attrQ = 0x7F0300B9, attrR = 0x7F0300BA, attrS = 0x7F0300BB,
		attrT = 0x7F0300BC, attrU = 0x7F0300CC, attrV = 0x7F030110, attrW = 0x7F030124, attrX = 0x7F030129,
		attrY = 0x7F03019D, attrZ = 0x7F030218;
}
