package com.lannevan.lib.dlp.article.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push's date window, sent as {"begin_date":"yyyy-MM-dd","end_date":"yyyy-MM-dd"}. Each
 * getter parses its string anew, so callers may change the Date they get.
 */
public class BeginEndDate {

    public String begin_date;
    public String end_date;

    public Date getBeginDate() {
	return parse(begin_date);
    }

    public Date getEndDate() {
	return parse(end_date);
    }

    private static Date parse(String date) {
	try {
	    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
	} catch (ParseException e) {
	    return null;
	}
    }
}
