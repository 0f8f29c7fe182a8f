package de.renmevio.nyssr.util.stream;

/**
 * Interface, so that a class knows how to read and write themselves to streams.
 * 
 */
public interface IStreamIO extends IFromStream, IToStream {

}
