// Stand-in for the media player library's package t (the library is not served here).
package t

interface k {
    fun a(result: Any)
}

interface g_2 {
    fun accept(result: Any)
}

/** A byte buffer: data a, read from position b on. */
class s_2(@JvmField val a: ByteArray, @JvmField var b: Int = 0)

object h0_2 {
    /** value clamped into min..max. */
    @JvmStatic
    fun k(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
