/*
 * Drives the data layer directly against the local backend, without launching the activity. It
 * covers the parameters the wrapper adds to each request, a refused login, and the decoding of
 * channels, favourites and settings after a full data load. runBlocking runs each suspending call
 * on the test thread.
 */
package com.velvenor.xplus

import com.velvenor.xplus.common.utils.Constants
import com.velvenor.xplus.common.utils.TaskResult
import com.velvenor.xplus.data.remote.retrofit.RetrofitWrapper
import com.velvenor.xplus.domain.repo.Repository
import com.velvenor.xplus.domain.useCase.LoginActiveCodeUseCase
import com.velvenor.xplus.domain.useCase.UpdateAllAppDataUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import standin.StandInBackend

class DataLayerTest : AppTest() {
    @Test
    fun wrapperAddsDeviceParameters_thenTheFirstCodeOnce_andMovesToANewBaseUrl() = runBlocking {
        // A new wrapper, separate from the one in Koin, so its interception state starts empty.
        val wrapper = RetrofitWrapper(backend.baseUrl, uid = "uid-1")
        wrapper.getInstance().getFavourites()
        val params = backend.requests.last().second
        assertEquals(listOf(Constants.MAC_ADDRESS), params["mac"])
        assertEquals(listOf("uid-1"), params["uid"])
        assertEquals(listOf(Constants.DEVICE_TYPE), params["device_type"])
        // No code is sent before interception starts.
        assertNull(params["code"])

        wrapper.startActivationCodeInterception("A")
        // The second call does not replace the first: the next request still carries A.
        wrapper.startActivationCodeInterception("B")
        wrapper.getInstance().getFavourites()
        assertEquals(listOf("A"), backend.requests.last().second["code"])

        val other = StandInBackend().start()
        try {
            // Interception carries over the base URL change: the other backend's one request also
            // has code A.
            wrapper.updateBaseUrl(other.baseUrl)
            wrapper.getInstance().getFavourites()
            assertEquals(listOf("A"), other.requests.single().second["code"])
        } finally {
            // Stopped in finally, so a failed assertion does not leave the second backend running.
            other.stop()
        }
    }

    @Test
    fun aRefusedLoginIsAFailureWithTheServerMessage() = runBlocking {
        // The backend refuses every code, so the use case returns the server's message as a
        // Failure and stores no active code.
        assertEquals(TaskResult.Failure("This active code is not valid"), koin<LoginActiveCodeUseCase>()("ANY-CODE"))
        assertNull(helper.activeCode)
    }

    @Test
    fun liveChannelsFavouritesAndSettingsDecode() = runBlocking {
        storeCode()
        backend.account(code).favourites += 201
        backend.account(code).categoryPassword = "4321"
        // Resumes with the stored code before loading, so the data requests carry it.
        koin<LoginActiveCodeUseCase>().resume(code)
        koin<UpdateAllAppDataUseCase>()()
        val channels = koin<Repository>().channels
        // The five channel numbers are compared in the repository's list order.
        assertEquals(listOf(1, 2, 10, 11, 20), channels.map { it.number })
        // Only channel 201, the one added on the backend, is marked favourite.
        assertEquals(listOf(201), channels.filter { it.isFavoriteState.value }.map { it.channelId })
        // The category password set on the account is stored in the helper by the data load.
        assertEquals("4321", helper.categoryPassword)
    }
}
