/*
 * Background thread that prepares the scheduler: it gives itself a Looper, marks the scheduler
 * initialized, loads DIY data, scans all app items using the frame manager's timer manager, and
 * finally records the current locale.
 */
package com.evrotia.ggheart.apps.desks.diy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evrotia.ggheart.apps.desks.core.AppCore;

import java.util.Locale;

class DiySchedulerInitThread extends Thread {
    final DiyScheduler scheduler;

    DiySchedulerInitThread(DiyScheduler aDiyScheduler)
    {
        scheduler = aDiyScheduler;
    }

    @Override
	public void run() {
        Looper.prepare();

        scheduler.initialized = true;

        scheduler.initDiyData();

        AppCore.getInstance(scheduler.context.getApplicationContext()).getAppDataEngine()
                .scanInitAllAppItems(scheduler.frameManager.getTimerManager());
        
        // 保存当前语言环境
        SharedPreferences sharedPreferences = scheduler.context.getSharedPreferences("DIY", Context.MODE_PRIVATE);
        Locale locale = Locale.getDefault();
        // Stored as language-country, e.g. en-US; commit writes synchronously on this thread.
        String options = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("language", options);
        editor.commit();
    }
}
