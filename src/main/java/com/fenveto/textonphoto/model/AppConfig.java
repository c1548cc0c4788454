/*
 * Holds one key-value configuration row. Key and Value are the columns AppConfigDB filters and
 * parses for its limits, and AppConfigID is what its update and delete clauses match.
 */
package com.fenveto.textonphoto.model;

import common.Ignored;

public class AppConfig {
	private String AppConfigID;
	private String Key;
	private String Value;

	@Ignored
	private int EditMode;

	public String getAppConfigID() {
		return AppConfigID;
	}

	public void setAppConfigID(String appConfigID) {
		this.AppConfigID = appConfigID;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String Key) {
		this.Key = Key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String Value) {
		this.Value = Value;
	}

	public int getEditMode() {
		return EditMode;
	}

	public void setEditMode(int editMode) {
		this.EditMode = editMode;
	}

}
