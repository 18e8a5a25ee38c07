/*
 * Holds two groups of non-final public static int values, all starting with 0x7F07, on a class
 * with no methods, so other code can only read or assign them.
 */
package app.res;

public abstract class DimenIds
{
	/**
	 * The Upper group runs almost without gaps from 0x7F070041 to 0x7F070054, skipping only
	 * 0x7F07004B.
	 */
	public static int dimenUpperA = 0x7F070041, dimenUpperB = 0x7F070042, dimenUpperC = 0x7F070043,
		dimenUpperD = 0x7F070044, dimenUpperE = 0x7F070045, dimenUpperF = 0x7F070046, dimenUpperG = 0x7F070047,
		dimenUpperH = 0x7F070048, dimenUpperI = 0x7F070049, dimenUpperJ = 0x7F07004A, dimenUpperK = 0x7F07004C,
		dimenUpperL = 0x7F07004D, dimenUpperM = 0x7F07004E, dimenUpperN = 0x7F07004F, dimenUpperO = 0x7F070050,
		dimenUpperP = 0x7F070051, dimenUpperQ = 0x7F070052, dimenUpperR = 0x7F070053, dimenUpperS = 0x7F070054;

	/**
	 * All of these values lie below the Upper group, between 0x7F070007 and 0x7F07003B, with gaps
	 * between many of them.
	 */
	public static int dimenA = 0x7F070007, dimenB = 0x7F070009, dimenC = 0x7F07000A, dimenD = 0x7F07000B,
		dimenE = 0x7F07000E, dimenF = 0x7F07000F, dimenG = 0x7F070010, dimenH = 0x7F070011, dimenI = 0x7F070016,
		dimenJ = 0x7F070017, dimenK = 0x7F070018, dimenL = 0x7F07001A, dimenM = 0x7F07001B, dimenN = 0x7F07001C,
		dimenO = 0x7F07001F, dimenP = 0x7F070021, dimenQ = 0x7F070022, dimenR = 0x7F070024, dimenS = 0x7F070025,
		dimenT = 0x7F070026, dimenU = 0x7F07002C, dimenV = 0x7F070037, dimenW = 0x7F070038, dimenX = 0x7F070039,
		dimenY = 0x7F07003A, dimenZ = 0x7F07003B;
}
