// Stand-in for the Flutter engine's method call (the engine is not served here).
package b2

class j_2(@JvmField val h: String, @JvmField val arguments: Map<String, Any?>?) {
    /** The argument under key, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> a0(key: String): T? = arguments?.get(key) as T?
}
