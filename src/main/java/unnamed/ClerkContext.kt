package unnamed

/** One sign-in attempt: where it lives on the sign-in server, and what the server last said of it. */
data class ClerkContext(val url: String, val status: String = "")
