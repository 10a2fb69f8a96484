/*
 * ClassCastException whose no-argument form uses a fixed null-to-Array message.
 */
package app.util

class NullArrayCastException : ClassCastException {
    constructor(message: String?) : super(message)

    constructor() : super("null cannot be cast to non-null type kotlin.Array<T>")
}
