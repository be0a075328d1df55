/*
 * Builds and holds the dependency graph for the transport runtime. A builder collects the
 * application context, the constructor wires the providers once, and the two getters hand out the
 * event store and the runtime from that graph. Providers wrapped in DoubleCheck return one shared
 * instance per component, while the others create a new object on each get. The SQLite event store
 * in k is the shared instance that the scheduler, uploader and work initializer all receive, and
 * the runtime in q is assembled from those three.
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

final class d_2 extends TransportRuntimeComponent {
  private Provider f;

  private Provider g;

  private Provider i;

  private Provider j;

  private Provider l;

  private Provider e;

  private Provider h;

  private Provider k;

  private Provider m;

  private Provider n;

  private Provider o;

  private Provider p;

  private Provider q;

  private d_2(Context applicationContextParam) {

    g(applicationContextParam);
  }

  /**
   * Creates a component: the returned builder must get a non-null context before build is called.
   */
  public static TransportRuntimeComponent.Builder e() {
    return new b_2();
  }

  // Wires the runtime's providers; shared ones are wrapped in DoubleCheck.
  private void g(final Context applicationContextParam) {

    // Assignments must stay in this order, because each create call reads fields set above it, and
    // moving one down would pass a field that is still null.
    this.e = DoubleCheck.provider(ExecutionModule_ExecutorFactory.create());
    // f returns the given context and is the context that every later factory receives.
    this.f = InstanceFactory.create(applicationContextParam);
    this.g =
        CreationContextFactory_Factory.create(
            f,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create());
    this.h =
        DoubleCheck.provider(
            MetadataBackendRegistry_Factory.create(f, g));
    this.i =
        SchemaManager_Factory.create(
            f,
            EventStoreModule_DbNameFactory.create(),
            EventStoreModule_SchemaVersionFactory.create());
    this.j =
        DoubleCheck.provider(EventStoreModule_PackageNameFactory.create(f));
    // Because k is wrapped in DoubleCheck, the one store it creates is the same object passed
    // several times to the scheduler, uploader and work initializer below.
    this.k =
        DoubleCheck.provider(
            SQLiteEventStore_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                EventStoreModule_StoreConfigFactory.create(),
                i,
                j));
    this.l =
        SchedulingConfigModule_ConfigFactory.create(TimeModule_EventClockFactory.create());
    this.m =
        SchedulingModule_WorkSchedulerFactory.create(
            f,
            k,
            l,
            TimeModule_UptimeClockFactory.create());
    // The same store from k fills two constructor slots here, so both refer to one object.
    this.n =
        DefaultScheduler_Factory.create(
            e, h, m, k, k);
    this.o =
        Uploader_Factory.create(
            f,
            h,
            k,
            m,
            e,
            k,
            TimeModule_EventClockFactory.create(),
            TimeModule_UptimeClockFactory.create(),
            k);
    this.p =
        WorkInitializer_Factory.create(e, k, m, k);
    // The runtime is a single shared instance. Its scheduler n, uploader o and work initializer p
    // are not memoized, so each is created when q first builds the runtime.
    this.q =
        DoubleCheck.provider(
            TransportRuntime_Factory.create(
                TimeModule_EventClockFactory.create(),
                TimeModule_UptimeClockFactory.create(),
                n,
                o,
                p));
  }

  @Override
  EventStore getEventStore() {
    // Repeated calls return the same store, since k keeps its first instance.
    return (EventStore) k.get();
  }

  @Override
  TransportRuntime getTransportRuntime() {
    return (TransportRuntime) (q.get());
  }

  /**
   * Setting a null context throws at once, and build throws if the context was never set.
   */
  private static final class b_2 implements TransportRuntimeComponent.Builder {
    private Context a;

    @Override
    public b_2 setApplicationContext(Context context) {
      this.a = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public TransportRuntimeComponent build() {
      Preconditions.checkBuilderRequirement(a, Context.class);
      return new d_2(a);
    }
  }
}
