// Stand-in for the app's backend, which can't be had here: a small working server (the JDK's
// HttpServer, on a free loopback port) over backend-data.json. It serves every endpoint of
// RetrofitApiService and the remote config document, keeping favourites, locked categories and the
// category password per active code. The login endpoint is the licence check: it refuses every code.
package standin

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

class StandInBackend(dataFile: File = File("stubs/backend/backend-data.json")) {
    private val data = JSONObject(dataFile.readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** What one active code keeps. */
    class Account(var categoryPassword: String) {
        val favourites: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        val lockedCategories: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        var encryptionData: JSONObject? = null
    }

    private val accounts = ConcurrentHashMap<String, Account>()
    var inReview = data.getBoolean("inReview")
    var dataVersion = data.getInt("dataVersion")

    /** Each request's path and parameters, and the stream errors received, in order. */
    val requests = CopyOnWriteArrayList<Pair<String, Map<String, List<String>>>>()
    val errors = CopyOnWriteArrayList<JSONObject>()

    val baseUrl get() = "http://localhost:${server.address.port}/"

    fun account(code: String) = accounts.getOrPut(code) { Account(data.getString("categoryPassword")) }

    fun start() = apply {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .map { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
            .groupBy({ it.first }, { it.second })
        requests += path to query
        val body = exchange.requestBody.readBytes().decodeToString()
        val account = account(query["code"]?.first().orEmpty())
        when {
            path == "/remote-config.json" -> send(exchange, JSONObject()
                .put("baseUrl", baseUrl).put("inReview", inReview).put("dataVersion", dataVersion)
                .put("epgUrl", baseUrl + "epg/guide.json").put("errorsUrl", baseUrl + "errors")
                .put("ipUrl", baseUrl + "ip").put("codeServerUrl", baseUrl + "code-server"))
            path == "/api/active-codes/actions/get-data" ->
                sendEncrypted(exchange, JSONObject().put("success", false).put("message", "This active code is not valid"))
            path == "/api/mobile/get-live-streams" -> sendEncrypted(exchange, liveStreams(account))
            path == "/api/mobile/lock_categories" -> {
                if (exchange.requestMethod == "POST") {
                    val ids = JSONObject(body).getJSONArray("categories").objects().map { it.getInt("id") }
                    account.lockedCategories.retainAll(ids.toSet())
                    account.lockedCategories += ids
                }
                sendEncrypted(exchange, JSONObject().put("categories", categories(account)))
            }
            path == "/api/mobile/favourites" -> sendEncrypted(exchange, favourites(account))
            path == "/api/mobile/favourites/bulk" -> {
                JSONObject(body).getJSONArray("favourites").objects().forEach {
                    if (it.getBoolean("isFavourite")) account.favourites += it.getInt("streamId")
                    else account.favourites -= it.getInt("streamId")
                }
                sendEncrypted(exchange, favourites(account))
            }
            path == "/api/mobile/qr_codes" -> {
                query["password_category"]?.let { account.categoryPassword = it.first() }
                sendEncrypted(exchange, JSONObject().put("passwordCategory", account.categoryPassword)
                    .put("qrRemote", baseUrl + "qr/remote.png").put("qrAndroid", baseUrl + "qr/android.png")
                    .put("qrIos", baseUrl + "qr/ios.png"))
            }
            path == "/allepg.json" || path == "/epg/guide.json" -> sendEncrypted(exchange, epg())
            path == "/errors" -> {
                errors += JSONObject(body)
                send(exchange, JSONObject().put("success", true).put("message", "received"))
            }
            path == "/ip" -> send(exchange, JSONObject().put("ip", exchange.remoteAddress.address.hostAddress))
            path == "/code-server" -> {
                account(JSONObject(body).getString("code")).encryptionData = JSONObject(body)
                send(exchange, JSONObject().put("success", true).put("message", "stored"))
            }
            path.startsWith("/qr/") -> data.getJSONObject("links").optString(path.removePrefix("/qr/").removeSuffix(".png"))
                .takeIf { it.isNotEmpty() }?.let { sendPng(exchange, qrCode(it)) } ?: notFound(exchange)
            path.startsWith("/icons/") -> sendPng(exchange, icon(path.hashCode()))
            // Streams and archives: this stand-in holds no video.
            else -> notFound(exchange)
        }
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun categories(account: Account) = JSONArray(data.getJSONArray("categories").objects().map {
        JSONObject(it.toString()).put("locked", it.getInt("id") in account.lockedCategories)
    })

    /** The channels of the categories that are not locked, with their stream and icon URLs. */
    private fun liveStreams(account: Account): JSONObject {
        val channels = data.getJSONArray("channels").objects().filter { it.getInt("categoryId") !in account.lockedCategories }
        return JSONObject()
            .put("categories", JSONArray(categories(account).objects().filter { !it.getBoolean("locked") }))
            .put("streams", JSONArray(channels.map {
                JSONObject(it.toString()).put("url", baseUrl + "live/${it.getInt("id")}.ts")
                    .put("icon", baseUrl + "icons/${it.getInt("id")}.png")
            }))
    }

    private fun favourites(account: Account) = JSONObject().put("favourites", JSONArray(account.favourites.sorted()))

    /** EPG entries placed around the current time, as the data file's minutes say. */
    private fun epg(): JSONObject {
        val now = System.currentTimeMillis() / 60_000 * 60_000
        return JSONObject().put("epg", JSONArray(data.getJSONArray("epg").objects().map {
            val start = now + it.getLong("startMinutes") * 60_000
            JSONObject().put("streamId", it.getInt("channelId")).put("title", it.getString("title"))
                .put("start", start).put("stop", now + it.getLong("stopMinutes") * 60_000)
                .put("archiveUrl", if (it.getBoolean("archive")) baseUrl + "archive/${it.getInt("channelId")}/$start.ts" else JSONObject.NULL)
        }))
    }

    private fun sendEncrypted(exchange: HttpExchange, payload: JSONObject) {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(data.getString("aesKey").toByteArray(), "AES"),
            IvParameterSpec(data.getString("aesIv").toByteArray())
        )
        send(exchange, JSONObject().put("data", Base64.getEncoder().encodeToString(cipher.doFinal(payload.toString().toByteArray()))))
    }

    private fun send(exchange: HttpExchange, json: JSONObject) =
        respond(exchange, 200, "application/json", json.toString().toByteArray())

    private fun sendPng(exchange: HttpExchange, image: BufferedImage) =
        respond(exchange, 200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())

    private fun notFound(exchange: HttpExchange) = respond(exchange, 404, "text/plain", "Not found".toByteArray())

    private fun respond(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun qrCode(text: String): BufferedImage {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 170, 170)
        return BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        }
    }

    /** A channel icon: one solid square, its colour from the path. */
    private fun icon(seed: Int) = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).apply {
        for (x in 0 until width) for (y in 0 until height) setRGB(x, y, seed and 0xFFFFFF)
    }
}
