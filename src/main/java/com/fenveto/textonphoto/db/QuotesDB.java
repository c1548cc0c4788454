/*
 * Maps Quotes rows to the [Quotes] table through BaseDB, with one lazily created shared instance.
 * Rows are matched for update and delete by the escaped QuotesID. createContent passes
 * genericContentValues parsers for yyyy-MM-dd dates and yyyy-MM-dd HH:mm:ss date-times.
 */
package com.fenveto.textonphoto.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import common.BaseDB;
import common.ClauseStrategy;
import common.DateParser;
import com.zaldavel.createquetes.crypto.BackupHelper;

import com.fenveto.textonphoto.model.Quotes;

import java.util.Date;

public class QuotesDB extends BaseDB<Quotes> {

	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static QuotesDB INSTANCE = null;

	public static QuotesDB getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new QuotesDB();
		}
		return INSTANCE;
	}

	@Override
	protected ContentValues createContent(Quotes t) {
		// Null is returned when genericContentValues throws IllegalAccessException, since the
		// catch block is empty.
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
	public Class<Quotes> getClassType() {
		return Quotes.class;
	}

	public QuotesDB() {
		TB_Name = "[Quotes]";
		updateClauseStragory = new ClauseStrategy<Quotes>() {
			@Override
			public String getClause(Quotes quote) {
				// String.valueOf turns a null QuotesID into the text null, which is then quoted as
				// 'null'.
				return "QuotesID = " + DatabaseUtils.sqlEscapeString(String.valueOf(quote.getQuotesID()));
			}
		};
		
		deleteClauseStragory = new ClauseStrategy<Quotes>() {
			@Override
			public String getClause(Quotes quote) {
				return "QuotesID = " + DatabaseUtils.sqlEscapeString(String.valueOf(quote.getQuotesID()));
			}
		};
	}
}
