// Stand-in for the GLSurfaceView's GL thread, which on the JVM never gets a surface and so never calls the
// renderer. Given the AndroidApplication after initializeForView, it puts StandInGL in as libGDX's GL20, brings
// the surface up through the backend's own renderer callbacks (onSurfaceCreated, onSurfaceChanged: create() and
// resize()) and draws one frame per frame() call (posted runnables, queued input, render()), on the calling thread.
package com.taltavik.device;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

public class GLThreadDriver {
	private final AndroidGraphics graphics;
	private final StandInGL gl = new StandInGL();

	public GLThreadDriver(AndroidApplication application, int width, int height) {
		graphics = (AndroidGraphics)application.getGraphics();
		graphics.setGL20(gl.gl20);
		graphics.onSurfaceCreated(gl.gl10, null);
		graphics.onSurfaceChanged(gl.gl10, width, height);
	}

	public void frame() {
		graphics.onDrawFrame(gl.gl10);
	}
}
