// Stand-in for the media player library's package y (the library is not served here).
package y

class a_2

class h_2 {
    @JvmField var o: q.g0_2? = null
    @JvmField var y_3 = 0
    @JvmField var z = 0
    @JvmField var w = 0
}
