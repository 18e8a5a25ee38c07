/*
 * Holds four non-final public static int values starting with 0x7F11.
 */
package app.res;

public abstract class StringIds
{
	public static int stringA = 0x7F110005, stringB = 0x7F110192, stringC = 0x7F11019E, stringD = 0x7F11019F;
}
