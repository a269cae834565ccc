// Stand-in for the media player library's package x (the library is not served here).
package x

class w_2(@JvmField val a: Format) {
    class Format(@JvmField val R: q.b0_2)
}

class c_2(@JvmField val g: Int, @JvmField val e: Int)
