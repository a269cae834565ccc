// Stand-in for the media player library's package n0 (the library is not served here).
package n0

class v_2
