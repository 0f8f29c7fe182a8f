/*
 * Answers a request for a user's application list without blocking the caller. When the target
 * starts, it sends the held envelope's session token to the session micro service. When the
 * validation answer arrives, it collects the applications allowed by the returned rights for the
 * requested platform, writes them into the held record and sends the held envelope back. The held
 * envelope and record are shared by both handlers. The envelope stays blocked from construction
 * until sendBack, which also deregisters the target, so each instance serves one request.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.app.factory.collector.records.CRecordGetApplicationListForUser;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.login.records.CRecordSessionValidate;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.CConstantsSession;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import org.jetbrains.annotations.NotNull;

class CTargetGetApplicationList extends CTarget {
    /**
     * Source of the application entries that are filtered by rights and platform.
     */
    private final @NotNull CApplicationFactoryList mFactories;
    /**
     * The original request envelope, which is answered once at the end.
     */
    private final @NotNull CEnvelope mEnvelope;
    private final @NotNull CRecord mRecord;

    CTargetGetApplicationList( @NotNull CApplicationFactoryList aFactories
                             , @NotNull CEnvelope aEnvelope
                             , @NotNull CRecord aRecord )
    {
        mFactories = aFactories;
        mEnvelope = aEnvelope;
        mRecord = aRecord;

        // Keep the original request blocked until this target sends it back.
        mEnvelope.setBlocked( true );

        // The start handler begins the exchange, and the session-validate handler finishes it when
        // the answer comes back.
        addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
        addMessageHandler( CRecordSessionValidate.ID, this::asyncSessionValidate );
    }


    private boolean asyncStartTarget( final @NotNull CEnvelope aEnvelope
                                    , final @NotNull CRecord aRecord ) throws CException
    {
        final byte[] sessionToken = mEnvelope.getSessionToken();
        // Without a token no validation is possible, so the request is answered at once and no
        // session request is sent.
        if ( sessionToken == null )
            sendBack( 8, "Missing session token" );
        else
            sendGetPermissions( sessionToken );

        // This marks only the start message as handled; the held request gets its own result
        // through sendBack.
        aEnvelope.setResultSuccess();
        return true;
    }


    private boolean asyncSessionValidate( final @NotNull CEnvelope aEnvelope
                                        , final @NotNull CRecord aRecord ) throws CException
    {
        // Only answers are handled; returning false leaves other session-validate messages to
        // other handlers.
        if ( aEnvelope.isAnswer() )
        {
            // An empty text stays the reply text on success.
            String text = "";
            int resultCode = aEnvelope.getResultCode();
            switch ( resultCode )
            {
                case CResultCode.SUCCESS:
                {
                    // Rights default to null when the answer carries none, and they are passed on
                    // unchanged to the permission filter.
                    final String[] rights = CRecordSessionValidate.getRights( aRecord, null );
                    final String platform = CRecordGetApplicationListForUser.getPlatform( mRecord, "" );
                    try
                    {
                        final CRecord[] apps = mFactories.getApplicationListForPermission( rights, platform );
                        CRecordGetApplicationListForUser.setApplicationList( mRecord, apps );
                    }
                    catch ( CException aE )
                    {
                        // A failed lookup replaces the success code with the exception's code and
                        // message.
                        resultCode = aE.getCode();
                        text = aE.getMessage();
                    }
                    break;
                }
                case CResultCode.NOT_HANDLED:
                    // NOT_HANDLED means no handler answered the validation, so it is reported as a
                    // missing session manager.
                    resultCode = CResultCode.SESSION_MANAGER_NOT_FOUND;
                    text = "Can't validate Token";
                    break;
                default:
                    // Any other result code is passed back with the answer's own text.
                    text = aEnvelope.getResultText();
            }
            sendBack( resultCode, text );
            return true;
        }
        return false;
    }

    private void sendGetPermissions( final byte @NotNull [] aSessionToken ) throws CException
    {
        // The fresh envelope only carries the token; the answer returns to this target as a
        // session-validate answer.
        final CEnvelope env = CEnvelope.forMicroService( CConstantsSession.MICRO_SERVICE_ID );
        final CRecord record = CRecordSessionValidate.create();
        env.setSessionToken( aSessionToken );
        sendRequest( env, record );
    }



    private void sendBack( final int aCode, final @NotNull String aText ) throws CException
    {
        // The result is set and the block lifted before sending, so the requester receives a
        // finished, releasable envelope.
        mEnvelope.setResult( aCode, aText );
        mEnvelope.setBlocked( false );
        getMessageSender().sendBack(mEnvelope, mRecord );
        // Deregistering after the reply stops any later session answers from reaching this spent
        // target.
        deregisterTarget();
    }
}
