/*
 * One child row of a grouped list: its type text and whether it is checked. Both are set after
 * construction.
 */
package com.dallatia.rxcam.viewdata;

public class ChildModel {
	private String typeText;
	private boolean check;

	public String getTypeText() {
		return typeText;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setTypeText(String typeText) {
		this.typeText = typeText;
	}

}
