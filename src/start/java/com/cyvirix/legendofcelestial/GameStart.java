package com.cyvirix.legendofcelestial;

import org.junit.Test;

/**
 * The start: launches NewKeyActivity under Robolectric, the host here, as the launcher does, with
 * the engine and Beldelin backend stand-ins, and prints what reached the engine.
 */
public class GameStart extends GameTestBase {

	@Test
	public void start() throws Exception {
		startGame();
		System.out.println("What reached the engine:");
		for (String call : engine("")) {
			System.out.println("  " + call);
		}
	}
}
