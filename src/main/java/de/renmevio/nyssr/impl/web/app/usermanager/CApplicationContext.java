/*
 * Carries one app instance's state, created by CAppFactory and shared by CApp and its
 * C00300UserManager child through ILocalAppContext. Properties, namespace, instance id and client
 * remote skin address are fixed at creation. The session token and application address can be
 * changed later.
 */
package de.renmevio.nyssr.impl.web.app.usermanager;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationContext {

	private final CStringProperties mProperties;
	private final UUID mInstanceId;
	private final CTargetAddress mClientRemoteSkinAddress;
	private final INamespace mNamespace;

	/**
	 * Null when launched without a session; CApp sets it after a successful login.
	 */
	private byte[] mSessionToken;
	/**
	 * Null until CApp's start handler stores its own address; the child sends its finished
	 * notification here.
	 */
	private CTargetAddress mApplicationAddress;


	CApplicationContext(byte[] aSessionToken, @NotNull CStringProperties aProperties, @NotNull INamespace aNamespace, @NotNull UUID aInstanceId, @NotNull CTargetAddress aClientRemoteSkinAddress) {
		mSessionToken = aSessionToken;
		mProperties = aProperties;
		mNamespace = aNamespace;
		mInstanceId = aInstanceId;
		mClientRemoteSkinAddress = aClientRemoteSkinAddress;
	}


	UUID getInstanceId() {
		return mInstanceId;
	}


	@Nullable INamespace getNamespace() {
		return mNamespace;
	}


	@NotNull CStringProperties getProperties() {
		return mProperties;
	}


	byte[] getSessionToken() {
		return mSessionToken;
	}


	@NotNull CTargetAddress getClientRemoteSkinAddress() {
		return mClientRemoteSkinAddress;
	}


	CTargetAddress getApplicationAddress() {
		return mApplicationAddress;
	}


	void setApplicationAddress(@NotNull CTargetAddress aApplicationAddress) {
		mApplicationAddress = aApplicationAddress;
	}


	void setSessionToken(byte[] aSessionToken) {
		mSessionToken = aSessionToken;
	}
}
