/*
 * Stand-in for the Cocos2d-x engine's GL view (the renderer is outside this project): a plain
 * GLSurfaceView that the game's scene would be drawn into.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
