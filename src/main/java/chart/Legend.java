/*
 * Base chart type that holds the settings the applet assigns and draws the legend under the chart.
 * Its draw, label and hit-test methods do nothing, and both accept methods return true, so
 * subclasses supply the actual chart. The applet sets the public fields, then calls
 * acceptLegendGroup or acceptChartData, and leaves its chart null when that returns false. On each
 * paint it calls drawDataGrid when chartData is non-null and drawLegendGrid otherwise, and it
 * draws a tooltip for label.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class Legend
{
   public int x;   //Chart width
   public int y;   //Chart height

   public int fontSize;   //Label size

   //Grid
   public int gridWidth;
   public int gridHeight;

   //Colors
   public Color fillColor;
   public Color textColor;

   /**
    * Item under the mouse: the applet's mouseMoved stores the result of labelAt here and repaints,
    * and paint draws a tooltip only while it is non-null.
    */
   public Label label;

   public LegendGroup legendGroup;
   public ChartData chartData;

   //Item counts
   public int itemCount;
   public int entryCount;

   public double minValue;
   public double maxValue;

   /**
    * The applet sets this, with minValue and maxValue, only when both the min and max parameters
    * are given.
    */
   public boolean fixedRange = false;
   public boolean filled;
   public boolean showMarkers;

   public String title = "";
   public String caption = "";

   public ChartApplet applet;

   public Color lineColor;
   public Color backgroundColor;

   public boolean locked = false;
   public boolean expanded = false;

   //Axis titles
   public String xTitle;
   public String yTitle;

   public int precision;
   public int rows;

   public void draw(Graphics g)
   {
   }

   public boolean acceptLegendGroup(int count, LegendGroup group, String suffix, String prefix)
   {
      // Accepts any data without storing it; returning false instead would make the applet leave
      // its chart null and draw only the title.
      return true;
   }

   public boolean acceptChartData(int count, ChartData data, String suffix, String prefix)
   {
      return true;
   }

   public void drawLabel(Graphics g, Label label)
   {
   }

   public void setChartColor(Color color)
   {
   }

   public Label labelAt(int click_x, int click_y)
   {
      return null;
   }

   public void drawAll(Graphics g)
   {
   }

   /**
    * Fills the grid column by column, top to bottom. itemCount is read here but not set, and it
    * must not exceed the number of points. A columns value of zero divides by zero.
    */
   public void drawLegendGrid(Graphics g, int x_pos, int y_pos, int width, int height, int columns)
   {
      int rows = itemCount / columns;
      int extra_rows = itemCount % columns;

      int real_rows = rows;
      int x_space = width / columns;
      int counter = 0;

      // Example: with 10 items and 4 columns, rows is 2 and extra_rows is 2, so real_rows is 3.
      // Columns 0 and 1 then take 3 items each (0-2 and 3-5), and columns 2 and 3 take 2 each (6-7
      // and 8-9).
      if (extra_rows > 0)
         real_rows++;

      Font f = new Font(decodeText(""), Font.PLAIN, this.fontSize);
      g.setFont(f);

      for (int column = 0; column < columns; column++)
      {
         for (int row = 0; row < real_rows; row++)
         {

            //Button coords
            int button_x = x_pos + (x_space * column);
            int button_y = y_pos + (height * row);

            // The last row holds a cell only in the first extra_rows columns.
            if (row < rows || (row == real_rows - 1 && extra_rows > column))
            {
               // An unnamed item leaves its cell blank but still uses up a slot, so later items
               // keep their positions.
               if (legendGroup.points[counter].name != null)
               {
                  g.setColor(this.textColor);
                  g.fillRect(button_x, button_y, 12, 12);
                  g.setColor(legendGroup.points[counter].color);
                  g.fillRect(button_x + 1, button_y + 1, 10, 10);
                  g.setColor(this.textColor);
                  g.drawString(legendGroup.points[counter].name, button_x + 15, button_y + 11);


                  // Records the swatch's inner corner on the item.
                  legendGroup.points[counter].hitX = button_x + 1;
                  legendGroup.points[counter].hitY = button_y + 1;
               }
               counter++;
            }
         }
      }
   }

   public void drawDataGrid(Graphics g, int x_pos, int y_pos, int width, int height, int columns)
   {
      // Recounted on every draw from the current series list.
      entryCount = chartData.series.size();
      int group_rows = entryCount / columns;
      int extra_rows = entryCount % columns;

      int real_rows = group_rows;
      int x_space = width / columns;
      int counter = 0;

      if (extra_rows > 0)
         real_rows++;

      Font f = new Font(decodeText(""), Font.PLAIN, this.fontSize);
      g.setFont(f);

      for (int column = 0; column < columns; column++)
      {
         for (int row = 0; row < real_rows; row++)
         {
            if (counter < entryCount)
            {
               //Button coords
               int button_x = x_pos + (x_space * column);
               int button_y = y_pos + (height * row);

               LegendGroup lg = (LegendGroup)chartData.series.elementAt(counter);

               // Uses the same column-major rule as drawLegendGrid; counter advances only for
               // cells that hold an entry.
               if (row < group_rows || (row == real_rows - 1 && extra_rows > column))
               {
                  if (lg.name != null)
                  {
                     g.setColor(this.textColor);
                     g.fillRect(button_x, button_y, 12, 12);
                     g.setColor(lg.color);
                     g.fillRect(button_x + 1, button_y + 1, 10, 10);
                     g.setColor(this.textColor);
                     g.drawString(lg.name, button_x + 15, button_y + 11);
                  }
                  counter++;
               }
            }
         }
      }
   }

   private static String decodeText(String s)
   {
      char chars[] = s.toCharArray();
      for (int i = 0, j = chars.length; i < j; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 41;
               break;
            case 1:
               key = 59;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 65;
               break;
            default:
               key = 42;
               break;
         }
         chars[i] ^= (char)key;
      }
      return new String(chars);
   }


}
