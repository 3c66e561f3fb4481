/*
 * Typed properties over one private SharedPreferences file. Each getter reads its key on every
 * access and each setter writes through an edit, so values persist across launches. Nullable
 * strings read null when their key is unset. The two URL properties fall back to string resources,
 * and integers fall back to 0. Booleans fall back to false, except autoSync, which reports null.
 */
package com.velvenor.xplus.data.local.preferences

import android.content.Context
import androidx.core.content.edit
import com.xgoldnnapp.app.R

/**
 * The app's stored values, over SharedPreferences. The server and remote-config URLs default to
 * their string resources and are replaced by what the remote config (or a test) stores.
 */
class LegacyPrefHelper(context: Context) {
    private val prefs = context.getSharedPreferences("xplus_prefs", Context.MODE_PRIVATE)
    /**
     * Resource defaults are read once at construction, and a stored value overrides them.
     */
    private val defaultBaseUrl = context.getString(R.string.server_base_url)
    private val defaultRemoteConfigUrl = context.getString(R.string.remote_config_url)

    private fun string(key: String) = prefs.getString(key, null)
    /**
     * Putting null removes the key under the SharedPreferences editor contract, so later reads
     * return null again.
     */
    private fun put(key: String, value: String?) = prefs.edit { putString(key, value) }

    var activeCode: String?
        get() = string("active_code")
        set(value) = put("active_code", value)
    var uid: String?
        get() = string("uid")
        set(value) = put("uid", value)
    /**
     * Has three states: null when never set, so a caller can tell an unset choice from an explicit
     * false.
     */
    var autoSync: Boolean?
        get() = if (prefs.contains("auto_sync")) prefs.getBoolean("auto_sync", false) else null
        set(value) = prefs.edit { if (value == null) remove("auto_sync") else putBoolean("auto_sync", value) }
    var categoryPassword: String?
        get() = string("category_password")
        set(value) = put("category_password", value)
    var qrRemote: String?
        get() = string("qr_remote")
        set(value) = put("qr_remote", value)
    var qrAndroid: String?
        get() = string("qr_android")
        set(value) = put("qr_android", value)
    var qrIos: String?
        get() = string("qr_ios")
        set(value) = put("qr_ios", value)

    /**
     * Never null: an unset key yields the string-resource default, so a first launch has an
     * address before any remote config is stored.
     */
    var baseUrl: String
        get() = string("base_url") ?: defaultBaseUrl
        set(value) = put("base_url", value)
    var remoteConfigUrl: String
        get() = string("remote_config_url") ?: defaultRemoteConfigUrl
        set(value) = put("remote_config_url", value)
    var epgUrl: String?
        get() = string("epg_url")
        set(value) = put("epg_url", value)
    var errorsUrl: String?
        get() = string("errors_url")
        set(value) = put("errors_url", value)
    var ipUrl: String?
        get() = string("ip_url")
        set(value) = put("ip_url", value)
    var codeServerUrl: String?
        get() = string("code_server_url")
        set(value) = put("code_server_url", value)

    /** The data version of the remote config, and the one the loaded data belongs to. */
    var remoteDataVersion: Int
        get() = prefs.getInt("remote_data_version", 0)
        set(value) = prefs.edit { putInt("remote_data_version", value) }
    var dataVersion: Int
        get() = prefs.getInt("data_version", 0)
        set(value) = prefs.edit { putInt("data_version", value) }

    var inReview: Boolean
        get() = prefs.getBoolean("in_review", false)
        set(value) = prefs.edit { putBoolean("in_review", value) }

    fun isInReview(): Boolean = inReview

    var liteMode: Boolean
        get() = prefs.getBoolean("lite_mode", false)
        set(value) = prefs.edit { putBoolean("lite_mode", value) }
    var columnType: Boolean
        get() = prefs.getBoolean("column_type", false)
        set(value) = prefs.edit { putBoolean("column_type", value) }
}
