package com.garbevia.Utilities;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import java.util.Locale;

/**
 * Static helpers that turn epoch milliseconds into display text, in the device time zone. lang is
 * "ar" or "en": it picks the month names, the AM/PM markers and any words. Digits are always
 * 0-9, as joda prints them, the same as the chat times ChatBinder formats itself.
 */
public class DateTimeHelper {

    /**
     * PlayBackEntity parses convertMilliSecondsToFormattedDate's output back with this exact
     * pattern, so the two must stay the same.
     */
    private static final String FORMATTED_DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";
    private static final String DATE_TIME_PATTERN = "MMM dd, yyyy hh:mm aa";
    private static final String PARSED_TIME_PATTERN = "MMM dd, yyyy hh:mm:ss aa";
    private static final String DATE_PATTERN = "MMM dd, yyyy";
    private static final String TIME_PATTERN = "hh:mm aa";
    private static final String EXPIRY_DATE_PATTERN = "dd MMM yyyy";

    /**
     * Zero fields are left out; when every field is zero, "0 seconds" is printed. Milliseconds
     * are dropped.
     */
    private static final PeriodFormatter ENGLISH_DURATION = new PeriodFormatterBuilder()
            .appendDays().appendSuffix(" day", " days")
            .appendSeparator(" ")
            .appendHours().appendSuffix(" hour", " hours")
            .appendSeparator(" ")
            .appendMinutes().appendSuffix(" minute", " minutes")
            .appendSeparator(" ")
            .appendSeconds().appendSuffix(" second", " seconds")
            .toFormatter();

    private static final PeriodFormatter ARABIC_DURATION = new PeriodFormatterBuilder()
            .appendDays().appendSuffix(" يوم", " أيام")
            .appendSeparator(" و ")
            .appendHours().appendSuffix(" ساعة", " ساعات")
            .appendSeparator(" و ")
            .appendMinutes().appendSuffix(" دقيقة", " دقائق")
            .appendSeparator(" و ")
            .appendSeconds().appendSuffix(" ثانية", " ثوان")
            .toFormatter();

    private static Locale getLocale(String lang) {
        return new Locale(lang);
    }

    /**
     * Always English and 24-hour, for example "05-03-2024 14:07:09".
     */
    public static String convertMilliSecondsToFormattedDate(long milliSeconds) {
        return new DateTime(milliSeconds).toString(FORMATTED_DATE_PATTERN, Locale.ENGLISH);
    }

    public static DateTime getDateTimeFromTimestamp(long milliSeconds) {
        return new DateTime(milliSeconds);
    }

    /**
     * A time span in words, for example 3725000 gives "1 hour 2 minutes 5 seconds", or
     * "1 ساعة و 2 دقائق و 5 ثوان" when arabic is true. Days are counted as 24 hours.
     */
    public static String getDuration(long milliSeconds, boolean arabic) {
        Period period = new Period(milliSeconds).normalizedStandard(PeriodType.dayTime()).withMillis(0);
        return arabic ? ARABIC_DURATION.print(period) : ENGLISH_DURATION.print(period);
    }

    /**
     * Date only, for expiry dates, for example "05 Mar 2024".
     */
    public static String getEnglishDateTime(long milliSeconds, String lang) {
        return new DateTime(milliSeconds).toString(EXPIRY_DATE_PATTERN, getLocale(lang));
    }

    /**
     * Date and time of an event or update, for example "Mar 05, 2024 02:07 PM".
     */
    public static String getEscapedDateTime(long milliSeconds, String lang) {
        return new DateTime(milliSeconds).toString(DATE_TIME_PATTERN, getLocale(lang));
    }

    /**
     * The same for epoch milliseconds given as text. The text must be numeric after trimming, or
     * Long.valueOf throws NumberFormatException.
     */
    public static String getEscapedDateTime(String milliSeconds, String lang) {
        return getEscapedDateTime(Long.valueOf(milliSeconds.trim()), lang);
    }

    /**
     * For the conversation list: the time alone for today, "Yesterday" ("أمس") for the day
     * before, and the date for anything older, for example "02:07 PM" or "Mar 05, 2024".
     */
    public static String getEscapedTime(long milliSeconds, String lang) {
        DateTime dateTime = new DateTime(milliSeconds);
        LocalDate day = dateTime.toLocalDate();
        LocalDate today = LocalDate.now();
        if (day.equals(today)) {
            return dateTime.toString(TIME_PATTERN, getLocale(lang));
        }
        if (day.equals(today.minusDays(1))) {
            return lang.equalsIgnoreCase("ar") ? "أمس" : "Yesterday";
        }
        return dateTime.toString(DATE_PATTERN, getLocale(lang));
    }

    /**
     * Date and time to the second of a vehicle position, for example "Mar 05, 2024 02:07:09 PM".
     */
    public static String getParsedTime(long milliSeconds, String lang) {
        return getParsedTime(new DateTime(milliSeconds), lang);
    }

    public static String getParsedTime(DateTime dateTime, String lang) {
        return dateTime.toString(PARSED_TIME_PATTERN, getLocale(lang));
    }
}
