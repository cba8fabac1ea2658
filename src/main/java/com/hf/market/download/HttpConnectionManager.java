/*
 * Builds a DefaultHttpConnection from a request and listener, and runs a connection on a new
 * thread named after it.
 */
package com.hf.market.download;

public class HttpConnectionManager  {
	

	public HttpConnection createDefaultHttpConnection(HttpRequest req,
			DefaultHttpConnectionListener l) {
		return new DefaultHttpConnection(req,l);
	}
		
	public void startConnection(HttpConnection conn) {
		// Each call starts its own thread, so starting the same connection twice runs it twice at
		// once.
		new Thread(conn,conn.getName()).start();		
	}
		
}
