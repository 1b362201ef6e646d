package chart;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

public class ChartApplet extends Applet implements MouseMotionListener
{
   public ChartApplet()
   {
   }

   public int charHalfWidth = 0; //Half of the widest character, used for vertical text

   //Colors given to items and series without one of their own
   private static final Color[] PALETTE = {Color.red, Color.blue, Color.green, Color.orange, Color.magenta, Color.cyan, Color.pink, Color.gray};

   public Legend chart; //null when the chart did not accept its data
   private Color background;
   private String title;
   private int columns;
   int chartY = 35; //Top of the chart's area, under the title
   int legendY;
   private int rowHeight;
   private int mouseX, mouseY;

   /**
    * Read the page's parameters, create the chart and hand it its data
    */
   public void init()
   {
      int w = getSize().width, h = getSize().height;
      String type = param("type", "BarChart");
      String prefix = param("prefix", ""), suffix = param("suffix", "");
      String[] labels = param("labels", "").split(",");
      int fontSize = Integer.parseInt(param("fontsize", "12"));
      Color text = color(getParameter("textcolor"), Color.black);
      title = param("title", "");
      columns = Integer.parseInt(param("columns", "4"));
      background = color(getParameter("background"), Color.white);

      //Several series: values1, values2, ... each with its name and color
      boolean several = type.equals("BarChart3") || type.equals("AreaChart") || type.equals("LineChart");
      ChartData data = new ChartData();
      LegendGroup group = null;
      if (several)
      {
         for (int n = 1; getParameter("values" + n) != null; n++)
         {
            LegendGroup lg = items(getParameter("values" + n), null, labels);
            lg.name = getParameter("series" + n);
            lg.color = color(getParameter("color" + n), PALETTE[(n - 1) % PALETTE.length]);
            data.series.addElement(lg);
         }
         data.categoryCount = ((LegendGroup)data.series.elementAt(0)).points.length;
         data.allocateLabels();
         for (int i = 0; i < data.categoryCount && i < labels.length; i++)
            data.labels[i] = labels[i];
      }
      else
         group = items(param("values", ""), param("colors", "").split(","), labels);

      //Title on top, legend at the bottom, the chart in between
      int entries = several ? data.series.size() : group.points.length;
      rowHeight = fontSize + 6;
      legendY = h - 5 - rowHeight * ((entries + columns - 1) / columns);
      int height = legendY - 5 - chartY;

      Legend c;
      if (type.equals("BarChart2"))
         c = new BarChart2(10, 0, w - 20, height, background, text, fontSize);
      else if (type.equals("BarChart3"))
         c = new BarChart3(10, 0, w - 20, height, background, text, fontSize);
      else if (type.equals("AreaChart"))
         c = new AreaChart(10, 0, w - 20, height, background, text, fontSize);
      else if (type.equals("LineChart"))
         c = new LineChart(10, 0, w - 20, height, background, text, fontSize);
      else if (type.equals("ValueAxis"))
         c = new ValueAxis(10, 0, w - 20, height, background, text, fontSize);
      else if (type.equals("PieChart"))
         c = new PieChart(10, 0, w - 20, height, background, text, fontSize);
      else
         c = new BarChart(10, 0, w - 20, height, background, text, fontSize);

      c.applet = this;
      c.gridWidth = w;
      c.gridHeight = height;
      c.lineColor = color(getParameter("gridcolor"), Color.lightGray);
      c.fillColor = color(getParameter("highlight"), Color.yellow);
      c.xTitle = getParameter("xtitle");
      c.yTitle = getParameter("ytitle");
      c.showMarkers = "true".equals(getParameter("markers"));
      c.filled = "true".equals(getParameter("fill"));
      c.precision = Integer.parseInt(param("decimals", "0"));
      if (getParameter("min") != null && getParameter("max") != null)
      {
         c.fixedRange = true;
         c.minValue = Double.parseDouble(getParameter("min"));
         c.maxValue = Double.parseDouble(getParameter("max"));
      }
      if (isHexColor(getParameter("chartcolor")))
         c.setChartColor(parseHexColor(getParameter("chartcolor")));

      boolean accepted;
      if (several)
         accepted = c.acceptChartData(data.categoryCount, data, suffix, prefix);
      else
         accepted = c.acceptLegendGroup(group.points.length, group, suffix, prefix);
      if (!accepted)
         return;

      //Tooltip texts that the chart left empty
      NumberFormat nf = NumberFormat.getInstance();
      for (int n = 0; n < entries; n++)
      {
         LegendGroup lg = several ? (LegendGroup)data.series.elementAt(n) : group;
         for (int i = 0; i < lg.points.length; i++)
            if (lg.points[i].text == null)
               lg.points[i].text = prefix + nf.format(lg.points[i].value) + suffix;
      }
      chart = c;
      addMouseMotionListener(this);
   }

   /**
    * Draw the title, the chart with the item under the mouse and its tool tip, and the legend
    */
   public void paint(Graphics g)
   {
      int w = getSize().width, h = getSize().height;
      g.setColor(background);
      g.fillRect(0, 0, w, h);
      drawLabeledFrame(g, title, 5, 5, w - 10, 20);
      if (chart == null)
         return;

      Graphics cg = g.create(0, chartY, w, chart.gridHeight);
      chart.draw(cg);
      if (chart.label != null)
         chart.drawLabel(cg, chart.label);
      cg.dispose();

      if (chart.chartData == null)
         chart.drawLegendGrid(g, 10, legendY, w - 20, rowHeight, columns);
      else
         chart.drawDataGrid(g, 10, legendY, w - 20, rowHeight, columns);

      if (chart.label != null)
         drawTooltip(mouseX, mouseY, w, h, g, chart.label, chart.fontSize, background, chart.textColor);
   }

   public void mouseMoved(MouseEvent e)
   {
      Label l = chart.labelAt(e.getX(), e.getY() - chartY);
      if (l != null || chart.label != null)
      {
         chart.label = l;
         mouseX = e.getX();
         mouseY = e.getY();
         repaint();
      }
   }

   public void mouseDragged(MouseEvent e)
   {
   }

   private String param(String name, String def)
   {
      String s = getParameter(name);
      return s == null ? def : s;
   }

   private Color color(String s, Color def)
   {
      return isHexColor(s) ? parseHexColor(s) : def;
   }

   /**
    * One series from comma separated values, with item colors (null for none) and category names
    */
   private LegendGroup items(String values, String[] colors, String[] names)
   {
      String[] v = values.split(",");
      LegendGroup lg = new LegendGroup(v.length);
      for (int i = 0; i < v.length; i++)
      {
         lg.points[i] = new DataItem();
         lg.points[i].value = Double.parseDouble(v[i].trim());
         if (colors != null) //Item colors of a single series
            lg.points[i].color = color(i < colors.length ? colors[i].trim() : null, PALETTE[i % PALETTE.length]);
         lg.points[i].name = i < names.length ? names[i] : null;
      }
      return lg;
   }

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

            while (f < val && k++ < 50)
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
      v[n] = expn;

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
         Font f = new Font(decodeText(""), Font.PLAIN, 12);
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

         f = new Font(decodeText(""), Font.PLAIN, fontSize);
         g.setFont(f);
         fm = this.getFontMetrics(new Font(decodeText(""), Font.PLAIN, fontSize));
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

      Font f = new Font(decodeText(""), Font.BOLD, fontSize);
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
      int warp = 1, w[] = new int[a_iIteration];


      Font f = new Font(decodeText(""), Font.PLAIN, a_iFontSize);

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

      Font f = new Font(decodeText(""), Font.PLAIN, a_iFontSize);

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
         num += 16 * (upcaser.charAt(0) - '0');
      else if (upcaser.charAt(0) >= 'A' && upcaser.charAt(0) <= 'F')
         num += 16 * (upcaser.charAt(0) - 'A' + 10);

      if (upcaser.charAt(1) >= '0' && upcaser.charAt(1) <= '9')
         num += upcaser.charAt(1) - '0';
      else if (upcaser.charAt(1) >= 'A' && upcaser.charAt(1) <= 'F')
         num += upcaser.charAt(1) - 'A' + 10;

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
