/*
 * Holds one charted value with its colour and name, plus the pixel layout and hit-box fields that
 * the drawing chart fills in and the tests read back.
 */
package chart;

import java.awt.Color;

public class DataItem extends Label {
    public double value;
    public Color color;
    public String name;

    //Layout, set by the chart that draws the item
    public int height;
    public int y;
    public int position;
    public int barLength;
    public int startAngle;
    public int endAngle;

    //Hit box
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int hitX;
    public int hitY;
}
