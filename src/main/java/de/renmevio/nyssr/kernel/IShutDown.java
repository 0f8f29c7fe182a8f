package de.renmevio.nyssr.kernel;

/**
 * Both shutdown methods take the code the process returns when it exits.
 */
public interface IShutDown
{
    boolean isShutDownInProgress();

    /**
     * Shutdown system immediately.
     *
     * @param aCode code which will be returned by the process.
     */
    void shutDownHard(int aCode);

    /**
     * Shutdown system in an orderly way.
     *
     * @param aCode code which will be returned by the process.
     */
    void shutDown(int aCode);
}
