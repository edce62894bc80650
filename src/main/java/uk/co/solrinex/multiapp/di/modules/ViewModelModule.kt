/*
 * Registers each listed ViewModel in a Dagger multibound map keyed by its class through
 * ViewModelKey, and binds ViewModelFactory as the ViewModelProvider.Factory. The @Binds methods
 * are never called; Dagger reads them at compile time to wire each ViewModel's injectable
 * constructor into the map. A new ViewModel needs its own @Binds @IntoMap method with a distinct
 * key, because duplicate map keys make Dagger reject the graph.
 */
package uk.co.solrinex.multiapp.di.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import uk.co.solrinex.multiapp.ui.ad.FullScreenAdViewModel
import uk.co.solrinex.multiapp.ui.draw.detail.DrawDetailViewModel
import uk.co.solrinex.multiapp.ui.draw.history.DrawHistoryViewModel
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel
import uk.co.solrinex.multiapp.ui.home.HomeViewModel
import uk.co.solrinex.multiapp.ui.main.MainActivityViewModel

@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(FetchDataViewModel::class)
    internal abstract fun provideFetchDataViewModel(fetchDataViewModel: FetchDataViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(HomeViewModel::class)
    internal abstract fun provideHomeViewModel(viewModel: HomeViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DrawDetailViewModel::class)
    internal abstract fun provideDrawDetailViewModel(viewModel: DrawDetailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DrawHistoryViewModel::class)
    internal abstract fun provideDrawHistoryViewModel(viewModel: DrawHistoryViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FullScreenAdViewModel::class)
    internal abstract fun provideFullScreenAdViewModel(viewModel: FullScreenAdViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MainActivityViewModel::class)
    internal abstract fun provideMainActivityViewModel(viewModel: MainActivityViewModel): ViewModel

    /**
     * Code that requests ViewModelProvider.Factory receives ViewModelFactory, so ViewModelFactory
     * must itself be injectable.
     */
    @Binds
    internal abstract fun bindViewModelFactory(viewModelFactory: ViewModelFactory): ViewModelProvider.Factory
}
