package QualeDor;

import RaldeVel.UIBasicParameters;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST twin of MXviewGETConnection: the request goes to .../goform/<type> with the form body
 * "action="+action+vars. Callers URL-encode the values themselves; the body is sent as is.
 */
public class MXviewPOSTConnection {

	public MXviewPOSTConnection() {
		
	}

	/**
	 * Returns the reply body as UTF-8 text, or null on any failure (see MXviewGETConnection).
	 */
	public String getContentResponse(MXviewCGIVars CGIVars) {
		HttpURLConnection sendConnection = null;
		try {
			URL SendAddress = new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
					+ UIBasicParameters.PortNumber + "/goform/" + CGIVars.getCGIType());
			// The body is encoded before connecting so its byte count is known. The count is in
			// UTF-8 bytes, not characters, so "é" counts as 2.
			byte[] body = ("action=" + CGIVars.getCGIaction() + CGIVars.getCGIvars()).getBytes("UTF-8");
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setUseCaches(false);
			// This must be set before connect; without it getOutputStream throws.
			sendConnection.setDoOutput(true);
			sendConnection.setRequestMethod("POST");
			sendConnection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
			sendConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// This sends Content-Length and streams unbuffered. Writing more or fewer than
			// body.length bytes fails the request.
			sendConnection.setFixedLengthStreamingMode(body.length);
			if (CGIVars.getTimeout() > 0) {
				sendConnection.setConnectTimeout(CGIVars.getTimeout());
				sendConnection.setReadTimeout(CGIVars.getTimeout());
			}
			sendConnection.connect();
			// The body is written and closed before the reply is read; reading first would send an
			// empty request.
			OutputStream out = sendConnection.getOutputStream();
			out.write(body);
			out.flush();
			out.close();
			return MXviewGETConnection.readResponse(sendConnection);
		} catch (Exception ex) {
			System.out.println("POST " + CGIVars.getCGIType() + "/" + CGIVars.getCGIaction() + " failed: " + ex);
			return null;
		} finally {
			if (sendConnection != null)
				sendConnection.disconnect();
		}
	}

	/**
	 * True when the reply contains "ok".
	 */
	public boolean getSuccessResponse(MXviewCGIVars CGIVars) {
		String ResponseString = getContentResponse(CGIVars);
		// Any reply that holds "ok" anywhere counts as success.
		return ResponseString != null && ResponseString.contains("ok");
	}
}
