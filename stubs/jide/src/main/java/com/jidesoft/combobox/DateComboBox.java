// Stand-in for JIDE's combobox library: DateComboBox, a date field whose button opens a month calendar.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A text field showing the date in the locale's medium format, and an arrow button that opens a
 * month calendar limited to the DefaultDateModel's range (with Today and None). When editable,
 * a typed date is taken on Enter or when the field loses focus; an unreadable or out-of-range
 * one is reverted. getDate is null when no date is set. Item listeners hear DESELECTED for the
 * old date and SELECTED for the new one on every change.
 */
public class DateComboBox extends JPanel implements ItemSelectable {

    private final DefaultDateModel model;
    private final JTextField field = new JTextField(10);
    private final JButton button = new BasicArrowButton(BasicArrowButton.SOUTH);
    private final JPopupMenu popup = new JPopupMenu();
    private DateFormat format;
    private Date date;
    private boolean editable = true;
    /** First day of the month the calendar shows. */
    private final Calendar shownMonth = Calendar.getInstance();
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel dayGrid = new JPanel(new GridLayout(0, 7));

    public DateComboBox() {
        this(new DefaultDateModel());
    }

    public DateComboBox(DefaultDateModel model) {
        super(new BorderLayout());
        this.model = model;
        format = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
        field.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        setBorder(UIManager.getBorder("TextField.border"));
        setBackground(UIManager.getColor("TextField.background"));
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commitText();
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCalendar();
            }
        });
        buildPopup();
    }

    public Date getDate() {
        return date == null ? null : (Date) date.clone();
    }

    public void setDate(Date newDate) {
        Date old = date;
        date = newDate == null ? null : (Date) newDate.clone();
        updateText();
        if (Objects.equals(old, date)) {
            return;
        }
        if (old != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (date != null) {
            fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getDate(), ItemEvent.SELECTED));
        }
    }

    public Calendar getCalendar() {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance(getLocale());
        c.setTime(date);
        return c;
    }

    public void setCalendar(Calendar calendar) {
        setDate(calendar == null ? null : calendar.getTime());
    }

    public DefaultDateModel getDateModel() {
        return model;
    }

    /** Whether a date may be typed; otherwise only the calendar sets it. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        field.setEditable(editable);
    }

    public boolean isEditable() {
        return editable;
    }

    /** Sizes the text field to fit the given date (a Calendar or Date) in the current format. */
    public void setPrototypeDisplayValue(Object prototype) {
        Date d = prototype instanceof Calendar ? ((Calendar) prototype).getTime() : (Date) prototype;
        String text = format.format(d) + "  ";
        int width = field.getFontMetrics(field.getFont()).stringWidth(text);
        Insets in = field.getInsets();
        field.setPreferredSize(new Dimension(width + in.left + in.right, field.getPreferredSize().height));
        revalidate();
    }

    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        if (field != null) {
            format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            updateText();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (field != null) {
            field.setFont(font);
        }
    }

    private void updateText() {
        field.setText(date == null ? "" : format.format(date));
    }

    private void commitText() {
        String text = field.getText().trim();
        if (text.isEmpty()) {
            setDate(null);
            return;
        }
        try {
            Calendar c = Calendar.getInstance(getLocale());
            c.setTime(format.parse(text));
            if (model.isValidDate(c)) {
                setDate(c.getTime());
                return;
            }
        } catch (ParseException e) {
            // not a date: the previous one is shown again
        }
        updateText();
    }

    // ---- calendar popup ----

    private void buildPopup() {
        JPanel panel = new JPanel(new BorderLayout(0, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        JPanel top = new JPanel(new BorderLayout());
        top.add(navButton("<", -1), BorderLayout.WEST);
        top.add(monthLabel, BorderLayout.CENTER);
        top.add(navButton(">", 1), BorderLayout.EAST);
        panel.add(top, BorderLayout.NORTH);
        panel.add(dayGrid, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new GridLayout(1, 2, 4, 0));
        JButton today = new JButton("Today");
        today.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pick(Calendar.getInstance(getLocale()));
            }
        });
        JButton none = new JButton("None");
        none.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popup.setVisible(false);
                setDate(null);
            }
        });
        bottom.add(today);
        bottom.add(none);
        panel.add(bottom, BorderLayout.SOUTH);
        popup.add(panel);
    }

    private JButton navButton(String text, final int months) {
        JButton b = new JButton(text);
        b.setMargin(new Insets(0, 4, 0, 4));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shownMonth.add(Calendar.MONTH, months);
                fillDays();
            }
        });
        return b;
    }

    private void showCalendar() {
        if (!isEnabled()) {
            return;
        }
        shownMonth.setTime(date != null ? date : new Date());
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        fillDays();
        popup.show(this, 0, getHeight());
    }

    /** Lays out the shown month: weekday names, then day buttons; days outside the model's range are disabled. */
    private void fillDays() {
        dayGrid.removeAll();
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy", getLocale()).format(shownMonth.getTime()));
        String[] names = new DateFormatSymbols(getLocale()).getShortWeekdays();
        int first = shownMonth.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            JLabel l = new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER);
            l.setForeground(Color.GRAY);
            dayGrid.add(l);
        }
        Calendar day = (Calendar) shownMonth.clone();
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            dayGrid.add(new JLabel());
        }
        Calendar selected = getCalendar();
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final Calendar thisDay = (Calendar) day.clone();
            JButton b = new JButton(String.valueOf(d));
            b.setMargin(new Insets(1, 1, 1, 1));
            b.setEnabled(model.isValidDate(thisDay));
            if (selected != null && selected.get(Calendar.YEAR) == thisDay.get(Calendar.YEAR)
                    && selected.get(Calendar.DAY_OF_YEAR) == thisDay.get(Calendar.DAY_OF_YEAR)) {
                b.setFont(b.getFont().deriveFont(Font.BOLD));
            }
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pick(thisDay);
                }
            });
            dayGrid.add(b);
        }
        dayGrid.revalidate();
        popup.pack();
    }

    /** Takes the picked day (keeping the current time of day) and closes the calendar. */
    private void pick(Calendar day) {
        if (!model.isValidDate(day)) {
            return;
        }
        popup.setVisible(false);
        Calendar c = Calendar.getInstance(getLocale());
        if (date != null) {
            c.setTime(date);
        }
        c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        setDate(c.getTime());
    }

    // ---- ItemSelectable ----

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    protected void fireItemStateChanged(ItemEvent e) {
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    public Object[] getSelectedObjects() {
        return date == null ? null : new Object[] {getDate()};
    }
}
