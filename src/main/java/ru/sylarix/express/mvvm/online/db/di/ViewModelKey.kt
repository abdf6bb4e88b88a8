/*
 * Defines the Dagger map key that names a ViewModel class; Dagger turns the KClass value into the
 * Class key DaggerViewModelFactory looks up.
 */
package ru.sylarix.express.mvvm.online.db.di

import androidx.lifecycle.ViewModel
import dagger.MapKey
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.reflect.KClass

@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)
