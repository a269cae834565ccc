/*
 * Robolectric tests of MainChannelHandler as a callback adapter, built from a kind code or event
 * object plus a wrapped target. Each test calls one interface method on handlers built this way
 * and checks what reaches the target. The cases are key-event replies, player listener dispatch,
 * counter updates, cue-to-sample writing, buffer fan-out, view class matching, track selection and
 * time-to-sample seeking.
 */
package app.bridge

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import java.io.IOException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    @Test
    fun keyEventReplyTellsTheResponder() {
        val told = ArrayList<Boolean>()
        val responder = object : c3.e0_2 { override fun c(handled: Boolean) { told.add(handled) } }
        val handler = MainChannelHandler(0, MainChannelHandler(0, responder))
        // A JSON reply with handled true tells the responder true, while a null reply and a reply
        // lacking handled both tell it false.
        handler.S(JSONObject("""{"handled": true}"""))
        handler.S(null)
        handler.S(JSONObject("{}"))
        assertEquals(listOf(true, false, false), told)
    }

    @Test
    fun playerEventsReachTheListener() {
        val calls = ArrayList<Pair<String, Any>>()
        val listener = object : q.j0_2 {
            override fun v(value: q.b0_2) { calls.add("v" to value) }
            override fun s(value: q.e_2) { calls.add("s" to value) }
            override fun k(value: s.c_2) { calls.add("k" to value) }
            override fun t(value: q.d0_2) { calls.add("t" to value) }
            override fun j(cues: List<Any?>) { calls.add("j" to cues) }
        }
        val format = q.b0_2()
        val targets = listOf(q.b0_2(), q.e_2(), s.c_2(), x.w_2(x.w_2.Format(format)), q.d0_2(), listOf("cue"))
        // Kinds 16 to 21 pair in order with the targets, so i = 3 gives kind 19 with the x.w_2.
        // That one reaches v with its Format's R rather than with itself, as the expected list
        // shows.
        targets.forEachIndexed { i, target -> MainChannelHandler(16 + i, target).a(listener) }
        val expected = listOf("v" to targets[0], "s" to targets[1], "k" to targets[2], "v" to format, "t" to targets[4], "j" to targets[5])
        assertEquals(expected, calls)
    }

    @Test
    fun eventsUpdateTheCounters() {
        val counters = y.h_2()
        val format = q.g0_2()
        // The kind-23 event stores its format in o, which assertSame checks by identity.
        MainChannelHandler(y.a_2(), format, 23).a(counters)
        MainChannelHandler(24, x.c_2(3, 5)).a(counters)
        MainChannelHandler(24, x.c_2(1, 1)).a(counters)
        MainChannelHandler(y.a_2(), x.c_2(9, 9), 100L).a(counters)
        MainChannelHandler(y.a_2(), n0.v_2(), k0.g_2(7), IOException(), false).a(counters)
        assertSame(format, counters.o)
        // 4 and 6 match adding g into y_3 and e into z over the two kind-24 events (3+1, 5+1), so
        // the c_2(9,9) from the 100L event is not counted. w ends at the 7 held by k0.g_2.
        assertEquals(listOf(4, 6, 7), listOf(counters.y_3, counters.z, counters.w))
    }

    @Test
    fun cuesBecomeSamplesWrittenFromTheSeekTime() {
        val out = s1.i_2(-9223372036854775807L)
        val handler = MainChannelHandler(10, out)
        handler.accept(s1.a_2(listOf("hi"), 2_000, 1_000, 3_000))
        out.j = 5_000
        handler.accept(s1.a_2(listOf("early"), 1_000, 3_000, 4_000))
        handler.accept(s1.a_2(listOf("at"), 1_000, 4_000, 5_000))
        // Every cue becomes a sample in c, timed at its start b, with bytes encoding its cues and
        // duration a. Only cues whose end d reaches the seek time j go to output. With j at 5,000,
        // "early" ends at 4,000 and is held back, while "at" ends at 5,000 and is written.
        assertEquals(listOf(1_000L, 3_000L, 4_000L), out.c.map { it.timeUs })
        assertEquals(listOf(out.c[0], out.c[2]), out.output)
        assertArrayEquals(a0.l_2.p(listOf("hi"), 2_000), out.c[0].bytes)
    }

    @Test
    fun otherKindsHandCuesOn() {
        val handed = ArrayList<s1.a_2>()
        val cues = s1.a_2(listOf("x"), 1, 0, 1)
        MainChannelHandler(11, object : v2.f0_2 { override fun b(cues: s1.a_2) { handed.add(cues) } }).accept(cues)
        assertEquals(listOf(cues), handed)
    }

    @Test
    fun buffersGoToEveryOutput() {
        val outputs = listOf(s1.i_2(0), s1.i_2(0))
        // Each call's code becomes the sample time (2×100 and 3×100). A buffer read from position
        // 1 yields only its last two bytes, and both outputs must receive both samples.
        for (kind in listOf(2, 3)) MainChannelHandler(kind, c2.e0_2(outputs)).b(kind * 100L, t.s_2(byteArrayOf(1, 2, 3), 1))
        for (output in outputs) {
            assertEquals(listOf(200L, 300L), output.output.map { it.timeUs })
            assertArrayEquals(byteArrayOf(2, 3), output.output[1].bytes)
        }
    }

    @Test
    fun viewMatchesTheTargetClasses() {
        val view: View = Button(RuntimeEnvironment.getApplication())
        // Button is a TextView, so a listed superclass matches, and an empty array matches
        // nothing.
        assertTrue(MainChannelHandler(0, arrayOf(ImageView::class.java, TextView::class.java)).c(view))
        assertFalse(MainChannelHandler(0, arrayOf(ImageView::class.java)).c(view))
        assertFalse(MainChannelHandler(0, emptyArray<Class<*>>()).c(view))
    }

    @Test
    fun selectionHasOneEntryPerTrack() {
        val group = q.r0_2(2)
        val params = q0.k()
        val selection = MainChannelHandler(0, params).d(1, group, intArrayOf(4, 3)).map { it as q0.h_2 }
        // Each track index takes its support value from the array, in order, with renderer, group
        // and params passed through unchanged.
        assertEquals(listOf(0 to 4, 1 to 3), selection.map { it.track to it.support })
        assertTrue(selection.all { it.renderer == 1 && it.group === group && it.params === params })
    }

    @Test
    fun timeMapsToASampleWithinRange() {
        val seeker = MainChannelHandler(0, v0.u_2(44100, 88200))
        // Time maps to time × rate / 1,000,000, so 500,000 µs at 44,100 Hz gives 22,050. Results
        // are clamped to 0 and to total − 1, so 5 s (220,500) gives 88,199.
        assertEquals(22050L, seeker.e(500_000))
        assertEquals(0L, seeker.e(-10))
        assertEquals(88199L, seeker.e(5_000_000))
    }
}
