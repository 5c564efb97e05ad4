/*
 * Draws a banner from an image through ImagePanel, with a logout image button held at its
 * lower-right corner by a GroupLayout. The preferred width comes from the given size and the
 * preferred height from the image itself.
 */
package Playback.UI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BannerPanel extends ImagePanel {

    PlaybackUI mainUI = PlaybackUI.getInstance();

    public BannerPanel(Image img, java.awt.Dimension pSize) {
        super(img, pSize);
        initComponents();

        // Image.getHeight returns -1 while the height is not yet known, so this height is right
        // only for an image that has already loaded.
        this.setPreferredSize(new java.awt.Dimension(pSize.width, img.getHeight(this)));
    }

    private JLabel jlbLogout;

    private void initComponents() {

      // The button gets three image paths and label text from string-table entry [19][6].
      jlbLogout = new JImageLabelButton("images/logout_normal.png",
                                       "images/logout_normal.png",
                                       "images/logout_mouseOver.png",
                                       mainUI.StringTable[19][6], true);
      
        jlbLogout.setFont(new java.awt.Font("Dialog", 0, 12));
        // The normal image is also set directly, loaded from the absolute class-path location
        // under /Playback/UI.
        jlbLogout.setIcon(new ImageIcon(getClass().getResource("/Playback/UI/images/logout_normal.png")));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // A flexible gap of at least 1298 pushes the button to the right edge. Vertically, a gap
        // of at least 127 above and a fixed 4 px below keep it near the bottom.
        layout.setHorizontalGroup(
          layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
          .addContainerGap(1298, Short.MAX_VALUE)
          .addComponent(jlbLogout)));
        layout.setVerticalGroup(
          layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
          .addContainerGap(127, Short.MAX_VALUE)
          .addComponent(jlbLogout)
          .addGap(4, 4, 4)));

    }


}
