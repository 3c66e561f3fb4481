/*
 * Foreground service that loads EPG data into the repository's channels. It shows a low-importance
 * notification while it works and stops itself when the load ends, whether it succeeded or failed.
 */
package com.velvenor.xplus.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Log
import com.velvenor.xplus.domain.repo.Repository
import com.xgoldnnapp.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Loads the EPG into the channels in the foreground, then stops.
 */
class EpgForegroundService : Service() {
    private val repository: Repository by inject()
    /**
     * Runs its coroutines on the main thread. SupervisorJob keeps one failed launch from
     * cancelling the scope, and onDestroy cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists changes nothing, so repeating this on every start
        // is harmless.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "EPG", NotificationManager.IMPORTANCE_LOW))
        // Android requires startForeground to follow startForegroundService promptly, so it is
        // called before the load begins.
        startForeground(
            1,
            Notification.Builder(this, CHANNEL).setContentTitle("EPG").setSmallIcon(R.drawable.ic_ebg).build()
        )
        scope.launch {
            try {
                repository.loadEpg()
            } catch (e: Exception) {
                Log.e("EpgForegroundService", "EPG not loaded", e)
            }
            stopForeground(STOP_FOREGROUND_REMOVE)
            // Reached after success and after a logged failure alike, since the catch above
            // swallows the exception.
            stopSelf()
        }
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "epg"

        fun launch(context: Context) {
            context.startForegroundService(Intent(context, EpgForegroundService::class.java))
        }
    }
}
