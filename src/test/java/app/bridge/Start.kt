/*
 * Replays channel calls against a fresh activity and prints each reply as "method -> value"; an
 * empty calls property does nothing.
 */
package app.bridge

import com.yimengshinian.yingke.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: launches MainActivity and invokes its channel, as the Dart side would, for -Dcalls. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        System.getProperty("apk")?.let { activity.applicationInfo.sourceDir = File(it).absolutePath }
        // Entries are split on ';'. The first word is the method and each later word must be
        // key=value. "true" and "false" become booleans, numbers become Double and anything else
        // stays a string, so "setVolume value=1" passes 1.0.
        for (line in System.getProperty("calls", "").split(';').map(String::trim).filter(String::isNotEmpty)) {
            val words = line.split(Regex("\\s+"))
            val args = words.drop(1).associate { word ->
                val (key, value) = word.split('=', limit = 2)
                key to when (value) {
                    "true" -> true
                    "false" -> false
                    else -> value.toDoubleOrNull() ?: value
                }
            }
            activity.channel.invoke(words[0], args, object : m3.j_2 {
                override fun d(value: Any?) = println("${words[0]} -> $value")
                override fun b() = println("${words[0]} -> not implemented")
            })
        }
    }
}
