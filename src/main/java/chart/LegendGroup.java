/*
 * One named, coloured series whose points array has the length given to the constructor.
 */
package chart;

import java.awt.Color;

public class LegendGroup {
    public DataItem[] points;
    public String name;
    public Color color;

    public LegendGroup(int count) {
        this.points = new DataItem[count];
    }
}
