package com.prisania.rakuraku;

import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class ClockDisplay {
    TextView commaView;
    TextView hourView;
    private Timer halfSecondTimer;
    TextView dateView;
    private Timer midnightTimer;
    private TextView minuteView;
    private Timer minuteTimer;

    public ClockDisplay(ViewGroup home) {
        this.hourView = (TextView) home.findViewById(R.id.tvTimeHH);
        this.minuteView = (TextView) home.findViewById(R.id.tvTimeMM);
        this.commaView = (TextView) home.findViewById(R.id.tvComma);
        this.dateView = (TextView) home.findViewById(R.id.tvDate);
    }

    final void updateTime() {
        Calendar calendar = Calendar.getInstance();
        this.hourView.setText(String.format("%1$02d", new Object[]{Integer.valueOf(calendar.get(11))}));
        this.minuteView.setText(String.format("%1$02d", new Object[]{Integer.valueOf(calendar.get(12))}));
        this.hourView.setContentDescription(String.format("%1$02d時", new Object[]{Integer.valueOf(calendar.get(11))}));
        this.minuteView.setContentDescription(String.format("%1$02d分", new Object[]{Integer.valueOf(calendar.get(12))}));
    }

    final void updateDate() {
        Calendar calendar = Calendar.getInstance();
        this.dateView.setText(new SimpleDateFormat("yyyy'.'MM'.'dd'('E')'").format(calendar.getTime()));
        this.dateView.setContentDescription(new SimpleDateFormat("yyyy'年、'M'月、'd'日、'E'曜日'").format(calendar.getTime()));
    }

    public void start() {
        Long oneDayMillis = Long.valueOf(Long.valueOf(86400000).longValue());
        Calendar target = Calendar.getInstance();
        target.set(11, 0);
        target.set(12, 0);
        target.set(13, 0);
        target.set(14, 0);
        // First run at the next midnight, then once a day
        this.midnightTimer = new Timer(true);
        this.midnightTimer.scheduleAtFixedRate(new MidnightTask(this), Long.valueOf((target.getTimeInMillis() + oneDayMillis.longValue()) - System.currentTimeMillis()).longValue(), oneDayMillis.longValue());
        updateDate();
        Long HALF_SECOND = Long.valueOf(Long.valueOf(500).longValue());
        this.halfSecondTimer = new Timer(true);
        this.halfSecondTimer.scheduleAtFixedRate(new CommaBlinkTask(this), Long.valueOf(HALF_SECOND.longValue() - (System.currentTimeMillis() % HALF_SECOND.longValue())).longValue(), HALF_SECOND.longValue());
        Long ONE_MINUTE = Long.valueOf(Long.valueOf(60000).longValue());
        this.minuteTimer = new Timer(true);
        this.minuteTimer.scheduleAtFixedRate(new PostingTimerTask(this), Long.valueOf(ONE_MINUTE.longValue() - (System.currentTimeMillis() % ONE_MINUTE.longValue())).longValue(), ONE_MINUTE.longValue());
        updateTime();
    }

    public void stop() {
        if (this.halfSecondTimer != null) {
            this.halfSecondTimer.cancel();
            this.halfSecondTimer = null;
        }
        if (this.midnightTimer != null) {
            this.midnightTimer.cancel();
            this.midnightTimer = null;
        }
        if (this.minuteTimer != null) {
            this.minuteTimer.cancel();
            this.minuteTimer = null;
        }
    }
}
