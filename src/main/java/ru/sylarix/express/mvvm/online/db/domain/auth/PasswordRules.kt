/*
 * Sorts each password character into numeric, special, lower-case and upper-case counts using the
 * policy's allowed character sets, then maps every applicable rule to pass or fail. LENGTH and
 * ALLOWED_CHARS are always present, while BOTH_CASES, NUMERIC and SPECIAL appear only when the
 * policy enables them.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics

/**
 * Checks the password against the [PasswordPolitics], producing per-rule feedback.
 */
fun PasswordPolitics.evaluate(password: String): Map<PasswordRule, Boolean> {
    var numericCount = 0
    var specialCount = 0
    var upperCaseCount = 0
    var lowerCaseCount = 0
    var hasUnacceptableSymbols = false
    for (char in password) {
        // A character found in several allowed sets is counted in each of them, and only a
        // character found in none marks the password as unacceptable.
        var isCharacterAccounted = false
        if (char in allowedNumericChars) {
            numericCount++
            isCharacterAccounted = true
        }
        if (char in allowedSpecialChars) {
            specialCount++
            isCharacterAccounted = true
        }
        if (char in allowedRegularChars) {
            // Any regular character that is not lower case counts as upper case, including one
            // that has no case at all.
            if (char.isLowerCase()) {
                lowerCaseCount++
            } else {
                upperCaseCount++
            }
            isCharacterAccounted = true
        }
        if (!isCharacterAccounted) {
            hasUnacceptableSymbols = true
        }
    }
    return buildMap {
        // Both bounds are inclusive, so with minLength 8 and maxLength 16 every length from 8
        // through 16 passes.
        put(PasswordRule.LENGTH, password.length >= minLength && password.length <= maxLength)
        if (bothRegistersRequired) {
            put(PasswordRule.BOTH_CASES, lowerCaseCount > 0 && upperCaseCount > 0)
        }
        if (minNumericSymbols > 0) {
            put(PasswordRule.NUMERIC, numericCount >= minNumericSymbols)
        }
        if (minSpecialSymbols > 0) {
            put(PasswordRule.SPECIAL, specialCount >= minSpecialSymbols)
        }
        put(PasswordRule.ALLOWED_CHARS, hasUnacceptableSymbols.not())
    }
}
