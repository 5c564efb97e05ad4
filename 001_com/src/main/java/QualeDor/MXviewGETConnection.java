package QualeDor;

import RaldeVel.UIBasicParameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one CGI request described by an MXviewCGIVars as a GET to
 * Protocol+ServerAddr+":"+PortNumber+"/goform/"+type+"?action="+action+vars, with the session
 * hash as the "Hash" cookie. Server values come from UIBasicParameters, so it works before the
 * main window exists (login).
 */
public class MXviewGETConnection {

	public MXviewGETConnection() {
		
	}

	/**
	 * Returns the whole reply body as UTF-8 text, or null when the request fails: no connection,
	 * timeout (the CGIVars timeout is used for connecting and for each read) or an HTTP error
	 * status.
	 */
	public String getContentResponse(MXviewCGIVars CGIVars) {
		HttpURLConnection sendConnection = null;
		try {
			// The vars text is appended with no encoding, so its values must already be URL-safe.
			URL SendAddress = new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
					+ UIBasicParameters.PortNumber + "/goform/" + CGIVars.getCGIType()
					+ "?action=" + CGIVars.getCGIaction() + CGIVars.getCGIvars());
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setUseCaches(false);
			sendConnection.setRequestMethod("GET");
			sendConnection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
			// A timeout of 0 or less keeps the connection's own defaults, which may wait without
			// limit.
			if (CGIVars.getTimeout() > 0) {
				sendConnection.setConnectTimeout(CGIVars.getTimeout());
				sendConnection.setReadTimeout(CGIVars.getTimeout());
			}
			sendConnection.connect();
			return readResponse(sendConnection);
		} catch (Exception ex) {
			System.out.println("GET " + CGIVars.getCGIType() + "/" + CGIVars.getCGIaction() + " failed: " + ex);
			return null;
		} finally {
			// Runs on every path, failures included, so no connection stays open after the call.
			if (sendConnection != null)
				sendConnection.disconnect();
		}
	}

	/**
	 * True when the reply contains "ok"; false on any other reply or on failure.
	 */
	public boolean getSuccessResponse(MXviewCGIVars CGIVars) {
		String ResponseString = getContentResponse(CGIVars);
		// This is a substring test: any reply that holds "ok" anywhere counts as success.
		return ResponseString != null && ResponseString.contains("ok");
	}

	/**
	 * Reads the body to the end of the stream; getInputStream throws on an HTTP error status.
	 */
	static String readResponse(HttpURLConnection connection) throws Exception {
		InputStream input = connection.getInputStream();
		ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int length;
		// read returns -1 only at the end of the stream. A zero-length read writes nothing and the
		// loop goes on.
		while ((length = input.read(temp)) >= 0) {
			ReadXmlBuf.write(temp, 0, length);
		}
		input.close();
		// All chunks are decoded together, so a UTF-8 character split across two 1024-byte reads
		// stays whole.
		return new String(ReadXmlBuf.toByteArray(), "UTF-8");
	}
}
