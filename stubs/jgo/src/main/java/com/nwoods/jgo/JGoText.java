// Stand-in for the JGo diagram library: a piece of text that knows its own size.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The size is measured whenever the text or font changes, so getWidth/getHeight are valid right
 * after construction or setText. Alignment 1 = left, 2 = centre, 3 = right; on a size change the
 * aligned edge (or centre) stays put. Without multiline, line breaks are shown as spaces.
 */
public class JGoText extends JGoObject {
  public static final int ALIGN_LEFT = 1;
  public static final int ALIGN_CENTER = 2;
  public static final int ALIGN_RIGHT = 3;

  private static final Graphics2D MEASURE =
      new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
  private static final int PAD = 2;

  private String text = "";
  private String faceName = Font.SANS_SERIF;
  private int fontSize = 11;
  private boolean bold;
  private int alignment = ALIGN_LEFT;
  private boolean multiline;
  /**
   * Wrapping is only stored in this stub, because measure and paint never break lines at a width;
   * in JGo, a wrapping text object breaks its text to fit its wrapping width.
   */
  private boolean wrapping;
  /**
   * Editable and edit-on-single-click are only stored here, and nothing in this stub opens an
   * in-place editor; JGo lets the user edit an editable text object in place.
   */
  private boolean editable;
  private boolean editOnSingleClick;
  private boolean dragsNode;
  private boolean transparent;
  private Color textColor = Color.black;
  private Color bkColor = Color.white;

  public JGoText() {
    measure();
  }

  public JGoText(String s) {
    text = s == null ? "" : s;
    measure();
  }

  public String getText() { return text; }

  public void setText(String s) {
    text = s == null ? "" : s;
    measure();
    update();
  }

  public int getAlignment() { return alignment; }
  public void setAlignment(int a) { alignment = a; update(); }
  public boolean isMultiline() { return multiline; }
  public void setMultiline(boolean b) { multiline = b; measure(); }
  public boolean isWrapping() { return wrapping; }
  public void setWrapping(boolean b) { wrapping = b; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean b) { editable = b; }
  public boolean isEditOnSingleClick() { return editOnSingleClick; }
  public void setEditOnSingleClick(boolean b) { editOnSingleClick = b; }
  public boolean isDragsNode() { return dragsNode; }
  public void setDragsNode(boolean b) { dragsNode = b; }
  public boolean isTransparent() { return transparent; }
  public void setTransparent(boolean b) { transparent = b; update(); }
  public Color getTextColor() { return textColor; }
  public void setTextColor(Color c) { textColor = c; update(); }
  public Color getBkColor() { return bkColor; }
  public void setBkColor(Color c) { bkColor = c; update(); }
  public boolean isBold() { return bold; }
  public void setBold(boolean b) { bold = b; measure(); }
  public String getFaceName() { return faceName; }
  public void setFaceName(String s) { faceName = s; measure(); }
  public int getFontSize() { return fontSize; }
  public void setFontSize(int s) { fontSize = s; measure(); }

  public Font getFont() {
    return new Font(faceName, bold ? Font.BOLD : Font.PLAIN, fontSize);
  }

  private String[] lines() {
    return multiline ? text.split("\n", -1) : new String[] {text.replace('\n', ' ')};
  }

  private FontMetrics metrics() {
    synchronized (MEASURE) {
      return MEASURE.getFontMetrics(getFont());
    }
  }

  /** Recomputes the size, keeping the aligned edge where it was. */
  private void measure() {
    FontMetrics fm = metrics();
    String[] ls = lines();
    int w = 0;
    for (String l : ls)
      w = Math.max(w, fm.stringWidth(l));
    if (w > 0)
      w += 2 * PAD;
    int h = ls.length * fm.getHeight();
    int x = bounds.x;
    if (alignment == ALIGN_CENTER)
      x = bounds.x + (bounds.width - w) / 2;
    else if (alignment == ALIGN_RIGHT)
      x = bounds.x + bounds.width - w;
    setBoundingRect(x, bounds.y, w, h);
  }

  @Override
  public void paint(Graphics2D g, JGoView view) {
    if (!transparent && bkColor != null) {
      g.setColor(bkColor);
      g.fill(bounds);
    }
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    Font f = getFont();
    g.setFont(f);
    FontMetrics fm = g.getFontMetrics(f);
    g.setColor(textColor == null ? Color.black : textColor);
    int y = bounds.y + fm.getAscent();
    for (String l : lines()) {
      int lw = fm.stringWidth(l);
      int x = bounds.x + PAD;
      if (alignment == ALIGN_CENTER)
        x = bounds.x + (bounds.width - lw) / 2;
      else if (alignment == ALIGN_RIGHT)
        x = bounds.x + bounds.width - PAD - lw;
      g.drawString(l, x, y);
      y += fm.getHeight();
    }
  }
}
