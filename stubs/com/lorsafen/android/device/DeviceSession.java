package com.lorsafen.android.device;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for a person holding the device: the start command. It launches the game on
 * {@link GameDevice} and reads commands from standard input, one a line:
 * tap X Y, drag X1 Y1 X2 Y2, tilt X Y Z, wait MS, photo FILE|cancel, pause, resume, restart, show,
 * quit; and for the stand-in hall-of-fame server ({@link HofServer}, started first, the game's
 * GLB_SERVER_URL pointed at it): server stop, server start, server delay MS (each answer waits),
 * server update URL (login answers "update") or off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

	@Test
	public void session() throws Exception {
		PrintStream out = System.out;
		GameDevice device = new GameDevice();
		HofServer server = new HofServer();
		server.start();
		device.setServerUrl(server.getBaseUrl());
		device.launch();
		device.printLog(out);
		out.println("started; commands: tap X Y, drag X1 Y1 X2 Y2, tilt X Y Z, wait MS, photo FILE|cancel, pause, resume, restart, show, quit, server stop|start|delay MS|update URL|update off");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; null != (line = in.readLine());) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "tap": device.tap(f(w[1]), f(w[2])); break;
				case "drag": device.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
				case "tilt": device.tilt(f(w[1]), f(w[2]), f(w[3])); break;
				case "wait": device.waitMs(Long.parseLong(w[1])); break;
				case "photo": device.photo("cancel".equals(w[1]) ? null : new java.io.File(w[1])); break;
				case "pause": device.pause(); break;
				case "resume": device.resume(); break;
				case "restart": device.restart(); break;
				case "show": device.show().forEach(out::println); break;
				case "quit": device.quit(); device.printLog(out); server.stop(); out.println("quit"); return;
				case "server":
					if ("stop".equals(w[1])) server.stop();
					else if ("start".equals(w[1])) server.start();
					else if ("delay".equals(w[1])) server.setDelay(Integer.parseInt(w[2]));
					else server.setUpdateUrl("off".equals(w[2]) ? null : w[2]);
					break;
				case "": break;
				default: out.println("unknown command: " + w[0]);
				}
			} catch (RuntimeException | java.io.IOException e) {
				out.println("command failed: " + e);
			}
			device.printLog(out);
			out.println("> " + line.trim());
		}
		device.quit();
		device.printLog(out);
		server.stop();
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(DeviceSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
