package uk.co.solrinex.multiapp

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * Test helper: the results backend stand-in (stubs/backend/server.py) run on a free local port, with its data file
 * (stubs/backend/data.json) optionally edited first, e.g. `BackendStandIn { it.hello("general").addProperty("disable", 1) }`.
 * start() also points the app at it (System property backend.url, read when LotteryResultsApp is created), so start it
 * before the application is built, e.g. from @BeforeClass.
 */
class BackendStandIn(edit: (JsonObject) -> Unit = {}) {
    val port: Int = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port/"
    private val data: File = File.createTempFile("backend", ".json").apply {
        deleteOnExit()
        val json = JsonParser.parseString(File(DIR, "data.json").readText()).asJsonObject
        edit(json)
        writeText(json.toString())
    }
    private var process: Process? = null

    fun start(): BackendStandIn {
        System.setProperty("backend.url", url)
        process = ProcessBuilder("python3", File(DIR, "server.py").path, "--port", "$port", "--data", data.path)
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start()
        repeat(200) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return this
            Thread.sleep(25)
        }
        error("the backend stand-in did not start on port $port")
    }

    fun stop() {
        process?.apply { destroy(); waitFor() }
        process = null
    }

    companion object {
        val DIR = File(System.getProperty("user.dir"), "stubs/backend")
    }
}

/** A part of the stand-in's hello flags: update, general, message, game or resynchronize. */
fun JsonObject.hello(part: String): JsonObject = getAsJsonObject("hello").getAsJsonObject(part)
