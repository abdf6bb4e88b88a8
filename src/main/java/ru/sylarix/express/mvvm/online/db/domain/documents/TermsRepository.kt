/*
 * Supplies the terms document as text, plus its source address.
 */
package ru.sylarix.express.mvvm.online.db.domain.documents

interface TermsRepository {
    suspend fun download(): String

    companion object {
        const val URL = "https://docs.example/doc/eula.md"
    }
}
