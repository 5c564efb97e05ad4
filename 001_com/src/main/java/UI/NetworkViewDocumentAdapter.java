package UI;

import com.peldara.net.MXview.node.device.GeneralNodePort;
import com.nwoods.jgo.JGoDocumentEvent;
import com.nwoods.jgo.JGoDocumentListener;

/**
 * Document listener of a topology view in the general display style (one port per link): when a
 * port is added or moved, its port label is put back beside it.
 */
public class NetworkViewDocumentAdapter implements JGoDocumentListener {

    public NetworkViewDocumentAdapter() {
    }

    public void documentChanged(JGoDocumentEvent evt) {
        // Only inserted or changed objects can have moved. Every other hint, and any object but a
        // GeneralNodePort, is ignored.
        if (evt.getHint() == JGoDocumentEvent.INSERTED || evt.getHint() == JGoDocumentEvent.CHANGED) {
            if (evt.getObject() instanceof GeneralNodePort) {
                ((GeneralNodePort) evt.getObject()).positionLabel();
            }
        }
    }
}
