/*
 * Static display helpers with no shared state. The formateLocation overloads join their non-empty
 * arguments with newlines. The two date methods render Unix-second timestamps as a start-to-end
 * range in Central time. getString reads a JSON field and treats a missing key, an error or the
 * text null as an empty string.
 */
package com.android.utils;

import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Returns its input unchanged whether or not it matches. The parentheses form a regex group
	 * rather than literal characters, so text such as 123 456-7890 matches.
	 */
	public static String formatedPhone(String _phone) {
		Pattern phonePattern = Pattern.compile("([0-9]{3}) [0-9]{3}-[0-9]{4}");
		boolean found = phonePattern.matcher(_phone).matches();
		if (found) {

		}
		return _phone;
	}

	/**
	 * Null or empty parts are skipped rather than leaving blank lines: ("A", "", "C") gives
	 * "A\nC", and all-empty input gives an empty string.
	 */
	public static String formateLocation(String _address, String _csz, String _phone) {
		List<String> mList = new ArrayList<String>(4);
		if (!TextUtils.isEmpty(_address)) {
			mList.add(_address);
		}
		if (!TextUtils.isEmpty(_csz)) {
			mList.add(_csz);
		}

		if (!TextUtils.isEmpty(_phone)) {
			mList.add(_phone);
		}
		return TextUtils.join("\n", mList);
	}

	public static String formateLocation(String _address, String _csz) {
		List<String> mList = new ArrayList<String>(4);
		if (!TextUtils.isEmpty(_address)) {
			mList.add(_address);
		}
		if (!TextUtils.isEmpty(_csz)) {
			mList.add(_csz);
		}
		return TextUtils.join("\n", mList);
	}

	/**
	 * Same joining, with the venue as the first line.
	 */
	public static String formateLocation(String _venue, String _address, String _csz, String _phone) {
		List<String> mList = new ArrayList<String>(4);
		if (!TextUtils.isEmpty(_venue)) {
			mList.add(_venue);
		}
		if (!TextUtils.isEmpty(_address)) {
			mList.add(_address);
		}
		if (!TextUtils.isEmpty(_csz)) {
			mList.add(_csz);
		}
		if (!TextUtils.isEmpty(_phone)) {
			mList.add(_phone);
		}
		return TextUtils.join("\n", mList);
	}

	/**
	 * Inputs are seconds since the epoch, hence the times 1000. The result is weekday, month, day
	 * and year, a newline, the start hour such as 7pm, then "to" and the end hour with CST, such
	 * as 9pm CST; the end time shows only its hour. Text that is not a number makes Long.valueOf
	 * throw, and any failure returns an empty string.
	 */
	public static String formattedDate(String timestamp, String dateto) {
		try {
			Calendar c = Calendar.getInstance();
			Calendar Cdateto = Calendar.getInstance();

			c.setTimeInMillis(Long.valueOf(timestamp) * 1000L);
			Cdateto.setTimeInMillis(Long.valueOf(dateto) * 1000L);
			DateFormatSymbols symbols = new DateFormatSymbols();
			// Lower-case markers give 7pm instead of 7PM.
			String[] amPmStrings = { "am", "pm" };
			symbols.setAmPmStrings(amPmStrings);
			SimpleDateFormat df = new SimpleDateFormat("EEEE, MMM dd, yyyy '\n'ha 'to' ");
			df.setDateFormatSymbols(symbols);
			df.setTimeZone(TimeZone.getTimeZone("CST"));
			String formattedDate = df.format(c.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("ha 'CST'");
			sdf.setDateFormatSymbols(symbols);
			sdf.setTimeZone(TimeZone.getTimeZone("CST"));
			String dateToFormatted = sdf.format(Cdateto.getTime());

			return formattedDate + dateToFormatted;
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * Formats like formattedDate, with a dot after the month. If the start day is not after today,
	 * today's date replaces the start date and the start hour is dropped: an event that began
	 * yesterday and ends at 9pm shows today's date, a newline and 9pm CST.
	 */
	public static String formattedEventDate(String timestamp, String dateto) {
		try {
			Calendar c = Calendar.getInstance();
			Calendar Cdateto = Calendar.getInstance();

			c.setTimeInMillis(Long.valueOf(timestamp) * 1000L);
			Cdateto.setTimeInMillis(Long.valueOf(dateto) * 1000L);
			DateFormatSymbols symbols = new DateFormatSymbols();
			String[] amPmStrings = { "am", "pm" };
			symbols.setAmPmStrings(amPmStrings);
			SimpleDateFormat df = new SimpleDateFormat("EEEE, MMM. dd, yyyy '\n'ha 'to' ");
			df.setDateFormatSymbols(symbols);
			df.setTimeZone(TimeZone.getTimeZone("CST"));
			String formattedDate = df.format(c.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("ha 'CST'");
			sdf.setDateFormatSymbols(symbols);
			sdf.setTimeZone(TimeZone.getTimeZone("CST"));
			String dateToFormatted = sdf.format(Cdateto.getTime());
			
		
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sd = new SimpleDateFormat("EEEE, MMM. dd, yyyy ");
			sd.setTimeZone(TimeZone.getTimeZone("US/Central"));
			String currentDate = sd.format(cal.getTime());
			
			// parse reads only the leading date and ignores the rest of the text, so both values
			// are midnight of their day in US/Central and the comparison is by day alone.
			Date formatteDate = sd.parse(formattedDate);
			Date currentFormatedDate = sd.parse(currentDate);
			
			
			
			if (currentFormatedDate.before(formatteDate)) {
				return formattedDate + dateToFormatted;
			}else {
				return currentDate+" \n"+dateToFormatted;
			}
			
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * A missing key, a JSONException or a value spelled null in any letter case all give an empty
	 * string; otherwise the value from getString is returned.
	 */
	public static String getString(JSONObject jObjParent, String string) {
		String varString = "";
		if (!jObjParent.has(string)) {
			return varString;
		}
		try {
			varString = jObjParent.getString(string);
			if (varString != null && varString.equalsIgnoreCase("null")) {
				varString = "";
			}
		} catch (JSONException ex) {
			varString = "";
		}
		return varString;

	}
}
