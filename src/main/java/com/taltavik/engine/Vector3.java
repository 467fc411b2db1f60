/*
 * Mutable float vector for positions and velocities; the two- and no-argument constructors set z
 * to 0.
 */
package com.taltavik.engine;

public class Vector3
{
	public float x,y,z;
	public static final Vector3 ZERO = new Vector3 (0, 0, 0);
	public Vector3(float x, float y,float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(float x, float y)
	{
		this.x = x;
		this.y = y;
		this.z = 0;
	}

	public Vector3()
	{
		this.z = 0;
		this.y = 0;
		this.x = 0;
	}
	
	public String toString()
	{
		return "("+this.x + ", " + this.y + ", " + this.z + ")";
	}
	
	public static boolean isPointInPolygon(Vector3 pt, Vector3[] poly)
	{
		int c = 0;
		for(int i=0, j = poly.length -1; i< poly.length; j = i++)
		{
			// counts the edges that have the point on their positive side
			float a = (poly[i].x-poly[j].x) * (pt.y - poly[j].y);
			float b = (poly[i].y - poly[j].y);
			float c1 = (pt.x - poly[j].x);
			
			if (a- (b*c1)>0)
			{
				c++;
			}
		}	
		// True only when the point is strictly left of every edge j→i, as inside a convex polygon
		// listed counter-clockwise with y up: square (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5)
		// score 4 of 4. Points on an edge fail; an empty array returns true.
		if(c == poly.length)
		{
			return true;
		}else
		{
			return false;
		}
		
	}

}
