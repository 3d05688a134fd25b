/*
 * Places symbols in a star inside a square area, with the root symbol in the middle and the others
 * spaced evenly on a circle, then hands the lists to constructModel. layout sizes each unanchored
 * symbol, moves the first symbol whose root property is true to index 0, picks positions by symbol
 * count, and writes x, y, width and height back into each symbol's Properties. alterLocation
 * centres one symbol in the area. Anchored symbols keep their size and position.
 */
package com.adventnet.nms.webclient.map.layout;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class StarLayout extends DefaultLayout
{
	public void layout(GraphModel model, DefaultGraphCell cell, List symbolList, List edgeList, Map map)
	{
		int width = 0;
		int height = 0;
		int shapeType = 0;
		// A null list returns at once; an empty list also does nothing, so constructModel is not
		// called.
		if(symbolList == null)
		{
			return;
		}
		int noOfSym = symbolList.size();
		if(noOfSym > 0)
		{
			int imageMargin = 0;
			int textMargin = 0;
			if(cell == null)
			{
				width = Integer.parseInt((String)map.get("width"));
				height = Integer.parseInt((String)map.get("height"));
			}
			else
			{
				Map attrMap = cell.getAttributes();               
				Rectangle rect = GraphConstants.getBounds(attrMap);
				width = (int)rect.getWidth();
				height = (int)rect.getHeight();
			}
			// The area is made square using the larger side, so 400 by 300 becomes 400 by 400.
			if(width > height)
			{
				height = width;
			}
			else
			{
				width = height;
			}
			int defSymW = Integer.parseInt((String)map.get("symbolWidth"));
			int defSymH = Integer.parseInt((String)map.get("symbolHeight"));
			boolean rootFirst = false;
			Properties mapVertex=null;
			if(width > 0 && height > 0)
			{
				for(int i = 0; i < noOfSym; i++)
				{
					Properties sym = (Properties)symbolList.get(i);
					boolean anchored = (Boolean.valueOf(sym.getProperty("anchored")).booleanValue()) ;
					int w = (Integer.parseInt(sym.getProperty("width"))) ;
					int h = (Integer.parseInt(sym.getProperty("height"))) ;
					if( anchored == false )
					{
						int w1,h1;
						// shapeType is always 0 here, so the else branch sets the side to 7.5% of
						// the area; for a 400 square that is 30, raised to the default symbol size
						// if that is larger.
						if(shapeType == 2)
						{
							int tw1 = width * (300)/1000;
							int th1 = height *(300)/1000;
							w1 = h1 = (tw1<th1?tw1:th1);
						}
						else
						{
							imageMargin = width*75/1000;
							textMargin = height*75/1000;
							w1 = h1 = (imageMargin<textMargin?imageMargin:textMargin);
						}

						/* Use the calculated size, but never less than the default
						symbol width and height.
						*/	 
						w = w1>defSymW?w1:defSymW;
						h = h1>defSymH?h1:defSymH;
						sym.setProperty("width",String.valueOf(w)); 
						sym.setProperty("height",String.valueOf(h)); 
					}
					// Only the first symbol flagged root is swapped into index 0, which changes
					// the caller's list; the symbol it displaces keeps the size already applied.
					if(rootFirst == false)
					{
						String root = sym.getProperty("root");
						if((root != null) && (root.equalsIgnoreCase("true")))
						{
							symbolList.set(i,(Properties)symbolList.get(0));
							symbolList.set(0,sym);
							rootFirst = true;
						}
					} 
				}
				if(noOfSym == 1)
				{
					// Since there is only one symbol alter the location of that symbol.
					alterLocation((Properties)symbolList.get(0),width,height);
				}
				else if(noOfSym == 2)
				{
					// Alter the location of the first symbol.
					Properties p = (Properties)symbolList.get(0);
					alterLocation(p,width,height);
					// Alter the location of the second symbol.
					Properties s2 = (Properties)symbolList.get(1);
					boolean anchored2 = Boolean.valueOf(s2.getProperty("anchored")).booleanValue();
					if(! anchored2)
					{
						int x1 , y1, w1,h1;
						w1 = Integer.parseInt(s2.getProperty("width"));
						h1 = Integer.parseInt(s2.getProperty("height"));
						// The second symbol is centred at three quarters of the width and half the
						// height.
						x1 = 3*width/4 - w1/2;
						y1 = height/2 - h1/2;
						s2.setProperty("x",String.valueOf(x1));
						s2.setProperty("y",String.valueOf(y1));
					}
				}
				else if(noOfSym > 2)
				{	
					int  x, y,w, h;
					// dw caps the centre symbol's size: for 9 symbols in a 600 square,
					// ceil(sqrt(9)) = 3 and dw = 600/18 = 33.
					int noOfObjects = (int)Math.ceil(Math.sqrt(noOfSym));
					int dw=width/(2*3*noOfObjects);
					// to Avoid objects from overlapping
					Properties p = (Properties)symbolList.get(0);
					//To prevent overlap, the center object is shrunk 
					//if its width or height is larger than dw
					boolean anchored = Boolean.valueOf(p.getProperty("anchored")).booleanValue();
					int pw = Integer.parseInt(p.getProperty("width"));
					int ph = Integer.parseInt(p.getProperty("height"));
					if(anchored==false)
					{
						if(pw>dw)
						{
							pw=dw;
						}
						if(ph>dw)
						{
							ph=dw;
						}
						x = width/2 - pw/2;
						y = height/2 - ph/2;
						p.setProperty("x",String.valueOf(x));
						p.setProperty("y",String.valueOf(y));
						p.setProperty("width",String.valueOf(pw));
						p.setProperty("height",String.valueOf(ph));
					}
					// The base is 15% of height, or 1.5 times the centre height when that is under
					// a tenth of height, but never less than 1% of height; the ring radius is then
					// half of what remains after subtracting twice the base. For a 600 square with
					// a 40-high centre: base 60, radius (600 - 120)/2 = 240.
					int rad = height*150/1000;
					if(ph<(height/10))
					{
						rad=3*ph/2;
					}
					if(rad<height/100)
					{
						rad=10*height/1000;
					}
					int dh=0;
					if(height > width)
					{
						rad= (width -2*rad)/2;
						dh = height/2-rad;
					}
					else
					{	
						rad= (height -2*rad)/2;
					}
					// Outer symbols are spread 2π/(noOfSym-1) apart, starting one step past the
					// top of the circle and ending at the top.
					double i1 = 2 * Math.PI/(noOfSym-1);
					for(int i = 1; i < noOfSym ; i++) 
					{
						Properties sym = (Properties)symbolList.get(i);
						boolean anchored1 = Boolean.valueOf(sym.getProperty("anchored")).booleanValue() ;
						int objectType = Integer.parseInt(sym.getProperty("objType"));
						int w1 = Integer.parseInt(sym.getProperty("width"));
						int h1 = Integer.parseInt(sym.getProperty("height"));
						// Only unanchored symbols whose objType is not 0 move; a missing objType
						// makes parseInt throw.
						if(objectType != 0 && (anchored1 == false))
						{
							// x1 and y2 place the symbol on a circle of radius rad whose top is at
							// dh and whose centre line is width/2; with rad 240 and angle π/2, x1
							// = 240 and y2 = 240, so the symbol is centred at (width/2 + 240, dh +
							// 240).
							int x1 = (int) (rad * Math.sin(i * i1));
							int y2 = rad - (int) (rad * Math.cos(i * i1));
							w = 0 * dw - w1/2 + x1; 
							h = dh - h1/2 + y2; 
							w = w + width/2;
							sym.setProperty("x",String.valueOf(w));
							sym.setProperty("y",String.valueOf(h));
						}
					}
				}

				// Reached only when the squared area is positive.
				constructModel(model,cell,symbolList,edgeList);
			}
		} 
	}
	/**
	 * Centres an unanchored symbol in the area using its current width and height; a 40 by 30
	 * symbol in a 400 square goes to (180, 185).
	 */
	protected void alterLocation(Properties sym,int width,int height)
	{
		boolean anchored = (Boolean.valueOf(sym.getProperty("anchored")).booleanValue());
		if(! anchored)
		{
			int x,y, w,h;
			w = Integer.parseInt(sym.getProperty("width"));
			h = Integer.parseInt(sym.getProperty("height"));
			x = width/2 - w/2;
			y = height/2 - h/2;
			sym.setProperty("x",String.valueOf(x));
			sym.setProperty("y",String.valueOf(y));
		}
	}
}
