/*
 * Builds and holds the dependency graph for the transport runtime. A builder collects the
 * application context, the constructor wires the providers once, and the two getters hand out the
 * event store and the runtime from that graph. Providers wrapped in DoubleCheck return one shared
 * instance per component, while the others create a new object on each get. The SQLite event store
 * in eventStoreProvider is the shared instance that the scheduler, uploader and work initializer all receive, and
 * the runtime in transportRuntimeProvider is assembled from those three.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import javax.inject.Provider;

final class TransportRuntimeComponentImpl extends TransportRuntimeComponent {
  private Provider applicationContextProvider;

  private Provider creationContextFactoryProvider;

  private Provider schemaManagerProvider;

  private Provider packageNameProvider;

  private Provider schedulerConfigProvider;

  private Provider executorProvider;

  private Provider metadataBackendRegistryProvider;

  private Provider eventStoreProvider;

  private Provider workSchedulerProvider;

  private Provider schedulerProvider;

  private Provider uploaderProvider;

  private Provider workInitializerProvider;

  private Provider transportRuntimeProvider;

  private TransportRuntimeComponentImpl(Context applicationContext) {

    initialize(applicationContext);
  }

  /**
   * Creates a component: the returned builder must get a non-null context before build is called.
   */
  public static TransportRuntimeComponent.Builder builder() {
    return new Builder();
  }

  // Wires the runtime's providers; shared ones are wrapped in DoubleCheck.
  private void initialize(final Context applicationContext) {

    // Assignments must stay in this order, because each create call reads fields set above it, and
    // moving one down would pass a field that is still null.
    this.executorProvider = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    // applicationContextProvider returns the given context and is the context that every later factory receives.
    this.applicationContextProvider = InstanceFactory.create(applicationContext);
    this.creationContextFactoryProvider =
        CreationContextFactory_Factory.create(
            applicationContextProvider,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create());
    this.metadataBackendRegistryProvider =
        DoubleCheck.provider(
            MetadataBackendRegistry_Factory.create(applicationContextProvider, creationContextFactoryProvider));
    this.schemaManagerProvider =
        SchemaManager_Factory.create(
            applicationContextProvider,
            EventStoreModule_DbNameFactory.create(),
            EventStoreModule_SchemaVersionFactory.create());
    this.packageNameProvider =
        DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(applicationContextProvider));
    // Because eventStoreProvider is wrapped in DoubleCheck, the one store it creates is the same object passed
    // several times to the scheduler, uploader and work initializer below.
    this.eventStoreProvider =
        DoubleCheck.provider(
            SQLiteEventStore_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                EventStoreModule_StoreConfigFactory.create(),
                schemaManagerProvider,
                packageNameProvider));
    this.schedulerConfigProvider =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    this.workSchedulerProvider =
        SchedulingModule_WorkSchedulerFactory.create(
            applicationContextProvider,
            eventStoreProvider,
            schedulerConfigProvider,
            TimeModule_UptimeClockFactory.create());
    // The same store from eventStoreProvider fills two constructor slots here, so both refer to one object.
    this.schedulerProvider =
        DefaultScheduler_Factory.create(
            executorProvider, metadataBackendRegistryProvider, workSchedulerProvider, eventStoreProvider, eventStoreProvider);
    this.uploaderProvider =
        Uploader_Factory.create(
            applicationContextProvider,
            metadataBackendRegistryProvider,
            eventStoreProvider,
            workSchedulerProvider,
            executorProvider,
            eventStoreProvider,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create(),
            eventStoreProvider);
    this.workInitializerProvider =
        WorkInitializer_Factory.create(executorProvider, eventStoreProvider, workSchedulerProvider, eventStoreProvider);
    // The runtime is a single shared instance. Its scheduler, uploader and work initializer
    // are not memoized, so each is created when transportRuntimeProvider first builds the runtime.
    this.transportRuntimeProvider =
        DoubleCheck.provider(
            TransportRuntime_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                schedulerProvider,
                uploaderProvider,
                workInitializerProvider));
  }

  @Override
  EventStore getEventStore() {
    // Repeated calls return the same store, since eventStoreProvider keeps its first instance.
    return (EventStore) eventStoreProvider.get();
  }

  @Override
  TransportRuntime getTransportRuntime() {
    return (TransportRuntime) transportRuntimeProvider.get();
  }

  /**
   * Setting a null context throws at once, and build throws if the context was never set.
   */
  private static final class Builder implements TransportRuntimeComponent.Builder {
    private Context applicationContext;

    @Override
    public Builder setApplicationContext(Context context) {
      this.applicationContext = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      Preconditions.checkBuilderRequirement(applicationContext, Context.class);
      return new TransportRuntimeComponentImpl(applicationContext);
    }
  }
}
