package de.renmevio.nyssr.util.hash;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface for object that are able to write an representation rendering the hashable content of the object to the passed
 * stream.
 *
 * <p/>
 * <h2>Create hashable stream</h2>
 */
public interface ICreateHashableStream
{

	/**
	 * Add the hashable stream to the passed data output.
	 *
	 * @param aDataOutput
	 *            the data output to write th hashable data
	 * @throws IOException
	 *             if fails by writing to aDataOutput
	 */
	void toHashableStream(DataOutput aDataOutput) throws IOException;
}
// END OF FILE
