/*
 * Takes a picture of the selected topology tab once, when the dialog is built, so the preview and
 * the Save button reflect that single capture. TakeSnapshot paints the view onto a white RGB
 * image. initComponents shows that image shrunk to fit 640x480, or a message when there is none.
 * Save leads through a file chooser to SaveSnapshot, which writes the PNG, and the folder used is
 * remembered for the next save from this dialog.
 */
package UI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Map snapshot: takes a picture of the map shown in the selected topology tab when the dialog
 * opens, shows it, and saves it as a PNG file on request.
 */
public class SnapshotDlg extends javax.swing.JDialog
{
	MxViewUI MainUI;
	/** The picture, or null when no map is open. */
	BufferedImage Snapshot;
	String SnapshotSavePath = null;

	static final int PREVIEW_WIDTH = 640;
	static final int PREVIEW_HEIGHT = 480;

	public SnapshotDlg(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		MainUI = MxViewUI.getInstance();
		// Must come before initComponents, which reads Snapshot to pick preview or message and to
		// enable Save.
		Snapshot = TakeSnapshot();
		initComponents();
		setTitle(MainUI.StringTable[3][13]);
		setFocusable(true);
		addKeyListener(new DialogKeyAdapter(this));
	}

	/** Paints the selected topology view, as large as it is on screen, into an image. */
	private BufferedImage TakeSnapshot()
	{
		if (MainUI.topologyTabb == null)
			return null;
		Component View = MainUI.topologyTabb.getSelectedComponent();
		// BufferedImage throws on a width or height of zero or less, so such a view yields no
		// picture instead.
		if (View == null || View.getWidth() <= 0 || View.getHeight() <= 0)
			return null;
		BufferedImage Image = new BufferedImage(View.getWidth(), View.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = Image.createGraphics();
		try
		{
			// The white fill comes first so areas the view leaves unpainted do not show as black.
			g.setColor(java.awt.Color.white);
			g.fillRect(0, 0, Image.getWidth(), Image.getHeight());
			View.printAll(g);
		} finally
		{
			g.dispose();
		}
		return Image;
	}

	/** Writes the picture as PNG; false when there is none or it cannot be written. */
	public boolean SaveSnapshot(File file)
	{
		if (Snapshot == null)
			return false;
		try
		{
			// ImageIO.write gives false when no PNG writer is found; I/O errors are caught below
			// and also give false.
			return ImageIO.write(Snapshot, "png", file);
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private void SaveButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		JFileChooser fc = new JFileChooser();
		if (SnapshotSavePath != null)
			fc.setCurrentDirectory(new File(SnapshotSavePath));
		fc.setSelectedFile(new File("snapshot.png"));
		if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fc.getSelectedFile();
		// The extension check ignores case, so "map" becomes "map.png" while "Map.PNG" is kept.
		if (!file.getName().toLowerCase().endsWith(".png"))
			file = new File(file.getPath() + ".png");
		// Set once the chooser is approved, even if the write then fails, so the next chooser
		// opens in that folder.
		SnapshotSavePath = file.getParent();
		if (SaveSnapshot(file))
			JOptionPane.showMessageDialog(this, MainUI.StringTable[3][41]);
		else
			JOptionPane.showMessageDialog(this, MainUI.StringTable[3][42], "", JOptionPane.ERROR_MESSAGE);
	}

	private void initComponents()
	{
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		JLabel PreviewLabel = new JLabel("", SwingConstants.CENTER);
		PreviewLabel.setFont(MainUI.DefaultFont);
		PreviewLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (Snapshot != null)
		{
			// Capped at 1 so small pictures are never enlarged; for example 1280x600 gives
			// min(0.5, 0.8) = 0.5, a 640x300 preview.
			double scale = Math.min(1.0, Math.min((double) PREVIEW_WIDTH / Snapshot.getWidth(), (double) PREVIEW_HEIGHT / Snapshot.getHeight()));
			// The floor of 1 keeps a very thin picture from scaling to a zero size.
			int w = Math.max(1, (int) (Snapshot.getWidth() * scale));
			int h = Math.max(1, (int) (Snapshot.getHeight() * scale));
			PreviewLabel.setIcon(new ImageIcon(Snapshot.getScaledInstance(w, h, Image.SCALE_SMOOTH)));
		} else
			PreviewLabel.setText(MainUI.StringTable[3][43]);

		SaveButton = new JButton(MainUI.StringTable[3][40]);
		SaveButton.setFont(MainUI.DefaultFont);
		SaveButton.setEnabled(Snapshot != null);
		SaveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				SaveButtonActionPerformed(evt);
			}
		});
		JButton CloseButton = new JButton(MainUI.StringTable[41][5]);
		CloseButton.setFont(MainUI.DefaultFont);
		CloseButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				dispose();
			}
		});
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ButtonPanel.add(SaveButton);
		ButtonPanel.add(CloseButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(PreviewLabel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		pack();
	}

	private JButton SaveButton;
}
