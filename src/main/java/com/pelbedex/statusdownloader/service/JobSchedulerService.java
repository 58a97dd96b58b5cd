/*
 * A system job that starts the notification listener service again each time it runs.
 */
package com.pelbedex.statusdownloader.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.pelbedex.statusdownloader.NotificationListenerExampleService;

/**
 * The periodic job that MainActivity schedules: it starts the listener service again.
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        startService(new Intent(this, NotificationListenerExampleService.class));
        // false means the work ended inside this call, so no jobFinished call is owed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
