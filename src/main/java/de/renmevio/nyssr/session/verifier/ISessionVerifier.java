/*
 * Checks session tokens either alone or together with a request's target, envelope and record,
 * returning session data or null. The request check may also throw CException.
 */
package de.renmevio.nyssr.session.verifier;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ISessionVerifier
{
   /**
    * Fixed lengths, named for the short token and the signature.
    */
   public static final int SHORT_TOKEN_LENGTH = 16;
   public static final int SIGNATURE_LENGTH = 256;

   public @Nullable CSessionData verifySessionToken( byte[] aToken );
   public @Nullable CSessionData verifyRequest( byte[] aToken,
                                                @NotNull ITarget aTarget,
                                                @NotNull CEnvelope aEnvelope,
                                                @NotNull CRecord aRecord )
      throws CException;
   public byte[] getLargeSessionToken( byte[] aToken );
}
