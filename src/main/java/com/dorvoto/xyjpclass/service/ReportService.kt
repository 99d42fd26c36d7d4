/*
 * A started service that asks the backend to record the app as active, first after 5 seconds and
 * then every 30 seconds. The Timer thread only posts an empty message. The handler runs on the
 * main looper, checks that the app is in the foreground and the user is logged in, and then
 * enqueues the report call. The call's callback only logs the outcome. onStartCommand starts the
 * schedule, the reporting flag stops repeated start commands from adding more tasks, and onDestroy
 * cancels the timer.
 */
package com.dorvoto.xyjpclass.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import app.service.ServiceFactory
import app.service.StudyRecordService
import classx.account.AppInfo
import app.api.Callback2
import app.api.Response2
import com.dorvoto.xyjpclass.ClassJPApplication
import java.util.Timer
import java.util.TimerTask

class ReportService : Service() {

    /**
     * Handles each tick from the timer. If the app is in the background or no user is logged in,
     * it skips that tick without sending anything.
     */
    class ReportHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                if (!ClassJPApplication.isForeground()) {
                    return
                }
                if (!AppInfo.instance.isLoggedIn()) {
                    return
                }
            }catch (e: IllegalArgumentException){
                return
            }

            Log.e(
                "aaaa",
                "ReportService handleMessage start report: " + SystemClock.currentThreadTimeMillis() + ", thread : " + Thread.currentThread()
                    .name
            )
            ServiceFactory
                .createService(StudyRecordService::class.java)
                .reportActiveApp()
                .enqueue(ReportCallback())
        }

        /**
         * This callback only logs the result. A failed report is not retried and waits for the
         * next tick.
         */
        class ReportCallback: Callback2<Boolean> {
            override fun onFailed(throwable: Throwable) {
                Log.e("aaaa", "ReportService report onFailed : " + throwable)
            }

            override fun onSuccess(response: Response2<Boolean>) {
                Log.e("aaaa", "ReportService report onSuccess : " + response.body)
            }

        }
    }

    var timer: Timer? = null
    /**
     * Uses the main looper, so the checks and the network enqueue run on the main thread, not on
     * the Timer's own thread.
     */
    val handler: Handler = ReportHandler(Looper.getMainLooper())
    var reporting = false

    fun startReporting() {
        Log.e("aaaa", "ReportService startReporting :" + reporting)
        // Without this guard, every onStartCommand would schedule another task on the same timer,
        // and reports would multiply.
        if (reporting) {
            return
        }
        if (timer == null) {
            timer = Timer()
        }
        // Fixed-rate scheduling with a 5000 ms delay and a 30000 ms period. Runs that start late
        // are timed from the original schedule, not from the previous run.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                Log.e(
                    "aaaa",
                    "ReportService timer schedule : " + SystemClock.currentThreadTimeMillis() + ", thread : " + Thread.currentThread().name
                )
                handler.sendEmptyMessage(0)
            }

        }, 5000, 30000)
        reporting = true
    }

    fun stopReporting() {
        reporting = false
        timer?.cancel()
    }

    /**
     * Returns null, so the service cannot be bound and is only used through startService.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("aaaa", "ReportService onCreate ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("aaaa", "ReportService onStartCommand ")
        startReporting()

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("aaaa", "onDestroy")
        stopReporting()
    }
}
