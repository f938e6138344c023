package net.ralsania.datatable.help;

/**
 * Common data type helpers.
 */
public final class CDT {

	/*
	 * CONSTRUCTOR
	 */

	private CDT() {}

	/*
	 * HELP METHODS
	 */

	/**
	 * Returns the given bytes as an array.
	 *
	 * @param aBytes
	 *            The bytes.
	 *
	 * @return The bytes as an array, not <code>null</code>.
	 */
	public static byte[] ofBytes(final byte... aBytes) {
		// Varargs already hands in a new array for each call
		return aBytes;
	}

}
