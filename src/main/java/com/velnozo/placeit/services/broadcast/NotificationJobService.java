package com.velnozo.placeit.services.broadcast;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Hands work to the shortcut, diary and money JobIntentServices each time the job runs.
 */
public class NotificationJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        NotificationShortcutJob.start(this.getApplicationContext());
        DiaryRemainderJob.start(this.getApplicationContext());
        MoneyRemainderJob.start(this.getApplicationContext());

        // The work is handed on before this returns, so the job is finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Leave this service job in the system.
        return true;
    }
}
