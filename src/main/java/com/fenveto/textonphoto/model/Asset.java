/*
 * Holds one asset row as read and written by AssetDB, where AssetID picks the row for update and
 * delete. Type and Status are the columns getLeftPremium filters on, and it keeps only Status 0.
 * Asset is the name compared with AssetsUnlock entries.
 */
package com.fenveto.textonphoto.model;

import common.Ignored;

public class Asset {
	private String AssetID;
	private String Asset;
	private int Type;
	private int Coin;
	private int Status;

	@Ignored
	private int EditMode;

	public String getAssetID() {
		return AssetID;
	}

	public void setAssetID(String assetID) {
		this.AssetID = assetID;
	}

	public String getAsset() {
		return Asset;
	}

	public void setAsset(String asset) {
		this.Asset = asset;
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

	public int getCoin() {
		return Coin;
	}

	public void setCoin(int coin) {
		this.Coin = coin;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

}
