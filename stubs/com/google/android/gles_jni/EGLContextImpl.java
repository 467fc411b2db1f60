// Stand-in for Android's EGL context (com.google.android.gles_jni.EGLContextImpl in android-all), whose constructor
// creates a native GLImpl; EGL10's static setup constructs one (EGL_NO_CONTEXT). This one holds no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long context) {
		mEGLContext = context;
	}

	@Override
	public GL getGL() {
		// Null in this stub; Android's context returns its GL object.
		return null;
	}
}
