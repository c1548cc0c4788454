/*
 * Holds one quote row stored by QuotesDB, which matches rows by QuotesID for update and delete.
 * Content, Type, Sort, CreatedDate and Premium are plain values with getters and setters, and
 * CreatedDate is kept as a String, not a Date.
 */
package com.fenveto.textonphoto.model;

import common.Ignored;

public class Quotes {
	private String QuotesID;
	private String Content;
	private int Type;
	private int Sort;
	private String CreatedDate;
	private int Premium;

	@Ignored
	private int EditMode;

	public String getQuotesID() {
		return QuotesID;
	}

	public void setQuotesID(String quotesID) {
		this.QuotesID = quotesID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public int getEditMode() {
		return EditMode;
	}

	public void setEditMode(int editMode) {
		this.EditMode = editMode;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		this.CreatedDate = createdDate;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		this.Sort = sort;
	}

	public int getPremium() {
		return Premium;
	}

	public void setPremium(int premium) {
		Premium = premium;
	}

}
