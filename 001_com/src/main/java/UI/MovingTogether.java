/*
 * Keeps a dialog pinned to its frame. Whenever either window is resized, or the frame moves, the
 * dialog is placed 160 pixels below the frame's top, or at y 160 when the frame's y is negative.
 * Its right edge sits 30 pixels inside the frame's right edge.
 */
package UI;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

class MovingTogether extends ComponentAdapter {

        private Window winA,  winB;

        public MovingTogether(Frame winA, JDialog winB) {
            this.winA = winA;
            this.winB = winB;
            winA.addComponentListener(this);
            winB.addComponentListener(this);

        }

        public void componentResized(ComponentEvent e) {
            int moveX = 0, moveY = 0;

            if (winA.getY() < 0) {
                moveY = 160;
            } else {
                moveY = winA.getY() + 160;
            }
            System.out.println("resize moveX=" + moveX);
            // Example: a frame at x 100 with width 800 and a dialog of width 200 give 100 + 800 -
            // 200 - 30 = 670.
            moveX = winA.getLocation().x + winA.getWidth() - winB.getWidth() - 30;
            winB.setLocation(moveX, moveY);
        }

        public void componentMoved(ComponentEvent e) {
            Window win = (Window) e.getComponent();
            int moveX = 0, moveY = 0;
            System.out.println("first componentMoved");

            if (win == winA) {

                // Moves of the dialog itself do nothing here; only frame moves reposition it.
                winB.removeComponentListener(this);
                if (winA.getY() < 0) {
                    moveY = 160;
                } else {
                    moveY = winA.getY() + 160;
                }

                moveX = winA.getLocation().x + winA.getWidth() - winB.getWidth() - 30;
                System.out.println("componentMoved moveX=" + moveX);
                winB.setLocation(moveX, moveY);
                winB.addComponentListener(this);
            }
        }
    }
