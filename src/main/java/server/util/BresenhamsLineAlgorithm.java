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
		
	public static BresenhamsLineAlgorithm calculate(int x0, int y0, int x1, int y1)
	{
	    int bufx0 = x0;
	    int bufx1 = x1;
	    int bufy0 = y0;
	    int bufy1 = y1;
		BresenhamsLineAlgorithm bla = new BresenhamsLineAlgorithm();
		
		x0 = Math.min(bufx0, bufx1);
		x1 = Math.max(bufx0, bufx1);
		
		y0 = Math.min(bufy0, bufy1);
		y1 = Math.max(bufy0, bufy1);

		int dx = x1 - x0;
		int dy = y1 - y0;

		int x = x0;
		int y = y0;

		int p = 2 * dy - dx;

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
				bla.plot(x, y);
				
				y = y + 1;
				p = p + 2 * dy - 2 * dx;
			}
			else
			{
				bla.plot(x, y);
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
