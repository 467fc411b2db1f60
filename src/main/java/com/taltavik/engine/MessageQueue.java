/*
 * Holds floating text messages: show wraps the arguments in a FloatingMessage (white at scale 1 by
 * default), update moves each by its velocity and counts its time down, dropping expired ones, and
 * paint draws each centred on its x.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameProgress;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;

public class MessageQueue
{
	public ObjectList<FloatingMessage> messages;
	public Font font;

	public MessageQueue()
	{
		this.messages = new ObjectList<>();
		this.font = GameProgress.gameplayFont;
	}

	public void show(String s, int timeLeft, Vector3 pos, Vector3 vel)
	{
		FloatingMessage f = new FloatingMessage(s, timeLeft, pos, vel, 255, 255, 255,1.0f);
		this.messages.add(f);
	}

	public void show(String s, int timeLeft, Vector3 pos, Vector3 vel, int r, int g, int b,float scale)
	{
		FloatingMessage f = new FloatingMessage(s, timeLeft, pos, vel, r, g, b,scale);
		this.messages.add(f);
	}
	
	public void update()
	{
		for (int i = 0; i < messages.size(); i++)
		{
			FloatingMessage fm;

			fm = messages.get(i);

			fm.position.x += fm.velocity.x;
			fm.position.y += fm.velocity.y;

			// One 60 Hz frame in ms, truncated by the int compound assignment: 1000 becomes 983,
			// so each step takes 17 and 1000 expires on the 59th update.
			fm.timeLeft -= (1.0f / 60.0f) * 1000.0f;

			if (fm.timeLeft <= 0)
			{
				// Steps back so the slot just vacated is visited again.
				messages.removeAt(i--);
				if (messages.size() > 0)
				{
					fm = messages.get(0);
				}
			}

		}
	}

	public void paint(PolygonSpriteBatch g)
	{
		FloatingMessage fm;
		for (int i = 0; i < messages.size(); i++)
		{
			fm = messages.get(i);

			if (font == null)
			{
				Log.log("Warning!!! MessageFont is not set in MessageQueue", (short) 2);
				break;
			}
			float w = font.getStringWidth(fm.text);
			font.draw(fm.text, g, (int) (fm.position.x - (w / 2)), (int) (fm.position.y), fm.red, fm.green, fm.blue, 255,fm.scale);

		}

	}
}
