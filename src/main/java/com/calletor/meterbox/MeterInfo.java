/*
 * Holds one saved reading as text fields that are passed between the name screen, the database
 * helper and the list. Two constructors fill either the single value set or the X and Y sets, and
 * the other set stays null; the getters only return fields.
 */
package com.calletor.meterbox;

/**
 * One saved reading: an id (epoch milliseconds as text), a name and the values as text. The X and
 * Y sets are used by gradiMeterInfo, the single set by the other tables.
 */
public class MeterInfo
{
    /**
     * All fields are set only in the constructors, and there are no setters.
     */
    private String id, name, minValue, maxValue, avgValue, curValue;
    private String minValueX, maxValueX, avgValueX, curValueX, minValueY, maxValueY, avgValueY, curValueY;

    /**
     * The parameter order is min, max, avg, cur, and the X/Y getters return null for an object
     * built here.
     */
    public MeterInfo(String id, String name, String minValue, String maxValue, String avgValue, String curValue)
    {
        this.id = id;
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.avgValue = avgValue;
        this.curValue = curValue;
    }

    /**
     * Each axis also takes min, max, avg, cur, with X before Y; getMinValue and the other
     * single-set getters return null for such an object.
     */
    public MeterInfo(String id, String name, String minValueX, String maxValueX, String avgValueX, String curValueX,
            String minValueY, String maxValueY, String avgValueY, String curValueY)
    {
        this.id = id;
        this.name = name;
        this.minValueX = minValueX;
        this.maxValueX = maxValueX;
        this.avgValueX = avgValueX;
        this.curValueX = curValueX;
        this.minValueY = minValueY;
        this.maxValueY = maxValueY;
        this.avgValueY = avgValueY;
        this.curValueY = curValueY;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getMinValue()
    {
        return minValue;
    }

    public String getMaxValue()
    {
        return maxValue;
    }

    public String getAvgValue()
    {
        return avgValue;
    }

    public String getCurValue()
    {
        return curValue;
    }

    public String getMinValueX()
    {
        return minValueX;
    }

    public String getMaxValueX()
    {
        return maxValueX;
    }

    public String getAvgValueX()
    {
        return avgValueX;
    }

    public String getCurValueX()
    {
        return curValueX;
    }

    public String getMinValueY()
    {
        return minValueY;
    }

    public String getMaxValueY()
    {
        return maxValueY;
    }

    public String getAvgValueY()
    {
        return avgValueY;
    }

    public String getCurValueY()
    {
        return curValueY;
    }
}
