package com.velvenor.xplus

import android.app.Application
import androidx.work.Configuration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.ksp.generated.defaultModule

class XplusApplication : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@XplusApplication)
            modules(defaultModule)
        }
    }

    /** WorkManager starts on demand with this, as no merged manifest brings its initializer. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
