/*
 * Builds the playback toolbar: a date/time label, a time slider spanning one day, event navigation
 * and play buttons, play-mode and speed combo boxes, and zoom buttons, laid out with GroupLayout
 * over an image background. The constructor creates the components first, then seeds the shared
 * PlaybackUI instance with today's date, configures the slider and wires the mode combo. Moving
 * the slider turns its minute value into hh:mm:ss strings, writes them to PlaybackUI and shows
 * them in the label. During a drag, when not in event mode and with the play button in status 10,
 * it also sends a play-by-time request through PlaybackCGISender at the current speed. The speed
 * combo keeps PlaybackUI.iSpeed in step with its selection.
 */
package Playback.UI;

import com.peldara.net.MXview.playback.comm.client.PlaybackCGISender;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoundedRangeModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class playbackToolBarPanel extends ImagePanel{

    /**
     * Singleton fetched when the field initializer runs, before the constructor body. This panel
     * reads and writes its shared fields (strSelectedDate, strHour, strMin, strSec, iSpeed,
     * PlayMessage), so other code reading them sees what the toolbar last set.
     */
    PlaybackUI mainUI = PlaybackUI.getInstance();
    private JImageLabelButton jlbl11ZoomOut;
    public JImageLabelButton jlblAllEvent;
    public JImageLabelButton jlblCalendar;
    public JImageLabelButton jlblNextEvnet;
    public JImageLabelButton jlblPreviousEvent;
    public JImageLabelButton jlblPlayEvent;
    private JImageLabelButton jlblZoomIn;
    private JImageLabelButton jlblZoomOut;
    public JComboBox playModeCmbBox;
    public JComboBox playSpeedCmbBox;
    public JLabel timeLabel;
    public JSlider timeSlider;

    /**
     * initComponents must run first, because every later step dereferences the components it
     * creates.
     */
    public playbackToolBarPanel(Image img,Dimension pSize){
        super(img, pSize);
        initComponents();
        timeLabel.setForeground(Color.decode("0x0D90CE"));     
        Date date = new Date();
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todaystr = bartDateFormat.format(date);
        // Sets the shared date that the slider listener prefixes to every time string. Until
        // something else changes it, playback requests use today's date.
        mainUI.strSelectedDate = todaystr;
        // Replaces the "time" placeholder text set in initComponents with today's date at
        // midnight, matching the slider's starting value of 0.
        timeLabel.setText(todaystr+" 00:00:00");
        initTimeSlider();
        playModeCmbBox.setFont(new Font("Dialog", 0, 12));
        // The listener is registered before the selection is set below, so that selection can
        // reach it. A JComboBox fires itemStateChanged for both the deselected and the selected
        // item of one change. Each run sets state only from the current index, so the repeat has
        // no extra effect. Indexes other than 0 and 1 leave everything unchanged.
        playModeCmbBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                switch(playModeCmbBox.getSelectedIndex()){
                    case 0: // play by time
                        mainUI.PlayMessage.setText("");
                        jlblNextEvnet.setEnabled(false);
                        jlblPreviousEvent.setEnabled(false);
                        timeSlider.setEnabled(true);
                        break;
                    case 1: // play by event
                        mainUI.PlayMessage.setText(mainUI.StringTable[75][13]);
                        jlblNextEvnet.setEnabled(true);
                        jlblPreviousEvent.setEnabled(true);
                        timeSlider.setEnabled(false);

                        break;
                }
            }
        } );
        // If this changes the selection, the listener above applies event mode: the message is
        // shown, the next and previous buttons are enabled and the slider is disabled.
        playModeCmbBox.setSelectedIndex(1);
    }

    /**
     * Configures the slider as minutes of the day, from 0 to 1440, and attaches the listener that
     * keeps the label, the shared time strings and drag-time playback in step with it.
     */
    void initTimeSlider(){
        // Parallel arrays: key i is the slider value at which DisplayHr[i] is drawn. The keys step
        // by 120 minutes, so 720 shows "12:00". Both arrays must keep the same length and order.
        int[] HashKey={0, 120, 240, 360, 480, 600, 720,
                            840, 960, 1080, 1200, 1320,1440};
        String[] DisplayHr={"00:00","02:00", "04:00", "06:00",
                    "08:00","10:00","12:00","14:00","16:00","18:00","20:00","22:00","24:00"};
        MxHashTable<Integer, JLabel> timeTable =
        new MxHashTable<Integer, JLabel>(13);
        timeTable.CreateLabelTable(HashKey, DisplayHr);
        timeSlider.setPaintLabels(true);
        timeSlider.setPaintTicks(true);
        // With a major spacing of 60 there is one major tick per hour. A minor spacing of 1
        // together with snapToTicks makes the slider stop on whole minutes.
        timeSlider.setMajorTickSpacing(60);
        timeSlider.setMinorTickSpacing(1);
        // The maximum is set before the value, so the value of 0 stays inside the new range. The
        // default minimum of a new JSlider is 0, so the range is 0..1440.
        timeSlider.setMaximum(1440);
        timeSlider.setValue(0);
        timeSlider.setLabelTable(timeTable);
        timeSlider.setPaintLabels(true);
        timeSlider.setSnapToTicks(true);
        timeSlider.setOpaque(false);
        // Runs after initComponents, so this colour replaces the slider foreground set there.
        timeSlider.setForeground(Color.decode("0x36B3C9"));
        timeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The listener is attached only to the slider, so the event source is a JSlider
                // and this cast succeeds.
                JSlider isource = (JSlider)e.getSource();
                boolean beingDrag = false;
                Object source = e.getSource();
                if (source instanceof BoundedRangeModel) {
                    BoundedRangeModel aModel = (BoundedRangeModel)source;
                    if (!aModel.getValueIsAdjusting()) {
                        System.out.println("Changed: " + aModel.getValue());
                    }
                } else if (source instanceof JSlider) {
                    JSlider theJSlider = (JSlider)source;
                    // getValueIsAdjusting is true while the knob is held. Each drag step clears
                    // the view through RemoveAllComponent and marks beingDrag. The final release
                    // event reports false, so it sends no request.
                    if (!theJSlider.getValueIsAdjusting()) {
                        System.out.println("nor drag Slider changed: " + theJSlider.getValue());
                    } else { // it's a JSlider that's being dragged
                        mainUI.RemoveAllComponent();
                        beingDrag = true;
                    }
                }else {
                    System.out.println("Something changed: " + source);
                }

                // slider value is minutes of the day
                int fps = (int)isource.getValue();
                // Example: a value of 135 gives hour 2. Then 135 % 120 = 15, which is shown as
                // 02:15:00.
                int hour = fps / 60;
                int min = 0;
                // Within one hour the value lies between 60*hour and 60*hour+59, so fps %
                // (60*hour) equals fps - 60*hour, the minute within the hour. The hour-0 branch
                // avoids a modulo by zero. At the end of the range, 1440 gives hour 24 and minute
                // 0, shown as 24:00:00.
                if (hour == 0) min = fps;
                else min = fps % (60 * hour);
                // The slider has minute resolution, so seconds are always 00.
                int sec = 0;

                int selectedIndex=playModeCmbBox.getSelectedIndex();
                // event mode ignores slider time
                if(selectedIndex==1) return;

                String sHour = "";
                String smin = "";
                String sSec = "";
                // Each field is zero-padded to two digits, so the assembled string has the form
                // yyyy-MM-dd HH:mm:ss, for example 2 becomes "02".
                if(hour < 10) sHour = "0" + Integer.toString(hour);
                    else sHour = Integer.toString(hour);				

                if(min < 10) smin = "0" + Integer.toString(min);
                    else smin = Integer.toString(min);

                if(sec < 10) sSec = "0" + Integer.toString(sec);
                    else sSec = Integer.toString(sec);

                mainUI.strHour = sHour;
                mainUI.strMin = smin;
                mainUI.strSec = sSec;                                
                timeLabel.setText(mainUI.strSelectedDate + " " + sHour + ":" + smin + ":" + sSec);
              
                // A request is sent for each adjusting step of a drag, not on release, using the
                // speed last chosen in playSpeedCmbBox.
                if(beingDrag){
                    // 10: playing by time
                    if(jlblPlayEvent.GetPlayButtonStatus()==10){
                        String s = mainUI.strSelectedDate + " " + sHour + ":" + smin + ":" + sSec;
                        PlaybackCGISender.SetPlaybackByTime(s, mainUI.iSpeed, PlaybackCGISender.PLAYBACK_PLAY);
                    }
                }
            }
        });
    }

    /**
     * Creates every component, gives each button its three image paths and a StringTable text, and
     * lays them out. Unlike the other buttons, jlblPlayEvent gets the stop image as its second
     * image and false as its last argument. The speed combo's item order is positional:
     * playSpeedCmbBoxItemStateChanged maps each index into mainUI.playbackSpeed, so reordering
     * these strings changes which speed is sent.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jlblCalendar = new JImageLabelButton("images/cal_normal.png",
                "images/cal_mouseOver.png","images/cal_mouseOver.png",mainUI.StringTable[19][6], true);
        jlblAllEvent = new JImageLabelButton("images/Event.png",
                "images/event_mouseOver.png","images/event_mouseOver.png",mainUI.StringTable[11][11], true);
        jlblPreviousEvent = new JImageLabelButton("images/event_p_normal.png",
                "images/event_p_mouseOver.png","images/event_p_mouseOver.png",mainUI.StringTable[75][1], true);
        jlblPlayEvent = new JImageLabelButton("images/play_normal.png",
                "images/stop_normal.png",
                "images/play_mouseOver.png",mainUI.StringTable[75][2], false);
        jlblNextEvnet = new JImageLabelButton("images/event_n_normal.png",
                "images/event_n_mouseOver.png","images/event_n_mouseOver.png",mainUI.StringTable[75][3], true);
        playSpeedCmbBox = new MyComboBoxRenderer(
                new String []{"1X","2X","4X","8X","16X"}
        );
        // Index 0 of this combo is handled as time mode and index 1 as event mode by the
        // constructor's listener and the slider listener, so the order of the two StringTable
        // entries matters.
        playModeCmbBox = new MyComboBoxRenderer(
                new String []{mainUI.StringTable[75][5],mainUI.StringTable[75][6]}
        );
        jlblZoomOut = new JImageLabelButton("images/zoomOut_normal.png",
                "images/zoomOut_mouseOver.png","images/zoomOut_mouseOver.png",mainUI.StringTable[75][21], true);
        jlbl11ZoomOut = new JImageLabelButton("images/11_normal.png",
               "images/11_mouseOver.png","images/11_mouseOver.png",mainUI.StringTable[67][5], true);
        jlblZoomIn = new JImageLabelButton("images/zoomIn_normal.png",
                "images/zoomIn_mouseOver.png","images/zoomIn_mouseOver.png",mainUI.StringTable[75][20], true);
        timeSlider = new JSlider();
        timeLabel = new JLabel();

        jlblCalendar.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblCalendar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/calender_icon.png"))); // NOI18N

        jlblAllEvent.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblAllEvent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/Event.png"))); // NOI18N

        jlblPreviousEvent.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblPreviousEvent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/event_p_normal.png"))); // NOI18N

        jlblPlayEvent.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblPlayEvent.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/play_normal.png"))); // NOI18N

        jlblNextEvnet.setFont(new java.awt.Font("DaunPenh", 0, 12));
        jlblNextEvnet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/event_n_normal.png"))); // NOI18N

        playSpeedCmbBox.setFont(new java.awt.Font("Arial", 0, 12));
        playSpeedCmbBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                playSpeedCmbBoxItemStateChanged(evt);
            }
        });

        playModeCmbBox.setFont(new java.awt.Font("Arial", 0, 12));

        jlblZoomOut.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblZoomOut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/zoomOut_normal.png"))); // NOI18N

        jlbl11ZoomOut.setFont(new java.awt.Font("Dialog", 0, 12));
        jlbl11ZoomOut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/11_normal.png"))); // NOI18N

        jlblZoomIn.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblZoomIn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Playback/UI/images/zoomIn_normal.png"))); // NOI18N

        timeSlider.setFont(new java.awt.Font("Arial", 0, 12));
        timeSlider.setForeground(new java.awt.Color(13, 144, 206));

        timeLabel.setFont(new java.awt.Font("Arial", 0, 12));
        timeLabel.setText("time");

        // Horizontally there are three rows: the label, the slider stretching from a preferred
        // width of 472, and the button row. In the button row the two combos share one column and
        // are stacked vertically.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(timeLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(timeSlider, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jlblCalendar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlblAllEvent)
                .addGap(18, 18, 18)
                .addComponent(jlblPreviousEvent)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlblPlayEvent)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlblNextEvnet)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(playModeCmbBox, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(playSpeedCmbBox, 0, 85, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlblZoomOut)
                .addGap(2, 2, 2)
                .addComponent(jlbl11ZoomOut)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlblZoomIn)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        // Forces both combos to the same width, and further down the same height, whatever their
        // contents.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {playModeCmbBox, playSpeedCmbBox});

        // Vertically the label and slider come first, then a fixed gap of 37. Below it the event
        // buttons, the stacked combos (each 17 high) and the zoom buttons share one band.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(timeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(timeSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(37, 37, 37)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(playSpeedCmbBox, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(playModeCmbBox, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jlblNextEvnet, GroupLayout.Alignment.LEADING)
                            .addComponent(jlblPlayEvent, GroupLayout.Alignment.LEADING)
                            .addComponent(jlblPreviousEvent, GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jlblCalendar)
                                .addComponent(jlblAllEvent)))
                        .addGap(0, 28, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jlblZoomOut)
                            .addComponent(jlbl11ZoomOut)
                            .addComponent(jlblZoomIn))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {playModeCmbBox, playSpeedCmbBox});
    }

    /**
     * Maps the selected index to the speed value at the same position in mainUI.playbackSpeed. An
     * index of -1 (no selection) or one past the array's end falls back to a speed of 1, so iSpeed
     * never takes a value read from outside the array.
     */
    private void playSpeedCmbBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        if(playSpeedCmbBox.getSelectedIndex()>=0 && playSpeedCmbBox.getSelectedIndex()<mainUI.playbackSpeed.length)
            mainUI.iSpeed = mainUI.playbackSpeed[playSpeedCmbBox.getSelectedIndex()];
        else mainUI.iSpeed = 1;
    }

}
