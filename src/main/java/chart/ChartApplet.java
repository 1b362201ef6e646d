package chart;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class ChartApplet extends Applet
{
   public ChartApplet()
   {
   }

   public int charHalfWidth = 0; //Half of the widest character, used for vertical text

   /**
    * Compute axis ticks
    * @param n: number of ticks
    * @param min: minimum value
    * @param max: maximum value
    * @param log: round the interval to a power of ten
    * @param step: decimal precision factor used for rounding when log is false (0 rounds to integers)
    * @return: an array of "n"+1 length, "n" ticks followed by the decimal exponent
    */
   public double[] computeAxisTicks(int n, double min, double max, boolean log, int step)
   {
      double[] v = new double[n + 1];
      int expn = 0;
      double val = (max - min) / (n - 1);


      if (log)
      {
         double f = 0.0;
         double scaled = val;

         boolean axisgt100 = val > 100.0;

         int k = 0;
         if (axisgt100)
         {
            while (scaled > 1000 && k++ < 50)
            {

               scaled /= 10.0;

            }

         }
         else
         {
            while (scaled < 10 && k++ < 50)
            {

               scaled *= 10.0;
               expn++;
            }

            expn--;
         }

         f = Math.ceil(scaled / 10.0);
         f *= 10;
         k = 0;

         if (axisgt100)

            while (f <= val && k++ < 50)
            {

               f *= 10;

            }

         else
         {

            while (f >= val && k++ < 50)
               f /= 10;

            f *= 10;
         }

         val = f;

      }
      else if (step == 0)
         val = Math.ceil(val);
      else
      {
         expn = step;
         val = Math.ceil(val * step * 10);
         val = val / (step * 10);
         System.out.println(decodeText("") + step);
      }

      for (int i = 0; i < n; i++)
         v[i] = min + val * i;

      if (expn < 0)
         expn = 0;
      v[n] = (double)expn;

      return v;
   }

   /**
    * Adjust text in center of specified width
    * @return: position for text
    */
   public int centeredTextX(String text, Font f, int sideLength)
   {
      FontMetrics fm = this.getFontMetrics(f);
      int fontwidth = fm.stringWidth(text);
      return (sideLength / 2) - (fontwidth / 2);
   }

   /**
    * Half of the string width
    * @return: half of the width of the specified string
    */
   public int halfTextWidth(String text, Font f)
   {
      FontMetrics fm = this.getFontMetrics(f);
      int fontwidth = fm.stringWidth(text);
      return (fontwidth / 2);
   }

   /**
    * Measure string width
    * @return: strings width
    */
   public int measureTextWidth(String str, Font f)
   {
      FontMetrics fm = this.getFontMetrics(f);
      return fm.stringWidth(str);
   }

   /**
    * Measure string width
    * @return: width of the specified string
    */
   public int measureStringWidth(String text, Font f)
   {
      FontMetrics fm = this.getFontMetrics(f);
      return fm.stringWidth(text);
   }


   /**
    * Draw a 3D frame with a label and a shadow
    */
   public void drawLabeledFrame(Graphics g, String stext, int x, int y, int w, int h)
   {
      //Square shape coords
      int x2 = x + w;
      int y2 = y + h;

      final Color UPPER = new Color(192, 192, 192);
      final Color LOWER = new Color(223, 223, 223);
      final Color SHADOW = new Color(128, 128, 128);

      //Draw background
      g.setColor(UPPER);
      g.fillRect(x, y, w, h);

      //Draw border
      //Upper left -1
      g.setColor(LOWER);
      g.drawLine(x - 2, y - 2, x - 2, y2);
      g.drawLine(x - 2, y - 2, x2, y - 2);

      //Upper left
      g.setColor(Color.white);
      g.drawLine(x - 1, y - 1, x - 1, y2 - 1);
      g.drawLine(x - 1, y - 1, x2 - 1, y - 1);

      //Lower right
      g.setColor(Color.black);
      g.drawLine(x2 + 1, y - 2, x2 + 1, y2 + 1);
      g.drawLine(x - 2, y2 + 1, x2 + 1, y2 + 1);
      g.drawRect(x - 3, y - 3, w + 4 + 1, h + 4 + 1);

      //Shadow
      g.setColor(SHADOW);
      g.drawLine(x2, y - 1, x2, y2);
      g.drawLine(x - 1, y2, x2, y2);

      if (stext.length() > 0)
      {

         //Position and draw string
         Font f = new Font(decodeText(""), 0, 12);
         g.setColor(Color.black);
         g.setFont(f);
         g.drawString(stext, x + centeredTextX(stext, f, w), y + 15);
      }
   }


   /**
    * Draw a tool tip near the specified point, kept inside the given bounds
    * @param img_x,img_y: Coordinates on the panel
    * @param g: Graphics canvas
    * @param label: Label to draw
    */
   public void drawTooltip(int img_x, int img_y, int maxx, int maxy, Graphics g, Label label, int fontSize, Color back, Color border)
   {

      final int OFFSET_X = -3, OFFSET_Y = -24;
      int x = img_x, y = img_y;
      String text = label.text;
      Font f;
      FontMetrics fm;

      if (text != null)
      {

         f = new Font(decodeText(""), 0, fontSize);
         g.setFont(f);
         fm = this.getFontMetrics(new Font(decodeText(""), 0, fontSize));
         int w = fm.stringWidth(text); //label width
         int h = fontSize; //label height

         //Repositioning
         if ((x - OFFSET_X + w + 6) > maxx)
            x = maxx - (OFFSET_X + w + 4 + 13);

         if ((y - OFFSET_Y + h + 14 + 6) > maxy) //Not enough room below, move up
         {
            x += 10 + 10;
            y -= 24 + 16;

            if ((x - OFFSET_X + w + 6) > maxx)
            {
               x = maxx - (OFFSET_X + w + 4 + 13);
               y -= 22;
            }
         }

         //Put label at user point
         g.setColor(back);
         g.fillRect(x - OFFSET_X, y - OFFSET_Y, w + 5, h + 2);
         g.setColor(Color.black);
         g.drawRect(x - OFFSET_X - 1, y - OFFSET_Y - 1, w + 6, h + 3);
         g.drawString(text, x - OFFSET_X + 2, y - OFFSET_Y + h - 1);

      }
   }

   /**
    * Vertically center text in specified area
    */
   public void drawVerticalText(int x, int y, Graphics g, String text, int fontSize, int side)
   {
      int charSpace = 2, fontMin = 7;

      //Vertical font size
      while (((text.length() - 1) * (fontSize + charSpace) > side) && fontSize > fontMin)
      {
         fontSize--;

         if (fontSize == 12)
            charSpace = 1;
      }

      Font f = new Font(decodeText(""), 1, fontSize);
      FontMetrics fm = this.getFontMetrics(f);
      g.setFont(f);


      //Computed only once
      if (charHalfWidth == 0)
      {
         //Widest character
         for (int i = 0; i < text.length(); i++)
         {
            if (fm.stringWidth(String.valueOf(text.charAt(i))) > charHalfWidth)
               charHalfWidth = fm.stringWidth(String.valueOf(text.charAt(i)));
         }
         charHalfWidth /= 2;
      }

      //Vertically centered
      y += (side - ((text.length() - 1) * (fontSize + charSpace))) / 2;

      //Draw chars
      for (int i = 0; i < text.length(); i++)
      {
         g.drawString(String.valueOf(text.charAt(i)), x + charHalfWidth - (fm.stringWidth(String.valueOf(text.charAt(i))) / 2), y + (i * (fontSize + charSpace)));
      }
   }

   /**
    * Check if labels will overlap
    * @return: true if tick labels will overlap, false otherwise
    */
   public boolean hasOverlappingLabels(ChartData a_Data, int a_iIteration, int a_iGap, int a_iFontSize)
   {
      boolean flag = false;
      int warp = 1, k = 0, w[] = new int[a_iIteration];
      double max_w = 0.0;


      Font f = new Font(decodeText(""), 0, a_iFontSize);

      for (int i = 0; i < a_iIteration; i++)
      {
         if (a_Data.labels[i] != null)
            w[i] = measureTextWidth(a_Data.labels[i], f);
         else
            w[i] = 0;
      }

      //Jumping labels
      for (int i = 0; i < a_iIteration; i++)
      {

         if (w[i] >= a_iGap)
         {
            double val = Math.ceil(w[i] / (double)(a_iGap * 2));
            warp = (int)val;
            for (int j = 1; j <= warp; j++)
            {

               if ((i - j) >= 0 && a_Data.labels[i - j] != null && a_Data.labels[i - j].length() > 0)
               {

                  flag = true;
                  break;

               }
               else if ((i + j) < a_iIteration && a_Data.labels[i + j] != null && a_Data.labels[i + j].length() > 0)
               {

                  flag = true;
                  break;

               }
            }

         }
      }
      return flag;
   }

   /**
    * Check if a legend item is at least as wide as the gap
    * @return: true if an item is too wide, false otherwise
    */
   public boolean hasWideLegendItem(LegendGroup a_LegendGroup, int a_iIteration, int a_iGap, int a_iFontSize)
   {
      boolean flag = false;
      int w[] = new int[a_iIteration];

      Font f = new Font(decodeText(""), 0, a_iFontSize);

      for (int i = 0; i < a_iIteration; i++)
      {
         if (a_LegendGroup.points[i].name != null)
            w[i] = measureTextWidth(a_LegendGroup.points[i].name, f);
         else
            w[i] = 0;
      }

      for (int i = 0; i < a_iIteration; i++)
      {

         if (w[i] >= a_iGap)
         {
            flag = true;
            break;
         }
      }
      return flag;
   }

   /*==============================================================================
           STRING METHODS SECTION
       ==============================================================================*/
   /**
    * Parse two characters from hex color string into integer
    * @return: integer equivalent of two characters
    */
   public int parseHexByte(String hexbyte)
   {
      int num = 0;

      String upcaser = hexbyte.toUpperCase();

      if (upcaser.charAt(0) >= '0' && upcaser.charAt(0) <= '9')
         num += 16 * ((int)(upcaser.charAt(0)) - (int) '0');
      else if (upcaser.charAt(0) >= 'A' && upcaser.charAt(0) <= 'F')
         num += 16 * ((int)(upcaser.charAt(0)) - (int) 'A' + 10);

      if (upcaser.charAt(1) >= '0' && upcaser.charAt(1) <= '9')
         num += (int)(upcaser.charAt(1)) - (int) '0';
      else if (upcaser.charAt(1) >= 'A' && upcaser.charAt(1) <= 'F')
         num += (int)(upcaser.charAt(1)) - (int) 'A' + 10;

      return num;
   }

   /**
    * Parse the standard six character hex string to color
    * @return: Color parsed from hex string
    */
   public Color parseHexColor(String hexcolor)
   {
      int r = 255, g = 255, b = 255;

      String upcaser = hexcolor.toUpperCase();

      if (upcaser.length() == 6)
      {
         r = parseHexByte(upcaser.substring(0, 2));
         g = parseHexByte(upcaser.substring(2, 4));
         b = parseHexByte(upcaser.substring(4, 6));
      }
      if (upcaser.length() == 7) //could start with #
      {
         r = parseHexByte(upcaser.substring(1, 3));
         g = parseHexByte(upcaser.substring(3, 5));
         b = parseHexByte(upcaser.substring(5, 7));
      }

      return new Color(r, g, b);
   }

   /**
    * Check if string is a valid six character hex color string
    * @return: true if string represents hex color, false otherwise
    */
   public boolean isHexColor(String color)
   {
      boolean hexstring = true;
      int k = 0;

      if (color == null)
         return false;

      if (color.toUpperCase().length() != 6 && color.toUpperCase().length() != 7)
         hexstring = false;
      else
      {
         //Take '#' sign into account
         if (color.toUpperCase().length() == 7)
         {
            if (color.toUpperCase().charAt(k++) != '#')
               hexstring = false;
         }
         //Test all characters
         for (int i = k; i < color.toUpperCase().length(); i++)
         {
            char ch = color.toUpperCase().charAt(i);
            if (ch != '0' && ch != '1' && ch != '2' && ch != '3' && ch != '4' && ch != '5' &&
                ch != '6' && ch != '7' && ch != '8' && ch != '9' && ch != 'A' && ch != 'B' &&
                ch != 'C' && ch != 'D' && ch != 'E' && ch != 'F')
               hexstring = false;
         }
      }
      return hexstring;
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
               key = 66;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 20;
               break;
            case 3:
               key = 1;
               break;
            default:
               key = 25;
               break;
         }
         chars[i] ^= (char)key;
      }
      return new String(chars);
   }
}
