package Playback.UI;

import java.util.Hashtable;

import javax.swing.JLabel;

/**
 * Label table of the time slider: slider value (minutes of the day) to the label drawn there.
 */
public class MxHashTable<K, V> extends Hashtable<K, V> {

    public MxHashTable(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Puts Keys[i] -> a JLabel showing Labels[i], for each index both arrays have.
     */
    @SuppressWarnings("unchecked")
    public void CreateLabelTable(int[] Keys, String[] Labels) {
        // K must be Integer and V JLabel, as JSlider's label table expects; the unchecked casts
        // would only fail when entries are read.
        for (int i = 0; i < Keys.length && i < Labels.length; i++)
            put((K) Integer.valueOf(Keys[i]), (V) new JLabel(Labels[i]));
    }
}
