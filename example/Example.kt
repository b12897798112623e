/*
 * Runs one first-factor email-code check on the command-line argument against a local server
 * expecting 424242, printing the new status or error.
 */
package unnamed

import kotlinx.coroutines.runBlocking

/** Verifies the first argument as an email code, first factor, against the stand-in server. */
fun main(args: Array<String>) = runBlocking {
    val server = SignInServer(mapOf("email_code" to "424242"))
    // A missing argument becomes an empty code, which cannot match and so fails.
    VerificationAttempter().attemptEmailCode(
        ClerkContext(server.url),
        args.firstOrNull() ?: "",
        asSecondFactor = false,
        onSuccess = { println("Verified, status ${it.status}") },
        onFailure = { println("Not verified: ${it.error}") }
    )
    server.stop()
}
