/*
 * Checks each attempt method against a local server that knows one sent code per strategy,
 * comparing the ordered outcome callbacks with an expected list. JUnit creates a fresh instance
 * per test, so each test gets its own server, port and empty calls list, and @After stops that
 * server.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class VerificationAttempterTest {
    private val server = SignInServer(
        mapOf(
            "email_code" to "111111",
            "phone_code" to "222222",
            "totp" to "333333",
            "reset_password_email_code" to "444444",
            "reset_password_phone_code" to "555555"
        )
    )
    private val context = ClerkContext(server.url)
    private val attempter = VerificationAttempter()
    private val calls = mutableListOf<String>()
    /**
     * Each callback appends one entry, so calls keeps the exact order and count of outcomes.
     */
    private val onSuccess: suspend (ClerkContext) -> Unit = { calls += "success ${it.status}" }
    private val onFailure: suspend (ClerkResultFailure) -> Unit = { calls += "failure ${it.error}" }

    @After
    fun stopServer() = server.stop()

    @Test
    fun emailCode() = runBlocking {
        attempter.attemptEmailCode(context, "111111", false, onSuccess, onFailure)
        // The same code sent as a second factor is expected to finish sign-in, giving complete.
        attempter.attemptEmailCode(context, "111111", true, onSuccess, onFailure)
        // 222222 is only the phone code, so the server answers 422 and the failure carries
        // incorrect_code.
        attempter.attemptEmailCode(context, "222222", false, onSuccess, onFailure)
        assertEquals(
            listOf("success needs_second_factor", "success complete", "failure incorrect_code"),
            calls
        )
    }

    @Test
    fun phoneCode() = runBlocking {
        attempter.attemptPhoneCode(context, "222222", false, onSuccess, onFailure)
        attempter.attemptPhoneCode(context, "222222", true, onSuccess, onFailure)
        assertEquals(listOf("success needs_second_factor", "success complete"), calls)
    }

    @Test
    fun totpCode() = runBlocking {
        attempter.attemptTotpCode(context, "333333", onSuccess, onFailure)
        // An empty code never equals the sent totp code, so this attempt fails.
        attempter.attemptTotpCode(context, "", onSuccess, onFailure)
        assertEquals(listOf("success complete", "failure incorrect_code"), calls)
    }

    @Test
    fun resetPasswordCodes() = runBlocking {
        // Reset-password strategies are expected to answer needs_new_password rather than a factor
        // status.
        attempter.attemptResetPasswordEmailCode(context, "444444", onSuccess, onFailure)
        attempter.attemptResetPasswordPhoneCode(context, "555555", onSuccess, onFailure)
        assertEquals(listOf("success needs_new_password", "success needs_new_password"), calls)
    }
}
