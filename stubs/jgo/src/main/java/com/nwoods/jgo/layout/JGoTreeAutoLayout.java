// Stand-in for the JGo diagram library: a tree layout, parents above their children.
package com.nwoods.jgo.layout;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoObject;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Links point from parent to child. Roots are the nodes no link points to (and, for cycles, any
 * node not yet reached); each node is centred above its children's subtrees, levels go downward.
 * With setsPortSpot / setsChildPortSpot the tree links leave parents at the bottom centre and
 * enter children at the top centre.
 */
public class JGoTreeAutoLayout extends JGoAutoLayout {
  private boolean setsPortSpot = true;
  private boolean setsChildPortSpot = true;
  private int levelSpacing = 60;
  private int siblingSpacing = 30;

  private List<List<Integer>> kids;
  private double[] subtreeWidth;

  public JGoTreeAutoLayout() {
  }

  public JGoTreeAutoLayout(JGoDocument doc) {
    super(doc);
  }

  public boolean isSetsPortSpot() { return setsPortSpot; }
  public void setSetsPortSpot(boolean b) { setsPortSpot = b; }
  public boolean isSetsChildPortSpot() { return setsChildPortSpot; }
  public void setSetsChildPortSpot(boolean b) { setsChildPortSpot = b; }

  @Override
  public void performLayout() {
    collectGraph();
    int n = nodes.size();
    if (n == 0)
      return;
    boolean[] hasParent = new boolean[n];
    for (Edge e : edges)
      hasParent[e.to] = true;
    List<Integer> order = new ArrayList<Integer>();
    for (int v = 0; v < n; v++)
      if (!hasParent[v])
        order.add(v);
    for (int v = 0; v < n; v++)
      if (hasParent[v])
        order.add(v);
    // breadth-first from each root; a node's parent is the first node that reaches it
    kids = new ArrayList<List<Integer>>();
    for (int v = 0; v < n; v++)
      kids.add(new ArrayList<Integer>());
    boolean[] seen = new boolean[n];
    List<Integer> roots = new ArrayList<Integer>();
    for (int r : order) {
      if (seen[r])
        continue;
      roots.add(r);
      seen[r] = true;
      ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
      queue.add(r);
      while (!queue.isEmpty()) {
        int v = queue.poll();
        for (Edge e : edges)
          if (e.from == v && !seen[e.to]) {
            seen[e.to] = true;
            kids.get(v).add(e.to);
            queue.add(e.to);
            if (setsPortSpot)
              e.link.getFromPort().setFromSpot(JGoObject.BottomCenter);
            if (setsChildPortSpot)
              e.link.getToPort().setToSpot(JGoObject.TopCenter);
          }
      }
    }
    subtreeWidth = new double[n];
    for (int r : roots)
      measure(r);
    int depth = depthOf(roots);
    double[] levelY = new double[depth + 1];
    double[] levelH = new double[depth + 1];
    fillLevelHeights(roots, 0, levelH);
    for (int l = 1; l <= depth; l++)
      levelY[l] = levelY[l - 1] + levelH[l - 1] + levelSpacing;
    double[] x = new double[n], y = new double[n];
    double left = 0;
    for (int r : roots) {
      place(r, left, 0, levelY, levelH, x, y);
      left += subtreeWidth[r] + siblingSpacing;
    }
    placeAll(x, y);
  }

  private double measure(int v) {
    double sum = 0;
    for (int c : kids.get(v))
      sum += measure(c) + siblingSpacing;
    if (!kids.get(v).isEmpty())
      sum -= siblingSpacing;
    subtreeWidth[v] = Math.max(nodes.get(v).getWidth(), sum);
    return subtreeWidth[v];
  }

  private int depthOf(List<Integer> level) {
    int d = 0;
    for (int v : level)
      if (!kids.get(v).isEmpty())
        d = Math.max(d, 1 + depthOf(kids.get(v)));
    return d;
  }

  private void fillLevelHeights(List<Integer> level, int l, double[] levelH) {
    for (int v : level) {
      levelH[l] = Math.max(levelH[l], nodes.get(v).getHeight());
      fillLevelHeights(kids.get(v), l + 1, levelH);
    }
  }

  private void place(int v, double left, int l, double[] levelY, double[] levelH, double[] x, double[] y) {
    x[v] = left + subtreeWidth[v] / 2;
    y[v] = levelY[l] + levelH[l] / 2;
    double kidsWidth = 0;
    for (int c : kids.get(v))
      kidsWidth += subtreeWidth[c] + siblingSpacing;
    kidsWidth -= kids.get(v).isEmpty() ? 0 : siblingSpacing;
    double cl = left + (subtreeWidth[v] - kidsWidth) / 2;
    for (int c : kids.get(v)) {
      place(c, cl, l + 1, levelY, levelH, x, y);
      cl += subtreeWidth[c] + siblingSpacing;
    }
  }
}
