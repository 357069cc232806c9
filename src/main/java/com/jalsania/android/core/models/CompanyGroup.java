/*
 * Lists three user groups, each with a display description; Manager's description is Admin.
 */
package com.jalsania.android.core.models;

public enum CompanyGroup {
	
	Manager ("Admin"), Limited("Limited"), Driver("Driver");
	
	public final String description;
	
	CompanyGroup(String description) {
		this.description = description;
	}
}
