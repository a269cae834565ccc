// Stand-in for the Flutter engine's package w3 (the engine is not served here).
package w3

interface c_2 {
    fun c(view: android.view.View): Boolean
}
