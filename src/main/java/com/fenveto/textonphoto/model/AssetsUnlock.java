/*
 * Records that the asset with this name and Type is unlocked. AssetDB.getLeftPremium drops any
 * Asset whose name matches one of these, ignoring case.
 */
package com.fenveto.textonphoto.model;

public class AssetsUnlock {
	private String AssetsUnlockID;
	private String Asset;
	private int Type;

	public String getAssetsUnlockID() {
		return AssetsUnlockID;
	}

	public void setAssetsUnlockID(String assetsUnlockID) {
		this.AssetsUnlockID = assetsUnlockID;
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

}
