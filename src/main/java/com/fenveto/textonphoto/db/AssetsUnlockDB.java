/*
 * Maps AssetsUnlock rows to the [AssetsUnlock] table through BaseDB, using a single shared
 * instance from getInstance. The constructor sets the table name and the clause builders that pick
 * a row by AssetsUnlockID for update and delete. createContent gives genericContentValues the date
 * and date-time patterns. AssetDB.getLeftPremium reads this table to find which assets are
 * unlocked.
 */
package com.fenveto.textonphoto.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import common.BaseDB;
import common.ClauseStrategy;
import common.DateParser;
import com.zaldavel.createquetes.crypto.BackupHelper;

import com.fenveto.textonphoto.model.AssetsUnlock;

import java.util.Date;

public class AssetsUnlockDB extends BaseDB<AssetsUnlock> {

	private static AssetsUnlockDB INSTANCE = null;

	public static AssetsUnlockDB getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AssetsUnlockDB();
		}
		return INSTANCE;
	}

	@Override
	protected ContentValues createContent(AssetsUnlock t) {
		// Returned as null when genericContentValues throws IllegalAccessException, because that
		// exception is caught and ignored.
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
	public Class<AssetsUnlock> getClassType() {
		return AssetsUnlock.class;
	}

	public AssetsUnlockDB() {
		TB_Name = "[AssetsUnlock]";
		updateClauseStragory = new ClauseStrategy<AssetsUnlock>() {
			@Override
			public String getClause(AssetsUnlock unlock) {
				// sqlEscapeString wraps the ID in single quotes and doubles any quote inside it,
				// so a'b becomes 'a''b'.
				return "AssetsUnlockID = " + DatabaseUtils.sqlEscapeString(String.valueOf(unlock.getAssetsUnlockID()));
			}
		};
		
		deleteClauseStragory = new ClauseStrategy<AssetsUnlock>() {
			@Override
			public String getClause(AssetsUnlock unlock) {
				return "AssetsUnlockID = " + DatabaseUtils.sqlEscapeString(String.valueOf(unlock.getAssetsUnlockID()));
			}
		};
	}
}
