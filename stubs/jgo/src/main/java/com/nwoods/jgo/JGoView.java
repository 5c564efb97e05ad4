// Stand-in for the JGo diagram library: the Swing component that shows and edits a document.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * Paints its document at its scale, starting at its view position (document coordinates of the
 * visible top-left). All drawing and mouse handling happen in an inner canvas, the first child,
 * which also holds the scroll bars; so a subclass may change the layout and add components behind
 * it. Mouse events become the do.../on... hooks: a left press selects (ctrl toggles, shift
 * extends, background clears and starts a rubber band), dragging moves the selected draggable
 * objects, a press on a valid source port draws a new link that newLink receives.
 */
public class JGoView extends JComponent {
  private static final int NONE = 0, MOVING = 1, LINKING = 2, RUBBER = 3;
  private static final int HANDLE = 6;

  private JGoDocument document;
  private final JGoSelection selection = new JGoSelection(this);
  private double scale = 1.0;
  private final Point viewPos = new Point();
  private int internalMouseActions = DnDConstants.ACTION_MOVE;
  private MouseEvent currentMouseEvent;
  final Canvas canvas = new Canvas();
  JGoOverview overview;
  private final JGoDocumentListener docListener = new JGoDocumentListener() {
    public void documentChanged(JGoDocumentEvent e) {
      if (e.getHint() == JGoDocumentEvent.REMOVED && e.getObject() != null)
        selection.clearSelection(e.getObject());
      viewChanged();
    }
  };

  private int dragState = NONE;
  private Point dragStart;
  private Point dragNow;
  private Point pressVc;
  private boolean moved;
  private JGoPort linkFrom;
  private final Map<JGoObject, Point> moveStarts = new LinkedHashMap<JGoObject, Point>();

  public JGoView() {
    this(new JGoDocument());
  }

  public JGoView(JGoDocument doc) {
    setLayout(new BorderLayout());
    add(canvas, BorderLayout.CENTER);
    setFocusable(true);
    setDocument(doc);
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        onKeyEvent(e);
      }
    });
  }

  /** The canvas is drawn over the other children, so let Swing paint them all in order. */
  @Override
  public boolean isOptimizedDrawingEnabled() {
    return false;
  }

  // ---- document and selection

  public JGoDocument getDocument() { return document; }

  public void setDocument(JGoDocument doc) {
    if (document != null)
      document.removeDocumentListener(docListener);
    document = doc == null ? new JGoDocument() : doc;
    document.addDocumentListener(docListener);
    selection.clearSelection();
    viewChanged();
  }

  public void addDocumentListener(JGoDocumentListener l) {
    document.addDocumentListener(l);
  }

  public void removeDocumentListener(JGoDocumentListener l) {
    document.removeDocumentListener(l);
  }

  public JGoSelection getSelection() { return selection; }

  public JGoObject selectObject(JGoObject obj) {
    return selection.selectObject(obj);
  }

  public void selectAll() {
    selection.clearSelection();
    for (JGoLayer l : document.layers())
      for (JGoObject o : l.objects)
        if (o.isVisible() && o.isSelectable())
          selection.extendSelection(o);
  }

  /** Removes the selected objects, and the links of ports inside them, from the document. */
  public void deleteSelection() {
    for (JGoObject o : selection.toArray()) {
      removeLinksOf(o);
      o.remove();
    }
    selection.clearSelection();
  }

  private static void removeLinksOf(JGoObject o) {
    if (o instanceof JGoPort)
      for (JGoLink l : ((JGoPort) o).links)
        l.remove();
    else if (o instanceof JGoArea)
      for (JGoObject c : ((JGoArea) o).children)
        removeLinksOf(c);
  }

  /** Repaints everything. */
  public void updateView() {
    viewChanged();
  }

  void viewChanged() {
    repaint();
    if (SwingUtilities.isEventDispatchThread())
      canvas.updateScrollBars();
    else
      SwingUtilities.invokeLater(canvas::updateScrollBars);
    if (overview != null)
      overview.repaint();
  }

  // ---- coordinates

  public double getScale() { return scale; }

  public void setScale(double s) {
    if (s > 0 && s != scale) {
      scale = s;
      viewChanged();
    }
  }

  public Point getViewPosition() {
    return new Point(viewPos);
  }

  /** Scrolls so that the document point is at the top-left, kept within the document. */
  public void setViewPosition(int x, int y) {
    Rectangle c = contentBounds();
    Rectangle v = getViewRect();
    x = Math.max(c.x, Math.min(x, c.x + c.width - v.width));
    y = Math.max(c.y, Math.min(y, c.y + c.height - v.height));
    if (x != viewPos.x || y != viewPos.y) {
      viewPos.setLocation(x, y);
      viewChanged();
    }
  }

  public void setViewPosition(Point p) {
    setViewPosition(p.x, p.y);
  }

  /** The visible part of the document, in document coordinates. */
  public Rectangle getViewRect() {
    Rectangle area = canvas.drawArea();
    return new Rectangle(viewPos.x, viewPos.y, (int) Math.ceil(area.width / scale),
        (int) Math.ceil(area.height / scale));
  }

  Rectangle contentBounds() {
    Rectangle r = document.getContentBounds();
    r.add(new Rectangle(new Point(0, 0), document.getDocumentSize()));
    return r;
  }

  public Point viewToDocCoords(Point vc) {
    return new Point((int) Math.floor(vc.x / scale) + viewPos.x,
        (int) Math.floor(vc.y / scale) + viewPos.y);
  }

  public Point docToViewCoords(Point dc) {
    return new Point((int) Math.round((dc.x - viewPos.x) * scale),
        (int) Math.round((dc.y - viewPos.y) * scale));
  }

  // ---- picking

  /**
   * The front-most object at the document point. With selectableOnly, the first selectable
   * object from the one hit up through its areas (so a node's icon or label yields the node).
   */
  public JGoObject pickDocObject(Point dc, boolean selectableOnly) {
    List<JGoLayer> layers = document.layers();
    for (int i = layers.size() - 1; i >= 0; i--) {
      Object[] objs = layers.get(i).objects.toArray();
      for (int j = objs.length - 1; j >= 0; j--) {
        JGoObject hit = ((JGoObject) objs[j]).pickObject(dc);
        if (hit == null)
          continue;
        if (!selectableOnly)
          return hit;
        for (JGoObject o = hit; o != null; o = o.parent)
          if (o.isSelectable())
            return o;
      }
    }
    return null;
  }

  // ---- mouse handling hooks

  public void setInternalMouseActions(int actions) { internalMouseActions = actions; }
  public int getInternalMouseActions() { return internalMouseActions; }

  /** The AWT mouse event being handled. */
  public MouseEvent getCurrentMouseEvent() { return currentMouseEvent; }

  public boolean doMouseDown(int modifiers, Point dc, Point vc) {
    if ((modifiers & InputEvent.BUTTON1_MASK) == 0)
      return false;
    boolean ctrl = (modifiers & InputEvent.CTRL_MASK) != 0;
    boolean shift = (modifiers & InputEvent.SHIFT_MASK) != 0;
    dragStart = dc;
    dragNow = dc;
    pressVc = new Point(vc);
    moved = false;
    JGoObject deep = pickDocObject(dc, false);
    if (deep instanceof JGoPort && ((JGoPort) deep).isValidSource() && !ctrl && !shift) {
      linkFrom = (JGoPort) deep;
      dragState = LINKING;
      return true;
    }
    JGoObject obj = pickDocObject(dc, true);
    if (obj == null) {
      if (!ctrl && !shift)
        selection.clearSelection();
      dragState = RUBBER;
      return true;
    }
    if (ctrl)
      selection.toggleSelection(obj);
    else if (shift)
      selection.extendSelection(obj);
    else if (!selection.isSelected(obj))
      selection.selectObject(obj);
    if (selection.isSelected(obj) && obj.isDraggable()
        && (internalMouseActions & DnDConstants.ACTION_MOVE) != 0) {
      moveStarts.clear();
      for (JGoObject o : selection.list())
        if (o.isDraggable() && !(o instanceof JGoLink))
          moveStarts.put(o, o.getLocation());
      dragState = MOVING;
    }
    return true;
  }

  /** Default drag handling: moves the selection, or tracks a rubber band or a new link. */
  protected void onMouseDragged(MouseEvent evt) {
    if (dragState == NONE)
      return;
    Point vc = evt.getPoint();
    Point dc = viewToDocCoords(vc);
    dragNow = dc;
    if (dragState == MOVING) {
      if (!moved && pressVc != null && vc.distance(pressVc) < 3)
        return;
      moved = true;
      int dx = dc.x - dragStart.x, dy = dc.y - dragStart.y;
      for (Map.Entry<JGoObject, Point> e : moveStarts.entrySet())
        e.getKey().setLocation(e.getValue().x + dx, e.getValue().y + dy);
    }
    repaint();
  }

  public boolean doMouseMove(int modifiers, Point dc, Point vc) {
    return false;
  }

  /** Finishes a move, a rubber-band selection or a new link. */
  public boolean doMouseUp(int modifiers, Point dc, Point vc) {
    int state = dragState;
    if (state == LINKING) {
      JGoObject deep = pickDocObject(dc, false);
      if (deep instanceof JGoPort && deep != linkFrom && ((JGoPort) deep).isValidDestination())
        newLink(linkFrom, (JGoPort) deep);
    } else if (state == RUBBER && dragStart != null) {
      Rectangle r = new Rectangle(dragStart);
      r.add(dc);
      if (r.width > 2 || r.height > 2)
        for (JGoLayer l : document.layers())
          for (JGoObject o : l.objects)
            if (o.isVisible() && o.isSelectable() && r.contains(o.bounds))
              selection.extendSelection(o);
    }
    endDrag();
    return state != NONE;
  }

  public boolean doMouseClick(int modifiers, Point dc, Point vc) {
    return pickDocObject(dc, true) != null;
  }

  public boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
    return false;
  }

  /** Aborts a drag; objects being moved go back to where they started. */
  public void doCancelMouse() {
    if (dragState == MOVING && moved)
      for (Map.Entry<JGoObject, Point> e : moveStarts.entrySet())
        e.getKey().setLocation(e.getValue());
    endDrag();
  }

  private void endDrag() {
    dragState = NONE;
    linkFrom = null;
    moveStarts.clear();
    repaint();
  }

  /** Called when the user draws a link between two ports; adds a plain JGoLink. */
  public void newLink(JGoPort from, JGoPort to) {
    document.getDefaultLayer().addObjectAtTail(new JGoLink(from, to));
  }

  /** Key hook: Escape cancels the current drag. */
  public void onKeyEvent(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
      doCancelMouse();
  }

  // ---- painting

  /** Paints the document in document coordinates. */
  protected void paintDocument(Graphics2D g) {
    for (JGoLayer l : document.layers())
      for (JGoObject o : l.objects)
        if (o.isVisible())
          o.paint(g, this);
  }

  /** Paints the visible part of the document, the selection handles and any drag feedback. */
  protected void paintView(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.scale(scale, scale);
    g.translate(-viewPos.x, -viewPos.y);
    paintDocument(g);
    double h = HANDLE / scale;
    g.setStroke(new BasicStroke((float) (1 / scale)));
    for (JGoObject o : selection.list()) {
      if (o.getDocument() != document || !o.isVisible())
        continue;
      Point[] pts;
      if (o instanceof JGoStroke && ((JGoStroke) o).getNumPoints() > 0) {
        JGoStroke s = (JGoStroke) o;
        pts = new Point[] {s.getPoint(0), s.getPoint(s.getNumPoints() - 1)};
      } else {
        Rectangle b = o.bounds;
        pts = new Point[] {new Point(b.x, b.y), new Point(b.x + b.width, b.y),
            new Point(b.x, b.y + b.height), new Point(b.x + b.width, b.y + b.height)};
      }
      for (Point p : pts) {
        Rectangle r = new Rectangle((int) (p.x - h / 2), (int) (p.y - h / 2), (int) Math.ceil(h), (int) Math.ceil(h));
        g.setColor(Color.green);
        g.fill(r);
        g.setColor(Color.black);
        g.draw(r);
      }
    }
    g.setColor(Color.gray);
    if (dragState == RUBBER && dragStart != null && dragNow != null) {
      Rectangle r = new Rectangle(dragStart);
      r.add(dragNow);
      g.draw(r);
    } else if (dragState == LINKING && linkFrom != null && dragNow != null) {
      Point c = linkFrom.center();
      g.drawLine(c.x, c.y, dragNow.x, dragNow.y);
    }
  }

  boolean showsScrollBars() {
    return true;
  }

  /** The drawing surface: first child of the view, holding the scroll bars. */
  class Canvas extends JComponent {
    final JScrollBar hbar = new JScrollBar(JScrollBar.HORIZONTAL);
    final JScrollBar vbar = new JScrollBar(JScrollBar.VERTICAL);
    private boolean updating;

    Canvas() {
      setOpaque(true);
      setLayout(null);
      add(hbar);
      add(vbar);
      hbar.addAdjustmentListener(e -> {
        if (!updating)
          setViewPosition(hbar.getValue(), viewPos.y);
      });
      vbar.addAdjustmentListener(e -> {
        if (!updating)
          setViewPosition(viewPos.x, vbar.getValue());
      });
      MouseAdapter m = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          JGoView.this.requestFocusInWindow();
          currentMouseEvent = e;
          Point vc = e.getPoint();
          doMouseDown(e.getModifiers(), viewToDocCoords(vc), vc);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
          currentMouseEvent = e;
          onMouseDragged(e);
          Point vc = e.getPoint();
          doMouseMove(e.getModifiers(), viewToDocCoords(vc), vc);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
          currentMouseEvent = e;
          Point vc = e.getPoint();
          doMouseMove(e.getModifiers(), viewToDocCoords(vc), vc);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
          currentMouseEvent = e;
          Point vc = e.getPoint();
          doMouseUp(e.getModifiers(), viewToDocCoords(vc), vc);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
          currentMouseEvent = e;
          Point vc = e.getPoint();
          if (e.getClickCount() >= 2)
            doMouseDblClick(e.getModifiers(), viewToDocCoords(vc), vc);
          else
            doMouseClick(e.getModifiers(), viewToDocCoords(vc), vc);
        }
      };
      addMouseListener(m);
      addMouseMotionListener(m);
      setToolTipText("");
    }

    /** The part of the canvas not covered by scroll bars. */
    Rectangle drawArea() {
      int s = showsScrollBars() ? vbar.getPreferredSize().width : 0;
      return new Rectangle(0, 0, Math.max(0, getWidth() - s), Math.max(0, getHeight() - s));
    }

    @Override
    public void doLayout() {
      boolean show = showsScrollBars();
      hbar.setVisible(show);
      vbar.setVisible(show);
      Rectangle a = drawArea();
      vbar.setBounds(a.width, 0, getWidth() - a.width, a.height);
      hbar.setBounds(0, a.height, a.width, getHeight() - a.height);
      updateScrollBars();
      if (overview != null)
        overview.repaint();
    }

    void updateScrollBars() {
      if (!showsScrollBars())
        return;
      Rectangle c = contentBounds();
      Rectangle v = getViewRect();
      c.add(v);
      updating = true;
      try {
        hbar.setValues(v.x, v.width, c.x, c.x + c.width);
        vbar.setValues(v.y, v.height, c.y, c.y + c.height);
        hbar.setUnitIncrement(16);
        vbar.setUnitIncrement(16);
        hbar.setBlockIncrement(Math.max(16, v.width - 16));
        vbar.setBlockIncrement(Math.max(16, v.height - 16));
      } finally {
        updating = false;
      }
    }

    @Override
    public String getToolTipText(MouseEvent e) {
      for (JGoObject o = pickDocObject(viewToDocCoords(e.getPoint()), false); o != null; o = o.parent)
        if (o.getToolTipText() != null)
          return o.getToolTipText();
      return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setColor(JGoView.this.isBackgroundSet() ? JGoView.this.getBackground() : Color.white);
      g2.fillRect(0, 0, getWidth(), getHeight());
      Rectangle a = drawArea();
      g2.clipRect(a.x, a.y, a.width, a.height);
      paintView(g2);
      g2.dispose();
    }
  }
}
