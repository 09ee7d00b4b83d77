/*
 * Holds one alarm type's name, fixed at construction.
 */
package com.dallatia.rxcam.viewdata;

public class AlarmType {
	public AlarmType(String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

}
