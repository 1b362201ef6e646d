/*
 * Lays out and paints a multi-series line chart, with value labels on the right-hand axis and
 * hit-testing of data points. acceptChartData must run before draw. It finds the value range,
 * picks one of three scale modes, builds the seven axis labels, sizes the plot and stores each
 * point's pixel offset in its y field. draw then paints the grid, lines, frame, labels and
 * markers, and on its first run records each point's hit box, which labelAt and drawLabel read
 * afterwards. A value of -1.0 marks a missing point throughout; such points get y = -1 and are
 * neither joined nor marked.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

public class LineChart extends Legend {
    private int originX;
    private int originY;
    private int usedWidth;
    /**
     * Horizontal pixel distance between neighbouring categories.
     */
    private int stepX;
    private int availableWidth;
    /**
     * Plot height in pixels; acceptChartData rounds it down to a multiple of six so the six bands
     * are equal.
     */
    private int plotHeight;

    /**
     * Top and bottom of the value scale after rounding to ticks. In mode 2 maxValue7 is the
     * half-range, so the scale runs from -maxValue7 to maxValue7.
     */
    private double maxValue7;
    private double minValue5;
    /**
     * Pixel height of one of the six horizontal bands.
     */
    private int tickStep;

    /**
     * Half the side of a point's square marker and hit box.
     */
    private int pointSize = 4;
    /**
     * Width of the widest tick label, reserved to the right of the plot where the labels are
     * drawn.
     */
    private int labelWidth;
    /**
     * Starts at 0 and only grows, so repeated calls never reserve less room for the first category
     * label.
     */
    private int maxLabelWidth = 0;
    // 1: all values non-negative, 2: values on both sides of zero, 3: all values negative
    private int scaleMode = 1;

    /**
     * Axis labels from the plot bottom (bottomLabel) up through tickLabel1 to tickLabel5 to
     * topLabel, drawn 6, 5, 4, 3, 2, 1 and 0 bands below the top.
     */
    private String topLabel;
    private String tickLabel1;
    private String tickLabel2;
    private String tickLabel3;
    private String tickLabel4;
    private String tickLabel5;
    private String bottomLabel;

    /**
     * The inherited x and y take the width and height. The plot starts 10 px below the given
     * origin and keeps back 10 px of width and 30 px of height, which acceptChartData trims
     * further for titles and labels.
     */
    public LineChart(int originX, int originY, int width, int height, Color backgroundColor, Color textColor, int fontSize) {
        x = width;
        y = height;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.originX = originX;
        this.originY = originY + 10;
        this.fontSize = fontSize;
        this.availableWidth = x - 10;
        this.plotHeight = y - 30;
    }

    /**
     * Scans the data, sets the scale and layout, and computes pixel offsets. Without a fixed range
     * it returns false before any label or pixel work when the scan leaves both extremes at zero;
     * otherwise it returns true.
     */
    public boolean acceptChartData(int count, ChartData data, String suffix, String prefix) {
        itemCount = count;
        chartData = data;
        double[] values = new double[0];
        int digits = 0;
        // The font is used here only to measure label widths, so it must match the one draw uses.
        Font labelFont = new Font(decrypt(""), Font.PLAIN, fontSize);
        // Reserve a row below the plot for the x title and a column at the right for the vertical
        // y title, matching where drawAll places them.
        if (xTitle != null) {
            plotHeight -= 5 + (fontSize + 2);
        }
        if (yTitle != null) {
            availableWidth -= 15 + (fontSize + 2) / 2;
        }
        if (!fixedRange) {
            // Seeds both extremes with the first point of the first series, so that point must be
            // non-null.
            if (itemCount > 0 && chartData.series.size() > 0) {
                maxValue7 = ((LegendGroup)chartData.series.elementAt(0)).points[0].value;
                minValue5 = maxValue7;
            }
            for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
                LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
                for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                    if (group.points[pointIndex].value > maxValue7) {
                        maxValue7 = group.points[pointIndex].value;
                    }
                    // The minimum skips -1.0 missing values; the == -1.0 test also lets a real
                    // value replace a seed that was itself missing.
                    if (group.points[pointIndex].value != -1.0 && (group.points[pointIndex].value < minValue5 || minValue5 == -1.0)) {
                        minValue5 = group.points[pointIndex].value;
                    }
                }
            }
            // For example, when every present value is zero there is no usable scale.
            if (maxValue7 == 0.0 && minValue5 == 0.0) {
                return false;
            }
            // Examples: min 5, max 80 gives mode 1; min -30, max 50 gives mode 2; min -40, max -5
            // gives mode 3.
            if (minValue5 >= 0.0) {
                scaleMode = 1;
            } else if (maxValue7 < 0.0) {
                scaleMode = 3;
            } else {
                scaleMode = 2;
            }
            switch (scaleMode) {
                // Mode 1 scales from zero to the maximum. The tick array is read as seven values
                // with the top at index 6 and the fraction-digit count at index 7.
                case 1: {
                    minValue5 = 0.0;
                    values = applet.computeAxisTicks(7, minValue5, maxValue7, true, precision);
                    maxValue7 = values[6];
                    digits = (int)values[7];
                    break;
                }
                // Mode 2 is symmetric, so only the positive half is computed, as four ticks (top
                // at index 3, digits at index 4), and then mirrored below zero. For example, min
                // -30 and max 50 give a half-range of 50 before rounding.
                case 2: {
                    maxValue7 = Math.max(Math.abs(minValue5), Math.abs(maxValue7));
                    values = applet.computeAxisTicks(4, 0.0, maxValue7, true, precision);
                    maxValue7 = values[3];
                    digits = (int)values[4];
                    break;
                }
                // Mode 3 computes ticks for the absolute range and flips them, so zero is the top
                // and -values[6] the bottom; for example, min -40 scales 0..40 and becomes
                // -top..0.
                case 3: {
                    maxValue7 = Math.abs(minValue5);
                    minValue5 = 0.0;
                    values = applet.computeAxisTicks(7, minValue5, maxValue7, true, precision);
                    maxValue7 = 0.0;
                    minValue5 = -values[6];
                    digits = (int)values[7];
                    break;
                }
            }
        } else {
            // Fixed range: ticks come from the preset minValue and maxValue, and scaleMode keeps
            // its current value, which is 1 unless an earlier call changed it.
            values = applet.computeAxisTicks(7, minValue, maxValue, false, precision);
            minValue5 = minValue;
            maxValue7 = values[6];
            digits = (int)values[7];
        }
        // Minimum and maximum fraction digits are both set to the tick count's digits, so every
        // label shows the same decimals.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(digits);
        formatter.setMinimumFractionDigits(digits);
        // Each label is prefix, then the formatted value, then suffix.
        switch (scaleMode) {
            case 1: {
                try {
                    bottomLabel = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[0])).append(suffix).toString();
                    tickLabel1 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[1])).append(suffix).toString();
                    tickLabel2 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[2])).append(suffix).toString();
                    tickLabel3 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[3])).append(suffix).toString();
                    tickLabel4 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[4])).append(suffix).toString();
                    tickLabel5 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[5])).append(suffix).toString();
                    topLabel = new StringBuffer(String.valueOf(prefix)).append(formatter.format(maxValue7)).append(suffix).toString();
                    break;
                }
                catch (Exception ex) {
                    break;
                }
            }
            // Mode 2 mirrors the positive ticks, bottom to top: -top, -values[2], -values[1], 0,
            // values[1], values[2], top.
            case 2: {
                try {
                    bottomLabel = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-maxValue7)).append(suffix).toString();
                    tickLabel1 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[2])).append(suffix).toString();
                    tickLabel2 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[1])).append(suffix).toString();
                    tickLabel3 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(0L)).append(suffix).toString();
                    tickLabel4 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[1])).append(suffix).toString();
                    tickLabel5 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(values[2])).append(suffix).toString();
                    topLabel = new StringBuffer(String.valueOf(prefix)).append(formatter.format(maxValue7)).append(suffix).toString();
                    break;
                }
                catch (Exception ex2) {
                    break;
                }
            }
            // Mode 3 labels the negated ticks, from minValue5 at the bottom up to 0 at the top.
            case 3: {
                try {
                    bottomLabel = new StringBuffer(String.valueOf(prefix)).append(formatter.format(minValue5)).append(suffix).toString();
                    tickLabel1 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[5])).append(suffix).toString();
                    tickLabel2 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[4])).append(suffix).toString();
                    tickLabel3 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[3])).append(suffix).toString();
                    tickLabel4 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[2])).append(suffix).toString();
                    tickLabel5 = new StringBuffer(String.valueOf(prefix)).append(formatter.format(-values[1])).append(suffix).toString();
                    topLabel = new StringBuffer(String.valueOf(prefix)).append(formatter.format(maxValue7)).append(suffix).toString();
                    break;
                }
                catch (Exception ex3) {
                    break;
                }
            }
        }
        // Tick labels sit right of the plot, so their width is taken off the plot width. In mode 3
        // the bottom label is measured because it holds the largest magnitude and the minus sign,
        // while the top reads 0.
        if (scaleMode != 3) {
            labelWidth = applet.measureStringWidth(topLabel, labelFont);
        } else {
            labelWidth = applet.measureStringWidth(bottomLabel, labelFont);
        }
        // Only the first category label is measured. Half of it would hang left of originX when
        // centred, so originX moves right by that half.
        if (chartData.labels[0] != null && applet.measureStringWidth(chartData.labels[0], labelFont) > maxLabelWidth) {
            maxLabelWidth = applet.measureStringWidth(chartData.labels[0], labelFont);
        }
        originX += maxLabelWidth / 2;
        availableWidth = availableWidth - maxLabelWidth / 2 - labelWidth;
        // Six equal bands: for example, plotHeight 245 gives tickStep 40 and plotHeight 240.
        tickStep = plotHeight / 6;
        plotHeight = tickStep * 6;
        // Categories sit on gridlines, so n items span n-1 steps; width 400 with 5 items gives
        // stepX 100 and usedWidth 400. With one item, max(...,1) avoids a zero divisor and
        // usedWidth becomes 0.
        stepX = availableWidth / Math.max(itemCount - 1, 1);
        usedWidth = stepX * (itemCount - 1);
        // When category labels would collide, draw staggers them on two rows. The plot then gives
        // up another fontSize + 5 and, with an x title, a further fontSize + 2, and the bands are
        // re-equalised.
        expanded = applet.hasOverlappingLabels(chartData, itemCount, stepX, fontSize);
        if (expanded) {
            plotHeight -= fontSize + 5;
            if (xTitle != null) {
                plotHeight -= fontSize + 2;
            }
            tickStep = plotHeight / 6;
            plotHeight = tickStep * 6;
        }
        // Maps each value to a pixel offset down from the plot top; missing values and a
        // zero-height range get -1. Mode 1 example: range 0..100, plotHeight 240 and value 25 give
        // ratio 0.25 and y 180.
        switch (scaleMode) {
            case 1: {
                for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
                    LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
                    for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                        if (group.points[pointIndex] != null) {
                            if (group.points[pointIndex].value != -1.0 && maxValue7 - minValue5 != 0.0) {
                                double ratio = (group.points[pointIndex].value - minValue5) / (maxValue7 - minValue5);
                                group.points[pointIndex].y = (int)(plotHeight - ratio * plotHeight);
                            }
                            else {
                                group.points[pointIndex].y = -1;
                            }
                        }
                    }
                }
                break;
            }
            // Mode 2 maps -max..max. With max 60 on a 240 px plot, value -30 gives ratio 0.25 and
            // y 180, and zero falls at 120, the middle band line.
            case 2: {
                for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
                    LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
                    for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                        if (group.points[pointIndex] != null) {
                            if (group.points[pointIndex].value != -1.0 && maxValue7 * 2.0 != 0.0) {
                                double ratio = (group.points[pointIndex].value + maxValue7) / (maxValue7 * 2.0);
                                group.points[pointIndex].y = (int)(plotHeight - ratio * plotHeight);
                            }
                            else {
                                group.points[pointIndex].y = -1;
                            }
                        }
                    }
                }
                break;
            }
            // Mode 3 maps minValue5..0: with min -100, value -25 gives ratio 0.75 and y 60 on a
            // 240 px plot.
            case 3: {
                for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
                    LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
                    for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                        if (group.points[pointIndex] != null) {
                            if (group.points[pointIndex].value != -1.0 && maxValue7 - minValue5 != 0.0) {
                                double ratio = (group.points[pointIndex].value - minValue5) / (maxValue7 - minValue5);
                                group.points[pointIndex].y = (int)(plotHeight - ratio * plotHeight);
                            }
                            else {
                                group.points[pointIndex].y = -1;
                            }
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Paints in layers. First come the grid and series lines, then background strips that cover
     * anything drawn above or below the plot, then the frame, zero line, ticks, labels, markers
     * and titles. On the first call it also stores each point's hit box, then sets locked so later
     * calls keep those boxes.
     */
    public void draw(Graphics graphics) {
        // Toggles for each category to choose the label row when labels are staggered.
        int alternate = 1;
        Font labelFont = new Font(decrypt(""), Font.PLAIN, fontSize);
        graphics.setFont(labelFont);
        graphics.setColor(lineColor);
        graphics.drawLine(originX, originY, originX + usedWidth, originY);
        graphics.drawLine(originX, originY, originX, originY + plotHeight);
        // Inner lines between the six bands; the bottom and right edges are drawn later in
        // textColor.
        for (int i = 1; i < 6; ++i) {
            graphics.drawLine(originX, originY + tickStep * i, originX + usedWidth, originY + tickStep * i);
        }
        // One vertical gridline for each category after the first.
        for (int i = 1; i < itemCount; ++i) {
            graphics.drawLine(originX + stepX * i, originY, originX + stepX * i, originY + plotHeight);
        }
        // prevX and prevY carry the last drawn point. first restarts for each series, so no line
        // joins two series.
        int prevX = 0;
        int prevY = 0;
        for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
            int first = 1;
            LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
            graphics.setColor(group.color);
            for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                if (group.points[pointIndex] != null) {
                    int px = originX + pointIndex * stepX;
                    int py = originY + group.points[pointIndex].y;
                    // A missing point is skipped without resetting first, so the line bridges the
                    // gap to the next present point.
                    if (group.points[pointIndex].y != -1) {
                        if (first != 0) {
                            first = 0;
                        } else {
                            graphics.drawLine(prevX, prevY, px, py);
                        }
                        prevX = px;
                        prevY = py;
                        // The hit box is a square of side 2 * pointSize centred on the point, the
                        // same square the markers fill.
                        if (!locked) {
                            group.points[pointIndex].left = prevX - pointSize;
                            group.points[pointIndex].top = prevY - pointSize;
                            group.points[pointIndex].right = prevX + pointSize;
                            group.points[pointIndex].bottom = prevY + pointSize;
                        }
                    }
                }
            }
        }
        // Covers everything above the plot and below its bottom edge with the background colour,
        // trimming segments that values outside a fixed range would draw there. gridWidth and
        // gridHeight are inherited.
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, gridWidth + 1, originY);
        graphics.fillRect(0, originY + plotHeight, gridWidth + 1, gridHeight - (originY + plotHeight));
        graphics.setColor(textColor);
        // Bottom and right edges in textColor; the top and left edges were drawn earlier in
        // lineColor.
        graphics.drawLine(originX, originY + plotHeight, originX + usedWidth, originY + plotHeight);
        graphics.drawLine(originX + usedWidth, originY, originX + usedWidth, originY + plotHeight);
        // Marks the zero line with small category ticks: the middle band line in mode 2, the top
        // edge in mode 3. In mode 1 zero is the bottom edge already drawn.
        switch (scaleMode) {
            case 2: {
                graphics.drawLine(originX, originY + tickStep * 3, originX + usedWidth, originY + tickStep * 3);
                for (int i = 0; i < itemCount; ++i) {
                    graphics.drawLine(originX + stepX * i, originY + tickStep * 3 - 2, originX + stepX * i, originY + tickStep * 3 + 2);
                }
                break;
            }
            case 3: {
                graphics.drawLine(originX, originY, originX + usedWidth, originY);
                for (int i = 0; i < itemCount; ++i) {
                    graphics.drawLine(originX + stepX * i, originY - 2, originX + stepX * i, originY + 2);
                }
                break;
            }
        }
        // Seven ticks on the right edge, one for each axis label.
        for (int i = 0; i < 7; ++i) {
            graphics.drawLine(originX + usedWidth - 2, originY + tickStep * i, originX + usedWidth + 2, originY + tickStep * i);
        }
        for (int i = 0; i < itemCount; ++i) {
            graphics.drawLine(originX + stepX * i, originY + plotHeight - 2, originX + stepX * i, originY + plotHeight + 2);
        }
        // Labels start 5 px right of the plot, with the baseline 4 px below each tick line.
        graphics.drawString(bottomLabel, originX + usedWidth + 5, originY + plotHeight + 4);
        graphics.drawString(tickLabel1, originX + usedWidth + 5, originY + tickStep * 5 + 4);
        graphics.drawString(tickLabel2, originX + usedWidth + 5, originY + tickStep * 4 + 4);
        graphics.drawString(tickLabel3, originX + usedWidth + 5, originY + tickStep * 3 + 4);
        graphics.drawString(tickLabel4, originX + usedWidth + 5, originY + tickStep * 2 + 4);
        graphics.drawString(tickLabel5, originX + usedWidth + 5, originY + tickStep + 4);
        graphics.drawString(topLabel, originX + usedWidth + 5, originY + 4);
        // Each category label is centred under its point using halfTextWidth. When labels are
        // staggered, odd indexes drop to a second row fontSize + 6 px lower; the toggle advances
        // even for null labels.
        for (int i = 0; i < itemCount; ++i) {
            if (chartData.labels[i] != null) {
                if (!expanded) {
                    graphics.drawString(chartData.labels[i], originX + i * stepX - applet.halfTextWidth(chartData.labels[i], labelFont), originY + plotHeight + 17);
                } else if (alternate != 0) {
                    graphics.drawString(chartData.labels[i], originX + i * stepX - applet.halfTextWidth(chartData.labels[i], labelFont), originY + plotHeight + 17);
                } else {
                    graphics.drawString(chartData.labels[i], originX + i * stepX - applet.halfTextWidth(chartData.labels[i], labelFont), originY + plotHeight + 23 + fontSize);
                }
            }
            if (alternate != 0) {
                alternate = 0;
            } else {
                alternate = 1;
            }
        }
        // Markers use the stored hit boxes. With a fixed range, points outside minValue..maxValue
        // are left unmarked. A point's own colour, when set, fills its square before the series
        // colour is restored.
        if (showMarkers) {
            for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
                LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
                graphics.setColor(group.color);
                for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                    if (group.points[pointIndex].y != -1 && (group.points[pointIndex].value <= maxValue && group.points[pointIndex].value >= minValue || !fixedRange)) {
                        if (group.points[pointIndex].color != null) {
                            graphics.setColor(group.points[pointIndex].color);
                            graphics.fillRect(group.points[pointIndex].left, group.points[pointIndex].top, pointSize * 2, pointSize * 2);
                            graphics.setColor(group.color);
                        } else {
                            graphics.fillRect(group.points[pointIndex].left, group.points[pointIndex].top, pointSize * 2, pointSize * 2);
                        }
                    }
                }
            }
        }
        // Titles come last so they sit over the background strips; locked is set only after the
        // hit boxes exist.
        drawAll(graphics);
        locked = true;
    }

    /**
     * Highlights one point by filling its stored hit box with fillColor. item is matched by
     * reference, and break leaves only the inner loop, so later series are still scanned.
     */
    public void drawLabel(Graphics graphics, Label item) {
        graphics.setColor(fillColor);
        for (int seriesIndex = 0; seriesIndex < chartData.series.size(); ++seriesIndex) {
            LegendGroup group = (LegendGroup)chartData.series.elementAt(seriesIndex);
            for (int pointIndex = 0; pointIndex < chartData.categoryCount; ++pointIndex) {
                if (item == group.points[pointIndex]) {
                    graphics.fillRect(group.points[pointIndex].left, group.points[pointIndex].top, pointSize * 2, pointSize * 2);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first point, in series then category order, whose hit box contains the mouse;
     * entryCount bounds the series and itemCount the points. If that point lies outside a fixed
     * range, the search ends with null instead of trying later points.
     */
    public DataItem labelAt(int mouseX, int mouseY) {
        for (int entry = 0; entry < entryCount; ++entry) {
            LegendGroup group = (LegendGroup)chartData.series.elementAt(entry);
            for (int pointIndex = 0; pointIndex < itemCount; ++pointIndex) {
                if (group.points[pointIndex] != null && mouseX >= group.points[pointIndex].left && mouseX <= group.points[pointIndex].right && mouseY >= group.points[pointIndex].top && mouseY <= group.points[pointIndex].bottom) {
                    if (group.points[pointIndex].value <= maxValue && group.points[pointIndex].value >= minValue || !fixedRange) {
                        return group.points[pointIndex];
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Draws the axis titles in bold at fontSize + 2. The x title is centred over availableWidth in
     * the row kept at the bottom, and the y title runs vertically at the right edge, in the column
     * acceptChartData took from availableWidth.
     */
    public void drawAll(Graphics graphics) {
        Font labelFont = new Font(decrypt(""), Font.BOLD, fontSize + 2);
        graphics.setFont(labelFont);
        graphics.setColor(textColor);
        if (xTitle != null) {
            graphics.drawString(xTitle, originX + applet.centeredTextX(xTitle, labelFont, availableWidth), originY + y - (fontSize + 2));
        }
        if (yTitle != null) {
            applet.drawVerticalText(x - (fontSize + 2) / 2, originY, graphics, yTitle, fontSize + 2, plotHeight);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decrypt(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int index = i;
            char c = chars[index];
            int key;
            // The key cycles through five values by index mod 5. XOR with the same key restores
            // the input, so applying this twice returns the original.
            switch (i % 5) {
                case 0: {
                    key = 35;
                    break;
                }
                case 1: {
                    key = 32;
                    break;
                }
                case 2: {
                    key = 50;
                    break;
                }
                case 3: {
                    key = 5;
                    break;
                }
                default: {
                    key = 59;
                    break;
                }
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
