package Playback.UI;

/**
 * The event playback stands at (PlaybackUI.PlaybackData): set by the replayed events, the
 * all-events dialog and the previous/next buttons; 0 or less = no event chosen.
 */
public class PlaybackEventData {

    /**
     * The accessors are synchronized so that a value set on one thread is seen on another.
     */
    private int PlaybackEventID = 0;

    public synchronized int GetPlaybackEventID() {
        return PlaybackEventID;
    }

    public synchronized void SetPlaybackEventID(int EventID) {
        PlaybackEventID = EventID;
    }
}
