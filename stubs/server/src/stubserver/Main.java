/*
 * Starts the backend replacement (stubs/server) alone: java stubserver.Main [port] [data dir].
 */
package stubserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;

public class Main {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		StubServer server = new StubServer(port, data);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
		System.out.println("stubs/server on http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}
}
