/*
 * Holds chart series and category labels; allocateLabels sizes labels by categoryCount.
 */
package chart;

import java.util.Vector;

public class ChartData {
    public Vector series = new Vector();
    public String[] labels;
    public int categoryCount;

    public void allocateLabels() {
        labels = new String[categoryCount];
    }
}
