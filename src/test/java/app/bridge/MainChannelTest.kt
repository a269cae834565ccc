/*
 * Robolectric tests that drive the channel of a fully set-up MainActivity with a method name and
 * an argument map, as the Dart side would. They check the replies and device side effects: the
 * keep-screen-on flag, the brightness override and its system-setting fallback, orientation and
 * music volume. They also cover an invite code read from an APK signing block, the app version and
 * string prefs kept by key.
 */
package app.bridge

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.provider.Settings
import android.view.WindowManager
import com.yimengshinian.yingke.MainActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainChannelTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * JUnit builds a new test instance per test method, so every test starts with a fresh
     * activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The channel answers synchronously, so reply holds the success value or "not implemented". It
     * keeps "no reply" only if the handler never answers.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>): Any? {
        var reply: Any? = "no reply"
        activity.channel.invoke(method, mapOf(*args), object : m3.j_2 {
            override fun d(value: Any?) { reply = value }
            override fun b() { reply = "not implemented" }
        })
        return reply
    }

    private fun brightness() = call("getBrightness") as Double

    private fun volumeLevel() =
        (activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)

    @Test
    fun keepScreenOnSetsAndClearsTheWindowFlag() {
        val flags = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
        call("setKeepScreenOn", "enabled" to true)
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags())
        call("setKeepScreenOn", "enabled" to false)
        assertEquals(0, flags())
    }

    @Test
    fun brightnessOverrideIsHeldToRange() {
        call("setBrightness", "value" to 0.5)
        assertEquals(0.5, brightness(), 1e-6)
        call("setBrightness", "value" to 0.0)
        // Values are clamped to 0.01..1, so 0.0 reads back as 0.01 and 3.0 as 1.0.
        assertEquals(0.01, brightness(), 1e-6)
        call("setBrightness", "value" to 3.0)
        assertEquals(1.0, brightness(), 1e-6)
    }

    @Test
    fun brightnessWithoutOverrideReadsTheSystemSetting() {
        call("setBrightness", "value" to 0.5)
        // setBrightness with no value drops the override, so getBrightness falls back to the
        // system setting.
        call("setBrightness")
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        assertEquals(128 / 255.0, brightness(), 1e-9)
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 3)
        // The setting is divided by 255 and floored at 0.05, so 3/255 ≈ 0.012 reads as 0.05, and a
        // non-integer setting reads as 0.5.
        assertEquals(0.05, brightness(), 1e-9)
        Settings.System.putString(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, "dim")
        assertEquals(0.5, brightness(), 1e-9)
    }

    @Test
    fun orientationFollowsTheMode() {
        call("setOrientation", "mode" to "landscape")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        call("setOrientation", "mode" to "portrait")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.requestedOrientation)
        call("setOrientation", "mode" to "sideways")
        // An unknown mode resets orientation to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun volumeSetsTheMusicLevelAndReadsItBack() {
        call("setVolume", "value" to 0.5)
        // The test expects a maximum level of 15, so 0.5 × 15 = 7.5 becomes 7 and getVolume reads
        // 7/15 back. Out-of-range values clamp to 15 and 0.
        assertEquals(7, volumeLevel())
        assertEquals(7 / 15.0, call("getVolume") as Double, 1e-9)
        call("setVolume", "value" to 4.0)
        assertEquals(15, volumeLevel())
        call("setVolume", "value" to -1.0)
        assertEquals(0, volumeLevel())
    }

    /**
     * Builds a minimal APK: 64 filler bytes, a signing block, and an end-of-central-directory
     * record whose directory offset points just past the block. Each pair costs 12 bytes (8
     * length, 4 id) plus its value. The block size counts the pairs, the trailing size copy and
     * the 16-byte magic, hence + 24. For one "{}" pair that is 14 + 24 = 38, giving a 132-byte
     * file with the directory offset at 110.
     */
    private fun apkWith(vararg pairs: Pair<Int, String>): String {
        val values = pairs.map { it.first to it.second.toByteArray() }
        val pairBytes = values.sumOf { 12 + it.second.size }
        val blockSize = if (pairs.isEmpty()) 0 else pairBytes + 24
        val buf = ByteBuffer.allocate(64 + blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN)
        buf.position(64)
        if (pairs.isNotEmpty()) {
            buf.putLong(blockSize.toLong())
            for ((id, value) in values) buf.putLong(4L + value.size).putInt(id).put(value)
            buf.putLong(blockSize.toLong()).put("APK Sig Block 42".toByteArray())
        }
        val cdOffset = buf.position()
        // Only the record signature, the directory offset at byte 16 and a zero comment length are
        // written, filling its 22 bytes.
        buf.putInt(0x06054b50).position(cdOffset + 16)
        buf.putInt(cdOffset).putShort(0)
        val file = folder.newFile()
        file.writeBytes(buf.array().copyOf(buf.position()))
        return file.path
    }

    private fun inviteCode(apk: String): Any? {
        // The handler is pointed at the test APK through applicationInfo.sourceDir.
        activity.applicationInfo.sourceDir = apk
        return call("getEmbeddedInviteCode")
    }

    @Test
    fun inviteCodeIsReadFromTheSigningBlock() {
        assertEquals("AB12CD", inviteCode(apkWith(0x796B696E to """{"invite": " ab12cd "}""")))
    }

    @Test
    fun inviteCodeSkipsOtherAndInvalidPairs() {
        val apk = apkWith(0x7109871a to "{}", 0x796B696E to """{"invite": "ab-1"}""", 0x796B696E to """{"invite": "Later9"}""")
        // Pairs with other IDs and invalid codes such as "ab-1" or "abc" are skipped, and a later
        // valid pair is used. Codes are trimmed and uppercased. No pairs or a missing file give
        // null.
        assertEquals("LATER9", inviteCode(apk))
        assertNull(inviteCode(apkWith(0x796B696E to """{"invite": "abc"}""")))
        assertNull(inviteCode(apkWith()))
        assertNull(inviteCode(File(folder.root, "missing.apk").path))
    }

    @Test
    fun appVersionComesFromTheManifest() {
        assertEquals(mapOf("versionName" to "1.0", "versionCode" to 1), call("getAppVersion"))
    }

    @Test
    fun prefsAreKeptByKeyAndNullDeletes() {
        call("writePref", "key" to "yingke.viewer.last", "value" to "42")
        call("writePref", "key" to "theme", "value" to "dark")
        assertEquals("42", call("readPref", "key" to "yingke.viewer.last"))
        assertEquals("dark", call("readPref", "key" to "theme"))
        // writePref without a value deletes the key, so readPref then gives null.
        call("writePref", "key" to "theme")
        assertNull(call("readPref", "key" to "theme"))
    }

    @Test
    fun emptyPrefKeyReadsNullAndWritesNothing() {
        call("writePref", "key" to "", "value" to "x")
        val prefs = activity.getSharedPreferences("yingke_router", Context.MODE_PRIVATE)
        // An empty key writes nothing to the yingke_router prefs, and readPref without a key
        // replies null.
        assertTrue(prefs.all.isEmpty())
        assertNull(call("readPref"))
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals("not implemented", call("reboot"))
    }
}
