/*
 * Runs the given work on the game's GL thread; GameProxyNativeStub keeps one of these.
 */
package com.torberio.game.proxy;

public interface XMGLThreadRunner {
	void runOnGLThread(Runnable runnable);
}
