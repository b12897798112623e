// Stand-in for the sign-in service, which is not rebuilt here: a plain HTTP server on localhost
// that checks each code against the one it was told it sent for that strategy.
package unnamed

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class SignInServer(sentCodes: Map<String, String>) {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url = "http://localhost:${server.address.port}/sign_ins/1"

    init {
        server.createContext("/sign_ins/1") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            val strategy = form["strategy"].orEmpty()
            val (status, body) = when {
                form["code"] != sentCodes[strategy] -> 422 to "incorrect_code"
                strategy.startsWith("reset_password_") -> 200 to "needs_new_password"
                exchange.requestURI.path.endsWith("/first_factor") -> 200 to "needs_second_factor"
                else -> 200 to "complete"
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
