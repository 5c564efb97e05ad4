// Stand-in for the JGo diagram library: a layered (Sugiyama-style) layout of a directed graph.
package com.nwoods.jgo.layout;

import com.nwoods.jgo.JGoDocument;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Cycles are broken by ignoring back links; each node goes one layer past its furthest
 * predecessor; within a layer the order is improved by barycenter sweeps (iterations of them,
 * times 1 + the aggressive option). The direction option says where links point.
 */
public class JGoLayeredDigraphAutoLayout extends JGoAutoLayout {
  public static final int LD_DIRECTION_UP = 0;
  public static final int LD_DIRECTION_DOWN = 1;
  public static final int LD_DIRECTION_LEFT = 2;
  public static final int LD_DIRECTION_RIGHT = 3;

  private int directionOption = LD_DIRECTION_DOWN;
  private int aggressiveOption = 0;
  private int iterations = 4;
  private int layerSpacing = 80;
  private int columnSpacing = 40;

  public JGoLayeredDigraphAutoLayout() {
  }

  public JGoLayeredDigraphAutoLayout(JGoDocument doc) {
    super(doc);
  }

  public int getDirectionOption() { return directionOption; }
  public void setDirectionOption(int d) { directionOption = d; }
  public int getAggressiveOption() { return aggressiveOption; }
  public void setAggressiveOption(int a) { aggressiveOption = a; }
  public int getIterations() { return iterations; }
  public void setIterations(int n) { iterations = n; }
  public void setLayerSpacing(int s) { layerSpacing = s; }
  public void setColumnSpacing(int s) { columnSpacing = s; }

  @Override
  public void performLayout() {
    collectGraph();
    final int n = nodes.size();
    if (n == 0)
      return;
    List<List<Integer>> out = new ArrayList<List<Integer>>();
    for (int i = 0; i < n; i++)
      out.add(new ArrayList<Integer>());
    for (Edge e : edges)
      out.get(e.from).add(e.to);

    // depth-first search: post-order gives a topological order once back links are dropped
    int[] state = new int[n];
    List<Integer> post = new ArrayList<Integer>();
    boolean[][] back = new boolean[n][];
    for (int i = 0; i < n; i++)
      back[i] = new boolean[out.get(i).size()];
    for (int s = 0; s < n; s++) {
      if (state[s] != 0)
        continue;
      List<int[]> stack = new ArrayList<int[]>();
      stack.add(new int[] {s, 0});
      state[s] = 1;
      while (!stack.isEmpty()) {
        int[] top = stack.get(stack.size() - 1);
        int v = top[0];
        if (top[1] < out.get(v).size()) {
          int k = top[1]++;
          int w = out.get(v).get(k);
          if (state[w] == 1)
            back[v][k] = true;
          else if (state[w] == 0) {
            state[w] = 1;
            stack.add(new int[] {w, 0});
          }
        } else {
          state[v] = 2;
          post.add(v);
          stack.remove(stack.size() - 1);
        }
      }
    }
    final int[] layer = new int[n];
    for (int p = post.size() - 1; p >= 0; p--) {
      int v = post.get(p);
      for (int k = 0; k < out.get(v).size(); k++)
        if (!back[v][k])
          layer[out.get(v).get(k)] = Math.max(layer[out.get(v).get(k)], layer[v] + 1);
    }

    int numLayers = 0;
    for (int v = 0; v < n; v++)
      numLayers = Math.max(numLayers, layer[v] + 1);
    final boolean vertical = directionOption == LD_DIRECTION_UP || directionOption == LD_DIRECTION_DOWN;
    List<List<Integer>> rows = new ArrayList<List<Integer>>();
    for (int l = 0; l < numLayers; l++)
      rows.add(new ArrayList<Integer>());
    for (int v = 0; v < n; v++)
      rows.get(layer[v]).add(v);
    // start from the current across-axis order
    final double[] pos = new double[n];
    for (int v = 0; v < n; v++)
      pos[v] = vertical ? nodes.get(v).getLeft() : nodes.get(v).getTop();
    Comparator<Integer> byPos = new Comparator<Integer>() {
      public int compare(Integer a, Integer b) {
        return Double.compare(pos[a], pos[b]);
      }
    };
    for (List<Integer> row : rows) {
      Collections.sort(row, byPos);
      for (int i = 0; i < row.size(); i++)
        pos[row.get(i)] = i;
    }
    int sweeps = Math.max(1, iterations) * (1 + Math.max(0, aggressiveOption));
    for (int s = 0; s < sweeps; s++) {
      boolean down = s % 2 == 0;
      for (int li = 0; li < numLayers; li++) {
        int l = down ? li : numLayers - 1 - li;
        List<Integer> row = rows.get(l);
        final double[] bary = new double[n];
        for (int v : row) {
          double sum = 0;
          int cnt = 0;
          for (Edge e : edges) {
            int other = e.from == v ? e.to : e.to == v ? e.from : -1;
            if (other >= 0 && layer[other] == (down ? l - 1 : l + 1)) {
              sum += pos[other];
              cnt++;
            }
          }
          bary[v] = cnt > 0 ? sum / cnt : pos[v];
        }
        Collections.sort(row, new Comparator<Integer>() {
          public int compare(Integer a, Integer b) {
            return Double.compare(bary[a], bary[b]);
          }
        });
        for (int i = 0; i < row.size(); i++)
          pos[row.get(i)] = i;
      }
    }

    // coordinates: u along the link direction, w across it
    double[] x = new double[n], y = new double[n];
    double u = 0, widest = 0;
    double[] rowWidth = new double[numLayers];
    for (int l = 0; l < numLayers; l++) {
      for (int v : rows.get(l))
        rowWidth[l] += across(v, vertical) + columnSpacing;
      widest = Math.max(widest, rowWidth[l]);
    }
    for (int l = 0; l < numLayers; l++) {
      double depth = 0;
      for (int v : rows.get(l))
        depth = Math.max(depth, vertical ? nodes.get(v).getHeight() : nodes.get(v).getWidth());
      double w = (widest - rowWidth[l]) / 2;
      for (int v : rows.get(l)) {
        double a = across(v, vertical);
        double cu = u + depth / 2, cw = w + a / 2;
        w += a + columnSpacing;
        switch (directionOption) {
          case LD_DIRECTION_UP: x[v] = cw; y[v] = -cu; break;
          case LD_DIRECTION_LEFT: x[v] = -cu; y[v] = cw; break;
          case LD_DIRECTION_RIGHT: x[v] = cu; y[v] = cw; break;
          default: x[v] = cw; y[v] = cu; break;
        }
      }
      u += depth + layerSpacing;
    }
    placeAll(x, y);
  }

  private double across(int v, boolean vertical) {
    return vertical ? nodes.get(v).getWidth() : nodes.get(v).getHeight();
  }
}
