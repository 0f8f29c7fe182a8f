/*
 * Pairs a session token with its session data; both references are set once in the constructor.
 */
package de.renmevio.nyssr.impl.session.verifier;

import de.renmevio.nyssr.session.verifier.CSessionData;

import org.jetbrains.annotations.NotNull;

class CSessionEntry
{
 private final byte []       mToken;
 private final CSessionData  mSessionData;
 
 CSessionEntry( byte [] aToken, @NotNull CSessionData aSessionData )
 {
  // The array is stored as passed, so later changes to the caller's array show through getToken.
  mToken       = aToken;
  mSessionData = aSessionData;
 }

 public byte [] getToken()
 {
  return mToken;
 }

 @NotNull
 public CSessionData getSessionData()
 {
  return mSessionData;
 }


} //CSessionEntry
