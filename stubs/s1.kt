// Stand-in for the media player library's package s1 (the library is not served here).
package s1

/** A sample: its time and its bytes. */
class h_2(@JvmField val timeUs: Long, @JvmField val bytes: ByteArray)

/** Cues c, duration a, start b and end d, in microseconds. */
class a_2(@JvmField val c: List<String>, @JvmField val a: Long, @JvmField val b: Long, @JvmField val d: Long)

/** Keeps its samples in c; f writes one to output. j is the seek time. */
class i_2(@JvmField var j: Long) {
    @JvmField val c = ArrayList<h_2>()
    @JvmField val output = ArrayList<h_2>()

    fun f(sample: h_2) {
        output.add(sample)
    }
}
