/*
 * Shows a countdown in a TextView, highlighting it yellow while running and restoring the given
 * background and clearing the text when finished. The displayed time is kept in a Time object and
 * stepped by one second per tick rather than computed from the remaining milliseconds, so the tick
 * interval is expected to be one second. Text is formatted as hours, minutes and seconds, for
 * example 0:04:59.
 */
package com.gardelio.gw2wvwtool;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.widget.TextView;

public class CounterRI extends CountDownTimer {
	Time time = new Time();
	TextView view;
	int bgcolor = 0;
	boolean negTime = false;

	public CounterRI(int millisInFuture, long countDownInterval, TextView tv, int bgc) {
		super(millisInFuture, countDownInterval);
		view = tv;
		// Only whole minutes are kept. For example, 300000 ms becomes 0:05:00 and 5400000 ms
		// becomes 1:30:00; any leftover seconds are dropped.
		time.set(0, millisInFuture / 60000 % 60, millisInFuture / 3600000, 1, 1, 1);
		view.setBackgroundColor(Color.YELLOW);
		bgcolor = bgc;
	}

	@Override
	public void onFinish() {
		view.setBackgroundColor(bgcolor);
		view.setText("");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Ticks change only the displayed text; the timer's own end time still decides when
		// onFinish runs.
		time = doRunningDownTimer(time, negTime, view);
	}

	private Time doRunningDownTimer(Time EventRunningTime, boolean negTime,
			TextView tvEvent) {

		// if not yet started
		if (!negTime) {
			EventRunningTime.second--;

			// Borrowing a minute: 0:05:00 ticks to 0:04:59.
			if (EventRunningTime.second < 0) {
				EventRunningTime.second = 59;
				EventRunningTime.minute--;
				// Borrowing an hour: 1:00:00 ticks to 0:59:59.
				if (EventRunningTime.minute < 0) {
					if (EventRunningTime.hour >= 1) {
						EventRunningTime.minute = 59;
						EventRunningTime.hour--;
					} else if (EventRunningTime.hour == 0) {
						EventRunningTime.minute = 0;
						EventRunningTime.second = 0;
						
					}
				}
			}
			tvEvent.setText(EventRunningTime.format("%k:%M:%S"));
		} else {
			// if started already
			EventRunningTime.second++;
			if (EventRunningTime.second == 60) {
				EventRunningTime.second = 0;
				EventRunningTime.minute++;
				if (EventRunningTime.minute == 60) {
					EventRunningTime.minute = 0;
					EventRunningTime.hour++;
				}
			}
			tvEvent.setText("-" + EventRunningTime.format("%k:%M:%S"));
		}

		return EventRunningTime;
	}

}
