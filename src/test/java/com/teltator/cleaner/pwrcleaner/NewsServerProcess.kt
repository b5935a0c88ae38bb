/*
 * Keeps one server process for the test JVM. isRunning probes the port with a TCP connect.
 * ensureRunning starts the server with this JDK's java launcher and polls until the port answers.
 * stop ends only a process that this object started.
 */
package com.teltator.cleaner.pwrcleaner

import java.io.File
import java.net.InetSocketAddress
import java.net.Socket

/** Starts the news and IP stand-in server (stubs/server) on 127.0.0.1:8089 unless it already runs. */
object NewsServerProcess {
    const val PORT = 8089
    private var process: Process? = null

    /**
     * Connects with a 300 ms timeout. Any exception counts as not running.
     */
    fun isRunning(): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", PORT), 300) }
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Synchronized so concurrent callers cannot start two processes.
     */
    @Synchronized
    fun ensureRunning() {
        if (isRunning()) return
        // Uses the java launcher of the JDK running the tests.
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, "stubs/server/NewsServer.java", PORT.toString())
            .redirectErrorStream(true)
            .redirectOutput(File("target/news-server.log"))
            .start()
        // Destroys the process at JVM exit. The hook reads the field at exit time, so it sees the
        // latest process or null.
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        // Polls up to 100 times, 200 ms apart, about 20 s plus connect time, before failing.
        repeat(100) {
            if (isRunning()) return
            Thread.sleep(200)
        }
        error("the news server did not start; see target/news-server.log")
    }

    @Synchronized
    fun stop() {
        // A server found already running on the port but not started here has a null process, so
        // stop leaves it alone.
        process?.destroy()
        process?.waitFor()
        process = null
    }
}
