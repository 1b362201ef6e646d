package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.NumberFormat;

public class BarChart2 extends Legend {
  private int plotLeft;
  private int plotTop;
  private int titleTop;
  private int titleLeft;
  private int plotHeight;
  private int plotWidth;
  private int barSlot;
  private int barAreaHeight;
  private int gap;
  private int tickWidth;
  private double maxValue3;
  private double minValue3;
  private boolean flag = false;
  private Color defaultBarColor;
  private String maxLabel;
  private String tickLabel1;
  private String tickLabel2;
  private String tickLabel3;
  private String minLabel;
  private int maxLabelWidth;
  private int barLabelWidth;
  // 1 = all values non-negative, 2 = mixed signs (centred axis), 3 = all values negative
  private int axisMode;

  public BarChart2(int left, int top, int width, int height, Color borderColor, Color textColor, int fontSize) {
    this.defaultBarColor = new Color(0, 0, 192);
    this.barLabelWidth = 0;
    this.axisMode = 1;
    this.x = width;
    this.y = height;
    this.borderColor = borderColor;
    this.textColor = textColor;
    this.plotLeft = left + 10;
    this.plotTop = top + 20;
    this.titleTop = top;
    this.titleLeft = left;
    this.fontSize = fontSize;
    this.plotWidth = this.x - 20;
    this.plotHeight = this.y - 20;
  }

  public boolean acceptLegendGroup(int itemCount, LegendGroup legendGroup, String separator, String currencySymbol) {
    this.itemCount = itemCount;
    this.legendGroup = legendGroup;
    double[] scaleData = new double[0];
    int decimalPlaces = 0;
    Font labelFont = new Font(xorDecode(""), 0, this.fontSize);

    if (this.unitLabel != null) {
      this.plotTop += 5 + (this.fontSize + 2);
      this.plotHeight -= 5 + (this.fontSize + 2);
    }

    if (this.footer != null) {
      this.plotLeft += 15 + (this.fontSize + 2) / 2;
      this.plotWidth -= 15 + (this.fontSize + 2) / 2;
    }

    if (!this.enabled) {
      if (this.itemCount > 0) {
        this.maxValue3 = this.legendGroup.items[0].value;
        this.minValue3 = this.maxValue3;
      }

      for (int i = 0; i < this.itemCount; ++i) {
        if (this.legendGroup.items[i].value > this.maxValue3) {
          this.maxValue3 = this.legendGroup.items[i].value;
        }

        if (this.legendGroup.items[i].value < this.minValue3) {
          this.minValue3 = this.legendGroup.items[i].value;
        }
      }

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

      switch (this.axisMode) {
        case 1:
          this.minValue3 = 0.0D;
          scaleData = ChartUtil.computeScale(5, this.minValue3, this.maxValue3, true, this.columnCount);
          this.maxValue3 = scaleData[4];
          decimalPlaces = (int) scaleData[5];
          break;
        case 2:
          this.maxValue3 = Math.max(Math.abs(this.minValue3), Math.abs(this.maxValue3));
          scaleData = ChartUtil.computeScale(3, 0.0D, this.maxValue3, true, this.columnCount);
          this.maxValue3 = scaleData[2];
          decimalPlaces = (int) scaleData[3];
          break;
        case 3:
          this.maxValue3 = Math.abs(this.minValue3);
          this.minValue3 = 0.0D;
          scaleData = ChartUtil.computeScale(5, this.minValue3, this.maxValue3, true, this.columnCount);
          this.maxValue3 = scaleData[4];
          decimalPlaces = (int) scaleData[5];
      }
    } else {
      scaleData = ChartUtil.computeScale(5, this.minValue, this.maxValue, false, this.columnCount);
      this.minValue3 = this.minValue;
      this.maxValue3 = scaleData[4];
      decimalPlaces = (int) scaleData[5];
    }

    this.maxLabel = new StringBuffer(String.valueOf(currencySymbol)).append((int) this.maxValue3).append(separator).toString();
    this.maxLabelWidth = ChartUtil.stringWidth(this.maxLabel, labelFont);

    for (int j = 0; j < this.itemCount; ++j) {
      if ((this.legendGroup.items[j].text != null) && (ChartUtil.stringWidth(this.legendGroup.items[j].text, labelFont) > this.barLabelWidth)) {
        this.barLabelWidth = ChartUtil.stringWidth(this.legendGroup.items[j].text, labelFont);
      }
    }

    this.barLabelWidth += 10;
    this.plotLeft += this.barLabelWidth;
    this.plotWidth = this.plotWidth - this.barLabelWidth - this.maxLabelWidth / 2;
    this.tickWidth = this.plotWidth / 4;
    this.plotWidth = this.tickWidth * 4;

    if (this.axisMode != 2) {
      for (int k = 0; k < this.itemCount; ++k) {
        this.legendGroup.items[k].barLength = ((int) ((Math.abs(this.legendGroup.items[k].value) - this.minValue3) / (this.maxValue3 - this.minValue3) * this.plotWidth));
      }

      if (this.enabled)
        for (int l = 0; l < this.itemCount; ++l) {
          if (this.legendGroup.items[l].barLength > this.plotWidth) {
            this.legendGroup.items[l].barLength = this.plotWidth;
          }
        }
    } else {
      for (int i1 = 0; i1 < this.itemCount; ++i1) {
        this.legendGroup.items[i1].barLength = ((int) ((this.legendGroup.items[i1].value - this.minValue3) / (this.maxValue3 - this.minValue3) * (this.plotWidth / 2)));
      }
    }

    if (!this.enabled) {
      double d = this.maxValue3 + Math.abs(this.minValue3) - this.minValue;
    } else {
      double d = this.maxValue3 + Math.abs(this.minValue3);
    }

    NumberFormat decimalFormat = NumberFormat.getInstance();
    decimalFormat.setMaximumFractionDigits(decimalPlaces);
    decimalFormat.setMinimumFractionDigits(decimalPlaces);
    switch (this.axisMode) {
      case 1:
        try {
          this.minLabel = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(scaleData[0])).append(separator).toString();
          this.tickLabel1 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(scaleData[1])).append(separator).toString();
          this.tickLabel2 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(scaleData[2])).append(separator).toString();
          this.tickLabel3 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(scaleData[3])).append(separator).toString();
          this.maxLabel = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(this.maxValue3)).append(separator).toString();
        } catch (Exception e) {
        }
        break;
      case 2:
        try {
          this.tickLabel1 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(-scaleData[1])).append(separator).toString();
          this.tickLabel2 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(0L)).append(separator).toString();
          this.tickLabel3 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(scaleData[1])).append(separator).toString();
          this.maxLabel = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(this.maxValue3)).append(separator).toString();
          this.minLabel = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(-this.maxValue3)).append(separator).toString();
        } catch (Exception e) {
        }
        break;
      case 3:
        try {
          this.minLabel = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(scaleData[0])).append(separator).toString();
          this.tickLabel1 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(-scaleData[1])).append(separator).toString();
          this.tickLabel2 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(-scaleData[2])).append(separator).toString();
          this.tickLabel3 = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(-scaleData[3])).append(separator).toString();
          this.maxLabel = new StringBuffer(String.valueOf(currencySymbol)).append(decimalFormat.format(-this.maxValue3)).append(separator).toString();
        } catch (Exception e) {
        }
        break;
    }

    this.barSlot = (this.plotHeight / this.itemCount);
    this.barAreaHeight = (this.barSlot * this.itemCount);

    return true;
  }

  public void draw(Graphics g) {
    Font labelFont = new Font(xorDecode(""), 0, this.fontSize);
    g.setFont(labelFont);
    g.setColor(this.lineColor);
    g.drawLine(this.plotLeft, this.plotTop + this.barAreaHeight, this.plotLeft + this.plotWidth, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth, this.plotTop, this.plotLeft + this.tickWidth, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth * 2, this.plotTop, this.plotLeft + this.tickWidth * 2, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.tickWidth * 3, this.plotTop, this.plotLeft + this.tickWidth * 3, this.plotTop + this.barAreaHeight);
    g.drawLine(this.plotLeft + this.plotWidth, this.plotTop, this.plotLeft + this.plotWidth, this.plotTop + this.barAreaHeight);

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
    g.drawString(this.minLabel, this.plotLeft - ChartUtil.labelOffset(this.minLabel, labelFont) - 3, this.plotTop - 5);
    g.drawString(this.tickLabel1, this.plotLeft + this.tickWidth - ChartUtil.labelOffset(this.tickLabel1, labelFont), this.plotTop - 5);
    g.drawString(this.tickLabel2, this.plotLeft + this.tickWidth * 2 - ChartUtil.labelOffset(this.tickLabel2, labelFont), this.plotTop - 5);
    g.drawString(this.tickLabel3, this.plotLeft + this.tickWidth * 3 - ChartUtil.labelOffset(this.tickLabel3, labelFont), this.plotTop - 5);
    g.drawString(this.maxLabel, this.plotLeft + this.plotWidth - ChartUtil.labelOffset(this.maxLabel, labelFont), this.plotTop - 5);
    int j;
    if (this.axisMode != 2) {
      for (int k = 0; k < this.itemCount; ++k) {
        if (this.legendGroup.items[k].color == null) {
          g.setColor(this.defaultBarColor);
        } else {
          g.setColor(this.legendGroup.items[k].color);
        }

        g.fillRect(this.plotLeft + 1, this.plotTop + (this.barSlot * (k + 1) - this.barSlot + 4), this.legendGroup.items[k].barLength, this.barSlot - 7);
        if (this.legendGroup.items[k].text != null) {
          g.setColor(this.textColor);
          g.drawString(this.legendGroup.items[k].text, this.plotLeft - 10 - ChartUtil.stringWidth(this.legendGroup.items[k].text, labelFont), this.plotTop + this.barSlot * (k + 1) - this.barSlot / 2 + 5);
        }

        if (this.locked)
          continue;
        this.legendGroup.items[k].left = (this.plotLeft + 1);
        this.legendGroup.items[k].top = (this.plotTop + (this.barSlot * (k + 1) - this.barSlot + 4));
        this.legendGroup.items[k].right = (this.plotLeft + 1 + this.legendGroup.items[k].barLength);
        this.legendGroup.items[k].bottom = (this.plotTop + (this.barSlot * (k + 1) - this.barSlot + 4) + (this.barSlot - 7));
      }
    }
    else {
      for (j = 0; j < this.itemCount; ++j) {
        if (this.legendGroup.items[j].color == null) {
          g.setColor(this.defaultBarColor);
        } else {
          g.setColor(this.legendGroup.items[j].color);
        }

        if (this.legendGroup.items[j].barLength < 0) {
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.items[j].barLength, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), Math.abs(this.legendGroup.items[j].barLength), this.barSlot - 7);
          if (!this.locked) {
            this.legendGroup.items[j].left = (this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.items[j].barLength);
            this.legendGroup.items[j].top = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4));
            this.legendGroup.items[j].right = (this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.items[j].barLength + Math.abs(this.legendGroup.items[j].barLength));
            this.legendGroup.items[j].bottom = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4) + (this.barSlot - 7));
          }
        } else {
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), this.legendGroup.items[j].barLength, this.barSlot - 7);
          if (!this.locked) {
            this.legendGroup.items[j].left = (this.plotLeft + 1 + this.plotWidth / 2);
            this.legendGroup.items[j].top = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4));
            this.legendGroup.items[j].right = (this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.items[j].barLength);
            this.legendGroup.items[j].bottom = (this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4) + (this.barSlot - 7));
          }
        }

        if (this.legendGroup.items[j].text != null) {
          g.setColor(this.textColor);
          g.drawString(this.legendGroup.items[j].text, this.plotLeft - 10 - ChartUtil.stringWidth(this.legendGroup.items[j].text, labelFont), this.plotTop + this.barSlot * (j + 1) - this.barSlot / 2 + 5);
        }
      }

      g.setColor(this.textColor);
      g.drawLine(this.plotLeft + this.tickWidth * 2, this.plotTop, this.plotLeft + this.tickWidth * 2, this.plotTop + this.barAreaHeight);

      for (j = 0; j < this.itemCount; ++j) {
        g.drawLine(this.plotLeft + this.tickWidth * 2 - 2, this.plotTop + this.barSlot * (j + 1), this.plotLeft + this.tickWidth * 2 + 2, this.plotTop + this.barSlot * (j + 1));
      }
    }

    drawAll(g);
    this.locked = true;
  }

  public void drawLabel(Graphics g, Label coverItem) {
    g.setFont(new Font(xorDecode(""), 0, this.fontSize));
    g.setColor(this.fillColor);
    if (this.axisMode != 2) {
      for (int i = 0; i < this.itemCount; ++i) {
        if (coverItem != this.legendGroup.items[i])
          continue;
        g.fillRect(this.plotLeft + 1, this.plotTop + (this.barSlot * (i + 1) - this.barSlot + 4), this.legendGroup.items[i].barLength, this.barSlot - 7);
      }
    }
    else {
      for (int j = 0; j < this.itemCount; ++j) {
        if (coverItem != this.legendGroup.items[j])
          continue;
        if (this.legendGroup.items[j].barLength < 0)
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2 + this.legendGroup.items[j].barLength, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), Math.abs(this.legendGroup.items[j].barLength), this.barSlot - 7);
        else
          g.fillRect(this.plotLeft + 1 + this.plotWidth / 2, this.plotTop + (this.barSlot * (j + 1) - this.barSlot + 4), this.legendGroup.items[j].barLength, this.barSlot - 7);
      }
    }
  }

  public Label labelAt(int px, int py) {
    for (int i = 0; i < this.itemCount; ++i) {
      if ((px < this.legendGroup.items[i].left) || 
        (px > this.legendGroup.items[i].right) || 
        (py < this.legendGroup.items[i].top) || 
        (py > this.legendGroup.items[i].bottom))
        continue;
      return this.legendGroup.items[i];
    }

    return null;
  }

  public void drawAll(Graphics g) {
    Font titleFont = new Font(xorDecode(""), 1, this.fontSize + 2);

    g.setFont(titleFont);
    g.setColor(this.textColor);
    if (this.unitLabel != null) {
      g.drawString(this.unitLabel, this.plotLeft + ChartUtil.centerOffset(this.unitLabel, titleFont, this.plotWidth), this.titleTop + this.fontSize);
    }

    if (this.footer != null)
      ChartUtil.drawVerticalString(this.titleLeft + 5, this.plotTop, g, this.footer, this.fontSize + 2, this.plotHeight);
  }

  public void setBorderColor(Color borderColor)
  {
    this.defaultBarColor = borderColor;
  }

    private static String xorDecode(String val) {
        char[] v2 = val.toCharArray();
        int length = v2.length;

        for (int i = 0; i < length; i++)
            v2[i] = (char) (v2[i] ^ getKey(i));

        return new String(v2);
    }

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
