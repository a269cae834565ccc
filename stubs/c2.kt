// Stand-in for the media player library's package c2 (the library is not served here).
package c2

class e0_2(@JvmField val c: List<s1.i_2>)
