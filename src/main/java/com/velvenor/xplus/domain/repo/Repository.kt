/*
 * Central data holder over the backend API, the shared preferences and in-memory channel state.
 * Encrypted responses are parsed into typed payloads by payload(). loadLiveChannels builds the
 * channels; loadFavourites and loadEpg then fill in their state, so they must run after it.
 * Favourite toggles and stream errors are queued under locks and drained by the two send methods,
 * which remove only what they sent. fetchRemoteConfig stores the remote settings and repoints the
 * API, and updateAllData records the data version once a full reload succeeds.
 */
package com.velvenor.xplus.domain.repo

import androidx.compose.runtime.mutableStateOf
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velvenor.xplus.common.utils.Constants
import com.velvenor.xplus.common.utils.TaskResult
import com.velvenor.xplus.common.utils.getDayOfMonthFromTimestamp
import com.velvenor.xplus.data.local.preferences.LegacyPrefHelper
import com.velvenor.xplus.data.remote.remoteDtos.AesEncryptionDataRequest
import com.velvenor.xplus.data.remote.remoteDtos.BulkErrors
import com.velvenor.xplus.data.remote.remoteDtos.BulkFavouritesRequest
import com.velvenor.xplus.data.remote.remoteDtos.CategoriesPayload
import com.velvenor.xplus.data.remote.remoteDtos.CategoryDto
import com.velvenor.xplus.data.remote.remoteDtos.CategoryIdWrapper
import com.velvenor.xplus.data.remote.remoteDtos.EncryptedResponse
import com.velvenor.xplus.data.remote.remoteDtos.EpgPayload
import com.velvenor.xplus.data.remote.remoteDtos.FavouriteChange
import com.velvenor.xplus.data.remote.remoteDtos.FavouritesPayload
import com.velvenor.xplus.data.remote.remoteDtos.LiveStreamsPayload
import com.velvenor.xplus.data.remote.remoteDtos.PostCategoriesRequest
import com.velvenor.xplus.data.remote.remoteDtos.RemoteConfig
import com.velvenor.xplus.data.remote.remoteDtos.SettingsPayload
import com.velvenor.xplus.data.remote.remoteDtos.login.LoginResponse
import com.velvenor.xplus.data.remote.retrofit.RetrofitWrapper
import com.velvenor.xplus.domain.models.StreamError
import com.velvenor.xplus.ui.uiDto.ChannelUiDto
import com.velvenor.xplus.ui.uiDto.EpgUiDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The app's data: the backend through RetrofitWrapper, the stored values, and what is loaded in
 * memory (categories, channels with their favourite state and EPG) or queued for UploadWorker
 * (favourite changes, stream errors).
 */
class Repository(
    private val retrofitWrapper: RetrofitWrapper,
    private val helper: LegacyPrefHelper
) {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * A getter, so every use asks the wrapper for its current instance instead of keeping one.
     */
    private val api get() = retrofitWrapper.getInstance()

    var categories: List<CategoryDto> = emptyList()
        private set
    var channels: List<ChannelUiDto> = emptyList()
        private set
    /**
     * Maps a channel id to the last favourite state set locally and not yet sent; a later toggle
     * of the same id overwrites its entry.
     */
    private val favouriteChanges = mutableMapOf<Int, Boolean>()
    private val streamErrors = mutableListOf<StreamError>()
    val updateState = mutableStateOf(false)

    /**
     * Parses the decrypted JSON as T; malformed JSON throws, and a JSON null fails the !! check.
     */
    private inline fun <reified T> EncryptedResponse.payload(): T = moshi.adapter(T::class.java).fromJson(data)!!

    /**
     * Any exception, whether from the network or from parsing, becomes a Failure carrying its
     * message instead of reaching the caller.
     */
    suspend fun login(code: String): TaskResult<LoginResponse> = try {
        val response = api.loginActiveCode(code, "").payload<LoginResponse>()
        // A null success counts as a refusal, the same as false.
        if (response.success == true) {
            helper.activeCode = code
            helper.uid = response.uid
            // The stored code is what MainViewModel later finds in activeCode to resume
            // interception on later launches.
            retrofitWrapper.startActivationCodeInterception(code)
            TaskResult.Success(response)
        } else {
            TaskResult.Failure(response.message)
        }
    } catch (e: Exception) {
        TaskResult.Failure(e.message)
    }

    fun startCodeInterception(code: String) = retrofitWrapper.startActivationCodeInterception(code)

    suspend fun updateLocalSettings() = storeSettings(api.getSettings().payload())

    suspend fun changeCategoryPassword(password: String) = storeSettings(api.setSettings(password, "en").payload())

    private fun storeSettings(settings: SettingsPayload) {
        helper.categoryPassword = settings.passwordCategory
        helper.qrRemote = settings.qrRemote
        helper.qrAndroid = settings.qrAndroid
        helper.qrIos = settings.qrIos
    }

    suspend fun loadLiveChannels() {
        val live = api.loadLiveChannels().payload<LiveStreamsPayload>()
        categories = live.categories
        // Channels are sorted by num. Each one starts with a favourite state of false until
        // loadFavourites runs, plus a click callback that toggles it by id.
        channels = live.streams.sortedBy { it.num }.map {
            ChannelUiDto(it.id, it.num, it.name, it.icon, it.url, it.categoryId, mutableStateOf(false)) {
                toggleFavourite(it.id)
            }
        }
    }

    suspend fun loadFavourites() {
        val favourites = api.getFavourites().payload<FavouritesPayload>().favourites.toSet()
        // Copies the pending changes under the lock, so the map is not read while a toggle writes
        // to it.
        val pending = synchronized(favouriteChanges) { favouriteChanges.toMap() }
        // A queued local change wins over the server list. For example, with server favourites {5}
        // and a pending change of 5 to false, channel 5 shows as not favourite until the change is
        // sent.
        channels.forEach { it.isFavoriteState.value = pending[it.channelId] ?: (it.channelId in favourites) }
    }

    private fun toggleFavourite(channelId: Int) {
        // first throws if the id is not among the loaded channels, so toggles require
        // loadLiveChannels to have run.
        val channel = channels.first { it.channelId == channelId }
        channel.isFavoriteState.value = !channel.isFavoriteState.value
        // Queues the new state, replacing any earlier unsent state for the same id.
        synchronized(favouriteChanges) { favouriteChanges[channelId] = channel.isFavoriteState.value }
    }

    suspend fun sendQueuedFavourites() {
        // Takes a snapshot under the lock, so toggles can continue during the network call.
        val changes = synchronized(favouriteChanges) { favouriteChanges.toMap() }
        if (changes.isEmpty()) return
        api.sendBulkFavourites(BulkFavouritesRequest(changes.map { FavouriteChange(it.key, it.value) }))
        // Removes an entry only if its state still equals what was sent. For example, if channel 7
        // is sent as true and toggled back to false mid-call, the change to false stays queued for
        // the next run.
        synchronized(favouriteChanges) { changes.forEach { (id, state) -> favouriteChanges.remove(id, state) } }
    }

    fun queueError(error: StreamError) = synchronized(streamErrors) { streamErrors.add(error) }

    /** Sends the queued errors with the caller's IP, when the remote config gave both URLs. */
    suspend fun sendQueuedErrors() {
        val errorsUrl = helper.errorsUrl ?: return
        val ipUrl = helper.ipUrl ?: return
        // Takes a snapshot for sending; new errors may be appended while the calls run.
        val errors = synchronized(streamErrors) { streamErrors.toList() }
        if (errors.isEmpty()) return
        // Fetches the IP first; if either call throws, nothing is cleared and the errors stay
        // queued.
        api.sendBulkErrors(errorsUrl, BulkErrors(api.getUserIp(ipUrl).ip, errors))
        // Clears only the first errors.size entries, which are the ones sent, because queueError
        // only appends; errors added during the call stay queued.
        synchronized(streamErrors) { streamErrors.subList(0, errors.size).clear() }
    }

    suspend fun loadEpg() {
        // The EPG URL from the remote config takes precedence; without one, the default endpoint
        // is used.
        val response = helper.epgUrl?.let { api.getAllEpgWithUrl(it) } ?: api.getAllEpg()
        // Groups entries by stream id, so each channel receives only its own entries.
        val byChannel = response.payload<EpgPayload>().epg.groupBy { it.streamId }
        // Each channel's EPG becomes a map from day of month to its programmes. A programme
        // starting on the 14th lands under key 14, and a channel with no entries gets an empty
        // map.
        channels.forEach { channel ->
            channel.epgs = byChannel[channel.channelId].orEmpty()
                .map { EpgUiDto(it.title, it.start, it.stop, it.archiveUrl != null, it.archiveUrl ?: "") }
                .groupBy { getDayOfMonthFromTimestamp(it.start) }
        }
    }

    /**
     * Throws NoSuchElementException when the id is not among the loaded channels.
     */
    fun channelUrl(channelId: Int): String = channels.first { it.channelId == channelId }.url

    suspend fun getCategories(): List<CategoryDto> = api.getCategories().payload<CategoriesPayload>().categories

    /**
     * Returns the categories as the backend reports them after the change.
     */
    suspend fun setLockedCategories(ids: List<Int>): List<CategoryDto> =
        api.setLockedCategories(PostCategoriesRequest(ids.map(::CategoryIdWrapper))).payload<CategoriesPayload>().categories

    /** Fetches the remote config, stores its values and moves the backend calls to its base URL. */
    suspend fun fetchRemoteConfig() {
        // Fetched with its own OkHttpClient on the IO dispatcher, independent of the API instance
        // whose base URL it sets. A null body or a JSON null throws before anything is stored.
        val config = withContext(Dispatchers.IO) {
            OkHttpClient().newCall(Request.Builder().url(helper.remoteConfigUrl).build()).execute().use {
                moshi.adapter(RemoteConfig::class.java).fromJson(it.body!!.string())!!
            }
        }
        // Values are stored before the API is repointed. The data version goes only into
        // remoteDataVersion; dataVersion is left for updateAllData to set.
        helper.baseUrl = config.baseUrl
        helper.inReview = config.inReview
        helper.epgUrl = config.epgUrl
        helper.errorsUrl = config.errorsUrl
        helper.ipUrl = config.ipUrl
        helper.codeServerUrl = config.codeServerUrl
        helper.remoteDataVersion = config.dataVersion
        retrofitWrapper.updateBaseUrl(config.baseUrl)
    }

    /**
     * A remote version of 3 over a loaded version of 2 gives true. Both default to 0, so a config
     * that was never fetched reads as not outdated.
     */
    fun isDataOutdated() = helper.remoteDataVersion > helper.dataVersion

    suspend fun updateAllData() {
        updateLocalSettings()
        loadLiveChannels()
        loadFavourites()
        // Set only after all three loads return; if any of them throws, this line is skipped and
        // the data stays marked outdated.
        helper.dataVersion = helper.remoteDataVersion
    }

    suspend fun storeEncryptionData() {
        // Does nothing when either the code-server URL or the stored code is missing.
        val url = helper.codeServerUrl ?: return
        val code = helper.activeCode ?: return
        api.storeEncryptionData(url, AesEncryptionDataRequest(code, Constants.MAC_ADDRESS, Constants.AES_KEY, Constants.AES_IV))
    }
}
