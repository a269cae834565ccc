// Stand-in for the media player library's package u (the library is not served here).
package u

interface t_2 {
    fun b(code: Long, sample: t.s_2)
}
