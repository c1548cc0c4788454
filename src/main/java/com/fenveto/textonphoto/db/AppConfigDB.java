/*
 * Maps AppConfig rows, keyed by AppConfigID, to and from the [AppConfig] table through BaseDB, and
 * reads two numeric limits from it by key. The constructor sets the table name and the update and
 * delete clause builders on the instance. createContent supplies the date patterns used when an
 * AppConfig is turned into ContentValues. The two limit readers query through the shared instance
 * and fall back to fixed defaults.
 */
package com.fenveto.textonphoto.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import common.BaseDB;
import common.ClauseStrategy;
import common.DateParser;
import com.zaldavel.createquetes.crypto.BackupHelper;

import com.fenveto.textonphoto.model.AppConfig;

import java.util.Date;
import java.util.List;

public class AppConfigDB extends BaseDB<AppConfig> {

	/**
	 * Created on the first getInstance call and returned unchanged on every later one.
	 */
	private static AppConfigDB INSTANCE = null;

	public static AppConfigDB getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AppConfigDB();
		}
		return INSTANCE;
	}

	@Override
	protected ContentValues createContent(AppConfig t) {
		// Stays null, and null is returned, when genericContentValues throws
		// IllegalAccessException, since that catch block is empty.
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
	public Class<AppConfig> getClassType() {
		return AppConfig.class;
	}

	public AppConfigDB() {
		TB_Name = "[AppConfig]";
		updateClauseStragory = new ClauseStrategy<AppConfig>() {
			@Override
			public String getClause(AppConfig config) {
				// sqlEscapeString quotes the ID, so an ID of 5 gives AppConfigID = '5', and a null
				// ID gives the quoted text 'null'.
				return "AppConfigID = " + DatabaseUtils.sqlEscapeString(String.valueOf(config.getAppConfigID()));
			}
		};
		
		deleteClauseStragory = new ClauseStrategy<AppConfig>() {
			@Override
			public String getClause(AppConfig config) {
				return "AppConfigID = " + DatabaseUtils.sqlEscapeString(String.valueOf(config.getAppConfigID()));
			}
		};
	}
	
	/**
	 * Reads Value from the first LimitedAddSticker row, trimmed, so " 3 " gives 3; no row keeps
	 * the default 1, and a null or non-numeric Value prints the exception and also keeps 1.
	 */
	public int getLimitedAddSticker() {
		int limited = 1;
		try {
			List<AppConfig> list = getInstance().getAll("SELECT * FROM [AppConfig] WHERE Key = 'LimitedAddSticker'");
			if (list != null && list.size() > 0) {
				String sValue = list.get(0).getValue().trim();
				limited = Integer.parseInt(sValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return limited;
	}

	/**
	 * Same lookup for the LimitedAddText key, with a default of 2.
	 */
	public int getLimitedAddText() {
		int limited = 2;
		try {
			List<AppConfig> list = getInstance().getAll("SELECT * FROM [AppConfig] WHERE Key = 'LimitedAddText'");
			if (list != null && list.size() > 0) {
				String sValue = list.get(0).getValue().trim();
				limited = Integer.parseInt(sValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return limited;
	}
}
