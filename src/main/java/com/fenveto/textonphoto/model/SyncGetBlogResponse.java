/*
 * Bundles a LastDate string with lists of AppConfig, Asset and Quotes objects, the same row types
 * that AppConfigDB, AssetDB and QuotesDB store. It holds no logic beyond getters and setters.
 */
package com.fenveto.textonphoto.model;

import java.util.List;

public class SyncGetBlogResponse {

	private String LastDate;
	
	/**
	 * Each list stays null until its setter is called.
	 */
	private List<AppConfig> ListAppConfig;
	
	private List<Asset> ListAsset;
	
	private List<Quotes> ListQuotes;

	public String getLastDate() {
		return LastDate;
	}

	public void setLastDate(String lastDate) {
		this.LastDate = lastDate;
	}

	public List<AppConfig> getListAppConfig() {
		return ListAppConfig;
	}

	public void setListAppConfig(List<AppConfig> listAppConfig) {
		this.ListAppConfig = listAppConfig;
	}

	public List<Asset> getListAsset() {
		return ListAsset;
	}

	public void setListAsset(List<Asset> listAsset) {
		this.ListAsset = listAsset;
	}

	public List<Quotes> getListQuotes() {
		return ListQuotes;
	}

	public void setListQuotes(List<Quotes> listQuotes) {
		this.ListQuotes = listQuotes;
	}
	
}
