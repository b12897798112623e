/*
 * Sends a code to the sign-in server as a form POST on the IO dispatcher. Both entry points go
 * through post and differ only in the factor path and how the strategy string is made. The answer
 * body becomes either the new status or the error text.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

suspend fun submit(clerkContext: ClerkContext, params: RequestParams): ClerkResult =
    post(clerkContext, "first_factor", params.strategy, params.code)

/**
 * The strategy is sent as the enum name in lowercase, so EMAIL_CODE becomes email_code and TOTP
 * becomes totp.
 */
suspend fun sendCode(
    clerkContext: ClerkContext,
    code: String,
    strategy: VerificationStrategy
): ClerkResult = post(clerkContext, "second_factor", strategy.name.lowercase(), code)

/** POSTs the code to the attempt's factor on the sign-in server; 200 gives the new status. */
private suspend fun post(
    clerkContext: ClerkContext,
    factor: String,
    strategy: String,
    code: String
): ClerkResult = withContext(Dispatchers.IO) {
    val connection = URL("${clerkContext.url}/$factor").openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("strategy=$strategy&code=${URLEncoder.encode(code, "UTF-8")}".toByteArray())
        }
        val success = connection.responseCode == HttpURLConnection.HTTP_OK
        val stream = if (success) connection.inputStream else connection.errorStream
        // errorStream can be null when there is no error body, so the body falls back to an empty
        // string.
        val body = stream?.use { it.readBytes().decodeToString() }.orEmpty()
        // On 200 the body, for example needs_second_factor, replaces the status while the url is
        // kept.
        if (success) ClerkResultSuccess(clerkContext.copy(status = body)) else ClerkResultFailure(body)
    } finally {
        connection.disconnect()
    }
}
