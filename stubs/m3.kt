// Stand-in for the Flutter engine's method call result (the engine is not served here).
package m3

/**
 * Unlike Flutter's MethodChannel.Result, this has no error callback.
 */
interface j_2 {
    /** Success, with the reply value. */
    fun d(value: Any?)

    /** The method is not implemented. */
    fun b()
}
