package ru.sylarix.express.mvvm.online.db.domain.auth

/** A single password requirement. */
enum class PasswordRule { LENGTH, BOTH_CASES, NUMERIC, SPECIAL, ALLOWED_CHARS }
