// Stand-in for the media player library's package v2 (the library is not served here).
package v2

/** A read-only list. */
class z0(items: List<Any?>) : List<Any?> by items

/** Builds a z0: b adds an item, f returns the list. */
class i0_2 {
    private val items = ArrayList<Any?>()

    fun b(item: Any?): i0_2 = apply { items.add(item) }

    fun f(): z0 = z0(items.toList())

    companion object {
        @JvmStatic
        fun i(): i0_2 = i0_2()
    }
}

interface f0_2 {
    fun b(cues: s1.a_2)
}
