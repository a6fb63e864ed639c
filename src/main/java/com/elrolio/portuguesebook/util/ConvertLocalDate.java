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
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = formatter.parse(this.date);

            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm"); //this format changeable
            dateFormatter.setTimeZone(TimeZone.getDefault());

            date = dateFormatter.format(value);

        } catch (Exception e) {
            date = "00-00-0000 00:00";
        }
        return date;
    }
}
