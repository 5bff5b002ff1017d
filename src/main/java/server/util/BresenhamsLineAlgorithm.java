package server.util;

import java.util.ArrayList;

public class BresenhamsLineAlgorithm {

	/**
	 * How to use:
	 * 
	 * BresenhamsLineAlgorithm line = BresenhamsLineAlgorithm.calculate(x1, y1, x2, y2);
	 * 
	 * for(Vector2<Integer> v : line.lineData)
	 * {
	 * int x = v.x;  <----- x position
	 * int y = v.y; <----- y position
	 * }
	 */
	
	private BresenhamsLineAlgorithm()
	{
		
	}
		
	/**
	 * Points run from the lower x end, or the lower y end for steep lines, and the far end is not
	 * plotted. For (0,0)->(3,1) the result is (0,0), (1,0), (2,1).
	 */
	public static BresenhamsLineAlgorithm calculate(int x0, int y0, int x1, int y1)
	{
	    int bufx0 = x0;
	    int bufx1 = x1;
	    int bufy0 = y0;
	    int bufy1 = y1;
		BresenhamsLineAlgorithm bla = new BresenhamsLineAlgorithm();
		
		// a steep line is walked along y: the axes swap here and swap back when plotted
		boolean steep = Math.abs(bufy1 - bufy0) > Math.abs(bufx1 - bufx0);
		if (steep)
		{
			x0 = bufy0; y0 = bufx0; x1 = bufy1; y1 = bufx1;
		}
		// walk from the lower x, each end keeping its own y
		if (x0 > x1)
		{
			int t = x0; x0 = x1; x1 = t;
			t = y0; y0 = y1; y1 = t;
		}

		int dx = x1 - x0;
		int dy = Math.abs(y1 - y0);
		int yStep = y0 < y1 ? 1 : -1;

		int x = x0;
		int y = y0;

		int p = 2 * dy - dx;

		// dx is zero only when both ends are the same point. Then dy is zero too, and the list
		// stays empty.
		if (dx == 0)
		{
			for (int i = 0; i < dy; i++)
			{
				bla.plot(x0, y0 + i);
			}
			return bla;
		}

		while (x < x1)
		{
			if (p >= 0)
			{
				bla.plot(steep ? y : x, steep ? x : y);
				
				y = y + yStep;
				p = p + 2 * dy - 2 * dx;
			}
			else
			{
				bla.plot(steep ? y : x, steep ? x : y);
				p += 2 * dy;
			}
			x = x + 1;
		}

		return bla;
	}
	
	private void plot(int x, int y)
	{
		lineData.add(new Vector2<Integer>(x, y));
	}
	
	public ArrayList<Vector2<Integer>> lineData = new ArrayList<Vector2<Integer>>();
}
