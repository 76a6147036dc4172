package com.lanrarix.nrm.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanrarix.nrm.activity.RingtoneActivity;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.util.ParcelablesUtil;

import java.util.Calendar;

/**
 * Schedules an alarm's rings with AlarmManager. Each ring opens RingtoneActivity with the
 * marshalled alarm under "ALARMS_INSTANCE_KEY"; the alarm's id is the PendingIntent request
 * code, so scheduling an alarm again replaces its pending ring.
 */
public class AlarmsController {
    private final Context mContext;
    private final AlarmManager mAlarmManager;

    public AlarmsController(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Rings again once the alarm's snoozing interval (minutes) has passed.
     */
    public void snooze(Alarma alarma) {
        schedule(alarma, System.currentTimeMillis() + alarma.getSnoozingInterval() * 60000L);
    }

    /**
     * Cancels the pending ring. With nextDay (the alarm was stopped after ringing), an active
     * repeating alarm is set again for its next repeating day.
     */
    public void cancel(Alarma alarma, boolean nextDay) {
        mAlarmManager.cancel(getRing(alarma));
        if (nextDay && alarma.isActiva() && alarma.getDiasRepeticion() != null && alarma.getDiasRepeticion().contains("1"))
            schedule(alarma, getNextDay(alarma));
    }

    /**
     * The first time after now at the alarm's hour on a day flagged in its repeating days.
     */
    private static long getNextDay(Alarma alarma) {
        Calendar now = Calendar.getInstance();
        Calendar ring = (Calendar) now.clone();
        ring.set(Calendar.HOUR, alarma.getHoras() % 12);
        ring.set(Calendar.AM_PM, alarma.getAmPm());
        ring.set(Calendar.MINUTE, alarma.getMinutos());
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        while (!ring.after(now) || alarma.getDiasRepeticion().charAt(ring.get(Calendar.DAY_OF_WEEK) - 1) != '1')
            ring.add(Calendar.DAY_OF_YEAR, 1);
        return ring.getTimeInMillis();
    }

    private void schedule(Alarma alarma, long time) {
        mAlarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), getRing(alarma));
    }

    private PendingIntent getRing(Alarma alarma) {
        Intent ring = new Intent(mContext, RingtoneActivity.class);
        ring.putExtra("ALARMS_INSTANCE_KEY", ParcelablesUtil.marshall(alarma));
        ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(mContext, alarma.getId(), ring, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
