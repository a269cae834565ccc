// Stand-in for the media player library's package s (the library is not served here).
package s

class c_2
