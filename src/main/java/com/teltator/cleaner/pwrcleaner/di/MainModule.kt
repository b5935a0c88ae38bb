/*
 * Declares a Koin dependency graph in which the single definitions are created once and shared,
 * and each view model gets its collaborators injected by constructor parameter type through get().
 */
package com.teltator.cleaner.pwrcleaner.di

import com.teltator.cleaner.pwrcleaner.data.AdmobRepository
import com.teltator.cleaner.pwrcleaner.data.NewsRepository
import com.teltator.cleaner.pwrcleaner.data.RemoteConfigRepository
import com.teltator.cleaner.pwrcleaner.network.RetrofitHolder
import com.teltator.cleaner.pwrcleaner.ui.batterysaver.BatteryViewModel
import com.teltator.cleaner.pwrcleaner.ui.booster.BoosterViewModel
import com.teltator.cleaner.pwrcleaner.ui.cleaner.CleanerViewModel
import com.teltator.cleaner.pwrcleaner.ui.cpucoller.CoolerViewModel
import com.teltator.cleaner.pwrcleaner.ui.main.MainViewModel
import com.teltator.cleaner.pwrcleaner.ui.progress.ProgressViewModel
import com.teltator.cleaner.pwrcleaner.util.AndroidUtils
import com.teltator.cleaner.pwrcleaner.util.PreferencesProvider
import com.teltator.cleaner.pwrcleaner.util.SubscriptionHelper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainModule = module {

    // Each get() is resolved lazily, on first request, by the type of the matching constructor
    // parameter, so declaration order here does not matter; a type that cannot be resolved throws
    // at that request.
    single { AdmobRepository(get(), get(), get()) }
    single { SubscriptionHelper(get()) }
    single { PreferencesProvider(get()) }
    single { AndroidUtils(get()) }
    single { RemoteConfigRepository() }
    single { RetrofitHolder(get()) }
    single { NewsRepository(get(), get()) }

    // viewModel definitions create an instance per ViewModelStore owner, which keeps it across
    // configuration changes, while the singletons above are shared.
    viewModel { MainViewModel(get(), get(), get()) }
    viewModel { BatteryViewModel(get(), get(), get(), get()) }
    viewModel { ProgressViewModel(get(), get()) }
    viewModel { BoosterViewModel(get(), get(), get(), get()) }
    viewModel { CoolerViewModel(get(), get(), get(), get()) }
    viewModel { CleanerViewModel(get(), get(), get()) }
}
