package com.peldara.net.MXview.playback.comm.client;

import Playback.UI.PlaybackUI;
import Playback.UI.TriggerMessageConsumer;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import com.peldara.net.MXview.comm.client.TriggerCallbackInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The playback requests, /goform/playback?action=by_time&time=yyyy-MM-dd HH:mm:ss or
 * action=by_event&event_id=id, with &speed= (replay seconds per second) and &op=:
 * 3 play from there, 1 the next event, 2 the previous event, 4 stop.
 * Play, next and previous open the playback stream: it sends the whole state of the chosen time
 * (or event), then, when playing, the recorded changes and the clock as they pass, and ends with
 * a "</html>" message. It has the framing of the trigger stream and is read the same way:
 * through httpClt (setTriggerConnecction / getTriggerMessage) by TriggerMessageConsumer. Stop
 * asks the server to end the open stream. Only one stream is open at a time: a new request first
 * stops the one before and empties the map, so no message of the old replay is applied to the new
 * one; Send returns once the server has answered the new stream's request, so the stop of the next
 * request finds it open.
 */
public class PlaybackCGISender {

	public static final int PLAYBACK_NEXT = 1;
	public static final int PLAYBACK_PREVIOUS = 2;
	public static final int PLAYBACK_PLAY = 3;
	public static final int PLAYBACK_STOP = 4;

	/** thread holding the open stream (setTriggerConnecction blocks while it is open) */
	private static Thread StreamThread = null;

	public static void SetPlaybackByTime(String strTime, int iSpeed, int iOperation) {
		Send("by_time", "time", strTime, iSpeed, iOperation);
	}

	public static void SetPlaybackByEvent(String strEventID, int iOperation, int iSpeed) {
		Send("by_event", "event_id", strEventID, iSpeed, iOperation);
	}

	/**
	 * Synchronized so two requests cannot interleave their stop and start, and StreamThread only
	 * holds the latest stream.
	 */
	private static synchronized void Send(String action, String target, String value, int iSpeed, int iOperation) {
		final PlaybackUI MainUI = PlaybackUI.getInstance();
		MXviewCGIVars CGIvars = new MXviewCGIVars("playback", action, 10000);
		try {
			// The time contains a space and colons, so "2024-05-01 08:10:38" is sent as
			// "2024-05-01+08%3A10%3A38".
			CGIvars.addCGIvars(target, URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			CGIvars.addCGIvars(target, value);
		}
		CGIvars.addCGIvars("speed", iSpeed);

		// Every request, stop included, first ends the open stream and its consumer. A stop
		// request ends here.
		StopStream(CGIvars);
		if (iOperation == PLAYBACK_STOP)
			return;

		CGIvars.addCGIvars("op", iOperation);
		// The view is emptied before the new stream sends the full state of the chosen time.
		MainUI.RemoveAllComponent();
		final String url = MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/playback?action="
				+ CGIvars.getCGIaction() + CGIvars.getCGIvars();
		// 1: the response headers are read (the server has the stream), 4: it ended or failed
		final CountDownLatch Answered = new CountDownLatch(1);
		final TriggerCallbackInterface Listener = new TriggerCallbackInterface() {
			public void Progress(int total, int received) {
			}

			public void StatusUpdate(int status) {
				if (status == 1 || status == 4)
					Answered.countDown();
			}
		};
		StreamThread = new Thread("playback stream") {
			public void run() {
				// Runs on its own thread because setTriggerConnecction blocks for as long as the
				// stream is open.
				MainUI.httpClt.setTriggerConnecction(url, Listener);
			}
		};
		StreamThread.start();
		try {
			// Waits at most 3 seconds. The result of await is ignored, so the consumer starts even
			// without an answer.
			Answered.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Started after the answer, so the consumer reads the new stream's messages.
		TriggerMessageConsumer.getInstance().start();
	}

	/**
	 * Ends the consumer, asks the server to end the open stream (op 4 of the same request) and
	 * waits for it to close, then drops what it left unread.
	 */
	private static void StopStream(MXviewCGIVars CGIvars) {
		TriggerMessageConsumer Consumer = TriggerMessageConsumer.getInstance();
		Consumer.stopConsuming();
		MXviewCGIVars StopVars = new MXviewCGIVars(CGIvars.getCGIType(), CGIvars.getCGIaction(), CGIvars.getTimeout());
		StopVars.addCGIvars("op", PLAYBACK_STOP);
		// A refused stop is only logged, and the joins below still run.
		if (!new MXviewGETConnection().getSuccessResponse(StopVars))
			System.out.println("playback stop was not accepted");
		try {
			if (Consumer.isAlive())
				Consumer.join(2000);
			if (StreamThread != null)
				StreamThread.join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StreamThread = null;
		// Drains what the old stream left in the queue, so none of it is applied to the new
		// replay.
		while (PlaybackUI.getInstance().httpClt.getTriggerMessage() != null)
			;
	}
}
