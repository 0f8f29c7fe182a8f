/*
 * Runs one piece of work that opens Closeable resources, closes them afterwards and turns every
 * exception into collected error text. A subclass implements doResourceHandling and calls
 * registerResource for each resource it opens; run calls it through doWork, whose finally block
 * closes the registered resources newest first. Failures from the work and from closing are
 * appended to one CResult, so run returns null only when nothing failed, and getResult then holds
 * the value.
 */
package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.CUtilString;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CResourceHandler<T> {
    private static final ILogger LOG = CLoggerFactory.getLogger( CResourceHandler.class );
    private List<Closeable> mResources;

    private boolean     mStarted;
    private CResult mError;
    private Throwable   mThrowable;
    private T           mResult;

    public CResourceHandler() {
        mResources = null;
        mStarted = false;
        mError = null;
        mThrowable = null;
        mResult = null;
    }

    /**
     * Builds one entry per exception: simple class name, message, then each cause in parentheses,
     * e.g. "IOException: disk(EOFException: end)", ending with CUtilString.CRLF; the first call
     * creates the CResult with code 2, and mThrowable keeps the latest exception.
     */
    private void addError(Exception aEx) {
        if( mError == null ) {
            mError = new CResult(2);
        }

        mError.append( aEx.getClass().getSimpleName() );
        mError.append( ": " );
        mError.append( aEx.getMessage() );

        Throwable cause = aEx.getCause();
        while(cause!=null) {
            mError.append( '(' );
            mError.append( cause.getClass().getSimpleName() );
            mError.append( ": " );
            mError.append( cause.getMessage() );

            mError.append( ')' );

            cause = cause.getCause();
        }

        mError.append( CUtilString.CRLF );
        mThrowable = aEx;
    }

    private void close() {
        if( mResources == null ) {
            return;
        }

        // The catch sits inside the loop, so one failing close does not stop the remaining
        // resources from being closed.
        for( Closeable resource : mResources ) {
            try {
                resource.close();
            } catch (IOException | RuntimeException e) {
                // errors on closing are collected as well
                addError( e );
            }
        }
    }

    protected abstract T doResourceHandling() throws Exception;

    private void doWork() {
        try {
            mResult = doResourceHandling();
        } catch(Exception e) {
            addError( e );
        } finally {
            close();
        }
    }

    public CResult getErrorResult() {
        return mError;
    }

    public T getResult() {
        return mResult;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void log( ) {
        if( mError != null ) {
            LOG.error( mThrowable, "Error in ResourceHandler: {}-{}", mError.getCode(), mError.getText() );
        }
    }

    protected void registerResource( Closeable aResource ) {
        if( aResource == null ) {
            throw new NullPointerException();
        }

        if( mResources == null ) {
            mResources = new ArrayList<>();
        }

        // newest resource first, so resources are closed in reverse order
        mResources.add( 0, aResource );
    }

    /**
     * A repeat call replaces any earlier error with a code 4 result before doWork runs.
     */
    public final CResult run() {
        if( mStarted ) {
            mError = new CResult(4).append( "Handler can only be started once." );
        }
        mStarted = true;

        doWork();

        return mError;
    }
}
