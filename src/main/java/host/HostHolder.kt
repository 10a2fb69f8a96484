package host

/** Hands a toolbar plugin the activity it works for. */
interface HostHolder {
    val owner: Any
}
