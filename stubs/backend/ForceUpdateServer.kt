// Stand-in for the app's backend: GET /force-update?version_code=N tells whether N < minVersion;
// 400 when N is not a number.
package backend

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class ForceUpdateServer(minVersion: Int, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port get() = server.address.port

    init {
        server.createContext("/force-update") { exchange ->
            val versionCode = exchange.requestURI.query.orEmpty().substringAfter("version_code=", "")
                .substringBefore("&").toIntOrNull()
            val body = "{\"force_update\": ${versionCode?.let { it < minVersion }}}".toByteArray()
            exchange.sendResponseHeaders(if (versionCode == null) 400 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
