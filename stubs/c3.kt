// Stand-in for the Flutter engine's key event responder callback (the engine is not served here).
package c3

interface e0_2 {
    fun c(handled: Boolean)
}
