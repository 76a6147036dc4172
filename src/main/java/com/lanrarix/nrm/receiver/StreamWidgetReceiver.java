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
 * which then shows the stop icon on the widgets it is given. A tap on that stop icon comes back
 * here as an update, and stops the stream through the service's STOP_ACTION.
 */
public class StreamWidgetReceiver extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The widget host gives a tap the tapped view's bounds; the system's own updates (a widget
        // placed, the update period) have none, and must not touch the stream.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && intent.getSourceBounds() != null) {
            context.startService(PlayerService.getStopIntent(context));
        }
        super.onReceive(context, intent);
    }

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
