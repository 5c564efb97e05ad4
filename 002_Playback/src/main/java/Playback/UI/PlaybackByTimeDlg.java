package Playback.UI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;

/**
 * Picks the date and time playback by time starts from. It opens on the time the toolbar shows;
 * OK stores the choice in PlaybackUI (strSelectedDate, strHour, strMin, strSec) and moves the
 * toolbar's time label and slider to it, Cancel leaves everything as it was.
 */
public class PlaybackByTimeDlg extends JDialog {

    PlaybackUI MainUI = PlaybackUI.getInstance();
    private JSpinner TimeSpinner;

    public PlaybackByTimeDlg(Frame owner, boolean modal) {
        super(owner, modal);
        initComponents();
    }

    private void initComponents() {
        SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date Current;
        try {
            // If the stored time cannot be parsed (for example, no date chosen yet), the dialog
            // opens on the current time.
            Current = TimeFormat.parse(MainUI.strSelectedDate + " " + MainUI.strHour + ":" + MainUI.strMin + ":" + MainUI.strSec);
        } catch (ParseException e) {
            Current = new Date();
        }
        // The spinner has no lower or upper bound.
        TimeSpinner = new JSpinner(new SpinnerDateModel(Current, null, null, Calendar.MINUTE));
        TimeSpinner.setEditor(new JSpinner.DateEditor(TimeSpinner, "yyyy-MM-dd HH:mm:ss"));
        TimeSpinner.setFont(MainUI.DefaultFont);

        JButton OKButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SelectTime((Date) TimeSpinner.getValue());
                // The dialog is closed only after the choice is stored.
                dispose();
            }
        });
        JButton CancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(OKButton);
        ButtonPanel.add(CancelButton);
        JPanel TimePanel = new JPanel(new BorderLayout());
        TimePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        TimePanel.add(TimeSpinner, BorderLayout.CENTER);
        getContentPane().add(TimePanel, BorderLayout.CENTER);
        getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
        // Enter confirms, as OK does.
        getRootPane().setDefaultButton(OKButton);
        pack();
    }

    private void SelectTime(Date Time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(Time);
        // The slider value counts whole minutes. Example: 14:35:20 gives 14*60+35 = 875; the 20
        // seconds are kept by the lines after it.
        MainUI.strSelectedDate = new SimpleDateFormat("yyyy-MM-dd").format(Time);
        // The slider counts whole minutes of the day; moving it also rewrites the hour and minute
        // (and zeroes the seconds) in time mode, so the exact values are stored after it.
        MainUI.iplaybackToolbarPanel.timeSlider.setValue(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));
        MainUI.strHour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
        MainUI.strMin = String.format("%02d", cal.get(Calendar.MINUTE));
        MainUI.strSec = String.format("%02d", cal.get(Calendar.SECOND));
        // The label is written last, so it shows the seconds that the slider move had zeroed.
        MainUI.iplaybackToolbarPanel.timeLabel.setText(MainUI.strSelectedDate + " " + MainUI.strHour + ":" + MainUI.strMin + ":" + MainUI.strSec);
    }
}
