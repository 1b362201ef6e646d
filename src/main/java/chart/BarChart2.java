/*
 * Lays out and paints a horizontal bar chart for one LegendGroup: one bar per point, a value scale
 * of four equal columns along the top, and point names to the left of the bars. acceptLegendGroup
 * must run before draw. It shrinks the plot box to make room for titles and labels, picks a scale,
 * turns each value into a pixel bar length and builds the five scale labels. draw paints the grid,
 * axes, labels and bars, records each bar's rectangle while locked is false and then sets locked,
 * so labelAt tests against the rectangles from the first draw. drawLabel repaints one chosen bar
 * in fillColor, and drawAll adds the titles.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

/**
 * Shared chart state such as x, y, fontSize, locked, legendGroup and the colours is not declared
 * here, so it comes from the superclass chain; the private fields below hold the layout that
 * acceptLegendGroup computes and draw reads.
 */
public class BarChart2 extends Legend {
  /**
   * Top-left corner of the bar area; it starts at the constructor's offsets and acceptLegendGroup
   * moves it right and down as it reserves room for titles and names.
   */
  private int plotLeft;
  private int plotTop;
  private int titleTop;
  private int titleLeft;
  private int plotHeight;
  private int plotWidth;
  /**
   * Pixel height of one bar's row; barAreaHeight is barSlot times the item count, so the bottom
   * axis falls exactly on the last row boundary.
   */
  private int barSlot;
  private int barAreaHeight;
  private int tickWidth;
  /**
   * Scale ends that bar lengths are measured against; in modes 2 and 3 they hold magnitudes, not
   * signed values.
   */
  private double maxValue3;
  private double minValue3;
  private Color defaultBarColor;
  private String maxLabel;
  private String tickLabel1;
  private String tickLabel2;
  private String tickLabel3;
  private String minLabel;
  /**
   * Half of this width is kept free on the right so the last scale label, centred on the right
   * edge, is not cut off.
   */
  private int maxLabelWidth;
  private int barLabelWidth;
  // 1 = all values non-negative, 2 = mixed signs (centred axis), 3 = all values negative
  private int axisMode;

  /**
   * x and y take the full width and height; the 10 and 20 pixel offsets leave a margin, and the
   * room above plotTop holds the scale labels drawn at plotTop - 5.
   */
  public BarChart2(int left, int top, int width, int height, Color backgroundColor, Color textColor, int fontSize) {
    this.defaultBarColor = new Color(0, 0, 192);
    this.barLabelWidth = 0;
    this.axisMode = 1;
    this.x = width;
    this.y = height;
    this.backgroundColor = backgroundColor;
    this.textColor = textColor;
    this.plotLeft = left + 10;
    this.plotTop = top + 20;
    this.titleTop = top;
    this.titleLeft = left;
    this.fontSize = fontSize;
    this.plotWidth = this.x - 20;
    this.plotHeight = this.y - 20;
  }

  /**
   * Returns false, with no bar lengths or labels set, when the range is not fixed and every value
   * is zero; otherwise fills in all layout fields and returns true.
   */
  public boolean acceptLegendGroup(int itemCount, LegendGroup legendGroup, String suffix, String prefix) {
    this.itemCount = itemCount;
    this.legendGroup = legendGroup;
    double[] scaleData = new double[0];
    int decimalPlaces = 0;
    // Built only so label widths can be measured with the same font that draw uses.
    Font labelFont = new Font(xorDecode(""), Font.PLAIN, this.fontSize);

    // The x title is drawn above the plot at titleTop + fontSize, so the plot moves down by one
    // bold title line (fontSize + 2) plus 5 pixels.
    if (this.xTitle != null) {
      this.plotTop += 5 + (this.fontSize + 2);
      this.plotHeight -= 5 + (this.fontSize + 2);
    }

    // The y title is drawn as vertical text near titleLeft, so the plot moves right by 15 pixels
    // plus half a title line.
    if (this.yTitle != null) {
      this.plotLeft += 15 + (this.fontSize + 2) / 2;
      this.plotWidth -= 15 + (this.fontSize + 2) / 2;
    }

    // Without a fixed range, the scale comes from the data: the smallest and largest values pick
    // the axis mode.
    if (!this.fixedRange) {
      if (this.itemCount > 0) {
        this.maxValue3 = this.legendGroup.points[0].value;
        this.minValue3 = this.maxValue3;
      }

      for (int i = 0; i < this.itemCount; ++i) {
        if (this.legendGroup.points[i].value > this.maxValue3) {
          this.maxValue3 = this.legendGroup.points[i].value;
        }

        if (this.legendGroup.points[i].value < this.minValue3) {
          this.minValue3 = this.legendGroup.points[i].value;
        }
      }

      // All zero leaves the scale with zero span, which would make every bar length a division by
      // zero.
      if (this.maxValue3 == 0.0D && this.minValue3 == 0.0D) {
        return false;
      }

      if (this.minValue3 >= 0.0D) {
        this.axisMode = 1;
      } else if (this.maxValue3 < 0.0D) {
        this.axisMode = 3;
      } else {
        this.axisMode = 2;
      }

      // The meaning of scaleData is read from its indexes. With 5 ticks, indexes 0 to 4 are tick
      // values and 5 is the decimal count. With 3 ticks, index 2 is the top tick and 3 is the
      // decimal count.
      switch (this.axisMode) {
        case 1:
          this.minValue3 = 0.0D;
          scaleData = applet.computeAxisTicks(5, this.minValue3, this.maxValue3, true, this.precision);
          this.maxValue3 = scaleData[4];
          decimalPlaces = (int) scaleData[5];
          break;
        case 2:
          // Mixed signs get a symmetric axis. For example, -20 and 35 give a half-width of 35 on
          // each side of the centre before rounding.
          this.maxValue3 = Math.max(Math.abs(this.minValue3), Math.abs(this.maxValue3));
          scaleData = applet.computeAxisTicks(3, 0.0D, this.maxValue3, true, this.precision);
          this.maxValue3 = scaleData[2];
          decimalPlaces = (int) scaleData[3];
          break;
        case 3:
          // All-negative data is drawn as positive magnitudes from zero; the labels are negated
          // later so the axis reads 0 to -max.
          this.maxValue3 = Math.abs(this.minValue3);
          this.minValue3 = 0.0D;
          scaleData = applet.computeAxisTicks(5, this.minValue3, this.maxValue3, true, this.precision);
          this.maxValue3 = scaleData[4];
          decimalPlaces = (int) scaleData[5];
      }
    } else {
      // With a fixed range, the given minValue and maxValue are used and axisMode keeps its
      // current value, which the constructor sets to 1.
      scaleData = applet.computeAxisTicks(5, this.minValue, this.maxValue, false, this.precision);
      this.minValue3 = this.minValue;
      this.maxValue3 = scaleData[4];
      decimalPlaces = (int) scaleData[5];
    }

    // This first integer-formatted label is used only to measure the right margin; it is rebuilt
    // with the chosen decimals below.
    this.maxLabel = new StringBuffer(String.valueOf(prefix)).append((int) this.maxValue3).append(suffix).toString();
    this.maxLabelWidth = applet.measureStringWidth(this.maxLabel, labelFont);

    for (int j = 0; j < this.itemCount; ++j) {
      if ((this.legendGroup.points[j].name != null) && (applet.measureStringWidth(this.legendGroup.points[j].name, labelFont) > this.barLabelWidth)) {
        this.barLabelWidth = applet.measureStringWidth(this.legendGroup.points[j].name, labelFont);
      }
    }

    // The widest name plus 10 pixels becomes the left margin; draw places each name 10 pixels left
    // of plotLeft.
    this.barLabelWidth += 10;
    this.plotLeft += this.barLabelWidth;
    this.plotWidth = this.plotWidth - this.barLabelWidth - this.maxLabelWidth / 2;
    // plotWidth is rounded down to a multiple of four so all gridlines land on whole pixels. For
    // example, 403 gives tickWidth 100 and plotWidth 400.
    this.tickWidth = this.plotWidth / 4;
    this.plotWidth = this.tickWidth * 4;

    if (this.axisMode != 2) {
      for (int k = 0; k < this.itemCount; ++k) {
        // Lengths are scaled linearly from minValue3. For example, value 30 with a scale of 0 to
        // 50 and plotWidth 400 gives 240 pixels.
        this.legendGroup.points[k].barLength = ((int) ((Math.abs(this.legendGroup.points[k].value) - this.minValue3) / (this.maxValue3 - this.minValue3) * this.plotWidth));
      }

      // Only a fixed range can leave values above the scale top, so only then are bars clipped to
      // the plot width.
      if (this.fixedRange)
        for (int l = 0; l < this.itemCount; ++l) {
          if (this.legendGroup.points[l].barLength > this.plotWidth) {
            this.legendGroup.points[l].barLength = this.plotWidth;
          }
        }
    } else {
      for (int i1 = 0; i1 < this.itemCount; ++i1) {
        // Lengths are signed and scaled to half the width. For example, -20 with max 40 and
        // plotWidth 400 gives -100: 100 pixels left of centre.
        this.legendGroup.points[i1].barLength = ((int) (this.legendGroup.points[i1].value / this.maxValue3 * (this.plotWidth / 2)));
      }
    }

    NumberFormat decimalFormat = NumberFormat.getInstance();
    decimalFormat.setMaximumFractionDigits(decimalPlaces);
    decimalFormat.setMinimumFractionDigits(decimalPlaces);
    switch (this.axisMode) {
      case 1:
        try {
          this.minLabel = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(scaleData[0])).append(suffix).toString();
          this.tickLabel1 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(scaleData[1])).append(suffix).toString();
          this.tickLabel2 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(scaleData[2])).append(suffix).toString();
          this.tickLabel3 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(scaleData[3])).append(suffix).toString();
          this.maxLabel = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(this.maxValue3)).append(suffix).toString();
        } catch (Exception e) {
        }
        break;
      case 2:
        try {
          // The centred axis reads -max, -mid, 0, mid, max from left to right, mirroring the
          // positive ticks.
          this.tickLabel1 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(-scaleData[1])).append(suffix).toString();
          this.tickLabel2 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(0L)).append(suffix).toString();
          this.tickLabel3 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(scaleData[1])).append(suffix).toString();
          this.maxLabel = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(this.maxValue3)).append(suffix).toString();
          this.minLabel = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(-this.maxValue3)).append(suffix).toString();
        } catch (Exception e) {
        }
        break;
      case 3:
        try {
          this.minLabel = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(scaleData[0])).append(suffix).toString();
          // Ticks were computed on magnitudes, so they are negated here to show the negative
          // values they stand for.
          this.tickLabel1 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(-scaleData[1])).append(suffix).toString();
          this.tickLabel2 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(-scaleData[2])).append(suffix).toString();
          this.tickLabel3 = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(-scaleData[3])).append(suffix).toString();
          this.maxLabel = new StringBuffer(String.valueOf(prefix)).append(decimalFormat.format(-this.maxValue3)).append(suffix).toString();
        } catch (Exception e) {
        }
        break;
    }

    // Each row gets an equal integer slot; leftover pixels below barAreaHeight stay unused.
    this.barSlot = (this.plotHeight / this.itemCount);
    this.barAreaHeight = (this.barSlot * this.itemCount);

    return true;
  }

  /**
   * Grid lines come first so the axes and bars paint over them; titles come last through drawAll.
   */
  public void draw(Graphics g) {
    Font labelFont = new Font(xorDecode(""), Font.PLAIN, this.fontSize);
    g.setFont(labelFont);
    g.setColor(this.lineColor);
    // Bottom axis and the vertical gridlines at each quarter and at the right edge, in lineColor.
    g.drawLine(this.plotLeft, this.plotTop + this.barAreaHeight, this.plotLeft + this.plotWidth, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth, this.plotTop, this.plotLeft + this.tickWidth, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth * 2, this.plotTop, this.plotLeft + this.tickWidth * 2, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth * 3, this.plotTop, this.plotLeft + this.tickWidth * 3, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.plotWidth, this.plotTop, this.plotLeft + this.plotWidth, this.plotTop + this.barAreaHeight);

    // Horizontal separators under each row, each with a small textColor tick crossing the left
    // axis.
    for (int i = 0; i < this.itemCount; ++i) {
      g.setColor(this.lineColor);
      g.drawLine(this.plotLeft, this.plotTop + this.barSlot * (i + 1), this.plotLeft + this.plotWidth, this.plotTop + this.barSlot * (i + 1));
      g.setColor(this.textColor);
      g.drawLine(this.plotLeft - 2, this.plotTop + this.barSlot * (i + 1), this.plotLeft + 2, this.plotTop + this.barSlot * (i + 1));
    }

    g.setColor(this.textColor);
    g.drawLine(this.plotLeft, this.plotTop, this.plotLeft + this.plotWidth, this.plotTop);
    g.drawLine(this.plotLeft, this.plotTop, this.plotLeft, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth, this.plotTop - 2, this.plotLeft + this.tickWidth, this.plotTop + 2);
    g.drawLine(this.plotLeft + this.tickWidth * 2, this.plotTop - 2, this.plotLeft + this.tickWidth * 2, this.plotTop + 2);
    g.drawLine(this.plotLeft + this.tickWidth * 3, this.plotTop - 2, this.plotLeft + this.tickWidth * 3, this.plotTop + 2);
    g.drawLine(this.plotLeft + this.plotWidth, this.plotTop - 2, this.plotLeft + this.plotWidth, this.plotTop + 2);
    // Scale labels are centred on their gridlines 5 pixels above the top axis. The first label is
    // pushed 3 pixels further left so it clears the axis corner.
    g.drawString(this.minLabel, this.plotLeft - applet.halfTextWidth(this.minLabel, labelFont) - 3, this.plotTop - 5);
    g.drawString(this.tickLabel1, this.plotLeft + this.tickWidth - applet.halfTextWidth(this.tickLabel1, labelFont), this.plotTop - 5);
    g.drawString(this.tickLabel2, this.plotLeft + this.tickWidth * 2 - applet.halfTextWidth(this.tickLabel2, labelFont), this.plotTop - 5);
    g.drawString(this.tickLabel3, this.plotLeft + this.tickWidth * 3 - applet.halfTextWidth(this.tickLabel3, labelFont), this.plotTop - 5);
    g.drawString(this.maxLabel, this.plotLeft + this.plotWidth - applet.halfTextWidth(this.maxLabel, labelFont), this.plotTop - 5);
    int j;
    if (this.axisMode != 2) {
      for (int k = 0; k < this.itemCount; ++k) {
        if (this.legendGroup.points[k].color == null) {
          g.setColor(this.defaultBarColor);
        } else {
          g.setColor(this.legendGroup.points[k].color);
        }

        // Each bar starts 1 pixel right of the axis and leaves 4 pixels above and 3 below inside
        // its slot. For example, barSlot 30 and k = 0 give top plotTop + 4 and height 23.
        g.fillRect(this.plotLeft + 1, this.plotTop + (this.barSlot * (k + 1) - this.barSlot + 4), this.legendGroup.points[k].barLength, this.barSlot - 7);
        if (this.legendGroup.points[k].name != null) {
          g.setColor(this.textColor);
          // The name's baseline sits 5 pixels below the middle of its row, right-aligned 10 pixels
          // left of the axis.
          g.drawString(this.legendGroup.points[k].name, this.plotLeft - 10 - applet.measureStringWidth(this.legendGroup.points[k].name, labelFont), this.plotTop + this.barSlot * (k + 1) - this.barSlot / 2 + 5);
        }

        // Hit rectangles are stored only until the first draw finishes; later draws leave them
        // unchanged.
        if (this.locked)
          continue;
        this.legendGroup.points[k].left = (this.plotLeft + 1);
        this.legendGroup.points[k].top = (this.plotTop + (this.barSlot * (k + 1) - this.barSlot + 4));
        this.legendGroup.points[k].right = (this.plotLeft + 1 + this.legendGroup.points[k].barLength);
        this.legendGroup.points[k].bottom = (this.plotTop + (this.barSlot * (k + 1) - this.barSlot + 4) + (this.barSlot - 7));
      }
    }
    else {
      for (j = 0; j < this.itemCount; ++j) {
        if (this.legendGroup.points[j].color == null) {
          g.setColor(this.defaultBarColor);
        } else {
          g.setColor(this.legendGroup.points[j].color);
        }

        // Negative lengths are drawn leftward from the centre line: x moves left by the length and
        // the width is its absolute value.
        if (this.legendGroup.points[j].barLength < 0) {
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.points[j].barLength, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), Math.abs(this.legendGroup.points[j].barLength), this.barSlot - 7);
          if (!this.locked) {
            this.legendGroup.points[j].left = (this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.points[j].barLength);
            this.legendGroup.points[j].top = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4));
            // The length plus its absolute value cancels to zero, so right ends on the centre
            // line.
            this.legendGroup.points[j].right = (this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.points[j].barLength + Math.abs(this.legendGroup.points[j].barLength));
            this.legendGroup.points[j].bottom = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4) + (this.barSlot - 7));
          }
        } else {
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), this.legendGroup.points[j].barLength, this.barSlot - 7);
          if (!this.locked) {
            this.legendGroup.points[j].left = (this.plotLeft + 1 + this.plotWidth / 2);
            this.legendGroup.points[j].top = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4));
            this.legendGroup.points[j].right = (this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.points[j].barLength);
            this.legendGroup.points[j].bottom = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4) + (this.barSlot - 7));
          }
        }

        if (this.legendGroup.points[j].name != null) {
          g.setColor(this.textColor);
          g.drawString(this.legendGroup.points[j].name, this.plotLeft - 10 - applet.measureStringWidth(this.legendGroup.points[j].name, labelFont), this.plotTop + this.barSlot * (j + 1) - this.barSlot / 2 + 5);
        }
      }

      g.setColor(this.textColor);
      // The centre zero line and its row ticks are drawn after the bars, so they stay visible over
      // each bar's inner edge.
      g.drawLine(this.plotLeft + this.tickWidth * 2, this.plotTop, this.plotLeft + this.tickWidth * 2, this.plotTop + this.barAreaHeight);

      for (j = 0; j < this.itemCount; ++j) {
        g.drawLine(this.plotLeft + this.tickWidth * 2 - 2, this.plotTop + this.barSlot * (j + 1), this.plotLeft + this.tickWidth * 2 + 2, this.plotTop + this.barSlot * (j + 1));
      }
    }

    drawAll(g);
    // Setting locked here is what freezes the hit rectangles that labelAt reads.
    this.locked = true;
  }

  /**
   * Repaints only the bar whose point is the same object as coverItem, using the same geometry as
   * draw but in fillColor; a label that matches no point draws nothing.
   */
  public void drawLabel(Graphics g, Label coverItem) {
    g.setFont(new Font(xorDecode(""), Font.PLAIN, this.fontSize));
    g.setColor(this.fillColor);
    if (this.axisMode != 2) {
      for (int i = 0; i < this.itemCount; ++i) {
        if (coverItem != this.legendGroup.points[i])
          continue;
        g.fillRect(this.plotLeft + 1, this.plotTop + (this.barSlot * (i + 1) - this.barSlot + 4), this.legendGroup.points[i].barLength, this.barSlot - 7);
      }
    }
    else {
      for (int j = 0; j < this.itemCount; ++j) {
        if (coverItem != this.legendGroup.points[j])
          continue;
        if (this.legendGroup.points[j].barLength < 0)
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.points[j].barLength, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), Math.abs(this.legendGroup.points[j].barLength), this.barSlot - 7);
        else
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), this.legendGroup.points[j].barLength, this.barSlot - 7);
      }
    }
  }

  /**
   * Returns the first point whose stored rectangle contains the position, edges included, or null
   * if no rectangle does; it depends on rectangles recorded by draw.
   */
  public Label labelAt(int px, int py) {
    for (int i = 0; i < this.itemCount; ++i) {
      if ((px < this.legendGroup.points[i].left) || 
        (px > this.legendGroup.points[i].right) || 
        (py < this.legendGroup.points[i].top) || 
        (py > this.legendGroup.points[i].bottom))
        continue;
      return this.legendGroup.points[i];
    }

    return null;
  }

  public void drawAll(Graphics g) {
    Font titleFont = new Font(xorDecode(""), Font.BOLD, this.fontSize + 2);

    g.setFont(titleFont);
    g.setColor(this.textColor);
    if (this.xTitle != null) {
      // The x title is centred across plotWidth starting at plotLeft, on a baseline one font size
      // below the chart's top.
      g.drawString(this.xTitle, this.plotLeft + applet.centeredTextX(this.xTitle, titleFont, this.plotWidth), this.titleTop + this.fontSize);
    }

    // The vertical title runs down from plotTop, spanning plotHeight, 5 pixels in from the chart's
    // left edge.
    if (this.yTitle != null)
      applet.drawVerticalText(this.titleLeft + 5, this.plotTop, g, this.yTitle, this.fontSize + 2, this.plotHeight);
  }

  /**
   * Affects only points whose color is null, because draw prefers each point's own colour.
   */
  public void setChartColor(Color color)
  {
    this.defaultBarColor = color;
  }

    /**
     * Each character is XORed with a key chosen by its position, so applying the same step twice
     * gives back the input; an empty input yields an empty string.
     */
    private static String xorDecode(String val) {
        char[] v2 = val.toCharArray();
        int length = v2.length;

        for (int i = 0; i < length; i++)
            v2[i] = (char) (v2[i] ^ getKey(i));

        return new String(v2);
    }

    /**
     * Keys repeat every five positions, with position 4 of each cycle using the default value;
     * callers pass only non-negative indexes, so the remainder stays in 0 to 4.
     */
    private static int getKey(int val) {
        val = val % 5;
        int key = 0x56;
        switch (val) {
            case 0:
                return 0x29;
            case 1:
                return 0x3C;
            case 2:
                return 0x39;
            case 3:
                return 0x48;
            default:
                return key;
        }
    }
}
