// Stand-in for the device's OpenGL ES 2.0 (the GPU behind libGDX's AndroidGL20, and the GL10 that the GL thread
// hands to the renderer callbacks). There is no GPU on the JVM. Shaders compile and programs link, shader and
// program handles are non-zero, glGetString(GL_VERSION) answers "OpenGL ES 2.0 ..."; every other call does
// nothing and answers 0, false or "".
package com.taltavik.device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

public class StandInGL implements InvocationHandler {
	public final GL20 gl20;
	public final GL10 gl10;
	private int handles;

	public StandInGL() {
		Object gl = Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class}, this);
		gl20 = (GL20)gl;
		gl10 = (GL10)gl;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glCreateShader":
		case "glCreateProgram":
			return ++handles;
		case "glGetShaderiv":
		case "glGetProgramiv":
			int name = (Integer)args[1];
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
				((IntBuffer)args[2]).put(0, 1);
			return null;
		case "glGetString":
			return (Integer)args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
		case "equals":
			return proxy == args[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "StandInGL";
		}
		Class<?> type = method.getReturnType();
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		if (type == float.class)
			return 0f;
		if (type == long.class)
			return 0L;
		if (type == String.class)
			return "";
		return null;
	}
}
