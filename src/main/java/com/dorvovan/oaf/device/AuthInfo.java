package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.secure.AuthInfoEntity;

/**
 * The auth reply posted in SDK mode. It stays a type apart from AuthInfoEntity (MposSession hears
 * both, and EventBus also delivers a subclass to its parent's handler); the status is read the
 * same way.
 */
public class AuthInfo extends Status{

	public AuthInfo(byte[] data) {
		super(new AuthInfoEntity(data).getStatus());
	}
}
