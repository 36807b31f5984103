/*
 * Models a memory record as a Realm model: an id, a name, a calendar date, a week number, a day of
 * the week, and an hour and minute. Getters read through the realmGet$ accessors and setters write
 * through store methods that assign the fields. getTimestamp() turns the stored day, month and
 * year into a Long through DayCounter.
 */
package app.schema;

import app.util.DayCounter;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_schema_MemoryRecordRealmProxyInterface;

public class MemoryRecord extends RealmObject implements app_schema_MemoryRecordRealmProxyInterface {

    /**
     * Being static, these two values are shared by every instance and are not part of any record's
     * own fields.
     */
    public static int reminderOn = 1;
    public static int reminderOff = 0;
    /**
     * Every field is a boxed type, so each getter returns null until its value is set.
     */
    private Integer id;
    private String name;
    private Integer day;
    private Integer month;
    private Integer year;
    /**
     * weekNumber and dayOfWeek are set on their own; nothing in this class derives them from day,
     * month and year or keeps them in step.
     */
    private Integer weekNumber;
    private Integer dayOfWeek;
    private Integer hour;
    private Integer minute;

    public MemoryRecord() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public Integer getMinute() {
        return realmGet$minute();
    }

    public Integer getHour() {
        return realmGet$hour();
    }

    public Integer getYear() {
        return realmGet$year();
    }

    public void storeDay(Integer day) {
        this.day = day;
    }

    public void storeWeekNumber(Integer weekNumber) {
        this.weekNumber = weekNumber;
    }

    public void storeId(Integer id) {
        this.id = id;
    }

    public void storeDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void storeMonth(Integer month) {
        this.month = month;
    }

    public void storeName(String name) {
        this.name = name;
    }

    public void storeMinute(Integer minute) {
        this.minute = minute;
    }

    public void storeHour(Integer hour) {
        this.hour = hour;
    }

    public void storeYear(Integer year) {
        this.year = year;
    }

    /**
     * The date and time setters take a primitive int that is boxed on store, so they can never
     * write null; only setId and setName accept null.
     */
    public void setDay(int day) {
        storeDay(day);
    }

    public void setWeekNumber(int weekNumber) {
        storeWeekNumber(weekNumber);
    }

    public void setId(Integer id) {
        storeId(id);
    }

    public void setDayOfWeek(int dayOfWeek) {
        storeDayOfWeek(dayOfWeek);
    }

    public void setMonth(int month) {
        storeMonth(month);
    }

    public void setName(String name) {
        storeName(name);
    }

    public void setMinute(int minute) {
        storeMinute(minute);
    }

    public void setHour(int hour) {
        storeHour(hour);
    }

    public void setYear(int year) {
        storeYear(year);
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Integer realmGet$year() {
        return year;
    }

    @Override
    public Integer realmGet$month() {
        return month;
    }

    @Override
    public Integer realmGet$day() {
        return day;
    }

    @Override
    public Integer realmGet$weekNumber() {
        return weekNumber;
    }

    @Override
    public Integer realmGet$dayOfWeek() {
        return dayOfWeek;
    }

    @Override
    public Integer realmGet$hour() {
        return hour;
    }

    @Override
    public Integer realmGet$minute() {
        return minute;
    }

    public Integer getDay() {
        return realmGet$day();
    }

    //built from day, month and year only; hours and minutes are left out
    public Long getTimestamp(){
        // Arguments go in day, month, year order through the realmGet$ accessors, so two records
        // on the same date but at different times yield the same timestamp.
        return DayCounter.toTimestamp(realmGet$day(),realmGet$month(),realmGet$year());
    }

    public Integer getWeekNumber() {
        return realmGet$weekNumber();
    }

    public Integer getId() {
        return realmGet$id();
    }

    public Integer getDayOfWeek() {
        return realmGet$dayOfWeek();
    }

    public Integer getMonth() {
        return realmGet$month();
    }
}
