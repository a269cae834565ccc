// Stand-in for the Flutter engine's method channel and its handler and reply interfaces (the
// engine is not served here).
package n3

interface m_2 {
    fun E(call: b2.j_2, result: m3.j_2)
}

interface c_2 {
    fun S(reply: Any?)
}

/** Holds one handler; invoke is how the Dart side calls a method. */
class MethodChannel {
    /**
     * Unlike Flutter's channel, this one needs no messenger or name.
     */
    private var handler: m_2? = null

    fun setMethodCallHandler(handler: m_2?) {
        this.handler = handler
    }

    fun invoke(method: String, arguments: Map<String, Any?>?, result: m3.j_2) {
        handler?.E(b2.j_2(method, arguments), result) ?: result.b()
    }
}
