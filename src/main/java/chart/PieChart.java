/*
 * Draws a single-series pie as a tilted disc with a visible side wall, and maps mouse positions
 * back to slices. acceptLegendGroup must run first: it fills in each slice's label text and its
 * start and end angles in AWT degrees. draw and drawLabel both paint the side walls of the slices
 * that reach the lower half, then the top faces; drawLabel tints one chosen slice with fillColor.
 * labelAt turns a mouse position into an angle and finds the slice that covers it.
 */
package chart;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PieChart extends Legend {
    private int originX;
    private int originY;
    private int centerX;
    private int centerY;
    /**
     * Thickness of the side wall in pixels; the wall is this many arcs stacked one pixel apart.
     */
    private int depth = 30;

    private int pieWidth;
    private int pieHeight;

    public Color shadowColor = Color.darkGray;

    /**
     * The pie oval takes the width less 10 and the height less the wall depth and 15. The centre
     * used by labelAt is derived from those sizes and the origin.
     */
    public PieChart(int originX, int originY, int width, int height, Color backgroundColor, Color textColor, int fontSize) {
        x = width;
        y = height;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.originX = originX;
        this.originY = originY;
        this.fontSize = fontSize;
        this.pieWidth = x - 10;
        this.pieHeight = y - this.depth - 15;
        this.centerX = this.originX + this.pieWidth / 2;
        this.centerY = this.originY + this.pieHeight / 2;
    }

    public boolean acceptLegendGroup(int count, LegendGroup group, String suffix, String prefix) {
        double total = 0.0;
        itemCount = count;
        legendGroup = group;
        // The running total is rounded to float precision after each addition.
        for (int i = 0; i < itemCount; ++i) {
            total = (float)(total + legendGroup.points[i].value);
        }
        double degreesPerUnit = 360.0 / total;
        NumberFormat formatter = NumberFormat.getInstance();
        NumberFormat percentFormat = new DecimalFormat(decrypt(""));
        // Only items without text get the default: prefix, formatted value and suffix, then the
        // share in percent between two strings from decrypt; for example, 25 of a total of 200
        // gives 12.5 before formatting.
        for (int i = 0; i < itemCount; ++i) {
            if (legendGroup.points[i].text == null) {
                legendGroup.points[i].text = new StringBuffer(String.valueOf(prefix)).append(formatter.format(legendGroup.points[i].value)).append(suffix).append(decrypt("")).append(percentFormat.format(legendGroup.points[i].value * (100.0 / total))).append(decrypt("")).toString();
            }
        }
        // Angles chain: each slice starts where the previous one ended and spans its own rounded
        // share. The last end is forced to 360 to absorb rounding. For example, seven equal items
        // get 51 degrees each and would end at 357, so the last slice is stretched to close the
        // circle. At least one item is required.
        legendGroup.points[0].startAngle = 0;
        legendGroup.points[0].endAngle = (int)Math.round(legendGroup.points[0].value * degreesPerUnit);
        for (int i = 1; i < itemCount; ++i) {
            legendGroup.points[i].startAngle = legendGroup.points[i - 1].endAngle;
            legendGroup.points[i].endAngle = (int)(Math.round(legendGroup.points[i].value * degreesPerUnit) + legendGroup.points[i].startAngle);
        }
        legendGroup.points[itemCount - 1].endAngle = 360;
        return true;
    }

    public void draw(Graphics graphics) {
        // The shadow oval sits depth - 5 px lower, so it shows below the pie.
        graphics.setColor(shadowColor);
        graphics.fillOval(originX, originY + depth - 5, x, y - depth + 5);
        // Only slices whose end reaches 180 degrees or more get a wall. AWT angles run
        // counterclockwise from three o'clock, so 180..360 is the lower, front half. Each wall is
        // depth arcs one pixel apart, and the top faces filled next cover the upper ones.
        for (int i = 0; i < itemCount; ++i) {
            if (legendGroup.points[i].endAngle >= 180) {
                graphics.setColor(legendGroup.points[i].color.darker());
                for (int j = 0; j < depth; ++j) {
                    graphics.drawArc(originX, originY + j, pieWidth, pieHeight, legendGroup.points[i].startAngle, legendGroup.points[i].endAngle - legendGroup.points[i].startAngle);
                }
            }
        }
        for (int i = 0; i < itemCount; ++i) {
            graphics.setColor(legendGroup.points[i].color);
            graphics.fillArc(originX, originY, pieWidth, pieHeight, legendGroup.points[i].startAngle, legendGroup.points[i].endAngle - legendGroup.points[i].startAngle);
        }
    }

    /**
     * Repaints the pie as draw does, but the slice identical to item gets fillColor on its top and
     * a darker fillColor on its wall. The shadow oval is not repainted.
     */
    public void drawLabel(Graphics graphics, Label item) {
        for (int i = 0; i < itemCount; ++i) {
            if (legendGroup.points[i].endAngle >= 180) {
                if (item == legendGroup.points[i]) {
                    graphics.setColor(fillColor.darker());
                } else {
                    graphics.setColor(legendGroup.points[i].color.darker());
                }
                for (int k = 0; k < depth; ++k) {
                    graphics.drawArc(originX, originY + k, pieWidth, pieHeight, legendGroup.points[i].startAngle, legendGroup.points[i].endAngle - legendGroup.points[i].startAngle);
                }
            }
        }
        for (int i = 0; i < itemCount; ++i) {
            if (item == legendGroup.points[i]) {
                graphics.setColor(fillColor);
            } else {
                graphics.setColor(legendGroup.points[i].color);
            }
            graphics.fillArc(originX, originY, pieWidth, pieHeight, legendGroup.points[i].startAngle, legendGroup.points[i].endAngle - legendGroup.points[i].startAngle);
        }
    }

    public DataItem labelAt(int mouseX, int mouseY) {
        // Screen y grows downward, so dy is flipped to make up positive. Dividing by the half axes
        // turns the ellipse into a unit circle.
        double dx = mouseX - centerX;
        double dy = centerY - mouseY;
        double nx = dx / (pieWidth / 2);
        double ny = dy / (pieHeight / 2);
        // inside the ellipse: convert the position to an angle in degrees
        if (nx * nx + ny * ny <= 1.0) {
            // atan(nx / ny) is the angle from the vertical; the two branches convert it to AWT
            // degrees, so right of centre gives 0, top 90, left 180 and bottom 270. A point on a
            // shared boundary goes to the earlier slice.
            int angle = (int)Math.toDegrees(Math.atan(nx / ny));
            int degrees;
            if (dy >= 0.0) {
                degrees = 90 - angle;
            } else {
                degrees = 270 - angle;
            }
            for (int i = 0; i < itemCount; ++i) {
                if (degrees >= legendGroup.points[i].startAngle && degrees <= legendGroup.points[i].endAngle) {
                    return legendGroup.points[i];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Sets the colour of the shadow oval drawn under the pie.
     */
    public void setChartColor(Color color) {
        shadowColor = color;
    }

    // XOR-decodes an obfuscated string literal
    private static String decrypt(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int index = i;
            char c = chars[index];
            int key;
            // Same scheme as the line chart's decrypt, with its own five keys repeating by index
            // mod 5.
            switch (i % 5) {
                case 0: {
                    key = 26;
                    break;
                }
                case 1: {
                    key = 117;
                    break;
                }
                case 2: {
                    key = 25;
                    break;
                }
                case 3: {
                    key = 64;
                    break;
                }
                default: {
                    key = 55;
                    break;
                }
            }
            chars[index] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
