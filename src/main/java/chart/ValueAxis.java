/*
 * Lays out and draws a single-series line or area chart whose value scale sits on the right edge,
 * with one column per data point. acceptLegendGroup must run first: it finds the data range,
 * chooses a scale mode, builds seven tick labels and shrinks the plot area to fit titles and
 * labels. It then stores a pixel offset in each point's position. draw renders the grid, the
 * series, the axes and the labels, and records a square hit box around each point until locked is
 * set. labelAt and drawLabel rely on those boxes afterwards.
 */
package chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.text.NumberFormat;

public class ValueAxis extends Legend {

	/**
	 * Pixel layout shared by the layout pass and drawing; stepY is one sixth of plotHeight and
	 * stepX is the gap between adjacent points.
	 */
	private int originX,originY,plotWidth,plotHeight,stepX,stepY;
	private boolean centerBaseline=false;
	/**
	 * Scale ends actually used for positioning, which can differ from minValue and maxValue once
	 * they are rounded to tick values.
	 */
	private double minValue4,maxValue4;
	/**
	 * Width spanned by the points, stepX*(itemCount-1); horizontal lines and the right-hand scale
	 * are drawn to this width rather than plotWidth.
	 */
	private int usedWidth;
	private Color barColor=new Color(0,0,192);
	private int pointRadius=4;
	private int scaleMode=1;  // 1=all positive, 2=some negative, 3=all negative
	private String bottomLabel,tick1Label,tick2Label,tick3Label,tick4Label,tick5Label,topLabel;
	private int labelWidth,maxTitleWidth;

	/**
	 * The origin is inset 10 px from the given corner, and 30 px of height and 20 px of width are
	 * reserved for margins, e.g. a 300x200 area gives plotWidth 280 and plotHeight 170.
	 */
	public ValueAxis(int left,int top,int width,int height,Color background,Color txtCol,int fsize) {
		x=width;
		y=height;
		backgroundColor=background;
		textColor=txtCol;
		originX=left+10;
		originY=top+10;
		fontSize=fsize;
		plotHeight=y-30;
		plotWidth=x-20;
	}

	/**
	 * Returns false, leaving no layout, when every value is zero. Because it subtracts from
	 * plotHeight and plotWidth and adds to originX, a second call on the same instance shrinks the
	 * plot again.
	 */
	public boolean acceptLegendGroup(int count,LegendGroup group,String _itemUnit,String _commonUnits) {
		double tickStream[]=new double[0];
		int decimals=0;
		itemCount=count;
		legendGroup=group;
		Font font=new Font(xorDecode(""),Font.PLAIN,fontSize);
		// Reserves a text row below the plot for the x title and a half-width column for the
		// vertically drawn y title.
		if ( xTitle!=null ) plotHeight-=(5+(fontSize+2));
		if ( yTitle!=null ) plotWidth-=(15+(fontSize+2)/2);
		if ( fixedRange==false ) {
			// With no items the range keeps its previous values, which start at zero, so the check
			// below returns false.
			if ( itemCount>0 ) {
				minValue4=maxValue4=legendGroup.points[0].value;
			}
			for (int i=0;i<itemCount;i++) {
				if ( legendGroup.points[i].value>maxValue4 ) maxValue4=legendGroup.points[i].value;
				if ( legendGroup.points[i].value<minValue4 ) minValue4=legendGroup.points[i].value;
			}
			if ( maxValue4==0&&minValue4==0 ) return false;
			// Mode 1 when nothing is negative, mode 3 when everything is negative, and mode 2 for
			// mixed signs, e.g. values -3..8.
			if ( minValue4>=0 ) {
				scaleMode=1;
			} else {
				if ( maxValue4<0 ) {
					scaleMode=3;
				} else {
					scaleMode=2;
				}
			}
			switch ( scaleMode ) {
			case 1:
				minValue4=0;
				tickStream=applet.computeAxisTicks(7,minValue4,maxValue4,true,precision);
				maxValue4=tickStream[6];
				decimals=(int)tickStream[7];
				break;
			case 2:
				// Mixed signs use a scale symmetric about zero, built from the larger magnitude:
				// -3..8 becomes 0..8, ticked over four values, then mirrored so the top label is
				// the rounded maximum and the bottom label is its negative.
				maxValue4=Math.max(Math.abs(minValue4),Math.abs(maxValue4));
				tickStream=applet.computeAxisTicks(4,0,maxValue4,true,precision);
				maxValue4=tickStream[3];
				decimals=(int)tickStream[4];
				break;
			case 3:
				// All-negative data is ticked as the positive range 0..|min| and then negated, so
				// the top of the scale is 0 and the bottom is -tickStream[6].
				maxValue4=Math.abs(minValue4);
				minValue4=0;
				tickStream=applet.computeAxisTicks(7,minValue4,maxValue4,true,precision);
				minValue4=-tickStream[6];
				maxValue4=0;
				decimals=(int)tickStream[7];
				break;
			}
		} else {
			// A fixed range keeps the caller's minimum and takes only the rounded top from the
			// tick computation.
			tickStream=applet.computeAxisTicks(7,minValue,maxValue,false,precision);
			minValue4=minValue;
			maxValue4=tickStream[6];
			decimals=(int)tickStream[7];
		}
		// The decimal count comes back from the tick computation as its last slot, so every label
		// shows the same number of fraction digits.
		NumberFormat nf=NumberFormat.getInstance();
		nf.setMaximumFractionDigits(decimals);
		nf.setMinimumFractionDigits(decimals);
		switch ( scaleMode ) {
		case 1:
			try {
				bottomLabel=_commonUnits+nf.format(tickStream[0])+_itemUnit;
				tick5Label=_commonUnits+nf.format(tickStream[1])+_itemUnit;
				tick4Label=_commonUnits+nf.format(tickStream[2])+_itemUnit;
				tick3Label=_commonUnits+nf.format(tickStream[3])+_itemUnit;
				tick2Label=_commonUnits+nf.format(tickStream[4])+_itemUnit;
				tick1Label=_commonUnits+nf.format(tickStream[5])+_itemUnit;
				topLabel=_commonUnits+nf.format(maxValue4)+_itemUnit;
			} catch ( Exception ex) {}
			break;
		case 2:
			try {
				bottomLabel=_commonUnits+nf.format(-maxValue4)+_itemUnit;
				// Labels run from bottom to top; in mode 2, tick3Label is zero and sits on the
				// middle grid line.
				tick5Label=_commonUnits+nf.format(-tickStream[2])+_itemUnit;
				tick4Label=_commonUnits+nf.format(-tickStream[1])+_itemUnit;
				tick3Label=_commonUnits+nf.format(0)+_itemUnit;
				tick2Label=_commonUnits+nf.format(tickStream[1])+_itemUnit;
				tick1Label=_commonUnits+nf.format(tickStream[2])+_itemUnit;
				topLabel=_commonUnits+nf.format(maxValue4)+_itemUnit;
			} catch ( Exception ex) {}
			break;
		case 3:
			try {
				bottomLabel=_commonUnits+nf.format(minValue4)+_itemUnit;
				tick5Label=_commonUnits+nf.format(-tickStream[5])+_itemUnit;
				tick4Label=_commonUnits+nf.format(-tickStream[4])+_itemUnit;
				tick3Label=_commonUnits+nf.format(-tickStream[3])+_itemUnit;
				tick2Label=_commonUnits+nf.format(-tickStream[2])+_itemUnit;
				tick1Label=_commonUnits+nf.format(-tickStream[1])+_itemUnit;
				topLabel=_commonUnits+nf.format(maxValue4)+_itemUnit;
			} catch ( Exception ex) {}
			break;
		}
		// The widest scale label is the top one, except in mode 3 where the bottom label carries
		// the minus sign.
		if ( scaleMode!=3 ) {
			labelWidth=applet.measureStringWidth(topLabel,font);
		} else {
			labelWidth=applet.measureStringWidth(bottomLabel,font);
		}
		// Only the first point's name is measured, because it is centred on the left edge and half
		// of it must fit inside the margin.
		if ( legendGroup.points[0].name!=null&&applet.measureStringWidth(legendGroup.points[0].name,font)>maxTitleWidth ) maxTitleWidth=applet.measureStringWidth(legendGroup.points[0].name,font);
		originX+=maxTitleWidth/2;
		plotWidth=plotWidth-maxTitleWidth/2-labelWidth;
		// Truncating to a multiple of six keeps the grid lines evenly spaced, e.g. a plotHeight of
		// 175 gives stepY 29 and plotHeight 174.
		stepY=plotHeight/6;
		plotHeight=stepY*6;
		// With one item the divisor is clamped to 1, so usedWidth is 0 and there is no division by
		// zero. Five items over 400 px give stepX 100.
		stepX=plotWidth/Math.max(itemCount-1,1);
		usedWidth=stepX*(itemCount-1);
		// When the names are too wide for stepX they are staggered over two rows in draw, so
		// another row of height is reserved.
		expanded=applet.hasWideLegendItem(legendGroup,itemCount,stepX,fontSize);
		if ( expanded==true ) {
			plotHeight-=fontSize+5;
			if ( xTitle!=null ) plotHeight-=(fontSize+2);
			stepY=plotHeight/6;
			plotHeight=stepY*6;
		}
		switch ( scaleMode ) {
		case 1:
			for (int i=0;i<itemCount;i++) {
				// Position is measured downward from the top, e.g. value 25 on 0..100 with
				// plotHeight 180 gives v 0.25 and position 135.
				double v=(legendGroup.points[i].value-minValue4)/(maxValue4-minValue4);
				legendGroup.points[i].position=(int)(plotHeight-v*plotHeight);
			}
			break;
		case 2:
			for (int i=0;i<itemCount;i++) {
				// Maps -maxValue4..maxValue4 onto the full height, e.g. with maxValue4 10 a value
				// of 0 gives position 90, the middle grid line.
				double v=(legendGroup.points[i].value+maxValue4)/(maxValue4*2);
				legendGroup.points[i].position=(int)(plotHeight-v*plotHeight);
			}
			break;
		case 3:
			for (int i=0;i<itemCount;i++) {
				double v=(legendGroup.points[i].value-minValue4)/(maxValue4-minValue4);
				legendGroup.points[i].position=(int)(plotHeight-v*plotHeight);
			}
			break;
		}
		return true;
	}

	/**
	 * Gridlines are drawn first in lineColor, so the series covers them. Hit boxes are written
	 * only while locked is false, and drawing sets locked at the end, so later draws reuse the
	 * first boxes.
	 */
	public void draw(Graphics g) {
		boolean displayUp=true;
		Font font=new Font(xorDecode(""),Font.PLAIN,fontSize);
		g.setFont(font);
		g.setColor(lineColor);
		g.drawLine(originX,originY,originX+usedWidth,originY);
		// y - axis
		g.drawLine(originX,originY,originX,originY+plotHeight);
		// horizontal grid lines
		for (int i=1;i<6;i++) {
			g.drawLine(originX,originY+stepY*i,originX+usedWidth,originY+stepY*i);
		}
		// vertical grid lines
		for (int i=1;i<itemCount;i++) {
			g.drawLine(originX+stepX*i,originY,originX+stepX*i,originY+plotHeight);
		}
		g.setColor(barColor);
		// filled polygon
		if ( filled==true ) {
			// The polygon follows the points and then closes along a horizontal baseline, so the
			// area under the line is filled.
			Polygon p=new Polygon();
			p.addPoint(originX,originY+legendGroup.points[0].position);
			if ( locked==false ) {
				legendGroup.points[0].left=originX-pointRadius;
				legendGroup.points[0].top=originY+legendGroup.points[0].position-pointRadius;
				legendGroup.points[0].right=originX+pointRadius;
				legendGroup.points[0].bottom=originY+legendGroup.points[0].position+pointRadius;
			}
			for (int i=1;i<itemCount;i++) {
				p.addPoint(originX+i*stepX,originY+legendGroup.points[i].position);
				if ( locked==false ) {
					legendGroup.points[i].left=originX+i*stepX-pointRadius;
					legendGroup.points[i].top=originY+legendGroup.points[i].position-pointRadius;
					legendGroup.points[i].right=originX+i*stepX+pointRadius;
					legendGroup.points[i].bottom=originY+legendGroup.points[i].position+pointRadius;
				}
			}
			if ( centerBaseline==false ) {
				p.addPoint(originX+usedWidth,originY+plotHeight);
				p.addPoint(originX,originY+plotHeight);
			} else {
				// With a centred baseline the fill closes at the middle for a symmetric scale and
				// at the top edge otherwise.
				if ( maxValue4==Math.abs(minValue4) ) {
					p.addPoint(originX+usedWidth,originY+plotHeight/2);
					p.addPoint(originX,originY+plotHeight/2);
				} else {
					p.addPoint(originX+usedWidth,originY);
					p.addPoint(originX,originY);
				}
			}
			g.fillPolygon(p);
		} else {
			int sx=originX;
			int sy=originY+legendGroup.points[0].position;
			if ( locked==false ) {
				legendGroup.points[0].left=sx-pointRadius;
				legendGroup.points[0].top=sy-pointRadius;
				legendGroup.points[0].right=sx+pointRadius;
				legendGroup.points[0].bottom=sy+pointRadius;
			}
			for (int i=1;i<itemCount;i++) {
				int tx=originX+i*stepX;
				int ty=originY+legendGroup.points[i].position;
				g.drawLine(sx,sy,tx,ty);
				sx=tx;
				sy=ty;
				if ( locked==false ) {
					legendGroup.points[i].left=sx-pointRadius;
					legendGroup.points[i].top=sy-pointRadius;
					legendGroup.points[i].right=sx+pointRadius;
					legendGroup.points[i].bottom=sy+pointRadius;
				}
			}
		}
		// block out area surrounding chart plot
		g.setColor(backgroundColor);
		// Paints over everything above and below the plot, which hides any part of the series that
		// falls outside the scale.
		g.fillRect(0,0,gridWidth+1,originY);
		g.fillRect(0,originY+plotHeight,gridWidth+1,gridHeight-(originY+plotHeight));
		g.setColor(textColor);
		// x - axis
		g.drawLine(originX,originY+plotHeight,originX+usedWidth,originY+plotHeight);
		// y - axis
		g.drawLine(originX+usedWidth,originY,originX+usedWidth,originY+plotHeight);
		// Mode 2 gets an emphasised zero line with ticks at the middle; mode 3 gets one at the
		// top, where zero sits.
		switch ( scaleMode ) {
		case 2:
			g.drawLine(originX,originY+stepY*3,originX+usedWidth,originY+stepY*3);
			for (int i=0;i<itemCount;i++) {
				g.drawLine(originX+stepX*i,originY+stepY*3-2,originX+stepX*i,originY+stepY*3+2);
			}
			break;
		case 3:
			g.drawLine(originX,originY,originX+usedWidth,originY);
			for (int i=0;i<itemCount;i++) {
				g.drawLine(originX+stepX*i,originY-2,originX+stepX*i,originY+2);
			}
			break;
		}
		for (int i=0;i<7;i++) {
			g.drawLine(originX+usedWidth-2,originY+stepY*i,originX+usedWidth+2,originY+stepY*i);
		}
		for (int i=0;i<itemCount;i++) {
			g.drawLine(originX+stepX*i,originY+plotHeight-2,originX+stepX*i,originY+plotHeight+2);
		}
		// Labels are offset 4 px downward so the text lines up with the tick on the right edge.
		g.drawString(bottomLabel,originX+usedWidth+5,originY+plotHeight+4);
		g.drawString(tick5Label,originX+usedWidth+5,originY+stepY*5+4);
		g.drawString(tick4Label,originX+usedWidth+5,originY+stepY*4+4);
		g.drawString(tick3Label,originX+usedWidth+5,originY+stepY*3+4);
		g.drawString(tick2Label,originX+usedWidth+5,originY+stepY*2+4);
		g.drawString(tick1Label,originX+usedWidth+5,originY+stepY*1+4);
		g.drawString(topLabel,originX+usedWidth+5,originY+4);
		for (int i=0;i<itemCount;i++) {
			if ( legendGroup.points[i].name!=null ) {
				if ( expanded==false ) {
					g.drawString(legendGroup.points[i].name,originX+i*stepX-applet.halfTextWidth(legendGroup.points[i].name,font),originY+plotHeight+17);
				} else {
					// In expanded layout, names alternate between two rows so that neighbouring
					// wide labels do not overlap.
					if ( displayUp==true ) {
						g.drawString(legendGroup.points[i].name,originX+i*stepX-applet.halfTextWidth(legendGroup.points[i].name,font),originY+plotHeight+17);
						displayUp=false;
					} else {
						g.drawString(legendGroup.points[i].name,originX+i*stepX-applet.halfTextWidth(legendGroup.points[i].name,font),originY+plotHeight+23+fontSize);
						displayUp=true;
					}
				}
			}
		}
		// point markers
		if ( showMarkers==true ) {
			g.setColor(barColor);
			for (int i=0;i<itemCount;i++) {
				// With a fixed range, points outside minValue..maxValue get no marker. Markers are
				// 2*pointRadius squares placed at the stored hit-box corner.
				if (((legendGroup.points[i].value<=maxValue&&legendGroup.points[i].value>=minValue)||fixedRange==false) ) {
					if ( legendGroup.points[i].color!=null ) {
						g.setColor(legendGroup.points[i].color);
						g.fillRect(legendGroup.points[i].left,legendGroup.points[i].top,pointRadius*2,pointRadius*2);
						g.setColor(barColor);
					} else {
						g.fillRect(legendGroup.points[i].left,legendGroup.points[i].top,pointRadius*2,pointRadius*2);
					}
				}
			}
		}
		drawAll(g);
		locked=true;
	}

	/**
	 * Highlights a point by redrawing its marker in fillColor; the item is matched by identity,
	 * not by value.
	 */
	public void drawLabel(Graphics g,Label item) {
		g.setColor(fillColor);
		for (int i=0;i<itemCount;i++) {
			if ( item==legendGroup.points[i] ) {
				g.fillRect(legendGroup.points[i].left,legendGroup.points[i].top,pointRadius*2,pointRadius*2);
				return;
			}
		}
	}

	/**
	 * The first point whose hit box contains (x,y) decides the result, and with a fixed range an
	 * out-of-range point gives null. The boxes exist only after a draw.
	 */
	public DataItem labelAt(int x,int y) {
		for (int i=0;i<itemCount;i++) {
			if ( legendGroup.points[i]!=null&&(x>=legendGroup.points[i].left&&x<=legendGroup.points[i].right&&y>=legendGroup.points[i].top&&y<=legendGroup.points[i].bottom )) {
				if ( (legendGroup.points[i].value<=maxValue&&legendGroup.points[i].value>=minValue)||fixedRange==false ) {
					return legendGroup.points[i];
				} else {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Draws the axis titles in bold at two points larger than the body font; the x title is
	 * centred over plotWidth near the bottom.
	 */
	public void drawAll(Graphics g) {
		Font font=new Font(xorDecode(""),Font.BOLD,fontSize+2);
		g.setFont(font);
		g.setColor(textColor);
		if ( xTitle!=null ) {
			g.drawString(xTitle,originX+applet.centeredTextX(xTitle,font,plotWidth),originY+y-(fontSize+2));
		}
		if ( yTitle!=null ) {
			applet.drawVerticalText(x-(fontSize+2)/2,originY,g,yTitle,fontSize+2,plotHeight);
		}
	}

	/**
	 * Sets the colour used for the line or fill and for markers that have no colour of their own.
	 */
	public void setChartColor(Color c) {
		barColor=c;
	}

	/**
	 * XORs each character with a repeating five-character key and returns a new string; the same
	 * call reverses itself.
	 */
	private static String xorDecode(String s) {
		char[]chars=s.toCharArray();
		int l=chars.length;
		for (int i=0;i<l;i++) {
			chars[i]^=("HP5\bz"+"").charAt(i%5);
		}
		return new String(chars);
	}

}
