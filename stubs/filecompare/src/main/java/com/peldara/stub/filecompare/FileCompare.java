// Stand-in for the configuration comparison tool (FileCompare.jar) that the config center downloads and starts.
package com.peldara.stub.filecompare;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Started as java -jar FileCompare.jar <file1> <file2> (ConfigCenter.FileCompareDlg): a window
 * with the two files side by side, one row per line, the columns headed by the file names and the
 * rows whose two lines differ marked. Lines are compared as they are: the lines common to both
 * files in order (a longest common subsequence) stand on rows of their own; between them, the other
 * lines of each side are set against each other row by row. A file that cannot be read gives a
 * message and no window. Closing the window ends the program.
 */
public final class FileCompare {
    private static final Color MARK = new Color(255, 205, 205);

    private FileCompare() {
    }

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: java -jar FileCompare.jar <file1> <file2>");
            System.exit(2);
        }
        List<List<String>> files = new ArrayList<>();
        for (String name : args) {
            try {
                files.add(read(name));
            } catch (IOException e) {
                String message = "Cannot read " + e.getMessage();
                System.err.println(message);
                JOptionPane.showMessageDialog(null, message, "File Compare", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        }
        List<String[]> rows = compare(files.get(0), files.get(1));
        SwingUtilities.invokeLater(() -> show(new File(args[0]).getName(), new File(args[1]).getName(), rows));
    }

    /** The file's lines (UTF-8; a line break is \n, \r\n or \r). */
    static List<String> read(String name) throws IOException {
        // FileInputStream names the file and the system's reason in its message
        try (InputStream in = new FileInputStream(name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new BufferedReader(new StringReader(text)).lines().collect(Collectors.toList());
        }
    }

    /** Rows of {left line, right line}; null where a side has no line on that row. */
    static List<String[]> compare(List<String> a, List<String> b) {
        int n = a.size();
        int m = b.size();
        // common[i][j]: how many lines a[i..] and b[j..] have in common, in order
        int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = a.get(i).equals(b.get(j)) ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        List<String[]> rows = new ArrayList<>();
        List<String> onlyA = new ArrayList<>();
        List<String> onlyB = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && a.get(i).equals(b.get(j))) {
                pair(rows, onlyA, onlyB);
                rows.add(new String[] {a.get(i++), b.get(j++)});
            } else if (j == m || (i < n && common[i + 1][j] >= common[i][j + 1])) {
                onlyA.add(a.get(i++));
            } else {
                onlyB.add(b.get(j++));
            }
        }
        pair(rows, onlyA, onlyB);
        return rows;
    }

    /** Sets the lines only one side has against each other, row by row, and empties both lists. */
    private static void pair(List<String[]> rows, List<String> onlyA, List<String> onlyB) {
        for (int k = 0; k < Math.max(onlyA.size(), onlyB.size()); k++) {
            rows.add(new String[] {k < onlyA.size() ? onlyA.get(k) : null, k < onlyB.size() ? onlyB.get(k) : null});
        }
        onlyA.clear();
        onlyB.clear();
    }

    private static void show(String leftName, String rightName, List<String[]> rows) {
        JTable table = new JTable(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return rows.size();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? leftName : rightName;
            }

            @Override
            public Object getValueAt(int row, int column) {
                String line = rows.get(row)[column];
                return line == null ? "" : line;
            }
        });
        table.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        table.getTableHeader().setReorderingAllowed(false);
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
                Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, column);
                if (!selected) {
                    String[] r = rows.get(row);
                    c.setBackground(Objects.equals(r[0], r[1]) ? t.getBackground() : MARK);
                }
                return c;
            }
        });
        JFrame frame = new JFrame("File Compare - " + leftName + " / " + rightName);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(table));
        frame.setSize(900, 500);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
