/*
 * Maps Asset rows, keyed by AssetID, to the [Asset] table through BaseDB, and decides which
 * premium assets to offer. Both premium methods first check the DAY_INSTALL preference. The first
 * call stores today's BackupHelper.formatDefault string there, and while that string still matches
 * today's no premium is shown. getLeftPremium then reads AssetsUnlockDB to drop assets already
 * unlocked.
 */
package com.fenveto.textonphoto.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import common.BaseDB;
import common.ClauseStrategy;
import common.DateParser;
import com.zaldavel.createquetes.crypto.BackupHelper;

import com.fenveto.textonphoto.model.Asset;
import com.fenveto.textonphoto.model.AssetsUnlock;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssetDB extends BaseDB<Asset> {

	private static AssetDB INSTANCE = null;

	public static AssetDB getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AssetDB();
		}
		return INSTANCE;
	}

	@Override
	protected ContentValues createContent(Asset t) {
		ContentValues cv = null;
		try {
			cv = genericContentValues(t, new DateParser() {
				
				@Override
				public Date parserStringToDate(String data) {
					return BackupHelper.parseDate(data, "yyyy-MM-dd");
				}
				
				@Override
				public String parserStringToDate(Date data) {
					return BackupHelper.formatDate(data, "yyyy-MM-dd");
				}
				
				@Override
				public String parserStringToDateTime(Date data) {
					return BackupHelper.formatDate(data, "yyyy-MM-dd HH:mm:ss");
				}
				
				@Override
				public Date parserStringToDateTime(String data) {
					return BackupHelper.parseDate(data, "yyyy-MM-dd HH:mm:ss");
				}
			});
		} catch (IllegalAccessException e) {

		}
		return cv;
	}

	@Override
	public Class<Asset> getClassType() {
		return Asset.class;
	}

	public AssetDB() {
		TB_Name = "[Asset]";
		updateClauseStragory = new ClauseStrategy<Asset>() {
			@Override
			public String getClause(Asset asset) {
				// Update and delete both pick the row by AssetID, quoted and escaped.
				return "AssetID = " + DatabaseUtils.sqlEscapeString(String.valueOf(asset.getAssetID()));
			}
		};
		
		deleteClauseStragory = new ClauseStrategy<Asset>() {
			@Override
			public String getClause(Asset asset) {
				return "AssetID = " + DatabaseUtils.sqlEscapeString(String.valueOf(asset.getAssetID()));
			}
		};
	}
	
	/**
	 * Returns null on the install day. Otherwise it returns the assets of the given type with
	 * Status 0 whose Asset name has no AssetsUnlock row of that type, compared ignoring case.
	 */
	public List<Asset> getLeftPremium(int type) {
		// No premium assets on the day of installation
		try {
			String dateInstall = AppPreferences.getInstance().getStringWithDefault("DAY_INSTALL", null);
			if (dateInstall == null) {
				dateInstall = BackupHelper.formatDefault(new Date());
				AppPreferences.getInstance().putString("DAY_INSTALL", dateInstall);
				return null;
			} else {
				if (BackupHelper.formatDefault(new Date()).equalsIgnoreCase(dateInstall)) {
					return null;
				}
			}
		} catch (Exception e) {
			// A failure reading or writing the preference is only printed, and the unlock filter
			// below still runs.
			e.printStackTrace();
		}

		try {
			List<AssetsUnlock> listUnlock = AssetsUnlockDB.getInstance().getAll("SELECT * FROM AssetsUnlock WHERE Type = " + type);
			List<Asset> list = AssetDB.getInstance().getAll("SELECT * FROM Asset WHERE Type = " + type + " AND Status = 0");
			// Matches are collected first and removed after the loop, because removing from list
			// inside its for-each loop would throw ConcurrentModificationException.
			List<Asset> listRemove = new ArrayList<Asset>();
			for (Asset asset : list) {
				for (AssetsUnlock unLock : listUnlock) {
					if (asset.getAsset().equalsIgnoreCase(unLock.getAsset())) {
						listRemove.add(asset);
						// Stopping at the first match adds each asset to listRemove only once.
						break;
					}
				}
			}
			list.removeAll(listRemove);
			
			return list;
		} catch (Exception e) {
			// Any exception here, such as a null list or a null Asset name, makes the method
			// return null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses the same install-day gate without the query. It returns false on the first call and on
	 * the install day, and true afterwards or when the preference access throws.
	 */
	public boolean isShowPremium() {
		try {
			String dateInstall = AppPreferences.getInstance().getStringWithDefault("DAY_INSTALL", null);
			if (dateInstall == null) {
				dateInstall = BackupHelper.formatDefault(new Date());
				AppPreferences.getInstance().putString("DAY_INSTALL", dateInstall);
				return false;
			} else {
				if (BackupHelper.formatDefault(new Date()).equalsIgnoreCase(dateInstall)) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
}
