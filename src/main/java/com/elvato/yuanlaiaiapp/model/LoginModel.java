/*
 * Stub implementation of ILoginModel: both setters store nothing, and both getters always return
 * null.
 */
package com.elvato.yuanlaiaiapp.model;

import com.elvato.yuanlaiaiapp.model.impl.ILoginModel;

public class LoginModel implements ILoginModel {

	@Override
	public void setID() {
	}

	@Override
	public void setSign() {

	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public String getSign() {
		return null;
	}

}
