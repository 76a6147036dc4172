package com.lanrarix.nrm.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.service.PlayerService;

/**
 * The home-screen widget: its button starts the station's stream in PlayerService (INIT_STREAM),
 * which then shows the stop icon on the widgets it is given.
 */
public class StreamWidgetReceiver extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, PlayerService.class).setAction("INIT_STREAM")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 0, intent, flags)
                : PendingIntent.getService(context, 0, intent, flags);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.stream_widget);
        views.setImageViewResource(R.id.stream_widget_action, R.drawable.ic_play);
        views.setOnClickPendingIntent(R.id.stream_widget_action, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
