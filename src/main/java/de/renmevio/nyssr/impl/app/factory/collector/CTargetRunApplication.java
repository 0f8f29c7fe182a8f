/*
 * Routes a launch-application request to an application factory. It first checks the caller's
 * session rights when the application requires any. When the target starts, it looks up the
 * factory entry for the record's application id. An unknown id gets a NOT_FOUND reply. An
 * application without permissions is forwarded at once. Otherwise the session token is validated
 * with the session micro service, and the returned rights are checked before starting. The start
 * handler sets mFactoryEntry and the validation handler reads it, so validation must follow start.
 * finish either replies with an error or forwards the envelope, then deregisters.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.factory.collector.records.CRecordLaunchApplication;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CTargetRunApplication extends CTarget {
    private final @NotNull CApplicationFactoryList mFactories;
    private final @NotNull CEnvelope mEnvelope;
    private final @NotNull CRecord mRecord;
    /**
     * Stays null until asyncStartTarget runs; a validation request is only sent after a non-null
     * entry was found.
     */
    private CApplicationFactoryEntry mFactoryEntry;

    CTargetRunApplication( final @NotNull CApplicationFactoryList aFactories
                         , final @NotNull CEnvelope aEnvelope
                         , final @NotNull CRecord aRecord )
    {
        mFactories = aFactories;
        mEnvelope = aEnvelope;
        mRecord = aRecord;

        // Keep the original request blocked until this target sends it on or back.
        mEnvelope.setBlocked( true );

        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( CRecordSessionValidate.ID, this::asyncSessionValidate );
    }


    private boolean asyncStartTarget( final @NotNull CEnvelope aEnvelope
                                    , final @NotNull CRecord aRecord ) throws CException
    {
        // The id defaults to null when the record has none, and the lookup then decides whether an
        // entry exists.
        final UUID applicationId = CRecordLaunchApplication.getApplicationId( mRecord, null );
        mFactoryEntry = mFactories.getFactoryEntry( applicationId );
        if ( mFactoryEntry == null )
            finish( new CResult( CResultCode.NOT_FOUND
                               , "Application not found." ) );
        else
        {
            final @NotNull String[] permissions = mFactoryEntry.getApplication().getPermissions();
            // With no permissions required, no session check is made and no token is needed.
            if ( permissions.length == 0 )
            {
                // A null result from startApplication means a factory address was set, so finish
                // forwards the request.
                final CResult result = startApplication();
                finish( result );
            }
            else
            {
                final byte[] sessionToken = mEnvelope.getSessionToken();
                if ( sessionToken == null )
                    finish( new CResult( CResultCode.MISSING_ARGUMENT, "Missing session token" ) );
                else
                    sendGetPermissions( sessionToken );
            }
        }

        // This answers only the start message; the held request is finished separately by finish
        // or by the later validation answer.
        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncSessionValidate( final @NotNull CEnvelope aEnvelope
                                        , final @NotNull CRecord aRecord ) throws CException
    {
        if ( aEnvelope.isAnswer() )
        {
            CResult result;
            switch ( aEnvelope.getResultCode() )
            {
                case CResultCode.SUCCESS:
                {
                    final String[] rights = CRecordSessionValidate.getRights( aRecord, null );

                    try
                    {
                        final CApplicationEntry application = mFactoryEntry.getApplication();
                        // The rights from the answer, possibly null, are checked against the
                        // application's own rules.
                        if ( application.isStartingAllowed( rights ) )
                            result = startApplication();
                        else
                            result = new CResult( CResultCode.MISSING_RIGHT, "Missing right." );
                    }
                    catch ( CException aE )
                    {
                        // Any failure while checking or starting becomes the reply result.
                        result = new CResult( aE );
                    }
                    break;
                }
                case CResultCode.NOT_HANDLED:
                    // No handler answered the validation, which is reported as a missing session
                    // manager.
                    result = new CResult( CResultCode.SESSION_MANAGER_NOT_FOUND,
                                          "Can't validate Token" );
                    break;
                default:
                    // Other failures are passed through with the answer's own result.
                    result = aEnvelope.getResult();
            }
            finish( result );
            return true;
        }
        return false;
    }

    private void sendGetPermissions( final byte @NotNull [] aSessionToken ) throws CException
    {
        final CEnvelope env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        final CRecord record = CRecordSessionValidate.create();
        env.setSessionToken( aSessionToken );
        sendRequest( env, record );
    }

    private void finish( final @Nullable CResult aResult ) throws CException
    {
        // A non-null result is an error reply to the requester; a null result means forward the
        // request to the receiver set by startApplication.
        if ( aResult != null )
        {
            mEnvelope.setResult( aResult );
            mEnvelope.setBlocked( false );
            getMessageSender().sendBack( mEnvelope, mRecord );
        }
        else
        {
            mEnvelope.setBlocked( false );
            getMessageSender().send( mEnvelope, mRecord );
        }
        // Deregistering after either path makes each instance handle exactly one launch.
        deregisterTarget();
    }


    private @Nullable CResult startApplication() throws CException
    {
        // A null address means no factory can serve this application, which is reported as
        // NOT_FOUND.
        final CTargetAddress address = mFactoryEntry.getNextFactory();
        if ( address == null )
            return new CResult( CResultCode.NOT_FOUND,
                                "No application factory found." );
        // Redirecting the held envelope here is what makes finish's send reach the chosen factory.
        mEnvelope.setReceiver( address );
        return null;
    }
}
