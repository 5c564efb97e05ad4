// Stand-in for the JGo diagram library: base of the automatic layouts of a document's nodes.
package com.nwoods.jgo.layout;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoNode;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The graph laid out is the document's visible top-level JGoNodes and the top-level JGoLinks
 * between two of them. The base class places nothing; subclasses override performLayout.
 */
public class JGoAutoLayout {
  /** A link between two laid-out nodes, as indexes into the node list. */
  static final class Edge {
    final int from, to;
    final JGoLink link;

    Edge(int from, int to, JGoLink link) {
      this.from = from;
      this.to = to;
      this.link = link;
    }
  }

  static final int MARGIN = 50;

  private JGoDocument myDocument;
  final List<JGoNode> nodes = new ArrayList<JGoNode>();
  final List<Edge> edges = new ArrayList<Edge>();

  public JGoAutoLayout() {
  }

  public JGoAutoLayout(JGoDocument doc) {
    myDocument = doc;
  }

  public JGoDocument getDocument() { return myDocument; }

  public void setDocument(JGoDocument doc) { myDocument = doc; }

  public void performLayout() {
  }

  /** Fills nodes and edges from the document. */
  void collectGraph() {
    nodes.clear();
    edges.clear();
    JGoDocument doc = getDocument();
    if (doc == null)
      return;
    Map<JGoObject, Integer> index = new LinkedHashMap<JGoObject, Integer>();
    List<JGoLink> links = new ArrayList<JGoLink>();
    for (JGoListPosition p = doc.getFirstObjectPos(); p != null; p = doc.getNextObjectPos(p)) {
      JGoObject o = doc.getObjectAtPos(p);
      if (o instanceof JGoNode && o.isVisible()) {
        index.put(o, nodes.size());
        nodes.add((JGoNode) o);
      } else if (o instanceof JGoLink) {
        links.add((JGoLink) o);
      }
    }
    for (JGoLink l : links) {
      Integer a = endNode(index, l.getFromPort()), b = endNode(index, l.getToPort());
      if (a != null && b != null && !a.equals(b))
        edges.add(new Edge(a, b, l));
    }
  }

  private static Integer endNode(Map<JGoObject, Integer> index, JGoPort port) {
    return port == null ? null : index.get(port.getTopLevelObject());
  }

  /** Moves node i so that its centre is at (cx, cy). */
  void placeCenter(int i, double cx, double cy) {
    JGoNode n = nodes.get(i);
    n.setLocation((int) Math.round(cx - n.getWidth() / 2.0), (int) Math.round(cy - n.getHeight() / 2.0));
  }

  /** Moves centres so the laid-out nodes start MARGIN from the origin, then places the nodes. */
  void placeAll(double[] cx, double[] cy) {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    for (int i = 0; i < nodes.size(); i++) {
      minX = Math.min(minX, cx[i] - nodes.get(i).getWidth() / 2.0);
      minY = Math.min(minY, cy[i] - nodes.get(i).getHeight() / 2.0);
    }
    for (int i = 0; i < nodes.size(); i++)
      placeCenter(i, cx[i] - minX + MARGIN, cy[i] - minY + MARGIN);
  }
}
