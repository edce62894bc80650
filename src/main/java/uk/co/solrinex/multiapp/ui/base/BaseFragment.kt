/*
 * Base for fragments that inflate a fixed layout and use an injected view model. Subclasses inject
 * in onAttach. onCreateView swaps vm for the instance held in the fragment's ViewModel store, and
 * observeVm then runs once the view exists. Subscriptions collected in disposables are cleared in
 * onDestroy.
 */
package uk.co.solrinex.multiapp.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import uk.co.solrinex.multiapp.util.ViewModelUtil

abstract class BaseFragment<VM : ViewModel>(private val layout: Int) : Fragment() {

    @Inject
    lateinit var vm: VM

    internal val disposables: CompositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        // clear disposes the held subscriptions but leaves the container usable for later
        // additions.
        disposables.clear()
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        // inject runs before super.onAttach so vm is set before onCreateView reads it, because
        // reading an unset lateinit vm throws.
        inject()
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The injected object is registered with this fragment's ViewModel store; once one is held
        // there (after a configuration change), vm takes that retained instance instead.
        val factory: ViewModelProvider.Factory = ViewModelUtil.createFor(vm)
        vm = ViewModelProviders
            .of(this, factory)
            .get(vm::class.java)

        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView has replaced vm, so observers attach to the store-held instance.
        observeVm()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun inject()

    abstract fun observeVm()

}
