/*
 * Two overload pairs that share names. The String-taking methods parse column text into a Date,
 * and the Date-taking ones format a Date as text.
 */
package common;

import java.util.Date;

/**
 * Converts between Date values and the text stored in a column. The "Date" pair handles dates
 * only, the "DateTime" pair dates with their time of day.
 */
public interface DateParser {

	Date parserStringToDate(String data);

	String parserStringToDate(Date data);

	Date parserStringToDateTime(String data);

	String parserStringToDateTime(Date data);
}
