// Stand-in for the platform's com.google.android.gles_jni.EGLContextImpl (android-all): EGL10's constant
// EGL_NO_CONTEXT is one, and the platform's constructor makes a native GLImpl that cannot load on the JVM under
// Robolectric. This one makes no GLImpl. It comes before android-all on the class path.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long ctx) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
