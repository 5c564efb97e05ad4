// Stand-in for the JGo diagram library: a spring (force-directed) layout.
package com.nwoods.jgo.layout;

import com.nwoods.jgo.JGoDocument;

/**
 * Nodes repel each other and links pull their ends together (Fruchterman-Reingold), with the
 * step size cooling each round; the nodes start from where they are.
 */
public class JGoForceDirectedAutoLayout extends JGoAutoLayout {
  private int maxIterations = 200;

  public JGoForceDirectedAutoLayout() {
  }

  public JGoForceDirectedAutoLayout(JGoDocument doc) {
    super(doc);
  }

  public int getMaxIterations() { return maxIterations; }
  public void setMaxIterations(int n) { maxIterations = n; }

  @Override
  public void performLayout() {
    collectGraph();
    int n = nodes.size();
    if (n == 0)
      return;
    double[] x = new double[n], y = new double[n];
    double size = 0;
    for (int i = 0; i < n; i++) {
      x[i] = nodes.get(i).getLeft() + nodes.get(i).getWidth() / 2.0;
      y[i] = nodes.get(i).getTop() + nodes.get(i).getHeight() / 2.0;
      size += Math.max(nodes.get(i).getWidth(), nodes.get(i).getHeight());
    }
    double k = Math.max(80, 1.5 * size / n);
    // a small fixed offset per node, so that nodes on one line or on one spot can spread out
    for (int i = 0; i < n; i++) {
      x[i] += k / 4 * Math.cos(2 * Math.PI * i / n);
      y[i] += k / 4 * Math.sin(2 * Math.PI * i / n);
    }
    double temp = k * Math.sqrt(n);
    double[] dx = new double[n], dy = new double[n];
    for (int it = 0; it < maxIterations && temp > 0.5; it++) {
      java.util.Arrays.fill(dx, 0);
      java.util.Arrays.fill(dy, 0);
      for (int i = 0; i < n; i++)
        for (int j = i + 1; j < n; j++) {
          double ddx = x[i] - x[j], ddy = y[i] - y[j];
          double d = Math.max(1, Math.hypot(ddx, ddy)), f = k * k / d;
          dx[i] += ddx / d * f; dy[i] += ddy / d * f;
          dx[j] -= ddx / d * f; dy[j] -= ddy / d * f;
        }
      for (Edge e : edges) {
        double ddx = x[e.from] - x[e.to], ddy = y[e.from] - y[e.to];
        double d = Math.max(1, Math.hypot(ddx, ddy)), f = d * d / k;
        dx[e.from] -= ddx / d * f; dy[e.from] -= ddy / d * f;
        dx[e.to] += ddx / d * f; dy[e.to] += ddy / d * f;
      }
      for (int i = 0; i < n; i++) {
        double d = Math.hypot(dx[i], dy[i]);
        if (d > 0) {
          x[i] += dx[i] / d * Math.min(d, temp);
          y[i] += dy[i] / d * Math.min(d, temp);
        }
      }
      temp *= 0.95;
    }
    placeAll(x, y);
  }
}
