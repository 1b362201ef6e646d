/*
 * Draws a stacked area chart. acceptChartData must run before draw: it sums each category across
 * all series, gets seven axis values from the applet helper, sizes a grid of six equal bands and
 * turns every point value into a pixel offset. draw then stacks the series one on another. It
 * fills each series as a polygon between the running top of the series below and its own top, and
 * adds the grid, value labels, category labels and titles. While locked is false, which draw sets
 * to true at its end, draw also records a small hit square around each vertex; labelAt and
 * drawLabel use those squares to find and mark a point.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.text.NumberFormat;

/**
Stacked area chart
*/
public class AreaChart extends Legend {
    /**
     * Top-left corner of the grid. It starts 10 px in from the given origin and moves right by
     * half the first category label's width once data is accepted.
     */
    private int plotX;
    private int plotY;
    private int plotWidth;
    /**
     * Grid height in pixels. It is trimmed for the x title and for a second label row, then
     * rounded down to a multiple of six so the six bands are equal.
     */
    private int plotHeight;
    /**
     * Pixel height of one of the six horizontal bands; xStep below is the horizontal gap between
     * adjacent category columns.
     */
    private int yStep;
    private int xStep;
    private int margin = 20;
    private int markerSize = 4;
    /**
     * Width available for the columns before plotWidth is rounded to whole multiples of xStep.
     */
    private int innerWidth;
    private int maxCategoryLabelWidth;
    private int labelWidth;
    /**
     * Sum of all series at each category; the largest sum sets the axis top.
     */
    public double totals[];
    /**
     * For each category, column i holds series i's own value as a distance down from the grid top.
     * The last column is a running stacked height that draw builds up and then zeroes.
     */
    public int pointY[][];
    /**
     * Largest category total, later replaced by the rounded top axis value.
     */
    private double maxValue6;
    /**
     * Axis texts from top to bottom are topLabel, labelOne, labelTwo, labelThree, labelFour,
     * labelFive and bottomLabel. Each is a formatted tick placed between the big prefix and the
     * little suffix.
     */
    private String topLabel;
    private String labelFour;
    private String labelThree;
    private String labelTwo;
    private String labelOne;
    private String labelFive;
    private String bottomLabel;

    /**
     * Stores width and height in the inherited x and y fields, which drawAll later reads to place
     * the titles. The grid starts 10 px in and 30 px smaller in both directions, before labels and
     * titles take more room.
     */
    public AreaChart(int x, int y, int width, int height, Color lc, Color ic, int fs) {
        this.x = width;
        this.y = height;
        this.backgroundColor = lc;
        this.textColor = ic;
        plotX = x+10;
        plotY = y+10;
        fontSize = fs;
        innerWidth = width-30;
        plotHeight = height-30;
    }

    /**
     * Prepares layout and scaled points for draw. It returns false and stops when maxValue6 is
     * still zero after the totals scan; otherwise it returns true with labels, steps and offsets
     * ready.
     */
    public boolean acceptChartData(int category, ChartData data, String little, String big) {
        itemCount = category;
        chartData = data;
        entryCount = chartData.series.size();
        double tmpStore[] = new double[0];
        LegendGroup s;

        Font font = new Font(decryptString(""), Font.PLAIN, fontSize);

        // Reserves a row below the grid for the x title and, in the next check, a strip on the
        // left for the vertical y title.
        if (xTitle != null) {
            plotHeight -= 5 + (fontSize + 2);
        }
        if (yTitle != null) {
            innerWidth -= 15 + (fontSize + 2) / 2;
        }

        totals = new double[itemCount];
        pointY = new int[itemCount][entryCount + 1];

        for (int i = 0; i < itemCount; i++) {
            for (int j = 0; j <= entryCount; j++) {
                pointY[i][j] = 0;
            }
            totals[i] = 0;
        }

        // Every series must hold at least itemCount points, since each index below itemCount is
        // read.
        for (int i = 0; i < entryCount; i++) {
            s = (LegendGroup) data.series.elementAt(i);
            for (int j = 0; j < itemCount; j++) {
                totals[j] = totals[j] + s.points[j].value;
            }
        }

        for (int i = 0; i < itemCount; i++) {
            if (totals[i] > maxValue6) {
                maxValue6 = totals[i];
            }
        }

        if (maxValue6 == 0) {
            return false;
        } else {
            // Asks for seven ticks from zero to the maximum. The code reads indexes 0 to 5 as the
            // lower tick values, index 6 as the rounded top that replaces the maximum, and index 7
            // as the number of decimals.
            tmpStore = applet.computeAxisTicks(7, 0.0, maxValue6, true, precision);
            maxValue6 = tmpStore[6];
            int decimalPlaces = (int)tmpStore[7];
            // All labels get the same fixed number of decimals so the axis texts line up; with one
            // decimal, 2 prints as 2.0 in a locale that uses a dot.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(decimalPlaces);
            nf.setMinimumFractionDigits(decimalPlaces);
            // If formatting throws, the labels keep the values they had before this call.
            try {
                bottomLabel = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[0])).append(little).toString();
                labelFive = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[1])).append(little).toString();
                labelFour = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[2])).append(little).toString();
                labelThree = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[3])).append(little).toString();
                labelTwo = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[4])).append(little).toString();
                labelOne = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[5])).append(little).toString();
                topLabel = new StringBuffer(String.valueOf(big)).append(nf.format(maxValue6)).append(little).toString();
            } catch(Exception e){
                // kind of nothing we can do here
            }

            // Only the top label is measured. Its width is kept free to the right of the grid,
            // where draw places the value labels at plotWidth + 5.
            labelWidth = applet.measureStringWidth(topLabel, font);
            // Only the first category label is measured. Half its width shifts the grid right, so
            // that label, centred on the left edge, stays inside the chart.
            if (chartData.labels[0] != null) {
                if (applet.measureStringWidth(chartData.labels[0], font) > maxCategoryLabelWidth) {
                    maxCategoryLabelWidth = applet.measureStringWidth(chartData.labels[0], font);
                }
            }

            plotX += maxCategoryLabelWidth / 2;
            innerWidth = innerWidth - (maxCategoryLabelWidth / 2) - labelWidth;

            // Example: plotHeight 303 gives yStep 50 and plotHeight 300. With 5 categories and
            // innerWidth 410, xStep is 410 / 4 = 102 and plotWidth is 408, because the first and
            // last points sit on the grid edges. Math.max keeps a single category from dividing by
            // zero, and its plotWidth is then 0.
            yStep = plotHeight / 6;
            plotHeight = yStep * 6;
            xStep = innerWidth / Math.max(itemCount - 1, 1);
            plotWidth = xStep * (itemCount - 1);

            // When category labels would overlap at this spacing, draw staggers them on two rows.
            // The grid then gives up one label row, plus one more if there is an x title, and is
            // re-rounded to six bands.
            expanded = applet.hasOverlappingLabels(chartData, itemCount, xStep, fontSize);

            if (expanded) {
                plotHeight -= fontSize + 5;
                if (xTitle != null) {
                    plotHeight -= fontSize + 2;
                }
                yStep = plotHeight / 6;
                plotHeight = yStep * 6;
            }

            // Scaling happens only after plotHeight is final. Example: plotHeight 300, axis top
            // 100 and value 25 give 300 - 75 = 225, a band 75 px tall; a zero value maps to
            // plotHeight, which is zero height.
            for (int i = 0; i < entryCount; i++) {
                s = (LegendGroup) data.series.elementAt(i);
                for (int j = 0; j < itemCount; j++) {
                    if (s.points[j].value != 0) {
                        pointY[j][i] = plotHeight - (int) ((s.points[j].value / maxValue6) * plotHeight);
                    } else {
                        pointY[j][i] = plotHeight;
                    }
                }
            }
            xStep = innerWidth / Math.max(itemCount - 1, 1);
            plotWidth = xStep * (itemCount - 1);
            return true;
        }
    }

    /**
    * Draw the area chart
    * @param g Graphics object with
    * which to draw
    */
    public void draw(Graphics g) {
        // Flips after each category so that, when labels are staggered, even indexes go on the
        // first row and odd ones on the lower row.
        boolean notFirst = true;
        Font font = new Font(decryptString(""), Font.PLAIN, fontSize);
        g.setFont(font);
        g.setColor(lineColor);

        // The grid is drawn in lineColor first so the filled areas cover it; the outer bottom and
        // right edges are drawn later in textColor on top.
        g.drawLine(plotX, plotY, plotX + plotWidth, plotY);
        g.drawLine(plotX, plotY, plotX, plotY + plotHeight);

        for (int i=1; i<6; i++) {
            g.drawLine(plotX, plotY + (yStep * i), plotX + plotWidth, plotY + (yStep * i));
        }

        for (int i=1; i<itemCount; i++) {
            g.drawLine(plotX + (xStep * i), plotY, plotX + (xStep * i), plotY + plotHeight);
        }

        // Series are drawn in order, so each is painted over the ones before it.
        for (int i=0; i<entryCount; i++) {
            LegendGroup s = (LegendGroup)chartData.series.elementAt(i);
            Polygon p = new Polygon();
            g.setColor(s.color);
            // The polygon starts along its lower boundary. It runs from the rightmost category
            // back to the left edge, at the running stacked height before this series is added.
            for (int j=itemCount-1; j>0; j--) {
                p.addPoint(plotX + (j * xStep), plotY + (plotHeight - pointY[j][entryCount]));
            }
            p.addPoint(plotX, plotY + (plotHeight - pointY[0][entryCount]));
            // The polygon then turns up to this series' own top at the first category: its offset
            // from the grid top minus the height already stacked.
            p.addPoint(plotX, plotY + (pointY[0][i] - pointY[0][entryCount]));

            // Records a hit square of 2 × markerSize centred on the vertex, only while locked is
            // false.
            if (!locked) {
                s.points[0].left = (plotX) - markerSize;
                s.points[0].top =  (plotY + (pointY[0][i] - pointY[0][entryCount])) - markerSize;
                s.points[0].right = (plotX) + markerSize;
                s.points[0].bottom =  (plotY + (pointY[0][i] - pointY[0][entryCount])) + markerSize;
            }

            // Adds this series' pixel height at the first category to the running stack. Example:
            // stack 0 and pointY 225 with plotHeight 300 give a stack of 75, so the next series
            // starts 75 px up. The loop below adds the other top vertices, and fillPolygon closes
            // the shape back to its start.
            pointY[0][entryCount] = pointY[0][entryCount] + (plotHeight - pointY[0][i]);

            for (int j=1; j<itemCount; j++) {
                p.addPoint(plotX + (j * xStep), plotY + (pointY[j][i] - pointY[j][entryCount]));

                if (!locked) {
                    s.points[j].left = (plotX + (j * xStep)) - markerSize;
                    s.points[j].top =  (plotY + (pointY[j][i] - pointY[j][entryCount])) - markerSize;
                    s.points[j].right = (plotX + (j * xStep)) + markerSize;
                    s.points[j].bottom =  (plotY + (pointY[j][i] - pointY[j][entryCount])) + markerSize;
                }

                pointY[j][entryCount] = pointY[j][entryCount] + (plotHeight - pointY[j][i]);
            }
            g.fillPolygon(p);
        }

        // Zeroes the running stack so the next draw starts again from the baseline; otherwise each
        // repaint would stack on the previous one.
        for (int j=0; j<itemCount; j++) {
            pointY[j][entryCount] = 0;
        }

        g.setColor(textColor);

        // Draws the bottom and right edges and the ticks over the areas: seven ticks on the right
        // edge, one per band boundary, and one tick per category along the bottom.
        g.drawLine(plotX, plotY + plotHeight, plotX + plotWidth, plotY + plotHeight);
        g.drawLine(plotX + plotWidth, plotY, plotX + plotWidth, plotY + plotHeight);

        for (int i=0; i<7; i++) {
            g.drawLine(plotX+plotWidth-2, plotY + (yStep * i), plotX + plotWidth + 2, plotY + (yStep * i));
        }

        for (int i=0; i<itemCount; i++) {
            g.drawLine(plotX + (xStep * i), plotY + plotHeight - 2, plotX + (xStep * i), plotY + plotHeight + 2);
        }

        // Value labels sit 5 px right of the grid and 4 px below each band line, from the bottom
        // line up to the top.
        g.drawString(bottomLabel, plotX + plotWidth + 5, plotY + plotHeight + 4);
        g.drawString(labelFive, plotX + plotWidth + 5, plotY + (yStep * 5) + 4);
        g.drawString(labelFour, plotX + plotWidth + 5, plotY + (yStep * 4) + 4);
        g.drawString(labelThree, plotX + plotWidth + 5, plotY + (yStep * 3) + 4);
        g.drawString(labelTwo, plotX + plotWidth + 5, plotY + (yStep * 2) + 4);
        g.drawString(labelOne, plotX + plotWidth + 5, plotY + yStep + 4);
        g.drawString(topLabel, plotX + plotWidth + 5, plotY + 4);

        for (int i=0; i<itemCount; i++) {
            if (chartData.labels[i] != null) {
                if (!expanded) {
                    // Each label is centred on its column using half its measured width, 17 px
                    // below the grid; the lower staggered row is a further 6 + fontSize down.
                    g.drawString(chartData.labels[i], plotX + (i * xStep) - applet.halfTextWidth(chartData.labels[i], font), plotY + plotHeight + 17);
                } else {
                    if (notFirst) {
                        g.drawString(chartData.labels[i], plotX + (i * xStep) - applet.halfTextWidth(chartData.labels[i], font), plotY + plotHeight + 17);
                    } else {
                        g.drawString(chartData.labels[i], plotX + (i * xStep) - applet.halfTextWidth(chartData.labels[i], font), plotY + plotHeight + 23 + fontSize);
                    }
                }
            }
            if (notFirst) {
                notFirst = false;
            } else {
                notFirst = true;
            }
        }
        // Titles come last, then locked is set so later repaints keep the hit squares from this
        // first layout.
        drawAll(g);
        locked = true;
    }

    /**
     * Marks the given point by filling its 2 × markerSize hit square in fillColor. The test is by
     * identity, so only the same Label object held by a series matches, and break ends the search
     * only within the current series.
     */
    public void drawLabel(Graphics g, Label l) {
        g.setColor(fillColor);
        for (int k = 0; k < chartData.series.size(); k++) {
            LegendGroup s = (LegendGroup) chartData.series.elementAt(k);
            for (int i=0; i<chartData.categoryCount; i++) {
                if (l == s.points[i]) {
                    g.fillRect(s.points[i].left, s.points[i].top, markerSize*2, markerSize*2);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first point, in series then category order, whose hit square contains the
     * position, edges included; returns null when none does.
     */
    public Label labelAt(int x, int y) {
        for (int i = 0; i < entryCount; i++) {
            LegendGroup s = (LegendGroup) chartData.series.elementAt(i);
            for (int j = 0; j < itemCount; j++) {
                if (s.points[j] != null) {
                    if (x >= s.points[j].left && x <= s.points[j].right && y >= s.points[j].top && y <= s.points[j].bottom) {
                        return s.points[j];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses a bold font two sizes larger. The x title is centred across innerWidth, fontSize + 2
     * above the bottom derived from the stored height, and the y title runs vertically along
     * plotHeight.
     */
    public void drawAll(Graphics g) {
        Font font = new Font(decryptString(""), Font.BOLD, fontSize + 2);
        g.setFont(font);
        g.setColor(textColor);
        if (xTitle != null) {
            g.drawString(xTitle, (plotX) + applet.centeredTextX(xTitle, font, innerWidth), plotY + y - (fontSize + 2));
        }
        if (yTitle != null) {
            int fHeight = (fontSize + 2) / 2;
            applet.drawVerticalText(x - fHeight, plotY, g, yTitle, fontSize + 2, plotHeight);
        }
    }

    // XOR-decodes an obfuscated string
    private static String decryptString(String s){
        // Each character is XORed with the key entry at its index modulo five, so applying the
        // method twice returns the input.
        int key[] = {15,54,97,22,24};
        char[] a = s.toCharArray();
        for(int i=0,n=a.length;i<n;i++){
            a[i] = (char)(a[i] ^ key[i % 5]);
        }
        return new String(a);
    }

}
