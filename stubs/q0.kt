// Stand-in for the media player library's package q0 (the library is not served here).
package q0

class k

class h_2(
    @JvmField val renderer: Int,
    @JvmField val group: q.r0_2,
    @JvmField val track: Int,
    @JvmField val params: k,
    @JvmField val support: Int,
)

interface o_2 {
    fun d(renderer: Int, group: q.r0_2, support: IntArray): v2.z0
}
