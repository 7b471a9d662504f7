/*
 * Runs a clock out of four TextViews found in the given layout: hour, minute, a blinking separator
 * and the date. start fills in the text and arms three daemon Timers, firing at each midnight,
 * every half second and every minute. Each timer is aligned to the boundary of its period, and the
 * tasks post their view updates to the UI thread. stop cancels whichever timers exist.
 */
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
        // The hour uses the 24-hour field and both hour and minute are padded to two digits, so
        // 9:05 shows as 09 and 05. The content descriptions add hour and minute words for screen
        // readers.
        this.hourView.setText(String.format("%1$02d", calendar.get(Calendar.HOUR_OF_DAY)));
        this.minuteView.setText(String.format("%1$02d", calendar.get(Calendar.MINUTE)));
        this.hourView.setContentDescription(String.format("%1$02d時", calendar.get(Calendar.HOUR_OF_DAY)));
        this.minuteView.setContentDescription(String.format("%1$02d分", calendar.get(Calendar.MINUTE)));
    }

    final void updateDate() {
        Calendar calendar = Calendar.getInstance();
        this.dateView.setText(new SimpleDateFormat("yyyy'.'MM'.'dd'('E')'").format(calendar.getTime()));
        this.dateView.setContentDescription(new SimpleDateFormat("yyyy'年、'M'月、'd'日、'E'曜日'").format(calendar.getTime()));
    }

    public void start() {
        long oneDayMillis = 86400000;
        Calendar target = Calendar.getInstance();
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        // First run at the next midnight, then once a day
        this.midnightTimer = new Timer(true);
        // target is today's midnight, so adding one day gives the next midnight: if started at
        // 23:00, the first delay is one hour.
        this.midnightTimer.scheduleAtFixedRate(new MidnightTask(this), (target.getTimeInMillis() + oneDayMillis) - System.currentTimeMillis(), oneDayMillis);
        updateDate();
        long HALF_SECOND = 500;
        this.halfSecondTimer = new Timer(true);
        // The first tick lands on a whole half-second: if now % 500 is 120, the delay is 380 ms.
        this.halfSecondTimer.scheduleAtFixedRate(new CommaBlinkTask(this), HALF_SECOND - (System.currentTimeMillis() % HALF_SECOND), HALF_SECOND);
        long ONE_MINUTE = 60000;
        this.minuteTimer = new Timer(true);
        // Aligned the same way per minute: at 45 s past a minute, the first delay is 15000 ms.
        this.minuteTimer.scheduleAtFixedRate(new PostingTimerTask(this), ONE_MINUTE - (System.currentTimeMillis() % ONE_MINUTE), ONE_MINUTE);
        updateTime();
    }

    public void stop() {
        // The null checks let stop run before start, or run more than once.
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
