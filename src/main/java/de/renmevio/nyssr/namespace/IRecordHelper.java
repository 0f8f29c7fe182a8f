package de.renmevio.nyssr.namespace;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper for working with the record system.
 * 
 * <p>Usage:</p>
 * 
 * <pre>{@code
 * @NotNull ITarget rRemoteTarget;
 * @NotNull IRecordHelper rRecordHelper;
 * 
 * @Nullable IId rNidTestService = rRecordHelper.getNID(CRecordServiceTest.class);
 * rRecordHelper.addObserver(CRecordOutputMonitor.class, rRemoteTarget, true);
 * ...
 * rRecordHelper.removeObserver(CRecordOutputMonitor.class, rRemoteTarget);
 * 
 * }</pre>
 */
public interface IRecordHelper {
	
	
	
	
	
	/**
	 * Combines registering a service in the given namespace with adding an observer. aOverride is
	 * taken the same way as in addObserver.
	 */
	public boolean registerServiceAndAddObserver(final @NotNull Class<?> aClass, final @NotNull ITarget aObserver, final @NotNull INamespace aNamespace, final boolean aOverride) throws CException;
	
	
	/**
	 * Either overload may return null, so check the NID before sending anything to it.
	 */
	public @Nullable IId getNID(final @NotNull Class<?> aClass) throws CException;
	
	public @Nullable IId getNID(final @NotNull Class<?> aClass, final @NotNull ITarget aTarget) throws CException;
	
	
	
	/**
	 * Both methods report the outcome as a boolean; errors are thrown as CException instead.
	 */
	public boolean addObserver(final @NotNull Class<?> aClass, final @NotNull ITarget aObserver, final boolean aOverride) throws CException;
	public boolean removeObserver(final @NotNull Class<?> aClass, final @NotNull ITarget aObserver) throws CException;

}
