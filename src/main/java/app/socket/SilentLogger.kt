/*
 * A do-nothing logger: invoking it with any text has no effect.
 */
package app.socket

/**
 * A single shared instance that fits any (String) -> Unit callback.
 */
internal object SilentLogger: Function1<String, Unit> {
    override operator fun invoke(text: String) {
    }
}
