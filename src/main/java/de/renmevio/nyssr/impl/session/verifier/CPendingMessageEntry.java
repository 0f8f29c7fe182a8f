/*
 * Groups one pending message's target, envelope, record and session token into a single entry
 * whose references are fixed in the constructor.
 */
package de.renmevio.nyssr.impl.session.verifier;

import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;

class CPendingMessageEntry
{
 private final ITarget   mTarget;
 private final CEnvelope mEnvelope;
 private final CRecord   mRecord;
 /**
  * Unlike the other fields it carries no NotNull annotation, and the array is kept as passed, not
  * copied.
  */
 private final byte[]    mSessionToken;
 
 CPendingMessageEntry( byte [] aSessionToken, @NotNull ITarget aTarget, @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
 {
  mTarget       = aTarget;
  mEnvelope     = aEnvelope;
  mRecord       = aRecord;
  mSessionToken = aSessionToken;
 }
 
 @NotNull public ITarget      getTarget()       { return mTarget;       }
 @NotNull public CEnvelope    getEnvelope()     { return mEnvelope;     }
 @NotNull public CRecord      getRecord()       { return mRecord;       }
           public byte []     getSessionToken() { return mSessionToken; }


} //CPendingMessageEntry
