/*
 * Checks a user-entered verification code and reports the outcome through callbacks. Each public
 * method sends the code either through sendCode with a VerificationStrategy or through submit with
 * a request-params object that wraps it. It then routes the result: a ClerkResultSuccess hands its
 * value to onSuccess, while a ClerkResultFailure is logged and then handed to onFailure. The class
 * holds no fields, so its methods share no state and can be called in any order.
 */
package unnamed

import android.util.Log

class VerificationAttempter {

    suspend fun attemptEmailCode(
        clerkContext: ClerkContext,
        code: String,
        asSecondFactor: Boolean,
        onSuccess: suspend (ClerkContext) -> Unit,
        onFailure: suspend (ClerkResultFailure) -> Unit
    ) {
        // When asSecondFactor is true, the code goes to sendCode with the EMAIL_CODE strategy;
        // when false, it is wrapped in EmailCodeRequestParams and passed to submit.
        if (asSecondFactor) {
            val result = sendCode(
                clerkContext = clerkContext,
                code = code,
                strategy = VerificationStrategy.EMAIL_CODE
            )

            if (result is ClerkResultSuccess) {
                onSuccess(result.value)
            }
            // The failure is logged before onFailure runs, so the log entry is written even if the
            // callback throws.
            if (result is ClerkResultFailure) {
                logError("Error attempting email code as second factor: $result")
                onFailure(result)
            }
        } else {
            val result =
                submit(clerkContext, EmailCodeRequestParams(code))

            if (result is ClerkResultSuccess) {
                onSuccess(result.value)
            }
            if (result is ClerkResultFailure) {
                logError("Error attempting email code: $result")
                onFailure(result)
            }
        }
    }

    suspend fun attemptPhoneCode(
        clerkContext: ClerkContext,
        code: String,
        asSecondFactor: Boolean,
        onSuccess: suspend (ClerkContext) -> Unit,
        onFailure: suspend (ClerkResultFailure) -> Unit
    ) {
        // This follows the email method, using the PHONE_CODE strategy for the second-factor path
        // and PhoneCodeRequestParams for the other path.
        if (asSecondFactor) {
            val result = sendCode(
                clerkContext = clerkContext,
                code = code,
                strategy = VerificationStrategy.PHONE_CODE
            )

            if (result is ClerkResultSuccess) {
                onSuccess(result.value)
            }
            if (result is ClerkResultFailure) {
                logError("Error attempting phone code as second factor: $result")
                onFailure(result)
            }
        } else {
            val result =
                submit(clerkContext, PhoneCodeRequestParams(code))

            if (result is ClerkResultSuccess) {
                onSuccess(result.value)
            }
            if (result is ClerkResultFailure) {
                logError("Error attempting phone code: $result")
                onFailure(result)
            }
        }
    }

    suspend fun attemptTotpCode(
        clerkContext: ClerkContext,
        code: String,
        onSuccess: suspend (ClerkContext) -> Unit,
        onFailure: suspend (ClerkResultFailure) -> Unit
    ) {
        // TOTP takes no asSecondFactor flag and always goes through sendCode with the TOTP
        // strategy.
        val result = sendCode(
            clerkContext = clerkContext,
            code = code,
            strategy = VerificationStrategy.TOTP
        )

        if (result is ClerkResultSuccess) {
            onSuccess(result.value)
        }
        if (result is ClerkResultFailure) {
            logError("Error attempting TOTP code: $result")
            onFailure(result)
        }
    }

    suspend fun attemptResetPasswordEmailCode(
        clerkContext: ClerkContext,
        code: String,
        onSuccess: suspend (ClerkContext) -> Unit,
        onFailure: suspend (ClerkResultFailure) -> Unit
    ) {
        // Reset-password codes always go through submit, never through sendCode.
        val result = submit(
            clerkContext,
            ResetPasswordEmailRequestParams(code)
        )

        if (result is ClerkResultSuccess) {
            onSuccess(result.value)
        }
        if (result is ClerkResultFailure) {
            logError("Error attempting reset password email code: $result")
            onFailure(result)
        }
    }

    suspend fun attemptResetPasswordPhoneCode(
        clerkContext: ClerkContext,
        code: String,
        onSuccess: suspend (ClerkContext) -> Unit,
        onFailure: suspend (ClerkResultFailure) -> Unit
    ) {
        val result = submit(
            clerkContext,
            ResetPasswordPhoneRequestParams(code)
        )

        if (result is ClerkResultSuccess) {
            onSuccess(result.value)
        }
        if (result is ClerkResultFailure) {
            logError("Error attempting reset password phone code: $result")
            onFailure(result)
        }
    }

    private fun logError(message: String) {
        // Log.e can throw where the Android framework is stubbed, such as in local JVM unit tests.
        // Catching Throwable keeps a logging failure from stopping the onFailure callback that
        // follows.
        try {
            // Every entry uses the tag ClerkLog and a "Clerk error: " prefix, so all failures from
            // this class can be filtered together.
            Log.e("ClerkLog", "Clerk error: $message")
        } catch (e: Throwable) {
            // Logging is best-effort; failures are ignored.
        }
    }
}
