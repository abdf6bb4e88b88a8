/*
 * Declares a javax.inject scope annotation for marking bindings as scoped.
 */
package ru.sylarix.express.injection.scope;

import javax.inject.Scope;

@Scope
public @interface OnlineDbScope
{
};
