/*
 * Lays out and paints a bar chart with an oblique 3D look, where each bar is a front rectangle
 * with a darker side face and a brighter top face. acceptLegendGroup must run first: it takes the
 * data points, picks one of three scale modes from their signs, builds five axis labels, fixes the
 * plot geometry and stores a pixel height in each of the first count points. draw then paints the
 * box, gridlines, labels, bars and titles from that shared state, and on its first call records
 * each bar's rectangle so labelAt can hit-test it. drawLabel repaints the bars with one chosen
 * point in the highlight color.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

public class BarChart extends Legend {

    /**
     * Top-left corner of the back wall; the front face of the box is drawn margin pixels left of
     * it and margin pixels below it.
     */
    private int originX;
    private int originY;
    /**
     * Left edge as passed in, kept unshifted so the vertical title can be placed from it.
     */
    private int baseX;
    /**
     * Inner gap on each side of a bar; draw lowers it to 1 for narrow slots.
     */
    private int barPadding = 3;
    /**
     * Subtracted from margin to give tickOffset, the depth of the 3D extrusion.
     */
    private int tickLength = 6;

    /**
     * Axis bounds computed by acceptLegendGroup, kept apart from the inherited minValue and
     * maxValue, which hold the caller's fixed range.
     */
    private double maxValue2;
    private double minValue2;
    /**
     * Back wall size; acceptLegendGroup shrinks both before any bar is scaled.
     */
    private int plotHeight;
    private int plotWidth;
    /**
     * Offset between back wall and front face, applied both leftward and downward.
     */
    private int margin = 20;
    /**
     * Pixel width of the slot given to each point.
     */
    private int barSlot;
    private int axisMax;
    private int unitHeight;

    /**
     * Bar color for points whose own color is null.
     */
    private Color defaultColor = new Color(0, 0, 192);

    /**
     * Axis labels from top (label100) to bottom (labelMin), filled by acceptLegendGroup and drawn
     * at the quarters of plotHeight.
     */
    private String label100;
    private String label75;
    private String label50;
    private String label25;
    private String labelMin;
    private int labelWidth;
    /**
     * Set only in mode 2, where it is the distance from the top of the back wall to the zero line.
     */
    private int halfPlotHeight;

    /**
     * 1 for non-negative data, 2 for mixed signs, 3 for all-negative data.
     */
    private int scaleMode = 1;

    /**
     * Stores width and height in the inherited x and y and derives the plot area from them.
     * Example with width 400 and height 300: plotWidth is 400-40-20 = 340, plotHeight is 300-25-20
     * = 255, unitHeight is 255/6 = 42, and plotHeight is then rounded down to 42*6 = 252, a
     * multiple of six.
     */
    public BarChart(int posX, int posY, int width, int height, Color backgroundColor, Color textColor, int fontSize) {
        x = width;
        y = height;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        // The back wall starts margin pixels right of the front axis plus 20 more; labelWidth is
        // added to it later.
        originX = posX + 20 + margin;
        baseX = posX;
        originY = posY;
        this.fontSize = fontSize;
        plotWidth = x - 40 - margin;
        plotHeight = y - 25 - margin;
        unitHeight = plotHeight / 6;
        plotHeight = unitHeight * 6;
    }

    /**
     * Prepares the chart for count points and returns false when nothing can be scaled: a free
     * range whose max and min are both zero, or a fixed range with no items. Layout fields are
     * changed in place, so each call shrinks the area left by the previous call. unitPrefix and
     * unit wrap every formatted axis value.
     */
    public boolean acceptLegendGroup(int count, LegendGroup group, String unit, String unitPrefix) {
        itemCount = count;
        legendGroup = group;
        int decimals = 0;
        double[] params = new double[0];
        // Font used to measure the widest axis label below.
        Font font = new Font(unscramble(""), Font.PLAIN, fontSize);

        // A horizontal title costs the plot one text line plus 5 pixels of height.
        if (xTitle != null) {
            plotHeight -= 5 + (fontSize + 2);
        }

        // A vertical title shifts the plot right and narrows it by 15 plus half a line height;
        // with fontSize 12 that is 15 + 14/2 = 22 pixels.
        if (yTitle != null) {
            originX += 15 + (fontSize + 2) / 2;
            plotWidth -= 15 + (fontSize + 2) / 2;
        }

        // Without a fixed range the axis bounds come from the data; otherwise the inherited
        // minValue and maxValue are used.
        if (!fixedRange) {
            // Seeding from the first point makes the scan compare against a real value; with zero
            // items the bounds keep whatever they held before.
            if (itemCount > 0) {
                maxValue2 = legendGroup.points[0].value;
                minValue2 = maxValue2;
            }
            for (int i = 0; i < itemCount; i++) {
                if (legendGroup.points[i].value > maxValue2) {
                    maxValue2 = legendGroup.points[i].value;
                }
                if (legendGroup.points[i].value < minValue2) {
                    minValue2 = legendGroup.points[i].value;
                }
            }
            // Mode 1 covers non-negative data, mode 3 all-negative data and mode 2 mixed signs;
            // values {3, 7} give mode 1, {-2, 5} mode 2 and {-8, -1} mode 3.
            if (maxValue2 != 0.0 || minValue2 != 0.0) {
                if (minValue2 >= 0.0) {
                    scaleMode = 1;
                } else if (maxValue2 < 0.0) {
                    scaleMode = 3;
                } else {
                    scaleMode = 2;
                }
                switch (scaleMode) {
                    case 1:
                        // Bars rise from zero, so the lower bound is forced to 0; the helper's
                        // entry 4 becomes the axis top and entry 5 the decimal count.
                        minValue2 = 0.0;
                        params = applet.computeAxisTicks(5, minValue2, maxValue2, true, precision);
                        maxValue2 = params[4];
                        decimals = (int) params[5];
                        break;
                    case 2:
                        // Mixed data gets an axis symmetric about zero: for {-2, 5} the half-range
                        // is 5. Only three ticks are requested here, so the top comes from
                        // params[2] and the decimals from params[3].
                        maxValue2 = Math.max(Math.abs(minValue2), Math.abs(maxValue2));
                        params = applet.computeAxisTicks(3, 0.0, maxValue2, true, precision);
                        maxValue2 = params[2];
                        decimals = (int) params[3];
                        break;
                    case 3:
                        // All-negative data is scaled as its mirror image: ticks are computed for
                        // 0 to |min|, then the range is flipped so the axis runs from -params[4]
                        // up to 0. For {-8, -1} ticks are requested for 0 to 8.
                        maxValue2 = Math.abs(minValue2);
                        minValue2 = 0.0;
                        params = applet.computeAxisTicks(5, minValue2, maxValue2, true, precision);
                        maxValue2 = 0.0;
                        minValue2 = -params[4];
                        decimals = (int) params[5];
                        break;
                }
            } else {
                return false;
            }
        } else if (itemCount == 0) {
            return false;
        } else {
            // A fixed range keeps the caller's minimum and takes the helper's top; scaleMode is
            // not reassigned, so it stays 1 unless an earlier call set another mode.
            params = applet.computeAxisTicks(5, minValue, maxValue, false, precision);
            minValue2 = minValue;
            maxValue2 = params[4];
            decimals = (int) params[5];
        }

        // Every label shows exactly the decimal count reported by the tick helper.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(decimals);
        formatter.setMinimumFractionDigits(decimals);

        try {
            // Labels run bottom to top as labelMin, label25, label50, label75 and label100,
            // matching the five tick heights draw uses.
            switch (scaleMode) {
                case 1:
                    labelMin = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(params[0])).append(unit).toString();
                    label25 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(params[1])).append(unit).toString();
                    label50 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(params[2])).append(unit).toString();
                    label75 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(params[3])).append(unit).toString();
                    label100 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(maxValue2)).append(unit).toString();
                    break;
                case 2:
                    // In mode 2 the middle label is zero, the quarter labels are plus and minus
                    // the first tick step, and the extremes are plus and minus the half-range.
                    label25 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(-params[1])).append(unit).toString();
                    label50 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(0L)).append(unit).toString();
                    label75 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(params[1])).append(unit).toString();
                    label100 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(maxValue2)).append(unit).toString();
                    labelMin = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(-maxValue2)).append(unit).toString();
                    break;
                case 3:
                    // In mode 3 the tick values are negated in reverse order, so the top label is
                    // 0 and the bottom one is the flipped minimum.
                    labelMin = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(minValue2)).append(unit).toString();
                    label25 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(-params[3])).append(unit).toString();
                    label50 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(-params[2])).append(unit).toString();
                    label75 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(-params[1])).append(unit).toString();
                    label100 = new StringBuffer(String.valueOf(unitPrefix)).append(formatter.format(maxValue2)).append(unit).toString();
                    break;
            }
        } catch (Exception ex) {
        }

        // The top label is measured in modes 1 and 2; in mode 3 the top is 0 and the negative
        // bottom label is measured instead. That width is then taken off the left of the plot.
        if (scaleMode != 3) {
            labelWidth = applet.measureTextWidth(label100, font);
        } else {
            labelWidth = applet.measureTextWidth(labelMin, font);
        }

        originX += labelWidth;
        plotWidth -= labelWidth;
        // Each point gets an equal integer slot and the plot width snaps to the slots plus 20
        // pixels; 300 pixels for 7 points gives slots of 42 and a width of 42*7+20 = 314.
        barSlot = plotWidth / itemCount;
        plotWidth = barSlot * itemCount + 20;
        // When the helper reports a wide item, names are set on two staggered rows, so the plot
        // gives up one more text line, and another when an x title is present.
        expanded = applet.hasWideLegendItem(legendGroup, itemCount, barSlot, fontSize);

        if (expanded) {
            plotHeight -= fontSize + 5;
            if (xTitle != null) {
                plotHeight -= fontSize + 2;
            }
        }

        // Heights are computed only after every plotHeight adjustment, so they match the plot area
        // draw uses.
        switch (scaleMode) {
            case 1:
                for (int j = 0; j < itemCount; j++) {
                    // Heights scale linearly over the axis range: value 30 on a 0..40 axis with
                    // plotHeight 200 gives 150 pixels; anything above the axis top is clipped to
                    // plotHeight.
                    legendGroup.points[j].height = (int) ((legendGroup.points[j].value - minValue2) / (maxValue2 - minValue2) * plotHeight);
                    if (legendGroup.points[j].height > plotHeight) {
                        legendGroup.points[j].height = plotHeight;
                    }
                }
                break;
            case 2:
                // Mode 2 measures from the middle line, so heights are signed and clipped to half
                // the plot either way; value -3 with half-range 6 and halfPlotHeight 100 gives
                // -50.
                halfPlotHeight = plotHeight / 2;
                for (int k = 0; k < itemCount; k++) {
                    legendGroup.points[k].height = (int) (legendGroup.points[k].value / maxValue2 * halfPlotHeight);
                    if (legendGroup.points[k].height > halfPlotHeight) {
                        legendGroup.points[k].height = halfPlotHeight;
                    }
                    if (legendGroup.points[k].height < -halfPlotHeight) {
                        legendGroup.points[k].height = -halfPlotHeight;
                    }
                }
                break;
            case 3:
                for (int l = 0; l < itemCount; l++) {
                    // With maxValue2 at 0 this reduces to value / |min| * plotHeight, a negative
                    // height: -10 on a -40..0 axis with plotHeight 200 gives -50. Only the upper
                    // clip applies here.
                    legendGroup.points[l].height = (int) ((maxValue2 + legendGroup.points[l].value) / (maxValue2 - minValue2) * plotHeight);
                    if (legendGroup.points[l].height > plotHeight) {
                        legendGroup.points[l].height = plotHeight;
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Paints the whole chart from the state set by acceptLegendGroup, which must have run first.
     * The back wall is the rectangle at originX/originY, and the front face is the same box
     * shifted margin pixels left and down; the lines joining them give the depth. high alternates
     * 1, 0, 1 across the bars to choose each name's row when names are staggered.
     */
    public void draw(Graphics g) {
        int x1 = 0, y1 = 0, y2 = 0;
        int high = 1;
        Font font = new Font(unscramble(""), Font.PLAIN, fontSize);
        g.setFont(font);

        g.setColor(lineColor);
        g.drawRect(originX, originY, plotWidth, plotHeight);

        // Axis
        g.drawLine(originX - margin, originY + margin, originX - margin, originY + margin + plotHeight);
        // Bottom edge of the front face, then diagonals joining the back corners to the front
        // corners.
        g.drawLine(originX - margin, originY + margin + plotHeight, originX - margin + plotWidth, originY + margin + plotHeight);
        g.drawLine(originX, originY, originX - margin, originY + margin);
        g.drawLine(originX, originY + plotHeight, originX - margin, originY + margin + plotHeight);
        g.drawLine(originX + plotWidth, originY + plotHeight, originX - margin + plotWidth, originY + margin + plotHeight);

        // Short 6-pixel ticks below both ends of the front axis and left of its bottom.
        g.drawLine(originX - margin, originY + plotHeight + margin + 6, originX - margin, originY + margin + plotHeight);
        g.drawLine(originX + plotWidth - margin, originY + plotHeight + margin + 6, originX + plotWidth - margin, originY + margin + plotHeight);
        g.drawLine(originX - margin - 6, originY + plotHeight + margin, originX - margin, originY + margin + plotHeight);

        // Left ticks at the three-quarter, half and quarter heights and at the top, one for each
        // label row.
        g.drawLine(originX - margin - 6, originY + margin + plotHeight / 4, originX - margin, originY + margin + plotHeight / 4);
        g.drawLine(originX - margin - 6, originY + margin + plotHeight / 2, originX - margin, originY + margin + plotHeight / 2);
        g.drawLine(originX - margin - 6, originY + margin + plotHeight / 4 * 3, originX - margin, originY + margin + plotHeight / 4 * 3);
        g.drawLine(originX - margin - 6, originY + margin, originX - margin, originY + margin);

        // Quarter and three-quarter gridlines run along the left side diagonal and across the back
        // wall.
        g.drawLine(originX, originY + plotHeight / 4, originX - margin, originY + margin + plotHeight / 4);
        g.drawLine(originX, originY + plotHeight / 4 * 3, originX - margin, originY + margin + plotHeight / 4 * 3);

        g.drawLine(originX, originY + plotHeight / 4, originX + plotWidth, originY + plotHeight / 4);
        g.drawLine(originX, originY + plotHeight / 4 * 3, originX + plotWidth, originY + plotHeight / 4 * 3);

        g.drawLine(originX, originY + plotHeight / 2, originX - margin, originY + margin + plotHeight / 2);
        g.drawLine(originX, originY + plotHeight / 2, originX + plotWidth, originY + plotHeight / 2);

        g.setColor(textColor);
        // Each label is right-aligned 15 pixels left of the front axis and moved down 3 pixels so
        // its text sits near its tick.
        g.drawString(labelMin, originX - 15 - margin - applet.measureTextWidth(labelMin, font), originY + margin + plotHeight + 3);
        g.drawString(label25, originX - 15 - margin - applet.measureTextWidth(label25, font), originY + margin + plotHeight / 4 * 3 + 3);
        g.drawString(label50, originX - 15 - margin - applet.measureTextWidth(label50, font), originY + margin + plotHeight / 2 + 3);
        g.drawString(label75, originX - 15 - margin - applet.measureTextWidth(label75, font), originY + margin + plotHeight / 4 + 3);
        g.drawString(label100, originX - 15 - margin - applet.measureTextWidth(label100, font), originY + margin + 3);

        // Narrow slots get 1-pixel padding; the field itself changes, so later draws and drawLabel
        // keep using 1.
        if (barSlot < 25) {
            barPadding = 1;
        }

        // With default fields tickOffset is 20-6 = 14; barWidth leaves 4 pixels plus padding on
        // both sides, so a 42-pixel slot gives 42-4-6 = 32.
        int tickOffset = margin - tickLength;
        int barWidth = barSlot - 4 - barPadding * 2;

        switch (scaleMode) {
            case 1:
                for (int i1 = 0; i1 < itemCount; i1++) {
                    int h = legendGroup.points[i1].height;
                    // Bars start 5 pixels left of their slot, and the front rectangle is moved
                    // down by tickOffset plus padding toward the front floor line.
                    x1 = originX + barSlot * i1 - 5;
                    y1 = originY + plotHeight - h + tickOffset + barPadding;

                    // xPoly1/yPoly1 outline the right side face, slanting up and right by
                    // tickOffset from the front rectangle; xPoly2/yPoly2 outline the top face
                    // above it.
                    int[] xPoly1 = {x1 + barWidth, x1 + barWidth + tickOffset, x1 + barWidth + tickOffset, x1 + barWidth};
                    int[] yPoly1 = {y1, y1 - tickOffset, originY + plotHeight + barPadding, originY + plotHeight + tickOffset + barPadding};
                    int[] xPoly2 = {x1 + tickOffset, x1, x1 + barWidth, x1 + barWidth + tickOffset};
                    int[] yPoly2 = {y1 - tickOffset, y1, y1, y1 - tickOffset};

                    g.setColor(lineColor);
                    // Before every bar except the first, a slot divider is drawn as a tick below
                    // the front axis, a floor diagonal and a vertical on the back wall.
                    if (i1 != 0) {
                        g.drawLine(originX - margin + barSlot * i1 + 5, originY + plotHeight + margin + 6, originX - margin + barSlot * i1 + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * i1 + 5, originY + plotHeight, originX - margin + barSlot * i1 + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * i1 + 5, originY + plotHeight, originX + barSlot * i1 + 5, originY);
                    }

                    // Mode 1 fills a bar only when its value is at least the inherited minValue,
                    // whether or not the range is fixed.
                    if (legendGroup.points[i1].value >= minValue) {
                        Color barColor;
                        if (legendGroup.points[i1].color == null) {
                            barColor = defaultColor;
                        } else {
                            barColor = legendGroup.points[i1].color;
                        }
                        g.setColor(barColor);
                        g.fillRect(x1, y1, barWidth, h);
                        // The side face uses the darker shade and the top face the brighter shade
                        // of the bar color.
                        g.setColor(barColor.darker());
                        g.fillPolygon(xPoly1, yPoly1, 4);
                        g.setColor(barColor.brighter());
                        g.fillPolygon(xPoly2, yPoly2, 4);
                    }

                    // Hit rectangles are recorded only while locked is false; draw sets it true at
                    // the end, so only the first draw's positions are kept for labelAt.
                    if (!locked) {
                        legendGroup.points[i1].left = x1;
                        legendGroup.points[i1].top = y1;
                        legendGroup.points[i1].right = x1 + barWidth;
                        legendGroup.points[i1].bottom = y1 + h;
                    }

                    g.setColor(textColor);
                    if (legendGroup.points[i1].name != null) {
                        // Names are centered under their slot; when staggered, each bar drawn with
                        // high at 0 drops to a second row fontSize+5 pixels lower.
                        if (!expanded) {
                            g.drawString(legendGroup.points[i1].name, originX + barSlot * i1 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i1].name, font), originY + plotHeight + margin + 20);
                        } else if (high != 0) {
                            g.drawString(legendGroup.points[i1].name, originX + barSlot * i1 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i1].name, font), originY + plotHeight + margin + 20);
                        } else {
                            g.drawString(legendGroup.points[i1].name, originX + barSlot * i1 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i1].name, font), originY + plotHeight + margin + 25 + fontSize);
                        }
                    }
                    if (high != 0) {
                        high = 0;
                    } else {
                        high = 1;
                    }
                }
                break;

            case 2:
                for (int i2 = 0; i2 < itemCount; i2++) {
                    int h = legendGroup.points[i2].height;
                    x1 = originX + barSlot * i2 - 5;
                    // Mode 2 bars grow from the middle line; a positive height places the front
                    // top above it.
                    y1 = originY + halfPlotHeight - h + tickOffset + barPadding;

                    // The side face is built before the negative case below, so it always spans
                    // from the value end of the bar to the zero line.
                    int[] xPoly1 = {x1 + barWidth, x1 + barWidth + tickOffset, x1 + barWidth + tickOffset, x1 + barWidth};
                    int[] yPoly1 = {y1, y1 - tickOffset, originY + halfPlotHeight + barPadding, originY + halfPlotHeight + tickOffset + barPadding};

                    // A downward bar starts at the zero line and extends by |h|, so its top face
                    // lies on the zero line. With originY 0, halfPlotHeight 100, tickOffset 14 and
                    // padding 3, h 50 gives a rectangle from y 67 to 117, and h -50 one from y 117
                    // to 167.
                    if (h < 0) {
                        y1 = originY + halfPlotHeight + tickOffset + barPadding;
                        h = Math.abs(h);
                    }

                    int[] xPoly2 = {x1 + tickOffset, x1, x1 + barWidth, x1 + barWidth + tickOffset};
                    int[] yPoly2 = {y1 - tickOffset, y1, y1, y1 - tickOffset};

                    g.setColor(lineColor);
                    if (i2 != 0) {
                        g.drawLine(originX - margin + barSlot * i2 + 5, originY + plotHeight + margin + 6, originX - margin + barSlot * i2 + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * i2 + 5, originY + plotHeight, originX - margin + barSlot * i2 + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * i2 + 5, originY + plotHeight, originX + barSlot * i2 + 5, originY);
                    }

                    Color negColor;
                    if (legendGroup.points[i2].color == null) {
                        negColor = defaultColor;
                    } else {
                        negColor = legendGroup.points[i2].color;
                    }

                    // Modes 2 and 3 always fill with a free range and check minValue only for a
                    // fixed range.
                    if (!fixedRange || legendGroup.points[i2].value >= minValue) {
                        g.setColor(negColor);
                        g.fillRect(x1, y1, barWidth, h);
                        g.setColor(negColor.darker());
                        g.fillPolygon(xPoly1, yPoly1, 4);
                        g.setColor(negColor.brighter());
                        g.fillPolygon(xPoly2, yPoly2, 4);
                    }

                    // The rectangle uses the adjusted y1 and |h|, so it matches the painted front
                    // face for bars in both directions.
                    if (!locked) {
                        legendGroup.points[i2].left = x1;
                        legendGroup.points[i2].top = y1;
                        legendGroup.points[i2].right = x1 + barWidth;
                        legendGroup.points[i2].bottom = y1 + h;
                    }

                    g.setColor(textColor);
                    if (legendGroup.points[i2].name != null) {
                        if (!expanded) {
                            g.drawString(legendGroup.points[i2].name, originX + barSlot * i2 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i2].name, font), originY + plotHeight + margin + 20);
                        } else if (high != 0) {
                            g.drawString(legendGroup.points[i2].name, originX + barSlot * i2 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i2].name, font), originY + plotHeight + margin + 20);
                        } else {
                            g.drawString(legendGroup.points[i2].name, originX + barSlot * i2 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i2].name, font), originY + plotHeight + margin + 25 + fontSize);
                        }
                    }
                    if (high != 0) {
                        high = 0;
                    } else {
                        high = 1;
                    }

                    // At each inner slot boundary a diagonal at mid height joins the back and
                    // front zero lines.
                    g.setColor(lineColor);
                    if (i2 != itemCount - 1) {
                        g.drawLine(originX + barSlot * (i2 + 1) + 5, originY + plotHeight / 2, originX - margin + barSlot * (i2 + 1) + 5, originY + margin + plotHeight / 2);
                    }
                }
                // Front zero line across the plot, then the mid-height diagonal at the right end.
                g.setColor(lineColor);
                g.drawLine(originX - margin, originY + plotHeight / 2 + margin, originX + plotWidth - margin, originY + plotHeight / 2 + margin);
                g.drawLine(originX + plotWidth, originY + plotHeight / 2, originX + plotWidth - margin, originY + margin + plotHeight / 2);
                break;

            case 3:
                for (int i3 = 0; i3 < itemCount; i3++) {
                    int h = legendGroup.points[i3].height;
                    x1 = originX + barSlot * i3 - 5;
                    // Mode 3 bars hang from the top of the box; h is negative, so y1 lies below
                    // the top and marks the lower end of the side face.
                    y1 = originY - h + tickOffset + barPadding;

                    int[] xPoly1 = {x1 + barWidth, x1 + barWidth + tickOffset, x1 + barWidth + tickOffset, x1 + barWidth};
                    int[] yPoly1 = {y1, y1 - tickOffset, originY + barPadding, originY + tickOffset + barPadding};

                    // The front rectangle and the top face start at the fixed top line y2 and
                    // extend down by |h|.
                    y2 = originY + tickOffset + barPadding;
                    h = Math.abs(h);

                    int[] xPoly2 = {x1 + tickOffset, x1, x1 + barWidth, x1 + barWidth + tickOffset};
                    int[] yPoly2 = {y2 - tickOffset, y2, y2, y2 - tickOffset};

                    g.setColor(lineColor);
                    if (i3 != 0) {
                        g.drawLine(originX - margin + barSlot * i3 + 5, originY + plotHeight + margin + 6, originX - margin + barSlot * i3 + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * i3 + 5, originY + plotHeight, originX - margin + barSlot * i3 + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * i3 + 5, originY + plotHeight, originX + barSlot * i3 + 5, originY);
                    }

                    Color zeroColor;
                    if (legendGroup.points[i3].color == null) {
                        zeroColor = defaultColor;
                    } else {
                        zeroColor = legendGroup.points[i3].color;
                    }

                    if (!fixedRange || legendGroup.points[i3].value >= minValue) {
                        g.setColor(zeroColor);
                        g.fillRect(x1, y2, barWidth, h);
                        g.setColor(zeroColor.darker());
                        g.fillPolygon(xPoly1, yPoly1, 4);
                        g.setColor(zeroColor.brighter());
                        g.fillPolygon(xPoly2, yPoly2, 4);
                    }

                    // The hit rectangle spans from the top line y2 down by |h|, the same area the
                    // front rectangle covers.
                    if (!locked) {
                        legendGroup.points[i3].left = x1;
                        legendGroup.points[i3].top = y2;
                        legendGroup.points[i3].right = x1 + barWidth;
                        legendGroup.points[i3].bottom = y2 + h;
                    }

                    g.setColor(textColor);
                    if (legendGroup.points[i3].name != null) {
                        if (!expanded) {
                            g.drawString(legendGroup.points[i3].name, originX + barSlot * i3 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i3].name, font), originY + plotHeight + margin + 20);
                        } else if (high != 0) {
                            g.drawString(legendGroup.points[i3].name, originX + barSlot * i3 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i3].name, font), originY + plotHeight + margin + 20);
                        } else {
                            g.drawString(legendGroup.points[i3].name, originX + barSlot * i3 + barWidth / 2 - 10 - applet.halfTextWidth(legendGroup.points[i3].name, font), originY + plotHeight + margin + 25 + fontSize);
                        }
                    }
                    if (high != 0) {
                        high = 0;
                    } else {
                        high = 1;
                    }

                    // At each inner slot boundary a diagonal joins the back and front top edges.
                    g.setColor(lineColor);
                    if (i3 != itemCount - 1) {
                        g.drawLine(originX + barSlot * (i3 + 1) + 5, originY, originX - margin + barSlot * (i3 + 1) + 5, originY + margin);
                    }
                }
                // Front top edge and right-end diagonal, painted after the bars so they lie over
                // them.
                g.setColor(lineColor);
                g.drawLine(originX - margin, originY + margin, originX + plotWidth - margin, originY + margin);
                g.drawLine(originX + plotWidth, originY, originX + plotWidth - margin, originY + margin);
                break;
        }

        // Titles are drawn last; locking then freezes the hit rectangles recorded above.
        drawAll(g);
        locked = true;
    }

    /**
     * Repaints every bar with the same geometry as draw, painting the point identical to label in
     * fillColor and the others in their own or the default color. Only bar faces and zero-line
     * pieces are repainted, not axis labels or names, and hit rectangles are left as they are. The
     * match is by reference, so an equal but distinct Label is not highlighted.
     */
    public void drawLabel(Graphics g, Label label) {
        Color barColor = defaultColor;
        int tickOffset = margin - tickLength;
        int barWidth = barSlot - 4 - barPadding * 2;

        switch (scaleMode) {
            case 1:
                for (int i = 0; i < itemCount; i++) {
                    if (legendGroup.points[i] == label) {
                        barColor = fillColor;
                    } else if (legendGroup.points[i].color == null) {
                        barColor = defaultColor;
                    } else {
                        barColor = legendGroup.points[i].color;
                    }
                    int h = legendGroup.points[i].height;
                    int x1 = originX + barSlot * i - 5;
                    int y1 = originY + plotHeight - h + tickOffset + barPadding;

                    int[] xPoly1 = {x1 + barWidth, x1 + barWidth + tickOffset, x1 + barWidth + tickOffset, x1 + barWidth};
                    int[] yPoly1 = {y1, y1 - tickOffset, originY + plotHeight + barPadding, originY + plotHeight + tickOffset + barPadding};
                    int[] xPoly2 = {x1 + tickOffset, x1, x1 + barWidth, x1 + barWidth + tickOffset};
                    int[] yPoly2 = {y1 - tickOffset, y1, y1, y1 - tickOffset};

                    if (legendGroup.points[i].value >= minValue) {
                        g.setColor(barColor);
                        g.fillRect(x1, y1, barWidth, h);
                        g.setColor(barColor.darker());
                        g.fillPolygon(xPoly1, yPoly1, 4);
                        g.setColor(barColor.brighter());
                        g.fillPolygon(xPoly2, yPoly2, 4);
                    }
                }
                break;

            case 2:
                for (int j = 0; j < itemCount; j++) {
                    if (legendGroup.points[j] == label) {
                        barColor = fillColor;
                    } else if (legendGroup.points[j].color == null) {
                        barColor = defaultColor;
                    } else {
                        barColor = legendGroup.points[j].color;
                    }
                    int h = legendGroup.points[j].height;
                    int x1 = originX + barSlot * j - 5;
                    int y1 = originY + halfPlotHeight - h + tickOffset + barPadding;

                    int[] xPoly1 = {x1 + barWidth, x1 + barWidth + tickOffset, x1 + barWidth + tickOffset, x1 + barWidth};
                    int[] yPoly1 = {y1, y1 - tickOffset, originY + halfPlotHeight + barPadding, originY + halfPlotHeight + tickOffset + barPadding};

                    if (h < 0) {
                        y1 = originY + halfPlotHeight + tickOffset + barPadding;
                        h = Math.abs(h);
                    }

                    int[] xPoly2 = {x1 + tickOffset, x1, x1 + barWidth, x1 + barWidth + tickOffset};
                    int[] yPoly2 = {y1 - tickOffset, y1, y1, y1 - tickOffset};

                    if (!fixedRange || legendGroup.points[j].value >= minValue) {
                        g.setColor(barColor);
                        g.fillRect(x1, y1, barWidth, h);
                        g.setColor(barColor.darker());
                        g.fillPolygon(xPoly1, yPoly1, 4);
                        g.setColor(barColor.brighter());
                        g.fillPolygon(xPoly2, yPoly2, 4);
                    }

                    g.setColor(lineColor);
                    if (j != itemCount - 1) {
                        g.drawLine(originX + barSlot * (j + 1) + 5, originY + plotHeight / 2, originX - margin + barSlot * (j + 1) + 5, originY + margin + plotHeight / 2);
                    }
                }
                g.setColor(lineColor);
                g.drawLine(originX - margin, originY + plotHeight / 2 + margin, originX + plotWidth - margin, originY + plotHeight / 2 + margin);
                break;

            case 3:
                for (int k = 0; k < itemCount; k++) {
                    if (legendGroup.points[k] == label) {
                        barColor = fillColor;
                    } else if (legendGroup.points[k].color == null) {
                        barColor = defaultColor;
                    } else {
                        barColor = legendGroup.points[k].color;
                    }
                    int h = legendGroup.points[k].height;
                    int w = barWidth;
                    int x1 = originX + barSlot * k - 5;
                    int y1 = originY - h + tickOffset + barPadding;
                    int[] xPoly1 = {x1 + w, x1 + w + tickOffset, x1 + w + tickOffset, x1 + w};
                    int[] yPoly1 = {y1, y1 - tickOffset, originY + barPadding, originY + tickOffset + barPadding};
                    int y2 = originY + tickOffset + barPadding;
                    h = Math.abs(h);
                    int[] xPoly2 = {x1 + tickOffset, x1, x1 + w, x1 + w + tickOffset};
                    int[] yPoly2 = {y2 - tickOffset, y2, y2, y2 - tickOffset};

                    g.setColor(lineColor);
                    // Mode 3 repaints the slot dividers as draw does; modes 1 and 2 here do not.
                    if (k != 0) {
                        g.drawLine(originX - margin + barSlot * k + 5, originY + plotHeight + margin + 6, originX - margin + barSlot * k + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * k + 5, originY + plotHeight, originX - margin + barSlot * k + 5, originY + margin + plotHeight);
                        g.drawLine(originX + barSlot * k + 5, originY + plotHeight, originX + barSlot * k + 5, originY);
                    }

                    if (!fixedRange || legendGroup.points[k].value >= minValue) {
                        g.setColor(barColor);
                        g.fillRect(x1, y2, w, h);
                        g.setColor(barColor.darker());
                        g.fillPolygon(xPoly1, yPoly1, 4);
                        g.setColor(barColor.brighter());
                        g.fillPolygon(xPoly2, yPoly2, 4);
                    }

                    g.setColor(lineColor);
                    if (k != itemCount - 1) {
                        g.drawLine(originX + barSlot * (k + 1) + 5, originY, originX - margin + barSlot * (k + 1) + 5, originY + margin);
                    }
                }
                // Front top edge and right-end diagonal, as at the end of mode 3 in draw.
                g.setColor(lineColor);
                g.drawLine(originX - margin, originY + margin, originX + plotWidth - margin, originY + margin);
                g.drawLine(originX + plotWidth, originY, originX + plotWidth - margin, originY + margin);
                break;
        }
    }

    /**
     * Returns the first point whose recorded rectangle contains (px, py), edges included, or null.
     * The rectangles are filled by the first draw; before that, the check uses whatever left, top,
     * right and bottom the points already hold.
     */
    public Label labelAt(int px, int py) {
        for (int i = 0; i < itemCount; i++) {
            if (px >= legendGroup.points[i].left && px <= legendGroup.points[i].right && py >= legendGroup.points[i].top && py <= legendGroup.points[i].bottom) {
                return legendGroup.points[i];
            }
        }
        return null;
    }

    /**
     * Draws the axis titles in a bold font two points larger. The x title is centered over
     * plotWidth starting at the front axis and placed at originY plus the full chart height; the y
     * title is drawn vertically from baseX + 5 along the plot height.
     */
    public void drawAll(Graphics g) {
        Font boldFont = new Font(unscramble(""), Font.BOLD, fontSize + 2);
        g.setFont(boldFont);
        g.setColor(textColor);

        if (xTitle != null) {
            g.drawString(xTitle, originX - margin + applet.centeredTextX(xTitle, boldFont, plotWidth), originY + y);
        }
        if (yTitle != null) {
            applet.drawVerticalText(baseX + 5, originY + margin, g, yTitle, fontSize + 2, plotHeight);
        }
    }

    /**
     * Sets the color for points without their own color; it shows on the next draw or drawLabel.
     */
    public void setChartColor(Color color) {
        defaultColor = color;
    }

     // XORs each character with a repeating five-value key.
     private static String unscramble(String s) {
      // toCharArray gives a fresh array, so the argument is untouched; XOR is its own inverse, so
      // applying the same key twice restores the input.
      char[] a = s.toCharArray();
      for (int i = 0; i < a.length; i++) {
         a[i] ^= switch(i % 5) {
        case 0 -> 0x2A;
        case 1 -> 0x6B;
        case 2 -> 0x4A;
        case 3 -> 0x4A;
        default -> 0x1D;
     };}
      return new String(a);
   }
}
