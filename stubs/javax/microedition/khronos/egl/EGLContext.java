// Stand-in for the platform's javax.microedition.khronos.egl.EGLContext (android-all), whose EGL is native
// (EGLImpl._nativeClassInit) and cannot load on the JVM under Robolectric. It comes before android-all on the
// class path, and Robolectric never instruments javax.*. Same members as the platform's class; getEGL() answers
// an EGL10 that reports one config and does nothing else, for libGDX's AndroidGraphics.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL)Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
		new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
			if (method.getName().equals("eglChooseConfig") && args[4] != null) ((int[])args[4])[0] = 1;
			Class<?> type = method.getReturnType();
			return type == boolean.class ? true : type == int.class ? 0 : null;
		});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
