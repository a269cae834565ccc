// Stand-in for the media player library's package k0 (the library is not served here).
package k0

class g_2(@JvmField val a_3: Int)
