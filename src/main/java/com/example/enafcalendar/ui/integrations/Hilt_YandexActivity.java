/*
 * Connects the activity subclass to Hilt injection. A context-available listener registered in the
 * constructor calls inject(), which fills the subclass's fields through the lazily built
 * component. onCreate then fetches the manager's SavedStateHandleHolder and gives it creation
 * extras if it is invalid, and onDestroy clears it. The manager is created under a double-checked
 * lock, and ViewModel creation goes through Hilt's activity factory.
 */
package com.example.enafcalendar.ui.integrations;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * YandexActivity extends this. Its fields are injected once, when the context becomes available
 * inside super.onCreate(), so they are set before the rest of YandexActivity.onCreate() runs.
 */
public abstract class Hilt_YandexActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Assigned in onCreate and left null if that never ran, which is why onDestroy checks it before
   * clearing.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so that the unlocked first check in componentManager() sees a fully built manager
   * published by another thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_YandexActivity() {
    super();
    // Registering in the constructor means the listener already exists when super.onCreate() makes
    // the context available.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    if (savedStateHandleHolder.isInvalid()) {
      // Extras are supplied only while the holder reports invalid, so a holder that already has
      // extras keeps them.
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The holder outlives this activity in the retained component, so drop the extras that
    // reference it.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the outer test skips the lock once the manager exists, and the inner
    // test stops two racing threads from each building one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag flips before the injector runs, so any later call returns without injecting a
      // second time.
      injected = true;
      ((YandexActivity_GeneratedInjector) this.generatedComponent()).injectYandexActivity(UnsafeCasts.<YandexActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the default factory in as the delegate, so ViewModels requested by the activity can
    // be built by Hilt.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
