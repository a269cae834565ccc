/*
 * Bridges named method calls from a host channel to Android window, audio, package and preference
 * settings, and also serves as a callback adapter whose integer kind picks how each interface
 * method treats its stored target. Each callback casts target, and sometimes its argument, to the
 * type that kind implies, so a handler built with one kind must only receive the callbacks meant
 * for it. The invite-code reader walks the installed APK's ZIP end record and signing block, all
 * inside one open file.
 */
package app.bridge

import a0.l_2
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import b2.j_2
import c3.e0_2
import com.yimengshinian.yingke.MainActivity
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.regex.Pattern
import n0.v_2
import n3.m_2
import org.json.JSONException
import org.json.JSONObject
import q.b0_2
import q.d0_2
import q.e_2
import q.g0_2
import q.j0_2
import q.r0_2
import t.g_2
import t.h0_2
import t.k
import t.s_2
import u.t_2
import v0.h_2
import v0.u_2
import v2.f0_2
import v2.i0_2
import v2.z0
import x.w_2

/**
 * Holds one kind and one target, and every override dispatches on them. A target or argument of
 * the wrong type ends in a ClassCastException.
 */
class MainChannelHandler(@JvmField val kind: Int, @JvmField val target: Any) :
    h_2, m_2, t_2, n3.c_2, q0.o_2, g_2, w3.c_2, k {

    // The extra arguments are accepted but not stored.
    constructor(eventTime: y.a_2, target: Any, kind: Int) : this(kind, target)

    /**
     * Always builds kind 26, which a() sends to its else branch.
     */
    constructor(eventTime: y.a_2, target: Any, value: Long) : this(26, target)

    /**
     * Always builds kind 25, so a() copies the passed target's a_3 into the counters' w.
     */
    constructor(eventTime: y.a_2, loadInfo: v_2, target: k0.g_2, error: IOException, wasCanceled: Boolean) : this(25, target)

    /**
     * Switches on the call name in call.h and replies through result, so each branch must call
     * result exactly once. Names not listed fall to result.b().
     */
    override fun E(call: j_2, result: m3.j_2) {
        val activity = target as MainActivity
        when (call.h) {
            "setKeepScreenOn" -> {
                // A missing or non-true "enabled" argument clears the flag.
                val enabled = call.a0<Boolean>("enabled") == true
                if (enabled) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                result.d(null)
            }
            "setBrightness" -> {
                val v = call.a0<Double>("value") ?: -1.0
                val lp = activity.window.attributes
                // A missing or negative value hands brightness back to the system. Other values
                // are clamped, so 0.0 becomes 0.01 and 1.5 becomes 1.0.
                lp.screenBrightness = if (v < 0) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE else v.toFloat().coerceIn(0.01f, 1.0f)
                activity.window.attributes = lp
                result.d(null)
            }
            "getBrightness" -> {
                val brightness = activity.window.attributes.screenBrightness
                if (brightness >= 0.0f) {
                    result.d(a.a_2.C(brightness.toDouble(), 0.0))
                } else {
                    // No window override: fall back to the system setting (0..255).
                    val systemBrightness = try {
                        // The system setting runs 0 to 255, so 128 gives about 0.502. A read
                        // failure falls back to 0.5.
                        Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255.0
                    } catch (e: Exception) { 0.5 }
                    result.d(a.a_2.C(systemBrightness, 0.05))
                }
            }
            "setOrientation" -> {
                val mode = call.a0<String>("mode") ?: "auto"
                // Any mode other than "landscape" or "portrait", including a missing one, unlocks
                // the orientation.
                activity.requestedOrientation = when (mode) {
                    "landscape" -> android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    "portrait" -> android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                    else -> android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                result.d(null)
            }
            "setVolume" -> {
                val v = a.a_2.C(call.a0<Double>("value") ?: 0.5, 0.0)
                val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Clamping max to at least 1 also keeps getVolume from dividing by zero.
                val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
                // The fraction scales to stream steps and truncates, so 0.5 with a max of 15 gives
                // 7. Flags 0 means no volume UI is shown.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (v * max).toInt().coerceIn(0, max), 0)
                result.d(null)
            }
            "getVolume" -> {
                val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
                val cur = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                result.d(a.a_2.C(cur.toDouble() / max, 0.0))
            }
            "getEmbeddedInviteCode" -> {
                result.d(readEmbeddedInviteCode(activity))
            }
            "getAppVersion" -> {
                try {
                    val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    // longVersionCode exists only from API 28 (P). Older devices use the
                    // deprecated int field.
                    val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
                    result.d(mapOf("versionName" to (info.versionName ?: "1.0.0"), "versionCode" to code.toInt()))
                } catch (e: Exception) {
                    // Any lookup failure replies with the fixed fallback version.
                    result.d(mapOf("versionName" to "1.0.0", "versionCode" to 1))
                }
            }
            "readPref" -> {
                val key = call.a0<String>("key") ?: ""
                // A missing or empty key replies null without touching storage.
                if (key.isEmpty()) {
                    result.d(null)
                } else {
                    val prefs = activity.getSharedPreferences("yingke_router", Context.MODE_PRIVATE)
                    result.d(prefs.getString(key, null))
                }
            }
            "writePref" -> {
                val key = call.a0<String>("key") ?: ""
                val value = call.a0<String>("value")
                if (key.isNotEmpty()) {
                    val prefs = activity.getSharedPreferences("yingke_router", Context.MODE_PRIVATE)
                    val editor = prefs.edit()
                    // A null value removes the key instead of storing it.
                    if (value == null) editor.remove(key) else editor.putString(key, value)
                    // Keys under "yingke.viewer." are written synchronously.
                    val durable = key.startsWith("yingke.viewer.")
                    if (durable) {
                        // commit writes to disk before returning, while apply returns at once and
                        // writes in the background.
                        editor.commit()
                    } else {
                        editor.apply()
                    }
                }
                result.d(null)
            }
            else -> result.b()
        }
    }

    /**
     * Decodes a JSON reply's "handled" flag and passes it to the inner target of the
     * MainChannelHandler held here.
     */
    override fun S(reply: Any?) {
        val self = target as MainChannelHandler
        var isEventHandled = false

        try {
            // A null reply, or one that fails to parse, counts as not handled.
            if (reply != null) {
                val json = reply as JSONObject
                isEventHandled = json.getBoolean("handled")
            }
        } catch (e: JSONException) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
        }

        (self.target as e0_2).c(isEventHandled)
    }

    /**
     * Kinds 16 to 21 pass target to a j0_2 listener method. Kinds 23 to 25 write target data into
     * a y.h_2 counters object.
     */
    override fun a(result: Any) {
        when (kind) {
            16 -> {
                val h = target as b0_2
                val listener = result as j0_2
                listener.v(h)
            }
            17 -> {
                val h = target as e_2
                val listener = result as j0_2
                listener.s(h)
            }
            18 -> {
                val h = target as s.c_2
                val listener = result as j0_2
                listener.k(h)
            }
            19 -> {
                val h = target as w_2
                val listener = result as j0_2
                listener.v(h.a.R)
            }
            20 -> {
                val h = target as d0_2
                val listener = result as j0_2
                listener.t(h)
            }
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val h = target as List<Nothing>
                val listener = result as j0_2
                listener.j(h)
            }
            23 -> {
                val h = target as g0_2
                val decoderCounters = result as y.h_2
                decoderCounters.o = h
            }
            24 -> {
                val h = target as x.c_2
                val decoderCounters = result as y.h_2
                // Kind 24 accumulates into the counters rather than overwriting them.
                decoderCounters.y_3 += h.g
                decoderCounters.z += h.e
            }
            25 -> {
                val h = target as k0.g_2
                val decoderCounters = result as y.h_2
                decoderCounters.w = h.a_3
            }
            else -> {
                // Any other kind only checks the argument's type, throwing if it is not y.h_2.
                result as y.h_2
            }
        }
    }

    /**
     * Kind 10 records the cue data in h.c. Every other kind forwards the cues to an f0_2 target.
     */
    override fun accept(result: Any) {
        when (kind) {
            10 -> {
                val h = target as s1.i_2
                val cues = result as s1.a_2
                val u = cues.b
                val v = cues.a
                val bArr = l_2.p(cues.c, v)
                val transferData = s1.h_2(u, bArr)
                h.c.add(transferData)

                val j1 = h.j
                // When h.j holds -9223372036854775807 (Long.MIN_VALUE + 1), every entry goes to
                // h.f. Otherwise only entries whose cues.d is at least h.j do.
                if (j1 == -9223372036854775807L) {
                    h.f(transferData)
                } else {
                    if (cues.d >= j1) {
                        h.f(transferData)
                    }
                }
            }
            else -> {
                val h = target as f0_2
                val cues = result as s1.a_2
                h.b(cues)
            }
        }
    }

    override fun b(code: Long, sample: s_2) {
        when (kind) {
            // Kind 2 calls f, and all other kinds call g, each with the target's c.
            2 -> v0.b_2.f(code, sample, (target as c2.e0_2).c)
            else -> v0.b_2.g(code, sample, (target as c2.e0_2).c)
        }
    }

    /**
     * Matches when the view is an instance of any listed class, subclasses included. An empty
     * array always returns false.
     */
    override fun c(view: View): Boolean {
        val viewClasses = target as Array<Class<*>>
        for (viewClass in viewClasses) {
            if (viewClass.isInstance(view)) {
                return true
            }
        }
        return false
    }

    /**
     * Builds one q0.h_2 per index of the group, pairing index i with support[i], then returns the
     * built result.
     */
    override fun d(renderer: Int, group: r0_2, support: IntArray): z0 {
        val h = target as q0.k

        val cVar = i0_2.i()
        // support must have at least a_3 entries, one per index.
        for (i2 in 0 until group.a_3) {
            cVar.b(q0.h_2(renderer, group, i2, h, support[i2]))
        }

        return cVar.f()
    }

    override fun e(timeUs: Long): Long {
        val h = target as u_2

        // Converts microseconds to h.e units per second before the bounds 0 and h.j - 1 are
        // applied. For example, 2,000,000 µs with h.e 44100 gives 88200.
        return h0_2.k((timeUs * h.e) / 1000000, 0, h.j - 1)
    }

    /**
     * Reads the invite code stored as a JSON entry ({"invite": ...}) in the APK Signing
     * Block of the installed APK. Returns null when the block or entry is missing, or
     * when the code is not 4 to 20 letters or digits.
     */
    private fun readEmbeddedInviteCode(activity: Activity): String? {
        return try {
            val apkPath = activity.applicationInfo.sourceDir ?: return null
            RandomAccessFile(apkPath, "r").use { raf ->
                val length = raf.length()
                // A file under 64 bytes cannot hold the records read below.
                if (length < 64) return null
                // Reads at most the last 65558 bytes, or the whole file if smaller.
                val tailLen = minOf(length, 65558L).toInt()
                val tail = ByteArray(tailLen)
                raf.seek(length - tailLen)
                raf.readFully(tail)
                // Search backwards for the End of Central Directory record.
                var eocd = -1
                // Starts 22 bytes before the end because the end record is at least that long,
                // which keeps the offset +16 field inside tail. Scanning backwards finds the last
                // signature first.
                for (i in tailLen - 22 downTo 0) {
                    if (tail[i] == 0x50.toByte() && tail[i + 1] == 0x4B.toByte() &&
                        tail[i + 2] == 0x05.toByte() && tail[i + 3] == 0x06.toByte()
                    ) { eocd = i; break }
                }
                if (eocd < 0) return null
                // Offset 16 of the end record holds the central-directory start, read as an
                // unsigned 32-bit value.
                val cdOffset = ByteBuffer.wrap(tail, eocd + 16, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL
                if (cdOffset < 32 || cdOffset > length) return null
                val magicBuf = ByteArray(24)
                // The 24 bytes before the central directory hold the block's 8-byte size followed
                // by its 16-byte magic.
                raf.seek(cdOffset - 24)
                raf.readFully(magicBuf)
                if (String(magicBuf, 8, 16, Charsets.US_ASCII) != "APK Sig Block 42") return null
                val blockSize = ByteBuffer.wrap(magicBuf, 0, 8).order(ByteOrder.LITTLE_ENDIAN).long
                // The size excludes the block's own leading 8-byte size field. For example,
                // cdOffset 10000 and size 4096 give a start of 5896 and a 4104-byte read.
                val blockStart = cdOffset - blockSize - 8
                // Rejects blocks over 4 MiB (4194304 bytes) before allocating the array.
                if (blockStart < 0 || blockSize < 24 || blockSize > 4 shl 20) return null
                val block = ByteArray((blockSize + 8).toInt())
                raf.seek(blockStart)
                raf.readFully(block)
                val buf = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN)
                // The leading size copy must equal the trailing one.
                if (buf.getLong(0) != blockSize) return null
                // Walk the length-prefixed ID-value pairs.
                var pos = 8
                // Pairs end before the trailing size and magic.
                val end = block.size - 24
                while (pos + 12 <= end) {
                    val len = buf.getLong(pos)
                    val id = buf.getInt(pos + 8)
                    // Each len covers the 4-byte ID plus the value. The walk stops at the first
                    // pair that would overrun.
                    if (len < 4 || pos + 8 + len > end) break
                    if (id == 0x796B696E) {
                        val json = String(block, pos + 12, (len - 4).toInt(), Charsets.UTF_8)
                        val code = JSONObject(json).optString("invite", "").trim().uppercase()
                        // A matching entry whose code fails the pattern does not stop the walk, so
                        // a later entry with the same ID can still match.
                        if (Pattern.compile("^[A-Z0-9]{4,20}$").matcher(code).matches()) return code
                    }
                    pos += (8 + len).toInt()
                }
                null
            }
        } catch (e: Exception) {
            // Any I/O, parsing or JSON error yields null, the same as a missing code.
            null
        }
    }
}
