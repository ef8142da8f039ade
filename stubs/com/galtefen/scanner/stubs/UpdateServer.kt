package com.galtefen.scanner.stubs

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress

/**
 * Stands in for the app's update database host (UpdateChecker.DB_URL), which can't be reached here.
 * Serves GET /qrix.json from [file], read on each request; a missing file gives 404.
 * Bound to 127.0.0.1 on [port] (0 = any free port).
 */
class UpdateServer(private val file: File, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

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

/** Args: file path, then port (default 0). Runs until killed. */
fun main(args: Array<String>) {
    val s = UpdateServer(File(args[0]), args.getOrNull(1)?.toInt() ?: 0)
    println("Serving ${args[0]} at ${s.url}/qrix.json")
}
