/*
 * Maps a key revision number to the resolver for that format. Each resolver is created once per
 * factory and reused. Any other revision throws IllegalArgumentException.
 */
package ru.sylarix.express.utils.security.database.key.resolver

class SecuredKeyResolverFactory {
    private val r1Resolver: ISecuredKeyResolver = Rev1SecuredKeyResolver()
    private val r2Resolver: ISecuredKeyResolver = Rev2SecuredKeyResolver()

    fun getResolverForRevision(revision: Int): ISecuredKeyResolver {
        return when (revision) {
            1 -> r1Resolver
            2 -> r2Resolver
            else -> throw IllegalArgumentException("Unsupported revision: $revision")
        }
    }
}
