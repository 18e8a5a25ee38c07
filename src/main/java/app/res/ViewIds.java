/*
 * Holds three groups of non-final public static int values, all starting with 0x7F09, on a class
 * with no methods.
 */
package app.res;

public abstract class ViewIds
{
	/**
	 * The Upper group starts at 0x7F0901EB, one above viewZ's 0x7F0901EA, and rises from there to
	 * 0x7F090259.
	 */
	public static int viewUpperA = 0x7F0901EB, viewUpperB = 0x7F0901EC, viewUpperC = 0x7F0901ED,
		viewUpperD = 0x7F0901EE, viewUpperE = 0x7F0901EF, viewUpperF = 0x7F0901F5, viewUpperG = 0x7F090202,
		viewUpperH = 0x7F090208, viewUpperI = 0x7F090222, viewUpperJ = 0x7F090223, viewUpperK = 0x7F090240,
		viewUpperL = 0x7F090241, viewUpperM = 0x7F09024F, viewUpperN = 0x7F090251, viewUpperO = 0x7F090252,
		viewUpperP = 0x7F090259;

	public static int viewA = 0x7F09003C, viewB = 0x7F09003D, viewC = 0x7F09003E, viewD = 0x7F090041,
		viewE = 0x7F090042, viewF = 0x7F090044, viewG = 0x7F090048, viewH = 0x7F09004A, viewI = 0x7F09004B,
		viewJ = 0x7F09005D, viewK = 0x7F090083, viewL = 0x7F0900A1, viewM = 0x7F0900A2, viewN = 0x7F0900A7,
		viewO = 0x7F0900AA, viewP = 0x7F0900B1, viewQ = 0x7F0900CB, viewR = 0x7F0900F1, viewS = 0x7F090165,
		viewT = 0x7F0901AA;

	/**
	 * viewU through viewZ lie between viewT and the Upper group, so the three declarations
	 * together run in ascending numeric order.
	 */
	public static int viewU = 0x7F0901E2, viewV = 0x7F0901E3, viewW = 0x7F0901E4, viewX = 0x7F0901E8,
		viewY = 0x7F0901E9, viewZ = 0x7F0901EA;
}
