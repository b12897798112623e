/*
 * Either the updated attempt on a 200 answer, or the error body.
 */
package unnamed

/** What the sign-in server answered to a code. */
sealed interface ClerkResult

data class ClerkResultSuccess(val value: ClerkContext) : ClerkResult

data class ClerkResultFailure(val error: String) : ClerkResult
