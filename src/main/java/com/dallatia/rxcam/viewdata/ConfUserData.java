/*
 * Serializable user entry that holds the user name and password as raw byte arrays. Only the
 * password can be replaced after the object is built.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class ConfUserData implements Serializable {
	private static final long serialVersionUID = 1L;
	private byte[] userName;

	public byte[] getUserName() {
		return userName;
	}

	/** The user's password bytes. */
	private byte[] password;

	public byte[] getPassword() {
		return password;
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}
}
