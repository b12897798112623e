/*
 * Gives each code the strategy string the server matches it under. First-factor and reset-password
 * classes fix that string in their constructors, while the second-factor enum derives it from its
 * own name.
 */
package unnamed

/** A second-factor strategy, sent as its lowercase name. */
enum class VerificationStrategy { EMAIL_CODE, PHONE_CODE, TOTP }

/** A first-factor code and the strategy it is sent under. */
open class RequestParams(val strategy: String, val code: String)

class EmailCodeRequestParams(code: String) : RequestParams("email_code", code)

class PhoneCodeRequestParams(code: String) : RequestParams("phone_code", code)

class ResetPasswordEmailRequestParams(code: String) : RequestParams("reset_password_email_code", code)

class ResetPasswordPhoneRequestParams(code: String) : RequestParams("reset_password_phone_code", code)
