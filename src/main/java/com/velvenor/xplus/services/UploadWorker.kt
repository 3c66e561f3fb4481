/*
 * WorkManager worker that sends queued favourite changes and then queued stream errors through the
 * shared repository. It asks for a retry if either step throws.
 */
package com.velvenor.xplus.services

import android.content.Context
import android.util.Log
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velvenor.xplus.domain.repo.Repository
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Sends the queued favourite changes and stream errors to the backend.
 */
class UploadWorker(context: Context, params: WorkerParameters) : Worker(context, params), KoinComponent {
    private val repository: Repository by inject()

    /**
     * doWork runs on a background thread, so runBlocking waits there for the suspending sends.
     */
    override fun doWork(): Result = runBlocking {
        try {
            // Favourites go first; if they throw, no errors are sent in this run and both queues
            // stay for the retry.
            repository.sendQueuedFavourites()
            repository.sendQueuedErrors()
            Result.success()
        } catch (e: Exception) {
            Log.e("UploadWorker", "upload failed", e)
            Result.retry()
        }
    }

    companion object {
        fun sendRequest(context: Context) {
            // Each call enqueues a new one-time request with no unique name, so repeated calls
            // each produce a run.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<UploadWorker>().build())
        }
    }
}
