// Stand-in for the media player library's package v0 (the library is not served here).
package v0

interface h_2 {
    fun e(timeUs: Long): Long
}

/** Sample rate e, total samples j. */
class u_2(@JvmField val e: Int, @JvmField val j: Long)

object b_2 {
    /** Hands the buffer's unread bytes, at timeUs, to each output. */
    @JvmStatic
    fun f(timeUs: Long, buffer: t.s_2, outputs: List<s1.i_2>) {
        val bytes = buffer.a.copyOfRange(buffer.b, buffer.a.size)
        buffer.b = buffer.a.size
        outputs.forEach { it.f(s1.h_2(timeUs, bytes)) }
    }

    @JvmStatic
    fun g(timeUs: Long, buffer: t.s_2, outputs: List<s1.i_2>) = f(timeUs, buffer, outputs)
}
