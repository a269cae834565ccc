// Stand-in for the media player library's package q (the library is not served here).
package q

class b0_2

class d0_2

class e_2

class g0_2

class r0_2(@JvmField val a_3: Int)

/** The player listener. */
interface j0_2 {
    fun v(value: b0_2)

    fun s(value: e_2)

    fun k(value: s.c_2)

    fun t(value: d0_2)

    fun j(cues: List<Any?>)
}
