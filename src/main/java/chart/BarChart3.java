/*
 * Draws stacked bars with a 3D look. A back panel sits at the plot position, and a front floor and
 * axis are shifted margin pixels left and down, joined to it by diagonal lines. acceptChartData
 * must run first: it totals each category, gets five axis values, fixes the bar width and turns
 * every value into a pixel height. draw stacks each category's series upward, filling a front
 * rectangle, a darker side face and a brighter top face, and records each front rectangle as the
 * point's hit area while locked is false. drawLabel repeats the same stacking to repaint the bars
 * with one highlighted, and labelAt finds a point by its hit rectangle.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

/**
 3D Bar chart
 */
public class BarChart3 extends Legend {
    /**
     * Unshifted left origin, used only to place the vertical y title.
     */
    private int originX;
    /**
     * Corner of the back panel; the front axis and floor are drawn margin pixels left of and below
     * it.
     */
    private int plotX;
    private int plotY;
    private int plotWidth;
    private int plotHeight;
    /**
     * Offset between the back panel and the front. margin - 6, which is 14 px, is also the slant
     * of each bar's side and top faces.
     */
    private int margin = 20;
    /**
     * Horizontal slot per category; the bar face is barWidth - 4 - depth wide, so a 40 px slot
     * gives a 30 px face.
     */
    private int barWidth;
    private int depth = 6;
    /**
     * Small vertical nudge for bars. draw lowers it to 1 once bars are narrower than 25 px, and
     * because it is a field it stays 1 for later draws.
     */
    private int barShift = 3;
    private int seriesCount;
    /**
     * Category sums over all series; the largest sum sets the axis top.
     */
    public double[] categoryTotals;
    /**
     * For each category, column j holds series j's bar height in pixels. The last column is the
     * running stack offset that draw and drawLabel add to and then clear.
     */
    public int[][] barHeights;
    /**
     * Axis texts from the floor up are bottomLabel, labelThreeQuarter, labelHalf, labelQuarter and
     * topLabel, at the floor, a quarter up, halfway, three quarters up and the top.
     */
    private String topLabel;
    private String labelThreeQuarter;
    private String labelHalf;
    private String labelQuarter;
    private String bottomLabel;
    private int topLabelWidth;
    /**
     * Largest category total, later replaced by the rounded top axis value.
     */
    private double maxValue5;

    /**
     * Saves width and height into the inherited x and y fields, which drawAll reads for the
     * titles. The back panel starts 20 + margin px right of the origin and loses 40 + margin of
     * width and 25 + margin of height.
     */
    public BarChart3(int x, int y, int width, int height, Color lc, Color ic, int fs) {
        this.x = width;
        this.y = height;
        this.backgroundColor = lc;
        this.textColor = ic;
        plotX = x + 20 + margin;
        plotY = y;
        originX = x;
        fontSize = fs;
        plotWidth = width - 40 - margin;
        plotHeight = height - 25 - margin;
    }

    /**
     * Returns false when maxValue5 is still zero after the totals scan; otherwise returns true
     * with layout and bar heights ready. Every series must hold at least count points.
     */
    public boolean acceptChartData(int count, ChartData data, String little, String big) {
        itemCount = count;
        chartData = data;
        seriesCount = data.series.size();
        double tmpStore[] = new double[0];
        LegendGroup s;

        if (xTitle != null) {
            plotHeight -= 5 + (fontSize + 2);
        }
        // Makes room for the vertical title: the panel moves right and narrows by the same amount,
        // so its right edge stays put.
        if (yTitle != null) {
            plotX += 15 + (fontSize + 2) / 2;
            plotWidth -= 15 + (fontSize + 2) / 2;
        }

        categoryTotals = new double[itemCount + 1];
        barHeights = new int[itemCount][seriesCount + 1];

        for (int i = 0; i < seriesCount; i++) {
            s = (LegendGroup) data.series.elementAt(i);
            for (int j = 0; j < itemCount; j++) {
                categoryTotals[j] = categoryTotals[j] + s.points[j].value;
            }
        }

        for (int i = 0; i < itemCount; i++) {
            if (categoryTotals[i] > maxValue5) {
                maxValue5 = categoryTotals[i];
            }
        }

        if (maxValue5 == 0) {
            return false;
        } else {
            // Asks for five ticks. The code reads indexes 0 to 3 as the lower values, index 4 as
            // the rounded top and index 5 as the decimal count.
            tmpStore = applet.computeAxisTicks(5, 0.0, maxValue5, true, precision);
            maxValue5 = tmpStore[4];
            int decimalPlaces = (int) tmpStore[5];
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(decimalPlaces);
            nf.setMinimumFractionDigits(decimalPlaces);
            // If formatting throws, the labels keep the values they had before this call.
            try {
                bottomLabel = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[0])).append(little).toString();
                labelThreeQuarter = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[1])).append(little).toString();
                labelHalf = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[2])).append(little).toString();
                labelQuarter = new StringBuffer(String.valueOf(big)).append(nf.format(tmpStore[3])).append(little).toString();
                topLabel = new StringBuffer(String.valueOf(big)).append(nf.format(maxValue5)).append(little).toString();
            } catch(Exception e) {
                // not much we can do....
            }

            // Only the top label is measured. The panel moves right by its width to leave room for
            // the value labels drawn left of the front axis.
            topLabelWidth = applet.measureStringWidth(topLabel, new Font(decryptString(""), Font.PLAIN, fontSize));
            plotX += topLabelWidth;
            plotWidth -= topLabelWidth;

            // Example: plotWidth 410 and 4 categories give barWidth 102 and a new plotWidth of 4 ×
            // 102 + 20 = 428, so the panel extends 20 px past the last slot.
            barWidth = plotWidth / itemCount;
            plotWidth = (barWidth * itemCount) + 20;

            // When category labels would overlap at this slot width, draw staggers them on two
            // rows. The plot then loses a label row's height, plus one more with an x title,
            // before heights are scaled.
            expanded = applet.hasOverlappingLabels(chartData, itemCount, barWidth, fontSize);

            if (expanded) {
                plotHeight -= fontSize + 5;
                if (xTitle != null) {
                    plotHeight -= fontSize + 2;
                }
            }

            // Heights use the final plotHeight and are truncated. Example: plotHeight 200, axis
            // top 100 and value 37 give 74 px.
            for (int i = 0; i < seriesCount; i++) {
                s = (LegendGroup) data.series.elementAt(i);
                for (int j = 0; j < itemCount; j++) {
                    barHeights[j][i] = (int) ((s.points[j].value / maxValue5) * plotHeight);
                }
            }

            return true;
        }
    }

    /**
     * Draw the bar chart
     * @param g Graphics object with
     * which to draw
     */
    public void draw(Graphics g) {
        boolean notFirst = true;
        Font font = new Font(decryptString(""), Font.PLAIN, fontSize);
        g.setFont(font);
        g.setColor(lineColor);

        // Draws the back panel as a rectangle, then the front axis and floor offset margin px left
        // and down. Diagonals join the back corners to the front, and 6 px stubs mark the front
        // axis at the floor, quarters and top. plotHeight / 4 * 3 divides first, so 202 gives 150
        // rather than 151.
        g.drawRect(plotX, plotY, plotWidth, plotHeight);
        g.drawLine(plotX - margin, plotY + margin, plotX - margin, plotY + margin + plotHeight);
        g.drawLine(plotX - margin, plotY + margin + plotHeight, plotX - margin + plotWidth, plotY + margin + plotHeight);
        g.drawLine(plotX, plotY, plotX - margin, plotY + margin);
        g.drawLine(plotX, plotY + plotHeight, plotX - margin, plotY + margin + plotHeight);
        g.drawLine(plotX + plotWidth, plotY + plotHeight, plotX - margin + plotWidth, plotY + margin + plotHeight);
        g.drawLine(plotX - margin, plotY + plotHeight + margin + 6, plotX - margin, plotY + margin + plotHeight);
        g.drawLine(plotX + plotWidth - margin, plotY + plotHeight + margin + 6, plotX + plotWidth - margin, plotY + margin + plotHeight);
        g.drawLine(plotX - margin - 6, plotY + plotHeight + margin, plotX - margin, plotY + margin + plotHeight);
        g.drawLine(plotX - margin - 6, plotY + margin + plotHeight / 4, plotX - margin, plotY + margin + plotHeight / 4);
        g.drawLine(plotX - margin - 6, plotY + margin + plotHeight / 2, plotX - margin, plotY + margin + plotHeight / 2);
        g.drawLine(plotX - margin - 6, plotY + margin + plotHeight / 4 * 3, plotX - margin, plotY + margin + plotHeight / 4 * 3);
        g.drawLine(plotX - margin - 6, plotY + margin, plotX - margin, plotY + margin);

        // Diagonals run from the back panel's left edge to the front axis at each quarter, with
        // matching horizontal grid lines across the back panel.
        g.drawLine(plotX, plotY + plotHeight / 4, plotX - margin, plotY + margin + plotHeight / 4);
        g.drawLine(plotX, plotY + plotHeight / 2, plotX - margin, plotY + margin + plotHeight / 2);
        g.drawLine(plotX, plotY + plotHeight / 4 * 3, plotX - margin, plotY + margin + plotHeight / 4 * 3);
        g.drawLine(plotX, plotY + plotHeight / 4, plotX + plotWidth, plotY + plotHeight / 4);
        g.drawLine(plotX, plotY + plotHeight / 2, plotX + plotWidth, plotY + plotHeight / 2);
        g.drawLine(plotX, plotY + plotHeight / 4 * 3, plotX + plotWidth, plotY + plotHeight / 4 * 3);

        g.setColor(textColor);
        // Value labels are right-aligned 15 px left of the front axis, each 3 px below its tick.
        g.drawString(bottomLabel, plotX - 15 - margin - applet.measureStringWidth(bottomLabel, font), plotY + margin + plotHeight + 3);
        g.drawString(labelThreeQuarter, plotX - 15 - margin - applet.measureStringWidth(labelThreeQuarter, font), plotY + margin + plotHeight / 4 * 3 + 3);
        g.drawString(labelHalf, plotX - 15 - margin - applet.measureStringWidth(labelHalf, font), plotY + margin + plotHeight / 2 + 3);
        g.drawString(labelQuarter, plotX - 15 - margin - applet.measureStringWidth(labelQuarter, font), plotY + margin + plotHeight / 4 + 3);
        g.drawString(topLabel, plotX - 15 - margin - applet.measureStringWidth(topLabel, font), plotY + margin + 3);

        if (barWidth < 25) {
            barShift = 1;
        }

        // For each category this draws the slot divider lines, skipped before the first slot, then
        // the stacked bars.
        for (int i = 0; i < itemCount; i++) {
            g.setColor(lineColor);
            if (i != 0) {
                // At each slot boundary, 5 px in, this draws a floor tick, a floor diagonal and a
                // vertical line on the back panel.
                g.drawLine(plotX - margin + (barWidth * i) + 5, plotY + plotHeight + margin + 6, plotX - margin + (barWidth * i) + 5, plotY + margin + plotHeight);
                g.drawLine(plotX + (barWidth * i) + 5, plotY + plotHeight, plotX - margin + (barWidth * i) + 5, plotY + margin + plotHeight);
                g.drawLine(plotX + (barWidth * i) + 5, plotY + plotHeight, plotX + (barWidth * i) + 5, plotY);
            }
            for (int j = 0; j < seriesCount; j++) {
                LegendGroup s = (LegendGroup) chartData.series.elementAt(j);
                Color fc = s.color;

                // Zero-height bars are skipped entirely: nothing is drawn, no hit rectangle is set
                // and the stack is unchanged.
                if (barHeights[i][j] != 0) {
                    int barHeight = barHeights[i][j];
                    // The front face sits 5 px left of its slot start, and barTop lifts it by the
                    // stack below. Example: plotY 0, plotHeight 200 and barShift 3 with a first
                    // bar of 50 px give barTop 167 and a bottom at 217. A second bar of 30 px then
                    // gets barTop 137 and ends at 167, on top of the first.
                    int barLeft = plotX + (barWidth * i) - 5;
                    int barTop = plotY + plotHeight - barHeight + margin - 6 + barShift - barHeights[i][seriesCount];
                    // side face of the bar
                    int bar3DSmallXPoints[] = {barLeft + (barWidth - 4 - depth), (barLeft + (barWidth - 4 - depth)) + (margin - 6), (barLeft + (barWidth - 4 - depth)) + (margin - 6), barLeft + (barWidth - 4 - depth)};
                    // The side face is a parallelogram 14 px wide to the right of the front face.
                    // Its outer edge is lifted 14 px, and its lower corner meets the front face's
                    // bottom.
                    int bar3DSmallYPoints[] = new int[4];

                    bar3DSmallYPoints[0] = barTop;
                    bar3DSmallYPoints[1] = barTop - (margin - 6);
                    bar3DSmallYPoints[2] = (plotY + plotHeight) + barShift - barHeights[i][seriesCount];
                    bar3DSmallYPoints[3] = ((plotY + plotHeight) + (margin - 6)) + barShift - barHeights[i][seriesCount];

                    // top face of the bar
                    int bar3DLargeXPoints[] = new int[4];

                    // The top face is a parallelogram over the front face's top edge, shifted 14
                    // px up and right to meet the side face.
                    bar3DLargeXPoints[0] = barLeft + (margin - 6);
                    bar3DLargeXPoints[1] = barLeft;
                    bar3DLargeXPoints[2] = barLeft + (barWidth - 4 - depth);
                    bar3DLargeXPoints[3] = barLeft + (barWidth - 4 - depth) + (margin - 6);

                    int bar3DLargeYPoints[] = new int[4];

                    bar3DLargeYPoints[0] = barTop - (margin - 6);
                    bar3DLargeYPoints[1] = barTop;
                    bar3DLargeYPoints[2] = barTop;
                    bar3DLargeYPoints[3] = barTop - (margin - 6);

                    // The front is filled first, then the side darker and the top brighter, so the
                    // three faces get different shades of the series colour.
                    g.setColor(fc);
                    g.fillRect(barLeft, barTop, barWidth - 4 - depth, barHeight);

                    g.setColor(fc.darker());
                    g.fillPolygon(bar3DSmallXPoints, bar3DSmallYPoints, 4);

                    g.setColor(fc.brighter());
                    g.fillPolygon(bar3DLargeXPoints, bar3DLargeYPoints, 4);
                    // Only the front rectangle becomes the hit area, and it is recorded only while
                    // locked is false.
                    if (!locked && s.points[i] != null) {
                        s.points[i].left = barLeft;
                        s.points[i].top = barTop;
                        s.points[i].right = barLeft + (barWidth - 4 - depth);
                        s.points[i].bottom = barTop + barHeight;
                    }

                    // Adds this bar's height to the category's stack so the next series starts on
                    // top of it.
                    barHeights[i][seriesCount] += barHeights[i][j];
                }
            }
            // Clears every category's stack after each category. Only the current category's entry
            // is non-zero at this point, so all entries start from the floor on the next call.
            for (int j = 0; j < itemCount; j++) {
                barHeights[j][seriesCount] = 0;
            }

        }

        g.setColor(textColor);

        // Labels are centred under the bar face and shifted 10 px left toward the front face. When
        // staggered, odd indexes drop to a second row 5 + fontSize lower.
        for (int i = 0; i < itemCount; i++) {
            if (chartData.labels[i] != null) {
                if (!expanded) {
                    g.drawString(chartData.labels[i], plotX + (i * barWidth) + ((barWidth - 4 - depth) / 2) - 10 - applet.halfTextWidth(chartData.labels[i], font), plotY + plotHeight + margin + 20);
                } else {
                    if (notFirst) {
                        g.drawString(chartData.labels[i], plotX + (i * barWidth) + ((barWidth - 4 - depth) / 2) - 10 - applet.halfTextWidth(chartData.labels[i], font), plotY + plotHeight + margin + 20);
                    } else {
                        g.drawString(chartData.labels[i], plotX + (i * barWidth) + ((barWidth - 4 - depth) / 2) - 10 - applet.halfTextWidth(chartData.labels[i], font), plotY + plotHeight + margin + 25 + fontSize);
                    }
                }
            }
            if (notFirst) {
                notFirst = false;
            } else {
                notFirst = true;
            }
        }
        // Titles come last, then locked is set so later repaints keep the first hit rectangles.
        drawAll(g);
        locked = true;
    }

    /**
     * Repaints every bar in the same order and with the same stacking as draw, so the geometry
     * matches. The bar whose point is l gets fillColor with darker and brighter faces, and the
     * rest get their series colour; the grid and labels are not redrawn.
     */
    public void drawLabel(Graphics g, Label l) {
        for (int i = 0; i < itemCount; i++) {
            for (int j = 0; j < seriesCount; j++) {
                LegendGroup s = (LegendGroup) chartData.series.elementAt(j);
                Color fc = s.color;

                if (barHeights[i][j] != 0) {
                    int barHeight = barHeights[i][j];
                    int barLeft = plotX + (barWidth * i) - 5;
                    int barTop = plotY + plotHeight - barHeight + margin - 6 + barShift - barHeights[i][seriesCount];
                    // side face of the bar
                    int bar3DSmallXPoints[] = {barLeft + (barWidth - 4 - depth), (barLeft + (barWidth - 4 - depth)) + (margin - 6), (barLeft + (barWidth - 4 - depth)) + (margin - 6), barLeft + (barWidth - 4 - depth)};
                    int bar3DSmallYPoints[] = new int[4];

                    bar3DSmallYPoints[0] = barTop;
                    bar3DSmallYPoints[1] = barTop - (margin - 6);
                    bar3DSmallYPoints[2] = (plotY + plotHeight) + barShift - barHeights[i][seriesCount];
                    bar3DSmallYPoints[3] = ((plotY + plotHeight) + (margin - 6)) + barShift - barHeights[i][seriesCount];

                    // top face of the bar
                    int bar3DLargeXPoints[] = new int[4];

                    bar3DLargeXPoints[0] = barLeft + (margin - 6);
                    bar3DLargeXPoints[1] = barLeft;
                    bar3DLargeXPoints[2] = barLeft + (barWidth - 4 - depth);
                    bar3DLargeXPoints[3] = barLeft + (barWidth - 4 - depth) + (margin - 6);

                    int bar3DLargeYPoints[] = new int[4];

                    bar3DLargeYPoints[0] = barTop - (margin - 6);
                    bar3DLargeYPoints[1] = barTop;
                    bar3DLargeYPoints[2] = barTop;
                    bar3DLargeYPoints[3] = barTop - (margin - 6);

                    if (s.points[i] == l) {
                        g.setColor(fillColor);
                        g.fillRect(barLeft, barTop, barWidth - 4 - depth, barHeight);

                        g.setColor(fillColor.darker());
                        g.fillPolygon(bar3DSmallXPoints, bar3DSmallYPoints, 4);

                        g.setColor(fillColor.brighter());
                        g.fillPolygon(bar3DLargeXPoints,bar3DLargeYPoints, 4);
                    } else {
                        g.setColor(fc);
                        g.fillRect(barLeft, barTop, barWidth - 4 - depth, barHeight);

                        g.setColor(fc.darker());
                        g.fillPolygon(bar3DSmallXPoints, bar3DSmallYPoints, 4);

                        g.setColor(fc.brighter());
                        g.fillPolygon(bar3DLargeXPoints,bar3DLargeYPoints, 4);
                    }
                    // Advances the stack exactly as draw does, so the bars above land in the same
                    // places.
                    barHeights[i][seriesCount] += barHeights[i][j];
                }
            }
            for (int j = 0; j < itemCount; j++) {
                barHeights[j][seriesCount] = 0;
            }

        }

    }

    /**
     * Returns the first point, by series then category, whose front rectangle contains the
     * position, edges included; returns null if none does.
     */
    public Label labelAt(int x, int y) {
        for (int i = 0; i < seriesCount; i++) {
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
     * The x title is centred across the panel width starting at the front axis, at plotY plus the
     * stored height. The y title runs vertically just right of originX, starting at the top of the
     * front axis.
     */
    public void drawAll(Graphics g) {
        Font font = new Font(decryptString(""), Font.BOLD, fontSize + 2);
        g.setFont(font);
        g.setColor(textColor);
        if (xTitle != null) {
            g.drawString(xTitle, (plotX - margin) + applet.centeredTextX(xTitle, font, plotWidth), plotY + y);
        }
        if (yTitle != null) {
            applet.drawVerticalText(originX + 5, plotY + margin, g, yTitle, fontSize + 2, plotHeight);
        }
    }

    // XOR-decodes an obfuscated string
    private static String decryptString(String s){
        // Each character is XORed with the key entry at its index modulo five, so applying the
        // method twice returns the input.
        int key[] = {6,124,98,18,34};
        char[] a = s.toCharArray();
        for(int i=0,n=a.length;i<n;i++){
            a[i] = (char)(a[i] ^ key[i % 5]);
        }
        return new String(a);
    }

}
