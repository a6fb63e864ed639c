package com.elrolio.portuguesebook.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConvertLocalDate {

    private String date;

    public ConvertLocalDate(String date) {
        this.date = date;
    }

    public String getDate(){
        try {
            // SimpleDateFormat reads the fraction as a count of milliseconds, so the microseconds
            // are cut to their first three digits before parsing
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(this.date.replaceFirst("(\\.\\d{3})\\d+", "$1"));

            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm"); //this format changeable
            dateFormatter.setTimeZone(TimeZone.getDefault());

            return dateFormatter.format(value);

        } catch (Exception e) {
            return "00-00-0000 00:00";
        }
    }
}
