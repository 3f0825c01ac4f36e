// Stand-in for the experiences backend: serves the files of root, keeps the scans posted to scans/<id>.
package com.seldavo.backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class StandInBackend(root: File, port: Int = 0) : AutoCloseable {
    val scans = java.util.Vector<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.drop(1)
            val body = if (exchange.requestMethod == "POST") ByteArray(0).also { scans += path.removePrefix("scans/") }
                else File(root, path).takeIf { it.isFile }?.readBytes()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, if (body?.size == 0) -1 else body?.size?.toLong() ?: -1)
            exchange.responseBody.use { out -> body?.let(out::write) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
