/*
 * Stand-in for the vendored wheel date picker's DatimeEntity (outside code that no registry
 * serves): a date and a time of day.
 */
package com.t4f.aics.thirdtool.datapicker.entity;

import java.util.Calendar;

public class DatimeEntity {
    public final DateEntity date;
    public final int hour;
    public final int minute;
    public final int second;

    private DatimeEntity(DateEntity date, int hour, int minute, int second) {
        this.date = date;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public static DatimeEntity target(int year, int month, int day, int hour, int minute, int second) {
        return new DatimeEntity(DateEntity.target(year, month, day), hour, minute, second);
    }

    public static DatimeEntity now() {
        final Calendar calendar = Calendar.getInstance();
        return new DatimeEntity(DateEntity.today(), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}
