package com.galtefen.scanner.stubs

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress

/**
 * Stands in for the app's update database host (UpdateChecker.DB_URL), which can't be reached here.
 * Serves GET /qrix.json from [file], read on each request; a missing file gives 404.
 * Bound to a free port on 127.0.0.1.
 */
class UpdateServer(private val file: File) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/qrix.json") { ex ->
            val body = if (ex.requestMethod == "GET" && file.isFile) file.readBytes() else null
            ex.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
