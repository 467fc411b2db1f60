/*
 * One floating text for MessageQueue: string, lifetime in milliseconds, RGB colour and scale, plus
 * its own x/y copies of the given position and velocity.
 */
package com.taltavik.engine;

public class FloatingMessage
{
	public String text;
	public int timeLeft;
	public Vector3 position;
	public Vector3 velocity;

	public FloatingMessage(String s, int timeLeft, Vector3 pos, Vector3 vel, int r, int g, int b,float scale)
	{
		this.text = s;
		this.timeLeft = timeLeft;
		this.position = new Vector3(pos.x, pos.y);
		this.velocity = new Vector3(vel.x, vel.y);
		this.blue = b;
		this.green = g;
		this.red = r;
		this.scale = scale;
	}
	int red,green,blue;
	float scale;
}
