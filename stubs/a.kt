// Stand-in for the media player library's package a (the library is not served here).
package a

object a_2 {
    /** value, but at least min. */
    @JvmStatic
    fun C(value: Double, min: Double): Double = maxOf(value, min)
}
